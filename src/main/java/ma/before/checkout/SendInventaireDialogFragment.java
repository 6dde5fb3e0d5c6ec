/*
 * Collects a store, depot and zone for the inventory recorded on the device, then posts that
 * inventory to a web service. onCreateView wires the three spinners to this fragment as their
 * shared selection listener, starts the store download and shows the line count and quantity total
 * read through MyDBHander. Picking a store sets IdMagasin and starts the depot and zone downloads,
 * whose spinners then set IdDepot and IdZone through onItemSelected. The validate button requires
 * all three ids to be non-zero, copies the stored InventaireItem rows into an Inventaire, and
 * sendInventaireWSAction posts it as JSON. A non-zero result deletes the local inventory, empties
 * Constant.listInventaireItems and notifies the adapter given through setAdapter.
 */
package ma.before.checkout;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.domain.Depot;
import ma.before.checkout.domain.Inventaire;
import ma.before.checkout.domain.InventaireItem;
import ma.before.checkout.domain.Magasin;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Zone;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.DepotSpinnerAdapter;
import ma.before.checkout.helper.InventaireViewAdapter;
import ma.before.checkout.helper.MagasinSpinnerAdapter;
import ma.before.checkout.helper.MyJsonObjectRequest;
import ma.before.checkout.helper.ZoneSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInventaireDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    private final static String TAG = SendInventaireDialogFragment.class.getName();
    private Spinner spMagasin;
    private Spinner spDepot;
    /**
     * Ids of the chosen depot, store and zone; 0 means nothing is chosen, and the validate button
     * rejects 0 for each of them.
     */
    private int IdDepot = 0;
    private int IdMagasin = 0;
    private int IdZone = 0;
    private Spinner spZone;
    private TextView txtNbrItem;
    private TextView txtTotalQte;
    /**
     * Backing lists for the spinner adapters; the depot and zone lists are cleared before each
     * refill, so their adapters hold only the latest response's entries.
     */
    private final List<Magasin> ListMagasins = new ArrayList<>();
    private final List<Depot> ListDepots = new ArrayList<>();
    private final List<Zone> ListZones = new ArrayList<>();
    /**
     * Set by the host through setAdapter and notified after a successful send, once the shared
     * item list has been cleared.
     */
    private InventaireViewAdapter adapter;
    /**
     * Kept in a field so the send callbacks, which run after dismiss(), still have a context for
     * toasts and the database.
     */
    private Activity _activity;

    /**
     * Empty public constructor, which the framework uses when it recreates the fragment.
     */
    public SendInventaireDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_send_inventaire, container, false);

        getDialog().setTitle("Enregister un inventaire");
        spMagasin = (Spinner) view.findViewById(R.id.sp_magasin);
        spDepot = (Spinner) view.findViewById(R.id.sp_depot);
        spZone = (Spinner) view.findViewById(R.id.sp_zone);
        // All three spinners share this fragment as listener; onItemSelected tells them apart by
        // the class of the selected item.
        spMagasin.setOnItemSelectedListener(this);
        spDepot.setOnItemSelectedListener(this);
        spZone.setOnItemSelectedListener(this);

        // Captured before any request is queued, so the callbacks have a context to work with.
        _activity = getActivity();


        // Only the store list is fetched here; depots and zones are requested from onItemSelected
        // once a store is selected.
        LoadMagasins();

        //cancel button
        Button btn_Cancel = (Button) view.findViewById(R.id.btn_cancel_inv);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes the dialog without touching the local inventory data.
                dismiss();
            }
        });

        //validate button
        final Button btnValider = (Button) view.findViewById(R.id.btn_valider_inv);
        btnValider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Disabled while the checks run and re-enabled at the end of this handler, in the
                // error branches and in the send branch alike.
                btnValider.setEnabled(false);

                // Checks run in the order store, depot, zone, and only the first missing one gets
                // an error mark; for example store 3 with depot 0 flags just the depot spinner.
                if (IdMagasin == 0) {
                    setSpinnerError(spMagasin, getString(R.string.error_field_required));
                } else if (IdDepot == 0) {
                    setSpinnerError(spDepot, getString(R.string.error_field_required));
                } else if (IdZone == 0) {
                    setSpinnerError(spZone, getString(R.string.error_field_required));
                } else {

                    Inventaire inventaire = new Inventaire();
                    inventaire.setIdDepot(IdDepot);
                    inventaire.setIdZone(IdZone);
                    // Requires Constant.user to be non-null by the time the dialog is validated.
                    inventaire.setIdUser(Constant.user.getId());

                    // Items are read from the local database at click time and appended to the
                    // inventaire's list in the order returned.
                    MyDBHander dbHander = new MyDBHander(_activity, null, null, 1);
                    List<InventaireItem> listInvItems = dbHander.getAllInventaireItem();
                    for (int i = 0; i < listInvItems.size(); i++) {
                        inventaire.getListItem().add(listInvItems.get(i));
                    }
                    // The request is asynchronous: dismiss runs right away, and the outcome is
                    // reported later by a toast through _activity.
                    sendInventaireWSAction(inventaire);
                    dismiss();
                }

                btnValider.setEnabled(true);
            }
        });

        txtNbrItem = (TextView) view.findViewById(R.id.txt_nbr_item_inv);
        txtTotalQte = (TextView) view.findViewById(R.id.txt_total_qte_inv);

        // The count and total are read once when the view is built and are not refreshed while the
        // dialog stays open.
        MyDBHander dbHander = new MyDBHander(getActivity(), null, null, 1);
        txtNbrItem.setText("Nombre des lignes : " + dbHander.getcountInventaire());
        txtTotalQte.setText("Total Qte : " + dbHander.getSumQteInventaire());

        return view;
    }

    /**
     * Dispatches on the class of the item at position i. Example: choosing store 5 sets IdMagasin
     * to 5, resets depot and zone to 0, and requests the depots and zones of store 5; once those
     * spinners select an entry, IdDepot and IdZone take that entry's id.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

        if (adapterView.getItemAtPosition(i) instanceof Magasin) {
            Magasin magasin = (Magasin) adapterView.getItemAtPosition(i);
            IdMagasin = magasin.getIdMagasin();
            // A new store reloads both dependent lists. No depot or zone is chosen until the new
            // lists select one.
            IdDepot = 0;
            IdZone = 0;
            LoadDepots(magasin.getIdMagasin());
            LoadZones(magasin.getIdMagasin());
        } else if (adapterView.getItemAtPosition(i) instanceof Depot) {
            Depot depot = (Depot) adapterView.getItemAtPosition(i);
            IdDepot = depot.getIdDepot();
            // Echoes the chosen depot id in a short toast.
            Toast.makeText(getActivity(), "Dépôt " + depot.getIdDepot(), Toast.LENGTH_SHORT).show();
        } else if (adapterView.getItemAtPosition(i) instanceof Zone) {
            Zone zone = (Zone) adapterView.getItemAtPosition(i);
            IdZone = zone.getIdZone();
            Toast.makeText(getActivity(), "Zone " + zone.getIdZone(), Toast.LENGTH_SHORT).show();
        }
    }


    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing.
    }


    // Sets an error to the given spinner.
    public static void setSpinnerError(Spinner spinner, String error) {
        // getSelectedView returns null when the spinner has nothing selected, for example an empty
        // list; then no error is shown.
        View selectedView = spinner.getSelectedView();
        // The error icon goes on the selected item's TextView, as built from simple_spinner_item;
        // any other view type is left unmarked.
        if (selectedView != null && selectedView instanceof TextView) {

            TextView textView = (TextView) selectedView;
            textView.setError(error);


        }
    }

    /**
     * GETs Constant.WS_GET_MAGASINS and expects a "ListMagasins" array of objects with ID and
     * Libelle. Each object becomes a Magasin appended to ListMagasins, and the store spinner then
     * receives a new adapter over that list.
     */
    private void LoadMagasins() {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog may have been closed before the answer.
                if (getActivity() == null) return;
                if (response != null) {

                    try {
                        // A missing key or wrong type throws a JSONException caught below: entries
                        // parsed before the failure stay in the list, no adapter is set and an
                        // unknown-error toast is shown.
                        JSONArray jsonMagasins = response.getJSONArray("ListMagasins");
                        for (int i = 0; i < jsonMagasins.length(); i++) {
                            JSONObject jobj = (JSONObject) jsonMagasins.get(i);
                            Magasin magasin = new Magasin();
                            magasin.setIdMagasin(jobj.getInt("ID"));
                            magasin.setName(jobj.getString("Libelle"));
                            ListMagasins.add(magasin);
                        }

                        MagasinSpinnerAdapter magasinDataAdapter = new MagasinSpinnerAdapter(getActivity(),
                                android.R.layout.simple_spinner_item, ListMagasins);
                        spMagasin.setAdapter(magasinDataAdapter);
                        magasinDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.msg_unknown_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // The error is logged even when the dialog is gone; only the toast needs a live
                // activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error),
                        Toast.LENGTH_LONG).show();
            }
        };

        String url = Constant.WS_GET_MAGASINS;
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, url,
                null, listener, errorListener);

        // remove cache
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_GET_MAGASINS);
        req.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The service answers with the depots of every store; only entries whose IdMagasin equals the
     * parameter are kept. Example: with IdMagasin 2, entries with IdMagasin 1 and 3 are dropped.
     * The parameter shadows the field of the same name.
     */
    private void LoadDepots(final int IdMagasin) {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog may have been closed before the answer.
                if (getActivity() == null) return;
                if (response != null) {
                    try {
                        JSONArray jsonDepots = response.getJSONArray("ListDepots");
                        // Cleared on each response, so the list holds the depots of one response
                        // only.
                        ListDepots.clear();
                        for (int i = 0; i < jsonDepots.length(); i++) {
                            JSONObject jobj = (JSONObject) jsonDepots.get(i);
                            if (jobj.getInt("IdMagasin") == IdMagasin) {
                                Depot depot = new Depot();
                                depot.setIdDepot(jobj.getInt("ID"));
                                depot.setName(jobj.getString("Nom"));
                                depot.setIdMagasin(jobj.getInt("IdMagasin"));
                                ListDepots.add(depot);
                            }
                        }

                        DepotSpinnerAdapter depotDataAdapter = new DepotSpinnerAdapter(getActivity(),
                                android.R.layout.simple_spinner_item, ListDepots);
                        // With no matching depots the spinner has nothing to select, IdDepot stays
                        // at the 0 set on store change, and validation stops at the depot spinner.
                        spDepot.setAdapter(depotDataAdapter);

                        depotDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.msg_unknown_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error),
                        Toast.LENGTH_LONG).show();
            }
        };

        String url = Constant.WS_GET_DEPOTS;
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, url,
                null, listener, errorListener);

        // remove cache
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_GET_DEPOTS);
        req.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Unlike depots, zones are filtered through the URL: the _IdMagasin_ placeholder in
     * Constant.WS_GET_ZONES is replaced by the id, for example 4, and every returned zone is kept.
     */
    private void LoadZones(int idMagasin) {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog may have been closed before the answer.
                if (getActivity() == null) return;
                if (response != null) {
                    try {
                        JSONArray jsonZones = response.getJSONArray("ListZones");
                        // Cleared on each response, so a store change replaces the zones rather
                        // than adding to them.
                        ListZones.clear();
                        for (int i = 0; i < jsonZones.length(); i++) {
                            JSONObject jobj = (JSONObject) jsonZones.get(i);
                            Zone zone = new Zone();
                            zone.setIdZone(jobj.getInt("ID"));
                            zone.setName(jobj.getString("Nom"));
                            ListZones.add(zone);
                        }

                        ZoneSpinnerAdapter dataAdapter = new ZoneSpinnerAdapter(getActivity(),
                                android.R.layout.simple_spinner_item, ListZones);
                        // As with depots, an empty zone list leaves IdZone at 0 and validation
                        // stops at the zone spinner.
                        spZone.setAdapter(dataAdapter);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.msg_unknown_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.msg_wall_fetch_error),
                        Toast.LENGTH_LONG).show();
            }
        };

        String url = Constant.WS_GET_ZONES.replace("_IdMagasin_", Integer.toString(idMagasin));
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, url,
                null, listener, errorListener);

        // remove cache
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_GET_ZONES);
        req.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * POSTs the JSON from getInventaireJSONObject to Constant.WS_SAVE_INVENTAIRETEMP. The
     * response's "result" decides the outcome: any non-zero value is shown in a success toast and
     * clears local data, while 0 shows the unknown-error message.
     */
    public void sendInventaireWSAction(final Inventaire inventaire) {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        int result = response.getInt("result");
                        if (result != 0) {
                            Toast.makeText(_activity, " L'inventaire temporaire " + result + " est envoyé ", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, " L'inventaire temporaire " + result + " est envoyé ");

                            MyDBHander dbHander = new MyDBHander(_activity, null, null, 1);
                            // Local rows and the shared in-memory list are cleared only after a
                            // non-zero result, so a failed send keeps the inventory on the device
                            // for another try.
                            dbHander.deleteInventaire();
                            Constant.listInventaireItems.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(_activity, _activity.getString(R.string.msg_unknown_error),
                                    Toast.LENGTH_SHORT).show();
                            Log.d(TAG, _activity.getString(R.string.msg_unknown_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(_activity, _activity.getString(R.string.msg_unknown_error),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Uses the saved activity rather than getActivity, since the dialog was dismissed
                // right after this request was queued.
                Toast.makeText(_activity, _activity.getString(R.string.msg_wall_fetch_error),
                        Toast.LENGTH_LONG).show();
            }
        };

        String url = Constant.WS_SAVE_INVENTAIRETEMP;
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.POST, url,
                getInventaireJSONObject(inventaire), listener, errorListener);

        // remove cache
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.WS_SAVE_INVENTAIRETEMP);
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Builds an object with IdUser, IdDepot, IdZone and a ListItem array of {IdProduct, Qte}
     * entries, where IdProduct comes from each item's getId. Example: two items give a ListItem of
     * two objects in list order. On a JSONException the partly filled object is still returned.
     */
    private JSONObject getInventaireJSONObject(Inventaire inventaire) {
        JSONObject jinventaire = new JSONObject();

        try {
            jinventaire.put("IdUser", inventaire.getIdUser());
            jinventaire.put("IdDepot", inventaire.getIdDepot());
            jinventaire.put("IdZone", inventaire.getIdZone());

            JSONArray jinventaire_items = new JSONArray();
            for (InventaireItem invItem : inventaire.getListItem()) {
                JSONObject jitem = new JSONObject();
                jitem.put("IdProduct", invItem.getId());
                jitem.put("Qte", invItem.getQte());
                jinventaire_items.put(jitem);
            }

            jinventaire.put("ListItem", jinventaire_items);
            Log.d(TAG, "JSON REQUEST " + jinventaire.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jinventaire;
    }

    private boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Hands over the host list's adapter; sendInventaireWSAction notifies it after a successful
     * send, so it must be set before the inventory is validated.
     */
    public void setAdapter(InventaireViewAdapter adapter) {
        this.adapter = adapter;
    }
}
