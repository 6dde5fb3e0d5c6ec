/*
 * Shows a dialog that adds the product given through setSelectedProduct to the shared basket in
 * Constant.panier. The quantity field starts at 1 and the price field at the product's maximum
 * price. On validation both fields are read back into a new PanierItem, which is added only when
 * no item with the same reference is already in the basket; the dialog then closes and the hosting
 * screen goes back.
 */
package ma.before.checkout;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ma.before.checkout.domain.PanierItem;
import ma.before.checkout.domain.Product;
import ma.before.checkout.dummy.Constant;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class AddArticleDialogFragment extends DialogFragment {

    private Product selectedProduct;
    TextView txtQuantite;
    TextView txtPrix;
    public AddArticleDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Formats with two decimals in the default locale, then turns a comma separator into a dot so
     * that Double.parseDouble in the validate handler can read the text back; for 12.5 in a French
     * locale "12,50" becomes "12.50".
     */
    public String FormatPrix(double prix_pi) {

        String prix = String.format("%.2f",prix_pi).replace(',','.');
        return prix;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogview=inflater.inflate(R.layout.fragment_add_to_panier, container, false);

        getDialog().setTitle("Ajouter au panier");
        txtQuantite=(TextView)dialogview.findViewById(R.id.txt_quantite);
        txtPrix=(TextView) dialogview.findViewById(R.id.txt_prix);
        txtQuantite.setText("1");

        // selectedProduct must be set before the dialog's view is created, since it is read here.
        txtPrix.setText("" + FormatPrix(selectedProduct.getPrixMax()));


        Button btnAnnuler = (Button) dialogview.findViewById(R.id.btn_cancel);
        btnAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
        Button btnValid = (Button) dialogview.findViewById(R.id.btn_valider);
        btnValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // validate inputs
                if (TextUtils.isEmpty(txtQuantite.getText().toString())) {
                    txtQuantite.setError(getString(R.string.error_field_required));

                } else if (Integer.parseInt(txtQuantite.getText().toString())==0) {
                    txtQuantite.setError(getString(R.string.error_field_qte));

                } else if (TextUtils.isEmpty(txtPrix.getText().toString())) {
                    txtPrix.setError(getString(R.string.error_field_required));

                } else {
                    // Save Item in Panier

                    PanierItem item=new PanierItem();
                    item.setQuantite(Integer.parseInt(""+txtQuantite.getText()));
                    item.setPrix(Double.parseDouble(""+txtPrix.getText()));
                    item.setProduct(selectedProduct);
                    // When the reference is already in the basket, the new item is dropped, not
                    // merged, and the existing quantity stays as it was; the dialog still closes.
                    if(Constant.panier.IsArticleInPanier(selectedProduct.getRefrence()) ) {
                        Toast.makeText(getActivity(), "L'article " + selectedProduct.getRefrence() + " est déjà ajouté au panier", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        Constant.panier.getListItem().add(item);
                        Toast.makeText(getActivity(), "L'article " + selectedProduct.getRefrence() + " a été ajouté au panier", Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                    // After dismissing, a back press also leaves the hosting screen and returns
                    // the user to the one before it.
                    getActivity().onBackPressed();
                }

            }
        });

        return dialogview;
    }

    public void setSelectedProduct(Product selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

}
