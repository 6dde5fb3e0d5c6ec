/*
 * Looks up a delivery note (BL) by its code through a web service, shows whether it can be
 * delivered and lists its articles. The driver can then deliver the whole note or single articles.
 * Search calls GetBLForLivraisonFromWS, and a deliverable answer locks the code field, so delivery
 * and reloads reuse that same code until InitialiseScreen unlocks it. The validate button asks for
 * confirmation and then calls LivrerBL, which posts the user id, the code and a location string.
 * Tapping an article opens LivrerArticleDialogFragment with this fragment as target;
 * callBackForDialogs reloads the note when it receives a positive value.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import ma.before.checkout.domain.LivraisonItem;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.GPSTracker;
import ma.before.checkout.helper.LivraisonViewAdapter;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Livraison fragment
 */
public class LivraisonFragment extends Fragment implements LivraisonViewAdapter.LivraisonAdapterListener, ProductListActivity.MyDialogCloseListener {
    public static final String TAG = LivraisonFragment.class.getName();
    private TextView infoBLtext;
    private EditText codeBLtext;
    private Button searchbtn;
    private Button btnvalider;
	private LinearLayout layoutBl;
	private LinearLayout layoutArticles;
	private LinearLayout layoutArticlesList;
    private ListView gridView;
    private LivraisonViewAdapter adapter;
    /**
     * Rebuilt from scratch on every lookup answer and handed to a new adapter, so the list never
     * mixes rows from two notes.
     */
    private ArrayList<LivraisonItem> listeArticles;
    private LinearLayout layoutValidationBtn;
    /**
     * Replaced by a new tracker on every GetLocalisation call.
     */
    private GPSTracker gps;

    public static LivraisonFragment newInstance() {
        LivraisonFragment myFrag = new LivraisonFragment();
        Bundle args = new Bundle();
        myFrag.setArguments(args);
        return myFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_livraison, container, false);

        codeBLtext = (EditText) rootView.findViewById(R.id.txt_code_bl);
        infoBLtext = (TextView) rootView.findViewById(R.id.txt_info_bl);
        layoutArticles = (LinearLayout) rootView.findViewById(R.id.layout_liv_articles);
        layoutArticlesList = (LinearLayout) rootView.findViewById(R.id.layout_liv_articles_list);
        layoutValidationBtn = (LinearLayout) rootView.findViewById(R.id.layout_liv_validation_btn);
        layoutBl = (LinearLayout) rootView.findViewById(R.id.layout_liv_bl);
        infoBLtext.setText("");

