/*
 * Lets the user attach a barcode to a product. The product is named by reference or barcode, typed
 * in or handed over from the product list screen through the static Constant.PRODUCT_REFERENCE,
 * and looked up in the local database. A known product is sent with the new barcode as a JSON POST
 * to the save web service through the app's Volley queue. Only when the server answers with a
 * non-zero result is the local database updated and the form cleared. The fragment consumes the
 * shared reference both when its view is created and on resume.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ma.before.checkout.domain.AlimentationCAB;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Product;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlimentationCABFragment extends Fragment {
    private static final String TAG = AlimentationCABFragment.class.getName();
    private  EditText scanedReferenceText;
    private  EditText cabText;
    /**
     * Holds the instance most recently built by newInstance; each call replaces it.
     */
    private static AlimentationCABFragment myFrag;

    private Class<?> mClss;

    public AlimentationCABFragment() {
    }

    public static AlimentationCABFragment newInstance() {
        myFrag = new AlimentationCABFragment();

        Bundle args = new Bundle();

        myFrag.setArguments(args);
        return myFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fargment_alimentation_cab, container, false);
        scanedReferenceText = (EditText)rootView.findViewById(R.id.txt_ali_reference);

        // A reference handed over by another screen is copied into the field once. It is then
        // cleared and the action code is reset to 0, so it is not applied again.
        if(Constant.PRODUCT_REFERENCE.trim().length()>0 ){
            scanedReferenceText.setText(Constant.PRODUCT_REFERENCE);
            Constant.SelectArticleAction=0;
            Constant.PRODUCT_REFERENCE="";
        }

        cabText = (EditText)rootView.findViewById(R.id.txt_ali_cab);

        // One failure-sound player is created per view and replayed on every unknown-product
        // error.
        final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.fail_sound1);


        Button btnSearch=(Button)rootView.findViewById(R.id.btn_recherche_ali);
        MyDBHander instance = new MyDBHander(getActivity(), null, null, 1);

        // The search button is hidden unless the current user holds the catalogue-consulting
        // privilege.
        if (!instance.HasPrivilege(Constant.PrivilegeConsulterCatalogue) ) {
            btnSearch.setVisibility(View.GONE);
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared action code to 2 before opening the product list. finishAffinity
                // finishes this activity and those below it in the task with the same affinity, so
                // the list starts on its own.
                Constant.SelectArticleAction=2;
                getActivity().finishAffinity();
                Intent intent = new Intent(getActivity(), ProductListActivity.class);

                startActivity(intent);

            }
        });
        Button btnValider=(Button)rootView.findViewById(R.id.btn_update_ali);
        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validate inputs
                if (TextUtils.isEmpty(scanedReferenceText.getText().toString())) {
                    scanedReferenceText.setError(getString(R.string.error_field_required));

                } else if (TextUtils.isEmpty(cabText.getText().toString())) {
                    cabText.setError(getString(R.string.error_field_required));

                } else {
                    MyDBHander instance = new MyDBHander(getActivity(), null, null, 1);

                    Product product = instance.getProductByReferenceOrCodeAB(scanedReferenceText.getText().toString());

                    // A missing product, or one with a non-positive id, counts as unknown: nothing
                    // is sent and the failure sound plays.
                    if (product == null || product.getId() <= 0) {
                        Toast.makeText(getActivity(), "Article inconnu!", Toast.LENGTH_SHORT).show();
                        mp.start();
                        scanedReferenceText.setFocusable(true);
                    }else {

                        AlimentationCAB item = new AlimentationCAB();
                        item.setIdProduct(product.getId());
                        item.setCodeABarre(cabText.getText().toString());

                        sendAlimentationWSAction(item);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the hand-over check from onCreateView, so a reference chosen while this screen
        // was in the background appears when the screen returns.
        if(Constant.PRODUCT_REFERENCE.trim().length()>0 ){
            scanedReferenceText.setText(Constant.PRODUCT_REFERENCE);
            Constant.SelectArticleAction=0;
            Constant.PRODUCT_REFERENCE="";
        }
    }

    public  void sendAlimentationWSAction(final AlimentationCAB alimentation) {

        MyJsonObjectRequest jsonObjReq = new MyJsonObjectRequest(Request.Method.POST,
                Constant.WS_SAVE_ALIMENTATION_CAB, getAlimentationJSONObject(alimentation), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A null response is ignored without any message, as is one that comes after the
                // screen was left.
                if (getActivity() == null) return;
                if (response != null) {
                    try {

                        // A non-zero result means the server saved the barcode. Zero, or a missing
                        // result key caught below, shows the unknown-error message and leaves the
                        // form as it is.
                        if (response.getInt("result") != 0 ) {
                            final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.sucess_soud);
                            // Each save has its own player: it is released once played.
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.start();
                            Toast.makeText(getActivity(), "Article bien modifié!", Toast.LENGTH_SHORT).show();
                            scanedReferenceText.setText("");
                            cabText.setText("");
                            cabText.setFocusable(true);
                            // The local record changes only after the server confirms the save, so
                            // a failed call leaves the local database unchanged.
                            MyDBHander instance = new MyDBHander(getActivity(), null, null, 1);
                            instance.updateAlimentationCAD(alimentation);
                        }
                        else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
                            Log.d(TAG, getActivity().getString(R.string.msg_unknown_error));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Errors are logged even after the screen is left, but the message is shown only
                // while the fragment is attached.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        }

        );

        // Removing any cached entry for the URL and turning caching off means every save is sent
        // over the network rather than answered from a cached response.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_SAVE_ALIMENTATION_CAB);
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Builds the request body with the keys IdProduct and CodeABarre. If put throws, the exception
     * is printed and the object is returned with whatever was added before.
     */
    private JSONObject getAlimentationJSONObject(final AlimentationCAB alimentation){
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("IdProduct",alimentation.getIdProduct());
            jsonObject.put("CodeABarre",alimentation.getCodeABarre());

            Log.d(TAG, "JSON REQUEST "+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
