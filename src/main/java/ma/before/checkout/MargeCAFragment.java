/*
 * Lets the user pick a date range, then fetches revenue and margin totals for that range along
 * with a per-store breakdown. Each date button clears the shown totals and list and re-enables
 * search before opening the date dialog bound to its field. Search checks both dates against
 * dd/MM/yyyy and that the start is not after the end, then locks the button and fields while
 * GetChffAffFromWS runs. The success handler unlocks them, fills the totals and rebuilds the list.
 * Users whose store id is not 1 have the total rows and the store section hidden, and see only
 * their own store in the list.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.domain.ChffAffItem;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.ChffAffViewAdapter;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MargeCAFragment extends Fragment {

    public static final String TAG = MargeCAFragment.class.getName();

    private ImageButton btnFrom;
    private ImageButton btnTo;
    private EditText txtFrom;
    private EditText txtTo;

    private Button searchbtn;
    private TextView txtTotalCAN;
    private TextView txtTotalCAN_1;
    private TextView txtVCA;
    private TextView txtMMN;
    private TextView txtMMN_1;
    private ListView gridView;
    private List<ChffAffItem> listeMagasins;
    private LinearLayout l1;
    private LinearLayout lT1;
    private LinearLayout lT2;
    private LinearLayout lT3;
    private LinearLayout lT4;
    private LinearLayout lT5;
    private LinearLayout lMag;

    private ChffAffViewAdapter adapter;
    public static MargeCAFragment newInstance() {
        MargeCAFragment fragment = new MargeCAFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chffaff, container, false);

        //Fragment manager to initiate call of dialog
        final FragmentManager fm = getFragmentManager();

        btnFrom = (ImageButton) view.findViewById(R.id.image_date_from);
        btnTo = (ImageButton) view.findViewById(R.id.image_date_to);

        // These listeners use searchbtn, the total TextViews and gridView, which are assigned
        // further down. This works only because clicks can arrive only after onCreateView has
        // finished.
        btnFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchbtn.setText("RECHERCHER");
                searchbtn.setEnabled(true);
                txtTotalCAN.setText("");
                txtTotalCAN_1.setText("");
                txtVCA.setText("");
                txtMMN.setText("");
                txtMMN_1.setText("");
                // A fresh empty list and adapter remove the previous results, so figures from an
                // older range are not left on screen once a date changes.
                listeMagasins = new ArrayList<>();
                adapter = new ChffAffViewAdapter(getActivity(), listeMagasins);
                gridView.setAdapter(adapter);
                final SelectDateDialogFragment dateDialog = new SelectDateDialogFragment();
                // The date dialog gets the from field, which is the field the search handler later
                // reads.
                dateDialog.SetText(txtFrom);
                dateDialog.show(fm, "DatePicker");
            }
        });

        btnTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchbtn.setText("RECHERCHER");
                searchbtn.setEnabled(true);
                txtTotalCAN.setText("");
                txtTotalCAN_1.setText("");
                txtVCA.setText("");
                txtMMN.setText("");
                txtMMN_1.setText("");
                listeMagasins = new ArrayList<>();
                adapter = new ChffAffViewAdapter(getActivity(), listeMagasins);
                gridView.setAdapter(adapter);
                final SelectDateDialogFragment dateDialog = new SelectDateDialogFragment();
                dateDialog.SetText(txtTo);
                dateDialog.show(fm, "DatePicker");
            }
        });

        txtFrom = (EditText) view.findViewById(R.id.txt_date_from);
        txtTo = (EditText) view.findViewById(R.id.txt_date_to);

        l1 = (LinearLayout) view.findViewById(R.id.layout_ca_totaux);
        lT1 = (LinearLayout) view.findViewById(R.id.layout_ca_totaux1);
        lT2 = (LinearLayout) view.findViewById(R.id.layout_ca_totaux2);
        lT3 = (LinearLayout) view.findViewById(R.id.layout_ca_totaux3);
        lT4 = (LinearLayout) view.findViewById(R.id.layout_ca_totaux4);
        lT5 = (LinearLayout) view.findViewById(R.id.layout_ca_totaux5);
        lMag = (LinearLayout) view.findViewById(R.id.layout_chff_aff_magasin);
        // Store id 1 sees every total row and the store section; every other store id has them
        // hidden here. l1 is left alone and is made visible when a response arrives.
        if (Constant.user.getIdMagasin() != 1) {
           lT1.setVisibility(View.GONE);
           lT2.setVisibility(View.GONE);
           lT3.setVisibility(View.GONE);
           lT4.setVisibility(View.GONE);
           lT5.setVisibility(View.GONE);
           lMag.setVisibility(View.GONE);
        }
        txtTotalCAN = (TextView) view.findViewById(R.id.txt_total_ca_n);
        txtTotalCAN_1 = (TextView) view.findViewById(R.id.txt_total_ca_n_1);
        txtVCA = (TextView) view.findViewById(R.id.txt_variation_ca);
        txtMMN = (TextView) view.findViewById(R.id.txt_marge_mn);
        txtMMN_1 = (TextView) view.findViewById(R.id.txt_marge_mn_1);
        gridView = (ListView) view.findViewById(R.id.grid_view_ca);
        // Button
        searchbtn = (Button) view.findViewById(R.id.btn_search_chff_aff);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // create simpledateformat to take in date
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String dateFrom = txtFrom.getText().toString();
                String dateTo = txtTo.getText().toString();
                // If either date is empty, the click does nothing and shows no message.
                if (dateFrom.length() > 0 && dateTo.length() > 0) {
                    try {
                        // compareTo above 0 means the start is after the end. Equal dates are
                        // accepted, which gives a one-day range.
                        if (df.parse(dateFrom).compareTo(df.parse(dateTo)) > 0) {
                            Toast.makeText(getActivity(), "Veuillez saisir une valide période!", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The request is only queued here, and its response is delivered later
                            // on the main thread, so the controls are always disabled before the
                            // success handler re-enables them.
                            GetChffAffFromWS(dateFrom,dateTo);
                            searchbtn.setEnabled(false);
                            searchbtn.setText("WAITING...");
                            txtFrom.setEnabled(false);
                            txtTo.setEnabled(false);
                        }
                    } catch (ParseException e) {
                        // Text that does not match dd/MM/yyyy gets the same message, and the
                        // search button stays enabled.
                        Toast.makeText(getActivity(), "Veuillez saisir une valide période!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    public void GetChffAffFromWS(String dateFrom,String dateTo) {
        String url = Constant.WS_CA_GetCA;
        // The _DateDebut_ and _DateFin_ placeholders in the configured URL template are replaced
        // by the dates exactly as typed. A placeholder that is absent from the template leaves the
        // URL unchanged.
        url = url.replace("_DateDebut_", dateFrom);
        url = url.replace("_DateFin_", dateTo);
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The screen may have been left before the answer.
                        if (getActivity() == null) return;
                        if (response != null) {
                            try {
                                // The controls are re-enabled before any parsing, so they are
                                // already usable if parsing fails below. The error listener does
                                // not re-enable them; it leaves the screen instead.
                                searchbtn.setText("RECHERCHER");
                                searchbtn.setEnabled(true);
                                txtFrom.setEnabled(true);
                                txtTo.setEnabled(true);

                                //Totaux
                                l1.setVisibility(View.VISIBLE);
                                // String.valueOf shows whatever JSON value the server sent, in the
                                // server's own formatting. A missing key throws JSONException into
                                // the catch below.
                                txtTotalCAN.setText(String.valueOf(response.get("TotalCANet")));
                                txtTotalCAN_1.setText(String.valueOf(response.get("TotalCANet_1")));
                                txtVCA.setText(String.valueOf(response.get("VariationCA")));
                                txtMMN.setText(String.valueOf(response.get("MargeMoyenne")));
                                txtMMN_1.setText(String.valueOf(response.get("MargeMoyenne_1")));
                                //List
                                listeMagasins = new ArrayList<>();
                                JSONArray jsonArray = response.getJSONArray("ListItem");
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    // Store id 1 keeps every row. Other users keep only rows whose
                                    // Magasin equals their store name ignoring case, so "Casa"
                                    // matches "CASA".
                                    if (Constant.user.getIdMagasin() == 1 || Constant.user.getMagasin().toLowerCase().equals(object.getString("Magasin").toLowerCase())) {
                                        // Each figure is read as a string and parsed to float. A
                                        // non-numeric value throws NumberFormatException, which
                                        // the catch turns into the error toast and a return to the
                                        // previous screen.
                                        ChffAffItem item = new ChffAffItem(object.getString("Magasin"), Float.parseFloat(object.getString("TotalCANet")), Float.parseFloat(object.getString("TotalCANet_1")), Float.parseFloat(object.getString("VariationCA")), Float.parseFloat(object.getString("MargeMoyenne")), Float.parseFloat(object.getString("MargeMoyenne_1")));
                                        listeMagasins.add(item);
                                    }
                                }
                                adapter = new ChffAffViewAdapter(getActivity(), listeMagasins);
                                gridView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                                // Any parsing failure leaves the screen rather than showing
                                // partial results.
                                getActivity().onBackPressed();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged before the activity check, so it is recorded even after the
                // user has left the screen.
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            }

        });
        // The arguments are a 120000 ms timeout, 1 retry and a backoff multiplier of 1. Volley
        // grows the timeout by itself times the multiplier, so the retry waits 240000 ms, and the
        // error listener may only fire after about six minutes in total.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                2 * 60000,
                1,
                1f));
        // Delete Cache to have fresh data
        // ----------------------------------------------------------------------------------------
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_AUTEHNTIFICATION_URL);
        // Disable cache
        // ----------------------------------------------------------------------------------------
        jsonObjectRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
