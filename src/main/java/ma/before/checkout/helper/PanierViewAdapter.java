/*
 * Binds basket lines to the panier_item row layout and turns each row's delete button into a
 * callback. Rows alternate their background and show the product's reference and designation, the
 * quantity and the price. A click passes the line and its index to every listener added through
 * addListener, and the listener is the one that changes the list.
 */
package ma.before.checkout.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.R;
import ma.before.checkout.domain.PanierItem;

/**
 * Basket lines, each with a button that reports a delete request to the listeners.
 */
public class PanierViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<PanierItem> panierItemsList = new ArrayList<PanierItem>();

    private ArrayList<PanierAdapterListener> mListListener = new ArrayList<>();

    public PanierViewAdapter(Activity activity, List<PanierItem> panierItemsList) {
        this._activity = activity;
        // The caller's list itself is kept, so removing a line there and then calling
        // notifyDataSetChanged redraws without it.
        this.panierItemsList = panierItemsList;
    }

    @Override
    public int getCount() {
        return panierItemsList.size();
    }

    @Override
    public Object getItem(int location) {
        return panierItemsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after a deletion the lines below it take new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and reused for every later one.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old contents, which is why every field, the background and the
        // button are all set again below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.panier_item, null);

        // Odd positions get grid_color and even ones white, so rows 0, 1 and 2 come out white,
        // grid_color, white.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);

        TextView txtReference = (TextView) convertView.findViewById(R.id.txt_reference_panier);
        TextView txtDesignation = (TextView) convertView.findViewById(R.id.txt_designation_panier);
        TextView txtQuantite = (TextView) convertView.findViewById(R.id.txt_quantite_panier);
        TextView txtPrix = (TextView) convertView.findViewById(R.id.txt_prix_panier);

        PanierItem panierItem = panierItemsList.get(position);
        // Every line must have a product, since getProduct() is dereferenced here with no check.
        txtReference.setText(panierItem.getProduct().getRefrence());
        txtDesignation.setText(panierItem.getProduct().getDesignation());
        txtQuantite.setText(panierItem.getQuantite() + "");
        // Two decimals, with a decimal comma turned into a point: 12.5 gives 12.50 DH, and under a
        // French locale 12,50 also becomes 12.50 DH.
        txtPrix.setText(String.format("%.2f", panierItem.getPrix()).replace(',', '.') + " DH");

        ImageButton btnDeleteArticle = (ImageButton) convertView.findViewById(R.id.btn_delete_article_panier);
        // The tag carries the current position of a possibly recycled button, and the click reads
        // it back.
        btnDeleteArticle.setTag(position);
        btnDeleteArticle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // The line is looked up at click time, so an index left over from an earlier bind
                // points into the list as it is now.
                sendListener(panierItemsList.get(index), index);
            }
        });

        return convertView;
    }

    public interface PanierAdapterListener {
        void onClickDeleteArticle(PanierItem panierItem, int index);
    }

    public void addListener(PanierAdapterListener listener) {
        mListListener.add(listener);
    }

    private void sendListener(PanierItem panierItem, int index) {
        // Listeners are called from the most recently added to the first.
        for (int i = mListListener.size() - 1; i >= 0; i--) {
            mListListener.get(i).onClickDeleteArticle(panierItem, index);
        }
    }
}
