/*
 * Renders ChffAffItem rows with a store label and five float figures, each shown as text in its
 * own column. Rows are inflated once and recycled, and every field is set on each bind so recycled
 * rows never show stale values. Odd and even rows alternate background colours. The caller's list
 * is held directly, so the adapter always reads its current contents.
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
import ma.before.checkout.domain.ChffAffItem;

public class ChffAffViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<ChffAffItem> ChffAffItemsList = new ArrayList<ChffAffItem>();

    public ChffAffViewAdapter(Activity activity,
    		List<ChffAffItem> ChffAffItemsList) {
    	
    	this._activity = activity;
    	// Stores the caller's list itself; a null list makes getCount and getView throw.
    	this.ChffAffItemsList = ChffAffItemsList;
    }

    @Override
    public int getCount() {
        return ChffAffItemsList.size();
    }

    @Override
    public Object getItem(int location) {
        return ChffAffItemsList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up lazily on the first bind and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.chffaff_item, null);

        // Position 1 gets grid_color and position 2 gets white, so colours alternate. Both
        // branches run a setter, so a reused row's colour is always replaced.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);
        
        // The six text views are looked up on every bind, since no holder object caches them
        // between binds.
        TextView txtIMagasinCA = (TextView) convertView.findViewById(R.id.txt_i_magasin_ca);
        TextView txtITotalCA_N = (TextView) convertView.findViewById(R.id.txt_i_total_ca_n);
        TextView txtITotalCA_N1 = (TextView) convertView.findViewById(R.id.txt_i_total_ca_n_1);
        TextView txtIVariationCA = (TextView) convertView.findViewById(R.id.txt_i_variation_ca);
        TextView txtIMargeMN = (TextView) convertView.findViewById(R.id.txt_i_marge_mn);
        TextView txtIMargeMN_1 = (TextView) convertView.findViewById(R.id.txt_i_marge_mn_1);
        
        final ChffAffItem item = ChffAffItemsList.get(position);

        txtIMagasinCA.setText(item.getMagasin());
        // Float.toString gives plain decimals for moderate values, such as 1234.5f becoming
        // "1234.5". From 10 million upward it switches to exponent form, so 1.0E7f shows as
        // "1.0E7".
        txtITotalCA_N.setText(Float.toString(item.getCAN()));
        txtITotalCA_N1.setText(Float.toString(item.getCAN_1()));
        txtIVariationCA.setText(Float.toString(item.getVCA()));
        txtIMargeMN.setText(Float.toString(item.getMMN()));
        txtIMargeMN_1.setText(Float.toString(item.getMMN_1()));
        
        return convertView;
    }
}
