/*
 * Shows the pending authorisation requests of one store and lets the user approve or refuse them
 * one at a time or all at once, each through a web-service call. Stores come from the local
 * database or, when it holds none, from a web service whose results are then saved locally.
 * Picking a store in the spinner sets IdMagasin and fetches that store's list. Refresh, a positive
 * dialog result and each approve or refuse the server accepts all fetch that list again, and every
 * fetch replaces ListItems and builds a new adapter. Volley delivers the answers later, so most
 * callbacks check getActivity() before they touch the screen.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.domain.AutorisationsItem;
import ma.before.checkout.domain.Magasin;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.AutorisationsViewAdapter;
import ma.before.checkout.helper.MagasinSpinnerAdapter;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for three sources: store selection in the spinner, the approve and refuse
 * buttons on each row, and the dialog-close callback.
 */
public class AutorisationsFragment extends Fragment implements  Spinner.OnItemSelectedListener, AutorisationsViewAdapter.AutorisationAdapterListener, ProductListActivity.MyDialogCloseListener{
    private static final String TAG = AutorisationsFragment.class.getName();
    MyDBHander dbHandler;
    /**
     * Stays 0 until a store is selected, so a refresh before any selection asks the service for
     * store "0".
     */
    private int IdMagasin = 0;
    private Button btnAutoriser;
    private Button btnRefuser;
    private ImageButton btnRefresh;
    private ListView gridView;
    private View rootView;
    /**
     * Filled from the database by LoadMagasins, or appended to by LoadMagasinsFromWS, and used as
     * the spinner's data.
     */
    private List<Magasin> ListMagasins = new ArrayList<>();
    private Spinner spMagasin;
    private Spinner spDepot;
    private AutorisationsViewAdapter adapter;
    /**
     * Each fetch gives this a new list, so the bulk buttons always loop over the list from the
     * latest successful fetch.
     */
    private List<AutorisationsItem> ListItems = new ArrayList<>();

