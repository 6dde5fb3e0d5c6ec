/*
 * Shows the shared cart held in Constant.panier as a list, and lets the user open a product, empty
 * the cart, delete one item or send the cart. Every handler reads and changes that one static list
 * directly. After each removal a fresh PanierViewAdapter is built over the same list,
 * re-registered with this fragment as its listener and set on the list view. Tapping an item opens
 * ProductDetailActivity with the product reference, and the send button hands the current adapter
 * to SendPanierDialogFragment.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import ma.before.checkout.domain.PanierItem;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.PanierViewAdapter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PanierFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PanierFragment extends Fragment implements PanierViewAdapter.PanierAdapterListener {

    /**
     * Replaced by a new instance after every clear or delete. The send button reads this field at
     * click time, so the dialog gets the adapter currently on screen.
     */
    private PanierViewAdapter adapter;
    private ListView gridView;

    public PanierFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     * @return A new instance of fragment PanierFragment.
     */
    public static PanierFragment newInstance() {
        PanierFragment fragment = new PanierFragment();
        // The arguments bundle stays empty because the fragment takes its content from
        // Constant.panier, not from arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_panier, container, false);

        // Setup listview adapter
        gridView = (ListView) rootView.findViewById(R.id.grid_view);
        gridView.setVisibility(View.GONE);
        // The adapter is given the cart list itself, so row positions match indexes in
        // Constant.panier.
        adapter = new PanierViewAdapter(getActivity(), Constant.panier.getListItem());
        // Registering this fragment routes the adapter's delete clicks to onClickDeleteArticle.
        adapter.addListener(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes straight into the cart list, which works because the
                    // adapter displays that same list in the same order.
                    PanierItem panierItem = Constant.panier.getListItem().get(i);
                    // An item without a product has no detail screen to open, so the click does
                    // nothing.
                    if (panierItem.getProduct() != null) {
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        // ProductDetailActivity reads this extra and passes it on to
                        // ProductDetailFragment as its argument.
                        intent.putExtra(ProductDetailFragment.ARG_PRODUCT_REFERENCE, panierItem.getProduct().getRefrence());
                        startActivity(intent);
                    }
                }
        });
        gridView.setVisibility(View.VISIBLE);

        //Vider le panier
        Button btnVider = (Button)rootView.findViewById(R.id.btn_vider_panier);
        btnVider.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty cart gets only a toast; the confirmation dialog appears only when there
                // is something to remove.
                if (Constant.panier.getListItem().size() == 0) {
                    Toast.makeText(getActivity(), "Le panier est dêja vide", Toast.LENGTH_SHORT).show();
                } else {
                    // One listener serves both dialog buttons, told apart by which; the negative
                    // case does nothing.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    Constant.panier.getListItem().clear();
                                    // After clearing, a new adapter over the now empty list is
                                    // attached and this fragment is registered again, so later
                                    // delete clicks still reach it.
                                    adapter = new PanierViewAdapter(getActivity(), Constant.panier.getListItem());
                                    adapter.addListener(PanierFragment.this);
                                    gridView.setAdapter(adapter);
                                    Toast.makeText(getActivity(), "Le panier est vide", Toast.LENGTH_SHORT).show();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Voullez-vous vraiment supprimer vider le panier")
                            .setPositiveButton("Oui", dialogClickListener)
                            .setNegativeButton("Non", dialogClickListener).show();
                }
            }
        });

        Button btnSend = (Button)rootView.findViewById(R.id.btn_send_panier);
        btnSend.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same empty check as the clear button, so the send dialog opens only for a
                // non-empty cart.
                if (Constant.panier.getListItem().size() == 0) {
                    Toast.makeText(getActivity(), "Le panier est dêja vide", Toast.LENGTH_SHORT).show();
                } else {
                    showSendPanierDialog(adapter);
                }
            }
        });

        return rootView;
    }

    // Dialog Panier
    private void showSendPanierDialog(PanierViewAdapter adapter) {
        // This is the platform FragmentManager, matching android.app.Fragment, not the support one
        // used by ProductDetailActivity.
        FragmentManager fm = getFragmentManager();
        SendPanierDialogFragment sendPanierDialogFragment = new SendPanierDialogFragment();
        // The dialog receives the adapter passed in, which wraps the live cart list.
        sendPanierDialogFragment.setAdapter(adapter);
        sendPanierDialogFragment.show(fm, "Envoyer Panier");
    }


    @Override
    public void onClickDeleteArticle(PanierItem item, int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // List.remove(Object) drops the first element equal to item. The adapter
                        // is then rebuilt and re-registered exactly as after clearing the cart.
                        Constant.panier.getListItem().remove(item);
                        adapter = new PanierViewAdapter(getActivity(), Constant.panier.getListItem());
                        adapter.addListener(PanierFragment.this);
                        gridView.setAdapter(adapter);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message ends with the product reference, or with nothing when the item has no
        // product.
        builder.setMessage("Voullez-vous vraiment supprimer l'article "+(item.getProduct() != null ? item.getProduct().getRefrence() : ""))
                .setPositiveButton("Oui", dialogClickListener)
                .setNegativeButton("Non", dialogClickListener).show();

    }
}
