/*
 * Displays inventory lines as rows showing the reference, designation and quantity, each with a
 * delete button. Items with an id of 0 or less are shown blank. A delete click reads the row's
 * position from the button's tag, fetches the item at that index from the list at click time, and
 * reports both to every registered InventaireAdapterListener. Rows are recycled, and alternating
 * background colours are reapplied on each bind.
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
import ma.before.checkout.domain.InventaireItem;

public class InventaireViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<InventaireItem> inventaireItemsList = new ArrayList<InventaireItem>();
    
    private ArrayList<InventaireAdapterListener> mListListener = new ArrayList<>();

    public InventaireViewAdapter(Activity activity,
                                    List<InventaireItem> inventaireItemsList) {
    	
        this._activity = activity;
        // The caller's list is kept by reference, so removing an item there is what makes it
        // disappear after the view refreshes.
        this.inventaireItemsList = inventaireItemsList;
    }

    @Override
    public int getCount() {
        return inventaireItemsList.size();
    }

    @Override
    public Object getItem(int location) {
        return inventaireItemsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Returning the position as the id means ids shift whenever items before a row are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.inventaire_item, null);

        // Odd rows get grid_color and even rows white; both are set explicitly, so recycled rows
        // never keep the wrong colour.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);

        TextView txtReferenceInv = (TextView) convertView
                .findViewById(R.id.txt_reference_inv);
        TextView txtDesignationInv = (TextView) convertView
                .findViewById(R.id.txt_designation_inv);
        TextView txtQuantiteInv = (TextView) convertView
                .findViewById(R.id.txt_quantite_inv);

        InventaireItem inventaireItem = inventaireItemsList.get(position);
        // Rows whose item id is 0 or less show no texts, also when a recycled row held another item.
        if (inventaireItem.getId() > 0) {
	        txtReferenceInv.setText(inventaireItem.getRefrence());
	        txtDesignationInv.setText(inventaireItem.getDesignation());
	        // Concatenating with "" turns the quantity into text; a quantity of 3 displays as "3".
	        txtQuantiteInv.setText(inventaireItem.getQte() +"");
        } else {
	        txtReferenceInv.setText("");
	        txtDesignationInv.setText("");
	        txtQuantiteInv.setText("");
        }
        
        ImageButton btnDeleteArticleInv = (ImageButton) convertView.findViewById(R.id.btn_delete_article_inv);

        // The row position is kept on the button so the click handler can find the item
        btnDeleteArticleInv.setTag(position);

        btnDeleteArticleInv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is rewritten on every bind, so it holds the row's current position. The
                // item is read from the list only at click time, so a list changed after the last
                // bind gives a different item, or throws if the index is now past the end.
                Integer index = (Integer) v.getTag();
                sendListener(inventaireItemsList.get(index), index);
            }
        });
        
        return convertView;
    }
    
    public interface InventaireAdapterListener {
        void onClickDeleteArticle(InventaireItem inventaireItem, int index);
    }
    
    public void addListener(InventaireAdapterListener listener){
        // Duplicates are allowed, and a listener added twice is notified twice per click.
        mListListener.add(listener);
    }

    private void sendListener(InventaireItem inventaireItem, int index){

        // Iterates backwards, so listeners run in reverse order of registration.
        for(int i = mListListener.size()-1;i>=0;i--){
            mListListener.get(i).onClickDeleteArticle(inventaireItem, index);
        }
    }
}
