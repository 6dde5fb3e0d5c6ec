/*
 * Records inventory lines: the user types or scans a product reference and picks a quantity.
 * onCreateView wires the reference field, a quantity picker and the sounds. The Enter key (only
 * when automatic validation is checked) and the validate button both call Valider. Valider looks
 * the product up in the local database, stores a line and refreshes the line count and quantity
 * total. The catalogue search button hands off to the product list through Constant, and onResume
 * reads a selected reference back from the same shared fields.
 */
package ma.before.checkout;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import ma.before.checkout.domain.InventaireItem;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Product;
import ma.before.checkout.dummy.Constant;

/**
 * Inventaire item ad fragment
 */
public class InventaireItemFragment extends Fragment {

    private EditText scanedReferenceText;
    private static InventaireItemFragment myFrag;
    private Class<?> mClss;
    private TextView txtNbrItem, txtTotalQte;
    private CheckBox validationAuto;

    /**
     * Each call stores the new instance in the static myFrag, replacing the previous one, and
     * attaches an empty argument bundle.
     */
    public static InventaireItemFragment newInstance() {
        myFrag = new InventaireItemFragment();
        Bundle args = new Bundle();
        myFrag.setArguments(args);
        return myFrag;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fargment_inventaire_item, container, false);

        final NumberPicker np = (NumberPicker) rootView.findViewById(R.id.num_picker);
        // These players are created once per view and shared by the Enter listener and the button,
        // so every lookup replays the same fail or success sound.
        final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.fail_sound1);
        final MediaPlayer mpSuc = MediaPlayer.create(getActivity(), R.raw.sucess_soud);

        validationAuto = (CheckBox) rootView.findViewById(R.id.checkbox_VA);

        scanedReferenceText = (EditText) rootView.findViewById(R.id.txt_inv_reference);
        scanedReferenceText.requestFocus();
        scanedReferenceText.setFocusable(true);
        scanedReferenceText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of an Enter press counts, so one press adds one line
                // rather than two. Returning false lets the field still handle the key normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER) &&
                        validationAuto.isChecked()) {
                    Valider(np, mp, mpSuc, rootView);
                }
                return false;
            }
        });

        Button SearchBtn = (Button) rootView.findViewById(R.id.btn_search_inv_ref);
        MyDBHander db = new MyDBHander(getActivity(), null, null, 1);
        // Without the catalogue privilege the search button is hidden, so the hand-off to the
        // product list is only reachable by users who hold it.
        if (!db.HasPrivilege(Constant.PrivilegeConsulterCatalogue))
            SearchBtn.setVisibility(View.GONE);

        SearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set to 1 before leaving. finishAffinity closes this activity and
                // those below it in the task before the product list starts. onResume puts the
                // flag back to 0 once a reference is present.
                Constant.SelectArticleAction = 1;
                getActivity().finishAffinity();
                Intent intentActivity = new Intent(getActivity(), ProductListActivity.class);
                startActivity(intentActivity);
            }
        });

        Button btnvalider = (Button) rootView.findViewById(R.id.btn_inv_ref);
        btnvalider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Valider(np, mp, mpSuc, rootView);
            }
        });

        // Quantity stays between 1 and 100 and wraps, so scrolling past 100 returns to 1. It
        // starts at 1 so a plain scan counts one unit.
        np.setMinValue(1);
        np.setMaxValue(100);
        np.setValue(1);
        np.setWrapSelectorWheel(true);
        final MediaPlayer mpDrag = MediaPlayer.create(getActivity(), R.raw.drag_sound);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mpDrag.start();
            }
        });

        txtNbrItem = (TextView) rootView.findViewById(R.id.txt_nbr_item_inv_add);
        txtTotalQte = (TextView) rootView.findViewById(R.id.txt_total_qte_inv_add);
        // Both totals are queried from the database rather than kept in memory, so lines saved in
        // earlier sessions are included.
        txtNbrItem.setText("Nombre des lignes : " + db.getcountInventaire());
        txtTotalQte.setText("Total Qte : " + db.getSumQteInventaire());

        return rootView;
    }

    /**
     * An empty field only gets an error mark. Otherwise the text is matched as a reference or
     * barcode. A product with an id above 0 becomes a line whose id is the product id and whose
     * quantity is the picker value: with the picker at 3, quantity 3 is stored and the picker then
     * goes back to 1. In either outcome the field is emptied for the next scan.
     */
    private void Valider(NumberPicker np, MediaPlayer mp, MediaPlayer mpSuc, View rootView) {
        if (TextUtils.isEmpty(scanedReferenceText.getText().toString())) {
            scanedReferenceText.setError(getString(R.string.error_field_required));

        } else {
            MyDBHander dbH = new MyDBHander(getActivity(), null, null, 1);
            Product p = dbH.getProductByReferenceOrCodeAB(scanedReferenceText.getText().toString());
            if (p != null && p.getId() > 0) {
                InventaireItem item = new InventaireItem();
                item.setId(p.getId());
                item.setQte(np.getValue());
                dbH.addInventaireItem(item);
                mpSuc.start();
                np.setValue(1);
                // The counts are re-read after the insert so the labels include the line just
                // added.
                txtNbrItem.setText("Nombre des lignes : " + dbH.getcountInventaire());
                txtTotalQte.setText("Total Qte : " + dbH.getSumQteInventaire());


                Toast.makeText(getActivity(), "Article bien ajouté!", Toast.LENGTH_SHORT).show();
                scanedReferenceText.setText("");
                scanedReferenceText.setFocusable(true);
            } else {
                Toast.makeText(getActivity(), "Article inconnu!, veuillez actualiser et attendre le chargement du catalogue des produits(3 min).", Toast.LENGTH_SHORT).show();
                mp.start();
                scanedReferenceText.setText("");
                scanedReferenceText.setFocusable(true);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a non-blank reference is applied. It is copied into the field, then the flag and
        // the shared reference are cleared so later resumes do not apply it again. The user still
        // has to validate it.
        if (Constant.PRODUCT_REFERENCE.trim().length() > 0) {
            scanedReferenceText.setText(Constant.PRODUCT_REFERENCE);
            Constant.SelectArticleAction = 0;
            Constant.PRODUCT_REFERENCE = "";
        }
    }
}