    /**
     * Arguments are an empty Bundle, so the fragment reads no creation parameters.
     */
    public static AutorisationsFragment newInstance() {
        AutorisationsFragment fragment = new AutorisationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void callBackForDialogs(int result) {
        // Only a result above zero triggers a fetch; zero or a negative result leaves the shown
        // list as it is.
        if (result > 0)
        {
            getAutorisationFomWS(String.valueOf(IdMagasin));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_autorisations, container, false);
            spMagasin = (Spinner) rootView.findViewById(R.id.sp_magasin_autorisation);
            spMagasin.setOnItemSelectedListener(this);
            // The spinner stays usable only when the user's store id equals 1; for any other user,
            // LoadMagasins preselects their store and they cannot change it.
            if (Constant.user.getIdMagasin() != 1) spMagasin.setEnabled(false);
            gridView = (ListView) rootView.findViewById(R.id.grid_view_autorisations);
            // The adapter starts with the empty ListItems and is only filled once
            // getAutorisationFomWS returns.
            adapter = new AutorisationsViewAdapter(getActivity(), ListItems);
            adapter.addListener(this);
            gridView.setAdapter(adapter);
            btnAutoriser = (Button) rootView.findViewById(R.id.btn_autoriser_all);
            btnRefuser = (Button) rootView.findViewById(R.id.btn_refuser_all);
            btnRefresh = (ImageButton) rootView.findViewById(R.id.btn_refresh);
            btnAutoriser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop only queues one request per item, and each accepted answer fetches
                    // the list again, so approving 5 items can reload the list up to 5 times.
                    if (ListItems.size() > 0)
                    {
                        for (AutorisationsItem Item: ListItems)
                        {
                            Action(Item, true);
                        }
                    }
                }
            });
            btnRefuser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bulk refusal calls Action directly, so no reason dialog opens and every
                    // refusal is sent with an empty _MotifRefus_.
                    if (ListItems.size() > 0)
                    {
                        for (AutorisationsItem Item: ListItems)
                        {
                            Action(Item, false);
                        }
                    }
                }
            });
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAutorisationFomWS(String.valueOf(IdMagasin));
                }
            });
            // Stores are loaded after every listener is set, so selecting the user's store in the
            // spinner goes through onItemSelected to the first fetch.
            LoadMagasins();
        }
        catch (Exception e)
        {
            // Any failure during setup only prints the trace and shows a generic toast; rootView
            // is still returned, and it is null if inflation itself failed.
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * Does nothing when detached; an empty database result falls back to the web service.
     */
    public void LoadMagasins(){
        if (getActivity() != null) {
            dbHandler = new MyDBHander(getActivity(), null, null, 1);
            ListMagasins = dbHandler.getMagasins();
            if (ListMagasins.size() > 0) {
                MagasinSpinnerAdapter aSpinner = new MagasinSpinnerAdapter(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        ListMagasins);

                spMagasin.setAdapter(aSpinner);
                aSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Keeps the last index whose id matches the user's store, or 0 if none matches;
                // with stores [3, 1, 7] and user store 7, poss becomes 2.
                int poss = 0;
                for (int i = 0; i < ListMagasins.size(); i++) {
                    if (Constant.user.getIdMagasin() == ListMagasins.get(i).getIdMagasin()) {
                        poss = i;
                    }
                }
                spMagasin.setSelection(poss);
            } else {
                LoadMagasinsFromWS();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Only Magasin entries change IdMagasin and start a fetch; any other item type is ignored.
        if (item instanceof Magasin){
            IdMagasin = ((Magasin) item).getIdMagasin();
            getAutorisationFomWS(String.valueOf(IdMagasin));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Builds the request URL by filling placeholders in WS_AUTORISER: type, login and password are
     * URL-encoded, the numeric id and the "true"/"false" action go in as they are. The POST has a
     * null body, so all data travels in the URL. A result above 0 reloads the list, -1 shows an
     * account error, -2 an authorisation error, and any other value shows nothing.
     */
    public void Action(final AutorisationsItem Item, final boolean action){
        String reGenData = (Constant.WS_AUTORISER).
                replace("_IdAnomalie_", String.valueOf(Item.getidAnomalie())).
                replace("_TypeAutorisation_", Uri.encode(Item.getTypeAutorisation())).
                replace("_Login_", Uri.encode(Constant.user.getLogin())).
                replace("_Password_", Uri.encode(Constant.user.getPWD())).
                replace("_Action_", Boolean.toString(action)).replace("_MotifRefus_", "");
        MyJsonObjectRequest jsonObjReq = new MyJsonObjectRequest(Request.Method.POST, reGenData, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen may have been left before the answer.
                        if (getActivity() == null) return;
                        // A null response is ignored without a message.
                        if (response != null) {
                            try {
                                // A missing or non-integer "result" throws and ends in the generic
                                // error toast.
                                int result = response.getInt("result");
                                if (result > 0)
                                {
                                    getAutorisationFomWS(String.valueOf(IdMagasin));
                                }
                                else {
                                    if (result == -1)
                                    {
                                        Toast.makeText(getActivity(), getString(R.string.msg_compte_error), Toast.LENGTH_SHORT).show();
                                        Log.d(TAG, getActivity().getString(R.string.msg_unknown_error));
                                    }
                                    else if (result == -2)
                                    {
                                        Toast.makeText(getActivity(), getString(R.string.msg_autroisation_error), Toast.LENGTH_SHORT).show();
                                        Log.d(TAG, getString(R.string.msg_unknown_error));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged before the activity check, so it is logged even after the
                // screen is left.
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_AUTORISER);
        // With caching turned off, each call goes to the network instead of reusing a stored
        // answer.
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onClickAutoriser(final AutorisationsItem Item, boolean action) {
        // Refusing a single item opens the reason dialog with this fragment as its target and
        // passes the item's id and type; approving sends the request at once.
        if (!action)
        {
            FragmentManager fm = getFragmentManager();
            MotifRefusDialogFragment dataFragment = new MotifRefusDialogFragment();
            dataFragment.setTargetFragment(this, 0);
            dataFragment.setInfoAuth(Item.getidAnomalie(), Item.getTypeAutorisation());
            dataFragment.show(fm, "Motif de refus");
        }
        else
        {
            Action(Item, action);
        }
    }

    /**
     * Fills the store id and user id into WS_Get_AUTORISATIONS without URL-encoding and sends a
     * GET. Each entry of "ListItem" becomes an AutorisationsItem, and then a new adapter is
     * attached to the ListView. Any parse failure or network error shows a toast and leaves the
     * screen through onBackPressed.
     */
    public void getAutorisationFomWS(String IdMag) {
        String reGenData = Constant.WS_Get_AUTORISATIONS.
                replace("_IdMagasin_", IdMag).
                replace("_IdUser_", Constant.user.getId());
        MyJsonObjectRequest jsonObjReq = new MyJsonObjectRequest(Request.Method.GET, reGenData, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen may have been left before the answer.
                        if (getActivity() == null) return;
                        if (response != null) {
                            try {
                                // ListItems is replaced before parsing, so if an entry fails
                                // partway, ListItems keeps only the entries parsed so far while
                                // the ListView still shows the old adapter.
                                ListItems = new ArrayList<>();
                                JSONArray ListItem = response.getJSONArray("ListItem");
                                for (int i = 0; i < ListItem.length(); i++) {
                                    JSONObject c = (JSONObject) ListItem.get(i);
                                        AutorisationsItem item = new AutorisationsItem(
                                                c.getInt("IdAnomalie"),
                                                c.getString("TypeAutorisation"),
                                                c.getString("NomClient"),
                                                Double.parseDouble(c.getString("MontantBL")),
                                                c.getString("MotifAutorisation"),
                                                c.getString("Observation"),
                                                c.getString("ObjetAttache")
                                        );
                                    ListItems.add(item);
                                }
                                adapter = new AutorisationsViewAdapter(getActivity(), ListItems);
                                // The new adapter needs this listener again, or the row buttons
                                // would no longer reach onClickAutoriser.
                                adapter.addListener(AutorisationsFragment.this);
                                gridView.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                                // A malformed response leaves the screen as well as showing the
                                // error.
                                getActivity().onBackPressed();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
                // Unlike the other requests, a network error here also navigates back.
                getActivity().onBackPressed();
            }
        });
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_AUTEHNTIFICATION_URL);
        // Caching is off, so every refresh asks the server again.
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads "ListMagasins" entries (ID, Libelle) and appends them to ListMagasins. When still
     * attached, it saves each store to the database so the next LoadMagasins finds them locally,
     * then fills the spinner. Finally it selects the user's store.
     */
    private void LoadMagasinsFromWS() {
        String reqUrl = Constant.WS_GET_MAGASINS;
        MyJsonObjectRequest jsonObjReqL = new MyJsonObjectRequest(Request.Method.GET, reqUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        JSONArray jsonMagasins = response.getJSONArray("ListMagasins");
                        int poss = 0;
                        for (int i = 0; i < jsonMagasins.length(); i++) {
                            JSONObject c = (JSONObject) jsonMagasins.get(i);
                            Magasin magasin = new Magasin();
                            magasin.setIdMagasin(c.getInt("ID"));
                            magasin.setName(c.getString("Libelle"));
                            ListMagasins.add(magasin);
                            // As in LoadMagasins, the last matching index wins; if no ID matches,
                            // the first store is selected.
                            if (Constant.user.getIdMagasin() == c.getInt("ID")) poss = i;
                        }
                        if (getActivity() != null) {
                            MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
                            for (Magasin item : ListMagasins) {
                                dbHandler.addMagasin(item);
                            }
                            MagasinSpinnerAdapter aSpinner = new MagasinSpinnerAdapter(
                                    getActivity(),
                                    android.R.layout.simple_spinner_item,
                                    ListMagasins);

                            spMagasin.setAdapter(aSpinner);
                            aSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        }
                        spMagasin.setSelection(poss);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_GET_MAGASINS);
        // Caching is off, so the store list is always fetched from the server.
        jsonObjReqL.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReqL);
    }
}
