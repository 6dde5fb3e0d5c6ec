/*
 * Shows the inventory lines stored in the local database and lets the user delete one line or
 * empty the whole list, each after a yes/no confirmation. When the list is not empty and the
 * device is online, it opens a dialog to send the list. The list is kept in the shared static
 * Constant.listInventaireItems, which is reloaded from MyDBHander after each change, and each
 * reload gets a new InventaireViewAdapter. While resumed, this fragment is ConnectivityReceiver's
 * static listener and shows a toast on each network change.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import ma.before.checkout.domain.InventaireItem;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.ConnectivityReceiver;
import ma.before.checkout.helper.InventaireViewAdapter;

public class InventaireFragment extends Fragment implements InventaireViewAdapter.InventaireAdapterListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private String TAG = InventaireFragment.class.getName();
    private ListView gridView;
    /**
     * Replaced after every delete or reset; the send dialog receives whichever adapter is current
     * when it opens.
     */
    private InventaireViewAdapter adapter;

    public static InventaireFragment newInstance() {
        InventaireFragment fragment = new InventaireFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inventaire, container, false);
        gridView = (ListView) rootView.findViewById(R.id.grid_view);
        // The list is hidden while the items load and the adapter is attached, then shown again.
        gridView.setVisibility(View.GONE);
        MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
        // Writes the database snapshot into the shared static list, so any other code that reads
        // Constant.listInventaireItems sees these same items.
        Constant.listInventaireItems = dbHandler.getAllInventaireItem();

        adapter = new InventaireViewAdapter(getActivity(), Constant.listInventaireItems);
        adapter.addListener(this);
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);

        Button btnVider = (Button) rootView.findViewById(R.id.btn_vider_inventaire);
        btnVider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
                // The empty check reads the database count, not the in-memory list, so an empty
                // table shows a toast and no dialog.
                if (dbHandler.getcountInventaire() == 0)
                {
                    Toast.makeText(getActivity(), "La liste est d\u00eaja vide", Toast.LENGTH_SHORT).show();
                    return;
                }
                // One listener serves both dialog buttons; the switch on which tells them apart,
                // and "Non" does nothing.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The table is truncated and then reloaded from the database, so
                                // the list shown always matches what is stored.
                                dbHandler.trancateInventaire();
                                Constant.listInventaireItems = dbHandler.getAllInventaireItem();
                                adapter = new InventaireViewAdapter(getActivity(), Constant.listInventaireItems);
                                adapter.addListener(InventaireFragment.this);
                                gridView.setAdapter(adapter);
                                Toast.makeText(getActivity(), "La liste est vide", Toast.LENGTH_SHORT).show();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Voullez-vous vraiment initialiser l'inventaire").setPositiveButton("Oui", dialogClickListener)
                        .setNegativeButton("Non", dialogClickListener).show();
            }
        });

        Button btnSend = (Button) rootView.findViewById(R.id.btn_send_inventaire);
        // Created once for each view; it plays when a send is tried without a connection.
        final MediaPlayer failSound = MediaPlayer.create(getActivity(), R.raw.fail_sound1);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
                // Emptiness is checked before connectivity, so an empty list never plays the fail
                // sound.
                if (dbHandler.getcountInventaire() == 0)
                {
                    Toast.makeText(getActivity(), "La liste est vide", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ConnectivityReceiver.isConnected()) {
                    Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_LONG).show();
                    failSound.start();
                } else {
                    showSendInventaireDialog(adapter);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver holds only one static listener, so setting this replaces whichever listener
        // was there before.
        ConnectivityReceiver.connectivityReceiverListener = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Connectivity changes go back to the main screen once this list is left.
        ConnectivityReceiver.connectivityReceiverListener = (ConnectivityReceiver.ConnectivityReceiverListener) getActivity();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        DisplayConnexion(isConnected);
    }

    private void DisplayConnexion(boolean isConnected)
    {
        String message = isConnected ? getString(R.string.msg_connected) : getString(R.string.msg_not_connected);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog gets the current adapter, but no target fragment is set.
     */
    private void showSendInventaireDialog(InventaireViewAdapter adapter) {
        FragmentManager fm = getFragmentManager();
        SendInventaireDialogFragment dataFragment = new SendInventaireDialogFragment();
        dataFragment.setAdapter(adapter);
        dataFragment.show(fm, "Envoyer inventaire");
    }

    @Override
    public void onClickDeleteArticle(final InventaireItem item, int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyDBHander dbHandler = new MyDBHander(getActivity(), null, null, 1);
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                            dbHandler.deleteItemInventaire(item.getidINV());

                            Constant.listInventaireItems = dbHandler.getAllInventaireItem();
                            adapter = new InventaireViewAdapter(getActivity(), Constant.listInventaireItems);
                            // Each new adapter needs this listener again, or the row delete
                            // buttons would stop reaching this fragment.
                            adapter.addListener(InventaireFragment.this);
                            gridView.setAdapter(adapter);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Voullez-vous vraiment supprimer l'article " +item.getRefrence()).setPositiveButton("Oui", dialogClickListener)
                .setNegativeButton("Non", dialogClickListener).show();
    }
}
