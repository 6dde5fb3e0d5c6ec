/*
 * Shows a list of Caracteristique entries as two-column rows, one with the property name and one
 * with its value. Rows are recycled and alternate between two background colours. The adapter
 * holds the caller's list directly, so it reflects that list's current contents on each bind.
 */
package ma.before.checkout.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.R;
import ma.before.checkout.domain.Caracteristique;

public class CaracteristicViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<Caracteristique> caracteristiqueList = new ArrayList<Caracteristique>();

    public CaracteristicViewAdapter(Activity activity,
                                    List<Caracteristique> caracteristiqueList) {
    	
        this._activity = activity;
        // The list reference is stored directly, not copied; a null list makes getCount throw.
        this.caracteristiqueList = caracteristiqueList;
    }

    @Override
    public int getCount() {
        return caracteristiqueList.size();
    }

    @Override
    public Object getItem(int location) {
        return caracteristiqueList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.caracteristique_item, null);

        // Odd positions use grid_color and even ones use white. Setting a colour in both branches
        // clears whatever colour a recycled row had.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);

        TextView txtCaracteristicItem = (TextView) convertView
                .findViewById(R.id.txt_caracteristic_item);
        TextView txtCaracteristicValue = (TextView) convertView
                .findViewById(R.id.txt_caracteristic_value);

        Caracteristique caracteristiqueItem = caracteristiqueList.get(position);

        txtCaracteristicItem.setText(caracteristiqueItem.getPropriete());
        // Concatenating with "" turns any value into text, so a null value reference shows as the
        // word "null".
        txtCaracteristicValue.setText(caracteristiqueItem.getValeur() +"");
        
        return convertView;
    }
}
