/*
 * Shows one product's details, fetched from a web service by reference, and offers Google and
 * YouTube searches for it. onCreateView hides the content behind a progress bar and hides the
 * price fields the user lacks privileges for. It then calls getDetailProductFromWS with the
 * reference from the fragment arguments. The Volley response is parsed into a Product whose
 * fields, characteristics and per-store stock fill the views, and then the progress bar gives way
 * to the content; a parse or network failure shows a toast and leaves the screen. The family image
 * is read from a private file cache first, and otherwise downloaded by LoadImage, which saves it
 * for later.
 */
package ma.before.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import ma.before.checkout.domain.Caracteristique;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Product;
import ma.before.checkout.domain.Stock;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.CaracteristicViewAdapter;
import ma.before.checkout.helper.MyJsonObjectRequest;
import ma.before.checkout.helper.StockViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment representing a single product detail screen,
 * shown in a {@link ProductDetailActivity}.
 */
public class ProductDetailFragment extends Fragment {

    /**
     * Log tag used by the network error listener.
     */
    public static final String TAG = ProductDetailFragment.class.getName();
    /**
     * The fragment argument representing the product ID that this fragment
     * represents.
     */
    public static final String ARG_PRODUCT_ID = "product_id";
    /**
     * Key shared by the intent extra that starts ProductDetailActivity and by this fragment's
     * arguments; both carry the product reference.
     */
    public static final String ARG_PRODUCT_REFERENCE = "product_reference";
    /**
     * Looked up in the activity's layout, not this fragment's, and may be null, so the title is
     * set only when it was found.
     */
    CollapsingToolbarLayout appBarLayout;
    private CaracteristicViewAdapter caracteristicAdapter;
    private StockViewAdapter stockAdapter;
    private ListView magasinGridView;
    private ListView caracteristicGridView;
    private TextView txtDesignation;
    private TextView txtFamille;
    private TextView txtPrixMin;
    private TextView txtPrixMax;
    private TextView txtPrixRevient;
    private TextView lblPrixMin;
    private TextView lblPrixRevient;
    private ProgressBar pbLoader;
    private ScrollView detailScrollView;

