/*
 * Binds a list of delivery-note lines to the livraison_item row layout and turns each row's
 * deliver button into a callback. Rows alternate their background by position and show the
 * reference, designation and remaining quantity. A click reports the line and its index to every
 * listener added through addListener.
 */
package ma.before.checkout.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.R;
import ma.before.checkout.domain.LivraisonItem;

/**
 * Lines of a delivery note, each with a button that reports a deliver request to the listeners.
 */
public class LivraisonViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<LivraisonItem> livraisonItemsList = new ArrayList<LivraisonItem>();

    private ArrayList<LivraisonAdapterListener> mListListener = new ArrayList<>();

    public LivraisonViewAdapter(Activity activity, List<LivraisonItem> livraisonItemsList) {
        this._activity = activity;
        // The caller's list itself is kept, so changes the caller makes appear once
        // notifyDataSetChanged is called.
        this.livraisonItemsList = livraisonItemsList;
    }

    @Override
    public int getCount() {
        return livraisonItemsList.size();
    }

    @Override
    public Object getItem(int location) {
        return livraisonItemsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its line when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and reused for every later one.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old contents, which is why the background, the texts and the
        // button are all set again on every bind.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.livraison_item, null);

        // Odd positions get grid_color and even ones white; rows 0, 1 and 2 come out white,
        // grid_color, white.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);

        TextView txtReference = (TextView) convertView.findViewById(R.id.txt_reference_liv);
        TextView txtDesignation = (TextView) convertView.findViewById(R.id.txt_designation_liv);
        TextView txtQte = (TextView) convertView.findViewById(R.id.txt_qte_liv);

        LivraisonItem livraisonItem = livraisonItemsList.get(position);
        txtReference.setText(livraisonItem.getReference());
        txtDesignation.setText(livraisonItem.getDesignation());
        txtQte.setText(livraisonItem.getQte() + "");

        Button btnLivrer = (Button) convertView.findViewById(R.id.btn_livrer_article);
        // A recycled button gets its current position as a tag and a new listener on each bind,
        // and the click reads the position back from the tag.
        btnLivrer.setTag(position);
        btnLivrer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                // The line is looked up when the click happens, so it reflects the list at that
                // moment.
                sendListener(livraisonItemsList.get(index), index);
            }
        });

        return convertView;
    }

    public interface LivraisonAdapterListener {
        void onClickLivrerArticle(LivraisonItem livraisonItem, int index);
    }

    public void addListener(LivraisonAdapterListener listener) {
        mListListener.add(listener);
    }

    private void sendListener(LivraisonItem livraisonItem, int index) {
        // Listeners are called from the most recently added to the first.
        for (int i = mListListener.size() - 1; i >= 0; i--) {
            mListListener.get(i).onClickLivrerArticle(livraisonItem, index);
        }
    }
}
