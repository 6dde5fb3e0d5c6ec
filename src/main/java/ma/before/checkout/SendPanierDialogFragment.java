/*
 * Collects customer details in a dialog, checks them one field at a time, copies them into the
 * shared Constant.panier and posts that basket as JSON through the app's Volley queue. The dialog
 * closes as soon as the request is queued, so the server reply is handled later by the listeners,
 * using the activity saved in onCreateView. A nonzero id in the reply triggers a toast, a
 * prefilled SMS to the customer, clearing of the basket's items and a refresh of the adapter. The
 * host must call setAdapter before a successful reply arrives, because the success branch calls
 * notifyDataSetChanged on it.
 */
package ma.before.checkout;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ma.before.checkout.domain.Panier;
import ma.before.checkout.domain.PanierItem;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.MyJsonObjectRequest;
import ma.before.checkout.helper.PanierViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPanierDialogFragment extends DialogFragment {
    private static final String TAG = SendPanierDialogFragment.class.getName();
    /**
     * Kept from onCreateView so the request callbacks, which run after dismiss(), still have a
     * context for toasts, strings and the SMS intent.
     */
    private Activity _activity;
    private TextView txtNom, txtPrenom, txtAdresse, txtTelephone, txtEmail, txtCin;
    private PanierViewAdapter adapter;

    public SendPanierDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_panier, container, false);
        getDialog().setTitle("Ajouter au panier");

        txtNom = v.findViewById(R.id.txt_nom);
        txtPrenom = v.findViewById(R.id.txt_prenom);
        txtAdresse = v.findViewById(R.id.txt_adresse);
        txtTelephone = v.findViewById(R.id.txt_telephone);
        txtEmail = v.findViewById(R.id.txt_email);
        txtCin = v.findViewById(R.id.txt_cin);
        _activity = getActivity();

        Button btnCancel = v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btn_valider = v.findViewById(R.id.btn_valider);
        btn_valider.setOnClickListener(new View.OnClickListener() {
            // Fields are checked in the order nom, prénom, CIN, adresse, téléphone, email, and
            // only the first failing one gets an error on each click. For example, with both nom
            // and CIN empty, only nom is flagged until it is filled.
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(txtNom.getText().toString())) {
                    txtNom.setError(getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(txtPrenom.getText().toString())) {
                    txtPrenom.setError(getString(R.string.error_field_required));
                }else if (TextUtils.isEmpty(txtCin.getText().toString())) {
                    txtCin.setError(getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(txtAdresse.getText().toString())) {
                    txtAdresse.setError(getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(txtTelephone.getText().toString())) {
                    txtTelephone.setError(getString(R.string.error_field_required));
                } else if (!(TextUtils.isEmpty(txtEmail.getText().toString()) || isValidEmail
                        (txtEmail.getText().toString()))) {
                    txtEmail.setError(getString(R.string.error_field_email));
                } else {
                    // Writes into the shared basket, which also holds the item list. The `+ ""`
                    // turns each CharSequence into a String, so even blank optional text is stored
                    // as "" and not null.
                    Constant.panier.setIdUser(Constant.user.getId());
                    Constant.panier.setNomClient(txtNom.getText() + "");
                    Constant.panier.setPrenomClient(txtPrenom.getText() + "");
                    Constant.panier.setAdresseClient(txtAdresse.getText() + "");
                    Constant.panier.setCin(txtCin.getText() + "");
                    Constant.panier.setTelephone(txtTelephone.getText() + "");
                    Constant.panier.setEmail(txtEmail.getText() + "");
                    // Dismisses right after queuing without waiting for the reply; success or
                    // failure is reported only by the listeners in sendPanierWSAction.
                    sendPanierWSAction(Constant.panier);
                    dismiss();
                }


            }
        });
        return v;
    }

    /**
     * Returns false for null or empty input, since TextUtils.isEmpty covers both; otherwise the
     * whole text must match Patterns.EMAIL_ADDRESS, not just a part of it.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The JSON body is built once, here, from the basket as it stands at call time, so later edits
     * to the basket do not change the request.
     */
    public void sendPanierWSAction(Panier panier) {

        MyJsonObjectRequest createPanier = new MyJsonObjectRequest(Request.Method.POST, Constant.WS_SAVE_PANIER, getPanierJSONObject(panier), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply is dropped with no message to the user.
                if (response != null) {
                    try {
                        // A missing or non-integer "result" throws, and the catch below shows the
                        // unknown-error toast.
                        int panierId = response.getInt("result");

                        // Zero is the server's failure value; any other integer is taken as the
                        // saved basket's number.
                        if (panierId != 0) {
                            Toast.makeText(_activity, " Le panier "+panierId+" est envoyé ", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, " Le panier "+panierId+" est envoyé ");
                            // Puts the id into the template, so with id 42 every _NUM_PANIER_ in
                            // Constant.SMS_TEXT becomes 42.
                            String message = Constant.SMS_TEXT.replace("_NUM_PANIER_",panierId+"");
                            composeSmsMessage( Constant.panier.getTelephone(), message);
                            // The items are cleared only after the SMS intent is built, and the
                            // adapter is refreshed so the list on screen empties too.
                            Constant.panier.getListItem().clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(_activity, _activity.getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
                            Log.d(TAG,  _activity.getString(R.string.msg_unknown_error));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(_activity, _activity.getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(_activity, _activity.getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        });

        // Drops any cached reply for this URL and disables caching, so each submission reaches the
        // server instead of replaying an earlier result.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_SAVE_PANIER);
        createPanier.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(createPanier);
    }

    /**
     * Produces {"IdUser", "ListItem":[{"IdProduct","Qte","Prix"}, ...],
     * "Client":{"Nom","Prenom","Adresse","Tel","CIN","Email"}}. An empty basket gives an empty
     * ListItem array. If a put fails, the exception is only logged and the partly built object is
     * still returned.
     */
    private JSONObject getPanierJSONObject(Panier panier) {

        JSONObject json = new JSONObject();

        try {

            json.put("IdUser", panier.getIdUser());

            JSONArray panierItemArray = new JSONArray();
            for (PanierItem panierItem : panier.getListItem()) {
                JSONObject panierItemObject = new JSONObject();
                panierItemObject.put("IdProduct", panierItem.getProduct().getId());
                panierItemObject.put("Qte", panierItem.getQuantite());
                panierItemObject.put("Prix", panierItem.getPrix());
                panierItemArray.put(panierItemObject);
            }
            json.put("ListItem", panierItemArray);

            JSONObject clientObject= new JSONObject();
            clientObject.put("Nom", panier.getNomClient());
            clientObject.put("Prenom", panier.getPrenomClient());
            clientObject.put("Adresse", panier.getAdresseClient());
            clientObject.put("Tel", panier.getTelephone());
            clientObject.put("CIN", panier.getCin());
            clientObject.put("Email", panier.getEmail());
            json.put("Client",clientObject);

            Log.d(TAG, "JSON REQUEST " + json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Opens the user's messaging app with the number and text filled in; the user still sends it
     * there. Nothing happens if there is no activity or no app handles smsto.
     */
    public  void composeSmsMessage(String phoneNumber, String message) {

        if (_activity != null) {
            Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", message);
            if (intent.resolveActivity(_activity.getPackageManager()) != null) {
                _activity.startActivity(intent);
            }
        }
    }

    /**
     * Must be set before a successful server reply, since onResponse refreshes this adapter
     * without a null check.
     */
    public void setAdapter(PanierViewAdapter adapter) {
        this.adapter = adapter;
    }
}