    /**
     * Set in onResponse and read by LoadImage.onPostExecute, so a finished download goes to the
     * image view found for the latest response.
     */
    ImageView img;
    /**
     * Written by LoadImage on its background thread and returned from doInBackground.
     */
    Bitmap bitmap;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ProductDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_product_detail, container, false);

        pbLoader = (ProgressBar)rootView.findViewById(R.id.pbLoader);
        detailScrollView = (ScrollView)rootView.findViewById(R.id.detail_ScrollView);

        // Show progress bar and hide data
        pbLoader.setVisibility(View.VISIBLE);
        // The content stays hidden until onResponse has filled the views; on failure it is never
        // shown, because the screen is left.
        detailScrollView.setVisibility(View.GONE);

        txtDesignation = (TextView)rootView.findViewById(R.id.txt_designation);
        txtFamille = (TextView)rootView.findViewById(R.id.txt_famille);
        txtPrixMax = (TextView)rootView.findViewById(R.id.txt_prix_max);
        txtPrixMin = (TextView)rootView.findViewById(R.id.txt_prix_min);
        txtPrixRevient = (TextView)rootView.findViewById(R.id.txt_prix_revient);
        lblPrixMin = (TextView)rootView.findViewById(R.id.lbl_prix_min);
        lblPrixRevient = (TextView)rootView.findViewById(R.id.lbl_prix_revient);

        //Verifier si l'utilisateur a les privielge VoirPrixRevient
        MyDBHander myDBHander = new MyDBHander(getActivity(),null,null,1);
        // INVISIBLE rather than GONE keeps the space of the hidden price and label, so the
        // surrounding layout does not shift.
        if(!myDBHander.HasPrivilege(Constant.PrivilegeVoirPrixRevient)){
            txtPrixRevient.setVisibility(View.INVISIBLE);
            lblPrixRevient.setVisibility(View.INVISIBLE);
        }
        //Verifier si l'utilisateur a les privielge VoirPrixMin
        if(!myDBHander.HasPrivilege(Constant.PrivilegeVoirPrixMin)){
            txtPrixMin.setVisibility(View.INVISIBLE);
            lblPrixMin.setVisibility(View.INVISIBLE);
        }

        // Show the product title in the toolbar (action bar, more accurate)
        appBarLayout = (CollapsingToolbarLayout) this.getActivity().findViewById(R.id.toolbar_layout);

        caracteristicGridView = (ListView)rootView.findViewById(R.id.caracteristic_grid_view);
        magasinGridView = (ListView)rootView.findViewById(R.id.magasin_grid_view);

        // Load product data from the web service
        if (getArguments().containsKey(ARG_PRODUCT_REFERENCE)) {
            // Only reached when the argument exists; without it no request is sent and the
            // progress bar stays on screen.
            String reference = getArguments().getString(ARG_PRODUCT_REFERENCE);
            // Load product details
            getDetailProductFromWS(reference);
        }

        FloatingActionButton googleButton = (FloatingActionButton)rootView.findViewById(R.id.btn_google_search);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the response arrives txtFamille still holds its layout text; afterwards
                // it holds family and brand, so the query becomes family, brand and reference
                // separated by spaces.
                String productFullName = txtFamille.getText()+ " "+ getArguments().getString(ARG_PRODUCT_REFERENCE);
                // Uri.encode escapes spaces and reserved characters, so the whole name travels as
                // one q parameter.
                Uri uri = Uri.parse("https://www.google.fr/search?q="+Uri.encode(productFullName));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            }
        });

        FloatingActionButton youtubeButton = (FloatingActionButton)rootView.findViewById(R.id.btn_youtube_search);
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productFullName = txtFamille.getText()+ " "+ getArguments().getString(ARG_PRODUCT_REFERENCE);
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                // Restricting the intent to the YouTube app package makes that app's search handle
                // the query extra.
                intent.setPackage("com.google.android.youtube");
                intent.putExtra("query", productFullName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * String.format uses the default locale, which may write a comma as the decimal separator, and
     * the replace turns it into a dot: 1234.5 becomes 1234.50 either way. The pattern has no
     * grouping flag, so no thousands separator appears.
     */
    public String FormatPrix(double prix){
        // Format prix with two decimals
        String formatedPrix = String.format("%.2f",prix);
        // Remplacer la virgule par un point
        return formatedPrix.replace(',','.');
    }
    public void getDetailProductFromWS(String reference){
        // Fills the template's three placeholders: the reference with every space removed, a
        // product id of 0, and the current user's store id. For reference "AB 12" and store 3, the
        // URL gets AB12, 0 and 3.
        String url = Constant.WS_DETAIL_PRODUCT_URL.replace("_REFERENCE_",reference.replace(" ","")).replace("_ID_PRODUCT_","0").replace("_ID_MAGASIN_",""+ Constant.user.getIdMagasin());
        MyJsonObjectRequest jsonObjReq = new MyJsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen may have been left before the answer: nothing is left to show it on.
                        if (getActivity() == null) return;
                        // A null response is ignored and leaves the progress bar showing.
                        if (response != null){
                            // A missing key or wrong type in the JSON throws here and lands in the
                            // catch below, which leaves the screen.
                            try {
                                Product product = new Product();
                                product.setId(response.getInt("ID"));
                                product.setRefrence(response.getString("Reference"));
                                product.setDesignation(response.getString("Designation"));
                                product.setMarque(response.getString("Marque"));
                                product.setFmaille(response.getString("Famille"));
                                product.setPrixMax(response.getDouble("PrixMax"));
                                product.setPrixMin(response.getDouble("PrixMin"));
                                product.setPrixRevient(response.getDouble("PrixRevient"));

                                // Family image: cached file first, otherwise download it
                                img = (ImageView) getActivity().findViewById(R.id.FamilleImage);
                                // Families absent from Constant.famillesPhotos fall back to the
                                // default empty photo URL and to a shared default file name.
                                String imgURL = GetPhotoFamilleURL(response.getString("Famille"));
                                String fileName = GetFileFamille(response.getString("Famille"));

                                // getImage returns null when no cached file exists yet, which
                                // starts the background download. The download gets the same file
                                // name, so its result is cached for next time.
                                Bitmap imgBitmap = getImage(fileName);
                                if(imgBitmap!=null){
                                    img.setImageBitmap(imgBitmap);
                                }else {
                                    new LoadImage().execute(imgURL, fileName);
                                }
                                //Charger les caracteristiques
                                JSONArray jsonArrayCaracteristic = response.getJSONArray("ListCaracteristique");
                                // Each array entry becomes one Caracteristique. An empty array
                                // leaves the list empty, and its list view later gets height zero.
                                for(int j=0; j < jsonArrayCaracteristic.length(); j++){
                                    JSONObject caracteristicObject = (JSONObject) jsonArrayCaracteristic.get(j) ;
                                    Caracteristique c = new Caracteristique();
                                    c.setPropriete(caracteristicObject.getString("Propriete"));
                                    c.setValeur(caracteristicObject.getString("Valeur"));
                                    product.getCaracteristiqueList().add(c);

                                }
                                //Charger le stock
                                JSONArray jsonArrayStock = response.getJSONArray("ListStock");
                                // Each entry becomes one Stock row holding a store name and a
                                // quantity string.
                                for(int j=0; j < jsonArrayStock.length(); j++){
                                    JSONObject stockObject = (JSONObject) jsonArrayStock.get(j) ;
                                    Stock stock = new Stock();
                                    stock.setMagasin(stockObject.getString("Magasin"));
                                    stock.setValeur(stockObject.getString("Valeur"));
                                    product.getStockList().add(stock);
                                }

                                // Show the product content as text in a TextView.
                                if (appBarLayout != null) {
                                    appBarLayout.setTitle(product.getRefrence());
                                }

                                txtDesignation.setText(product.getDesignation());
                                txtFamille.setText(product.getFmaille() + " " + product.getMarque());
                                txtPrixMax.setText(FormatPrix(product.getPrixMax()) + " DH");
                                txtPrixMin.setText(FormatPrix(product.getPrixMin()) + " DH");
                                txtPrixRevient.setText(FormatPrix(product.getPrixRevient()) + " DH");

                                //WrapContent magasinGridView
                                ViewGroup.LayoutParams stockParams = magasinGridView.getLayoutParams();
                                // Heights are in pixels, at a fixed 80 per store row, so three
                                // stores give 240. The list is sized from its row count rather
                                // than wrapping its content.
                                stockParams.height = product.getStockList().size() * 80;
                                magasinGridView.setLayoutParams(stockParams);
                                stockAdapter = new StockViewAdapter(getActivity(), product.getStockList());
                                magasinGridView.setAdapter(stockAdapter);

                                //WrapContent caracteristicGridView
                                ViewGroup.LayoutParams caracteristicParams = caracteristicGridView.getLayoutParams();
                                // Characteristic rows get 160 pixels each, so five characteristics
                                // give 800.
                                caracteristicParams.height = product.getCaracteristiqueList().size() * 160;
                                caracteristicGridView.setLayoutParams(caracteristicParams);
                                caracteristicAdapter = new CaracteristicViewAdapter(getActivity(),product.getCaracteristiqueList());
                                caracteristicGridView.setAdapter(caracteristicAdapter);

                                // Hide progress bar and show data
                                pbLoader.setVisibility(View.GONE);
                                detailScrollView.setVisibility(View.VISIBLE);
                            }catch (Exception e){
                                e.printStackTrace();
                                // The error toast is followed by leaving the screen, so no
                                // half-filled details remain visible.
                                Toast.makeText(getActivity(),getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                                getActivity().onBackPressed();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error: " + error.getMessage());
                        // The error is logged even when the fragment is detached; the toast and
                        // back navigation need an activity.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }
                });
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_AUTEHNTIFICATION_URL);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Returns the family's photo URL, or the default empty photo URL when the family has no entry.
     */
    public String GetPhotoFamilleURL( String famille){
        String photoURL = Constant.famillesPhotos.get(famille);
        return (photoURL == null)?Constant.DefaultEmptyPhotoURL:photoURL;
    }

    /**
     * The cache file name is the family name itself when a photo is known, otherwise the default
     * empty photo name. All families without a photo therefore share one cached file.
     */
    public String GetFileFamille( String famille){
        String photoURL = Constant.famillesPhotos.get(famille);
        return (photoURL == null)?Constant.DefaultEmptyPhoto:famille;
    }

    /**
     * Downloads the image at args[0] off the main thread, caches it in the file named by args[1],
     * and shows it on the main thread when done.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Bitmap doInBackground(String... args) {
            try {
                InputStream in = (InputStream)new URL(args[0]).getContent();
                // decodeStream returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // Content that does not decode leaves no cache file.
                if (bitmap != null) saveImage(bitmap,args[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {

            // A null result means the download or decoding failed; the toast is skipped when the
            // fragment is no longer attached.
            if(image != null){
                img.setImageBitmap(image);

            }else if (getActivity() != null){

                Toast.makeText(getActivity(), "Image Does Not exist or Network Error", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the app's private file storage under the given
     * name, replacing any earlier file. Failures are only printed.
     */
    public void saveImage(Bitmap image,String Famille){
        try {

            FileOutputStream out = getActivity().getBaseContext().openFileOutput(Famille, Context.MODE_PRIVATE);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a cached file back. A missing file yields null, which makes the caller download the
     * image instead.
     */
    private Bitmap getImage(String Famille){
        Bitmap thumbnail = null;
        try {
            FileInputStream fi = getActivity().getBaseContext().openFileInput(Famille);
            thumbnail = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return thumbnail;
    }
}
