/*
 * Shows the product catalogue in a list, read from the local database or downloaded from the
 * catalogue web service and then stored locally. The token given to newInstance picks the source:
 * "_REFRESH_DB_" always downloads, empty or null reads the DB and downloads only when it holds
 * nothing, and any other text filters the DB with findProduct. Downloaded items are appended to
 * productList, which the adapter wraps, and InsertCatalogueIntoDBTask then replaces the stored
 * catalogue off the main thread. A tap on a row acts by Constant.SelectArticleAction: 0 opens the
 * detail screen, 1 and 2 store the reference and open InventaireItemFragment or
 * AlimentationCABFragment.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Product;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.MyJsonObjectRequest;
import ma.before.checkout.helper.ProductViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {

    private static final String TAG = ProductListFragment.class.getSimpleName();

    private ListView gridView;
    private ProductViewAdapter adapter;
    /**
     * The list the adapter displays; the DB loaders replace it and the download appends to it, so
     * any replacement has to happen before onCreateView builds the adapter.
     */
    private List<Product> productList = new ArrayList<>();
    /**
     * Static, so it belongs to the class: each newInstance call overwrites it, and a fragment's
     * view reads whichever token was set last.
     */
    private static String tokenSearch ;
    private ProgressBar pbLoader;
    /**
     * Holds the running store task; reset to null when the task finishes or is cancelled.
     */
    private InsertCatalogueIntoDBTask catalogueTask = null;
    // Factory To Get on Instance
    public static ProductListFragment newInstance(String token) {
        ProductListFragment fragment = new ProductListFragment();
        // The token goes into the static field, not into the arguments bundle, which stays empty.
        tokenSearch = token;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProductListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
        gridView = (ListView) rootView.findViewById(R.id.grid_view);

        pbLoader = (ProgressBar) rootView.findViewById(R.id.pbLoader);

        MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);

        // Without the catalogue privilege the list gets no adapter and the loader keeps the
        // visibility set in the layout.
        boolean canConsultCatalogue =  dbHandler.HasPrivilege(Constant.PrivilegeConsulterCatalogue);

        if(canConsultCatalogue) {
            gridView = (ListView) rootView.findViewById(R.id.grid_view);

            pbLoader = (ProgressBar) rootView.findViewById(R.id.pbLoader);

            // The loader stays shown until a load ends; the DB paths swap it back at once, while
            // the download path waits for the Volley callback.
            gridView.setVisibility(View.GONE);
            pbLoader.setVisibility(View.VISIBLE);

            // For example, the toolbar's refresh passes "_REFRESH_DB_" and goes straight to the
            // download, while the drawer's catalogue entry passes "" and reads the DB first.
            if ("_REFRESH_DB_".equals(tokenSearch)) {
                getCalalogueFromWS();
            } else {
                // "".equals is false for null, so the null check after it still catches a null
                // token.
                if ("".equals(tokenSearch) || tokenSearch == null) {
                    // getCalalogueFromDB also assigns productList, so the adapter built below
                    // wraps the stored products.
                    if (getCalalogueFromDB().size() == 0) {
                        getCalalogueFromWS();
                    } else {
                        pbLoader.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                } else {
                    findProducts(tokenSearch);
                    pbLoader.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            }

            // Built after the loaders: the DB paths have already swapped productList, and the
            // Volley callback runs later on the main thread, after this assignment, so adapter is
            // set when it calls notifyDataSetChanged.
            adapter = new ProductViewAdapter(getActivity(), productList);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The adapter wraps productList, so position indexes it directly.
                Product product = productList.get(position);

                // A detail screen opens only with the detail privilege; otherwise the tap does
                // nothing.
                if(Constant.SelectArticleAction == 0) {
                    MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
                    if(dbHandler.HasPrivilege(Constant.PrivilegeConsulterDetailArticle)) {
                        Intent productDetailActivity = new Intent(getActivity(), ProductDetailActivity.class);
                        productDetailActivity.putExtra(ProductDetailFragment.ARG_PRODUCT_REFERENCE, "" + product.getRefrence());
                        startActivity(productDetailActivity);
                    }
                }
                else if(Constant.SelectArticleAction == 1){
                    // The reference is passed through the static Constant.PRODUCT_REFERENCE, since
                    // newInstance takes no arguments.
                    Constant.PRODUCT_REFERENCE = product.getRefrence();
                    Fragment fragment = InventaireItemFragment.newInstance();
                    displayView(fragment);
                }
                else if(Constant.SelectArticleAction == 2){
                    Constant.PRODUCT_REFERENCE = product.getRefrence();
                    Fragment fragment = AlimentationCABFragment.newInstance();
                    displayView(fragment);
                }
            }
        });

        return rootView;
    }

    /**
     * Same replacement as the activity's displayView, done through this fragment's FragmentManager
     * into frame_container.
     */
    private void displayView(Fragment fragment) {

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment).commit();

        } else {
            // error in creating fragment
            Log.e(TAG, "Error in creating fragment");
        }
    }

    /**
     * Getting products from Local DB
     * */
    public List<Product> getCalalogueFromDB() {
        MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
        // Replaces productList with the list read from the DB and returns it; the handler is
        // closed before returning.
        productList = dbHandler.getAllProduct();
        dbHandler.close();
        return productList;
    }

    public List<Product> findProducts(String token) {
        MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
        // Same as above but keeps only the products findProduct matches for token.
        productList = dbHandler.findProduct(token);
        dbHandler.close();
        return productList;
    }
    /**
     * Getting products from WS of server
     * */
    public void getCalalogueFromWS() {

        // The logged-in user's store id replaces the "_ID_MAGASIN_" placeholder; with id 7, for
        // example, the placeholder becomes "7".
        String url = Constant.WS_CATALOGUE_URL.replace("_ID_MAGASIN_", ""+Constant.user.getIdMagasin());

        // Below, the cache entry for this URL is removed and caching is disabled, so each call
        // reaches the server.
        MyJsonObjectRequest jsonObjReq = new MyJsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {

                        // Every item needs all eight keys with matching types. A missing key
                        // throws into the catch below: products parsed before it stay in the list
                        // and are shown, but nothing is written to the DB.
                        JSONArray jsonListArray = response.getJSONArray("ListProduct");
                        // Items are appended to the list the adapter already wraps; on a refresh
                        // that is the field's initial empty list.
                        for (int n = 0; n < jsonListArray.length(); n++) {
                            JSONObject object = (JSONObject) jsonListArray.get(n);
                            Product product = new Product();
                            product.setId(object.getInt("ID"));
                            product.setRefrence(object.getString("Reference"));
                            product.setDesignation(object.getString("Designation"));
                            product.setInfo(object.getString("Info"));
                            product.setPrixMax(object.getDouble("PrixMax"));
                            product.setStock(object.getInt("Stock"));
                            product.setCodeabarre(object.getString("CodeABarre"));
                            product.setSymbology(object.getInt("Symbology"));
                            productList.add(product);
                        }

                        //Add the array to dataSource
                        adapter.notifyDataSetChanged();

                        // Stopping the loader and displaying the data
                        pbLoader.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        // Storing the Catalogue into DB
                        catalogueTask = new InsertCatalogueIntoDBTask(productList);
                        catalogueTask.execute((Void) null);

                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        if (getActivity() != null) Toast.makeText(getActivity(), "" + getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        // Stopping the loader and displaying the data
                        pbLoader.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure leaves productList as it was, so the list shows what it held before,
                // which is empty on a refresh.
                Log.e(TAG, "Error: " + error.getMessage());
                // The screen may have been left before the failure.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
                // Stopping the loader and displaying the data
                pbLoader.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        });

        // Remove Existing Cache
        AppController.getInstance().getRequestQueue().getCache().remove(url);

        // disable cache
        jsonObjReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Asynchronous task that replaces the catalogue stored in the local DB.
     */
    public class InsertCatalogueIntoDBTask extends AsyncTask<Void, Void, Boolean> {

        List<Product> mList;

        InsertCatalogueIntoDBTask(List<Product> tempList) {
            mList = tempList;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The truncate runs before the inserts, so the table ends up holding only the
            // downloaded list. The application's context stays when the screen is left meanwhile.
            MyDBHander dbHandler = new MyDBHander(AppController.getInstance(), null, null, 1);
            // Clear Catalogue
            dbHandler.trancateCalatlogue();
            // Insert New Product List into DB
            for (Product product : mList) {
                // Products are inserted one by one; an empty list leaves the table empty after the
                // truncate.
                dbHandler.addProduct(product);
            }

            dbHandler.close();
            // The result is always true; onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the reference so the field is null whenever no store is running.
            catalogueTask = null;
        }

        @Override
        protected void onCancelled() {
            catalogueTask = null;
        }
    }
}