        searchbtn = (Button) rootView.findViewById(R.id.btn_search_bl_liv);
        btnvalider = (Button) rootView.findViewById(R.id.btn_valider_liv);

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // An empty code only flags the field. Otherwise the info label is shown and the
            // request is sent; the result fills the screen later, from the response callback.
            if (TextUtils.isEmpty(codeBLtext.getText().toString())) {
                codeBLtext.setError(getString(R.string.error_field_required));
            }
            else{
                infoBLtext.setVisibility(View.VISIBLE);
                GetBLForLivraisonFromWS(codeBLtext.getText().toString());

            }
            }
        });

        gridView = (ListView) rootView.findViewById(R.id.grid_view_liv);
        gridView.setVisibility(View.GONE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            }
        });
        gridView.setVisibility(View.VISIBLE);
        Button btnAnnuler = (Button) rootView.findViewById(R.id.btn_cancel_liv);
        btnAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InitialiseScreen();

            }
        });

        MyDBHander db = new MyDBHander(getActivity(), null, null, 1);
        // This sets the initial visibility only; it is re-evaluated after each deliverable answer.
        if (!db.HasPrivilege(Constant.PrivilegeLivraisonChauffeurValidationTotal))
            btnvalider.setVisibility(View.GONE);
        btnvalider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button ("Oui") delivers the whole note; "Non" just
                        // closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                LivrerBL();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //Do nothing
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Êtes-vous sûr de vouloir livrer tous le BL").setPositiveButton("Oui", dialogClickListener)
                        .setNegativeButton("Non", dialogClickListener).show();
            }
        });


        return rootView;
    }

    @Override
    public void onClickLivrerArticle(LivraisonItem livraisonItem, int position) {
        // Called by the adapter with the tapped row; the row's item is passed on to the
        // per-article dialog.
        showLivrerArticleDialogFragment(livraisonItem);
    }

    @Override
    public void callBackForDialogs(int value) {
        // A value above 0 reloads the note using the code still in the locked field, so the list
        // shows what remains to deliver; 0 or less leaves the screen unchanged.
        if(value>0){
            GetBLForLivraisonFromWS(codeBLtext.getText().toString());
        }
    }

    /**
     * Returns to the search state: hides the result panels, unlocks the code field and search
     * button, and clears both texts. The cancel button calls it, and so does a successful
     * whole-note delivery.
     */
    private void InitialiseScreen() {
        infoBLtext.setVisibility(View.GONE);
        layoutArticles.setVisibility(View.GONE);
        layoutArticlesList.setVisibility(View.GONE);
        layoutValidationBtn.setVisibility(View.GONE);
        codeBLtext.setEnabled(true);
        searchbtn.setEnabled(true);
        codeBLtext.setText("");
        infoBLtext.setText("");
    }

    private void showLivrerArticleDialogFragment(LivraisonItem livraisonItem) {
        FragmentManager fm = getFragmentManager();
        LivrerArticleDialogFragment livrerArticleDialogFragment = new LivrerArticleDialogFragment();
        // The dialog receives this fragment as its target and the tapped item before it is shown.
        livrerArticleDialogFragment.setTargetFragment(this, 0);
        livrerArticleDialogFragment.setSelectedLivraisonItem(livraisonItem);
        livrerArticleDialogFragment.show(fm, "Livraison Article");
    }

    public void GetBLForLivraisonFromWS(String codeBl) {
        // The typed code replaces the _CodeBL_ placeholder in the URL template exactly as entered.
        String NewURL = Constant.WS_LIVRAISON_GETBL.replace("_CodeBL_", codeBl);
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, NewURL
                , null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The screen may have been left before the answer.
                if (getActivity() == null) return;
                if (response != null) {
                    try {
                        Boolean isToDeliver = false;
                        final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.fail_sound1);
                        final MediaPlayer mpSuc = MediaPlayer.create(getActivity(),
                                R.raw.sucess_soud);
                        // IDBL 0 means an unknown code. IDBL above 0 with Etat 0 means the note
                        // can be delivered. IDBL above 0 with any other Etat shows the service's
                        // "info" text in red. A negative IDBL matches no branch and leaves the
                        // labels untouched, although the list below is still emptied.
                        if (response.getInt("IDBL") == 0) {
                            mp.start();
                            infoBLtext.setText("Code de BL non valide");
                            infoBLtext.setTextColor(Color.RED);
                            layoutArticles.setVisibility(View.GONE);
                            layoutArticlesList.setVisibility(View.GONE);
                            layoutValidationBtn.setVisibility(View.GONE);
                        } else if (response.getInt("IDBL") > 0) {
                            if (response.getInt("Etat") == 0) {
                                isToDeliver = true;
                                mpSuc.start();
                                infoBLtext.setText("BL à livrer");
                                infoBLtext.setTextColor(Color.parseColor("#81C784"));
                                layoutArticles.setVisibility(View.VISIBLE);
                                layoutArticlesList.setVisibility(View.VISIBLE);
                                layoutValidationBtn.setVisibility(View.VISIBLE);
                                // Locking the field and button ties the rest of the flow to this
                                // code until InitialiseScreen unlocks them.
                                codeBLtext.setEnabled(false);
                                searchbtn.setEnabled(false);
                            } else {
                                mp.start();
                                infoBLtext.setText(response.getString("info"));
                                infoBLtext.setTextColor(Color.RED);
                                layoutArticles.setVisibility(View.GONE);
                                layoutArticlesList.setVisibility(View.GONE);
                                layoutValidationBtn.setVisibility(View.GONE);
                            }
                        }

                        // Articles are parsed only for a deliverable note. In every other case the
                        // empty list still replaces the adapter, which clears rows left from an
                        // earlier search.
                        listeArticles = new ArrayList<>();
                        if (isToDeliver) {
                            JSONArray arrayArticle = response.getJSONArray("ListItem");
                            for (int j = 0; j < arrayArticle.length(); j++) {
                                JSONObject jsonArticle = (JSONObject) arrayArticle.get(j);
                                // The argument order is: note id, product id, line id, quantity,
                                // reference, designation.
                                LivraisonItem lvItem = new LivraisonItem(jsonArticle.getInt("IdBL"), jsonArticle.getInt
                                        ("IdProduct"), jsonArticle.getInt("ID"), jsonArticle.getInt("Qte"),
                                        jsonArticle.getString("Reference"), jsonArticle.getString("Designation"));
                                listeArticles.add(lvItem);
                            }
                            // A deliverable note with no remaining items is reported as delivered
                            // and whole-note validation is hidden. Otherwise the validate button
                            // follows the delivery privilege, as it does at start-up.
                            if (listeArticles.size() == 0) {
                                infoBLtext.setText("BL livré");
                                btnvalider.setVisibility(View.GONE);
                            } else {
                                MyDBHander db = new MyDBHander(getActivity(), null, null, 1);
                                if (!db.HasPrivilege(Constant.PrivilegeLivraisonChauffeurValidationTotal)) {
                                    btnvalider.setVisibility(View.GONE);
                                } else {
                                    btnvalider.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        adapter = new LivraisonViewAdapter(getActivity(), listeArticles);
                        adapter.addListener(LivraisonFragment.this);
                        gridView.setAdapter(adapter);
                    } catch (Exception e) {
                        // A missing key or wrong type in the answer ends up here: the user sees a
                        // generic error and the screen is left by a back press.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.msg_unknown_error),
                                Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // A network or server failure also shows a message and leaves the screen, but only
                // while the fragment is still attached.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),
                        getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            }
        });
        // remove the cache
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_AUTEHNTIFICATION_URL);
        // Adding request to request queue
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

    public void LivrerBL() {
        // Both players are created before the request is sent and captured by the callbacks that
        // run when the answer comes back.
        final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.fail_sound1);
        final MediaPlayer mpSuc = MediaPlayer.create(getActivity(), R.raw.sucess_soud);
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.POST,
                Constant.WS_LIVRAISON_LIVBL, getLivraisonJSONObject(),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        if (response != null) {
                            try {
                                // Any non-zero result counts as success and resets the screen for
                                // the next note. A result of 0 keeps the current note displayed so
                                // the user can try again.
                                if (response.getInt("result") != 0) {
                                    mpSuc.start();
                                    Toast.makeText(getActivity(), "Opération enregistrée " +
                                            "avec succès", Toast.LENGTH_SHORT).show();
                                    InitialiseScreen();
                                } else {
                                    mp.start();
                                    Toast.makeText(getActivity(),
                                            getActivity().getString(R.string.msg_unknown_error),
                                            Toast.LENGTH_SHORT).show();
                                    Log.d(TAG, getActivity().getString(R.string.msg_unknown_error));
                                }
                            } catch (Exception e) {
                                mp.start();
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getActivity().getString(R.string
                                        .msg_unknown_error), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getActivity().getString(R.string
                        .msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        });
        // remove the cache
        AppController.getInstance().getRequestQueue().getCache().remove(Constant
                .WS_AUTEHNTIFICATION_URL);
        // Adding request to request queue
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The body holds the user id, the code from the field (locked while a deliverable note is
     * shown) and the location string. A JSONException is only printed, so the object can be sent
     * partly filled.
     */
    private JSONObject getLivraisonJSONObject() {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("IdUser", Constant.user.getId());
            reqObj.put("CodeBL", codeBLtext.getText());
            reqObj.put("Localisation", GetLocalisation());
            Log.d(TAG, "JSON REQUEST " + reqObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqObj;
    }

    /**
     * Returns a map query URL built from the current latitude and longitude. When no location is
     * available it shows the tracker's settings alert and returns an empty string, so the delivery
     * is still posted with an empty Localisation.
     */
    private String GetLocalisation() {
        String res = "";
        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {
            res = "http://maps.google.com/maps?q=" + gps.getLatitude() + "," + gps
                    .getLongitude();
        } else {
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        return res;
    }
}
