/*
 * Shows a dialog for delivering part or all of one item, prefilled with the item's current
 * quantity. setSelectedLivraisonItem must be called before the dialog is shown, because
 * onCreateView reads selectedItem straight away. On confirm, the typed quantity is checked,
 * written back into the item, and posted as JSON with the user id, item id, quantity and a
 * location string. A nonzero result is passed to the target fragment's callback. The dialog closes
 * right after the request is queued, so the response handlers use the activity kept in _activity
 * rather than calling getActivity().
 */
package ma.before.checkout;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ma.before.checkout.domain.LivraisonItem;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.GPSTracker;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LivrerArticleDialogFragment extends DialogFragment {

	private static final String TAG = LivrerArticleDialogFragment.class.getName();
	private Activity _activity;
    TextView txtQuantite;
	private LivraisonItem selectedItem;
	private GPSTracker gps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_livraison_article,
				container, false);

		getDialog().setTitle("Livraison Article");
		// The activity is kept here so the Volley callbacks can still show toasts after dismiss()
		// has detached the fragment.
		_activity = getActivity();
		txtQuantite = (TextView) view.findViewById(R.id.txt_quantite_liv);
		txtQuantite.setText(selectedItem.getQte()+ "");
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_liv_pop);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		Button btnSave = (Button) view
				.findViewById(R.id.btn_valider_liv_pop);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            boolean cancel = false;
				if (TextUtils.isEmpty(txtQuantite.getText().toString())) {
	            	txtQuantite.setError(getString(R.string.error_field_required));
	                cancel = true;
	            }
				if (!cancel) {
					// Only quantities from 1 up to the item's current quantity pass. With a
					// current quantity of 5, an entry of 0 or 6 is rejected and 3 is accepted.
					if (Integer.parseInt(txtQuantite.getText().toString())==0 || Integer.parseInt(txtQuantite.getText().toString()) > selectedItem.getQte())
					{
						txtQuantite.setError(getString(R.string.error_field_qte));
						cancel = true;
					}
					
				}
				if (!cancel) {

					// The item's quantity is overwritten before the request is built, so the JSON
					// body carries the delivered amount rather than the original one.
					selectedItem.setQte(Integer.parseInt(txtQuantite.getText() +""));
					LivrerSelectedLivraisonItem();
					
					// The dialog closes without waiting for the server, and any result is reported
					// later through toasts and the target callback.
					dismiss();
				}
			}
		});

		return view;
	}

	
	public void setSelectedLivraisonItem(LivraisonItem item) {
		selectedItem = item;
	}

	public void LivrerSelectedLivraisonItem() {
		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
				Request.Method.POST, Constant.WS_LIVRAISON_LIVARTICLE, this.getLivraisonItemJSONObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								int result = response.getInt("result");
																
								// Any nonzero result counts as success. getTargetFragment() must
								// return a fragment implementing MyDialogCloseListener; otherwise
								// the cast or the null call throws, and the catch below shows the
								// unknown-error toast.
								if (result != 0) {									

									 ProductListActivity.MyDialogCloseListener listener =  (ProductListActivity.MyDialogCloseListener) getTargetFragment();
									 listener.callBackForDialogs(result);

									Toast.makeText(
											_activity,
											"Opération enregistrée avec succès",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											_activity,
											_activity
													.getString(R.string.msg_unknown_error),
											Toast.LENGTH_SHORT).show();
									Log.d(TAG,
											_activity
													.getString(R.string.msg_unknown_error));
								}

							} catch (Exception e) {
								// Reached when "result" is missing or not an int, or when the
								// target-fragment cast or callback throws.
								e.printStackTrace();
								Toast.makeText(
										_activity,
										_activity
												.getString(R.string.msg_unknown_error),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Error: " + error.getMessage());
						Toast.makeText(
								_activity,
								_activity
										.getString(R.string.msg_wall_fetch_error),
								Toast.LENGTH_LONG).show();
					}
				});
		// Remove Cache to have fresh data
		// ------------------------------------------------------------------
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_AUTEHNTIFICATION_URL);
		// Disable cache
		// ----------------------------------------------------------------------------------------
		jsonObjectRequest.setShouldCache(false);
		// Adding request to request queue
		// ----------------------------------------------------------------------------------------
		AppController.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	private JSONObject getLivraisonItemJSONObject() {
		JSONObject requestJson = new JSONObject();
		try {
			// Constant.user must already be set, or this line throws before any JSON is built.
			requestJson.put("IdUser", Constant.user.getId());
			requestJson.put("ID", selectedItem.getId());
			requestJson.put("Qte", selectedItem.getQte());
			// When location is unavailable, GetLocalisation opens the settings prompt and the
			// request is sent with an empty Localisation.
			requestJson.put("Localisation", this.GetLocalisation());
			
			Log.d(TAG, "JSON REQUEST " + requestJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson;
	}
	
	private String GetLocalisation()
    {
          // A new tracker is created on every call and stored in gps, replacing the previous one.
          gps = new GPSTracker(_activity);
 
        // check if GPS enabled
        if(gps.canGetLocation())
        {
 
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

                // The doubles are concatenated as they print, so latitude 33.5 and longitude -7.6
                // give a map query ending in "q=33.5,-7.6".
                return "http://maps.google.com/maps?q="+latitude+","+longitude;
 
        }else {
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
            return "";
        }
    }

}
