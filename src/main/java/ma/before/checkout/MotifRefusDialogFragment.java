/*
 * Collects a refusal reason for an authorization and sends it to the server. setInfoAuth must be
 * called before the dialog is shown so the anomaly id and type are known. Valider fills the
 * configured URL's placeholders with the anomaly id, type, the user's login and password, an
 * action of false, and the reason, then POSTs it with no body. A positive result is passed to the
 * target fragment's listener and closes the dialog. -1 and -2 show specific messages and keep the
 * dialog open.
 */
package ma.before.checkout;

import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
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

import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONObject;

public class MotifRefusDialogFragment extends DialogFragment {

	private static final String TAG = MotifRefusDialogFragment.class.getName();
	TextView txtMotif;
	int idAnomlie;
	String typeAutorisation;

	
	/**
	 * Holds the values that Refuser substitutes into the URL. If this is never called, the id
	 * stays 0 and the type stays null.
	 */
	public void setInfoAuth(int idAnomlie, String typeAutorisation)
	{
		this.idAnomlie = idAnomlie;
		this.typeAutorisation = typeAutorisation;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_motif_refus,
				container, false);

		getDialog().setTitle("Motif de refus");

		txtMotif = (TextView) view.findViewById(R.id.txt_motif_refus);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		Button btnSave = (Button) view
				.findViewById(R.id.btn_valider);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Refuser();
			}
		});

		return view;
	}

	private void Refuser() {
		String url = Constant.WS_AUTORISER;
		url = url.replace("_IdAnomalie_", String.valueOf(idAnomlie));
		// Uri.encode keeps spaces and reserved characters in user text from breaking the query.
		// For example, a space becomes %20.
		url = url.replace("_TypeAutorisation_", Uri.encode(typeAutorisation));
		url = url.replace("_Login_", Uri.encode(Constant.user.getLogin()));
		url = url.replace("_Password_", Uri.encode(Constant.user.getPWD()));
		// Boolean.toString(false) puts the text "false" into the action slot, which is what marks
		// this call as a refusal.
		url = url.replace("_Action_", Boolean.toString(false));
		url = url.replace("_MotifRefus_", Uri.encode(txtMotif.getText().toString()));

		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								int result = response.getInt("result");
																
								// Only a positive result closes the dialog. A result of 0, or any
								// negative value other than -1 and -2, matches no branch, so the
								// dialog stays open with no message.
								if (result >0) {
									// The target fragment must implement MyDialogCloseListener.
									// Otherwise the cast, or a call on a null target, throws into
									// the catch, and the dialog is not dismissed.
									ProductListActivity.MyDialogCloseListener listener =  (ProductListActivity.MyDialogCloseListener) getTargetFragment();
									 listener.callBackForDialogs(result);
										
									
										dismiss();
								
								}
								else if (getActivity() == null) {
									// Closed before the answer: no screen is left for a message.
								}
								else if (result == -1) {
									Toast.makeText(
											getActivity(),
											getString(R.string.msg_compte_error),
											Toast.LENGTH_SHORT).show();
									Log.d(TAG, getActivity()
											.getString(R.string.msg_unknown_error));
								}
								else if (result == -2) {
									Toast.makeText(
											getActivity(),
											getString(R.string.msg_autroisation_error),
											Toast.LENGTH_SHORT).show();
									Log.d(TAG, getString(R.string
											.msg_unknown_error));
								}

							} catch (Exception e) {
								// Reached when "result" is missing or not an int, or when the
								// listener cast or callback fails.
								e.printStackTrace();
								Toast.makeText(
										getActivity(),
										getString(R.string.msg_unknown_error),
										Toast.LENGTH_LONG).show();
								
							}
						}
					}

					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Error: " + error.getMessage());
						// The error is logged first, then the toast is skipped if the dialog is no
						// longer attached.
						if (getActivity() == null) return;
						Toast.makeText(
								getActivity(),
								getString(R.string.msg_wall_fetch_error),
								Toast.LENGTH_LONG).show();
						
					}
				});

		// Remove Cache to have fresh data
		// ------------------------------------------------------------------
		AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_SAVE_INVENTAIRETEMP);
		// Disable cache
		// ----------------------------------------------------------------------------------------
		jsonObjectRequest.setShouldCache(false);
		// Adding request to request queue
		// ----------------------------------------------------------------------------------------

		AppController.getInstance().addToRequestQueue(jsonObjectRequest);

	}
}
