/*
 * Shows Zone objects in a spinner, drawing both the closed spinner and each drop-down row through
 * MagasinSpinnerAdapter.itemView with the zone's nom.
 */
package ma.before.checkout.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ma.before.checkout.domain.Zone;

/**
 * Spinner that shows each Zone's nom, styled as DepotSpinnerAdapter.
 */
public class ZoneSpinnerAdapter extends ArrayAdapter<Zone> {

	private Context mContext;
	private List<Zone> mValues;

	public ZoneSpinnerAdapter(Context context, int textViewResourceId,
			List<Zone> objects) {
		super(context, textViewResourceId, objects);

		mContext = context;
		mValues = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new view is built on each call; position indexes the same
		// list that was passed to the superclass.
		return MagasinSpinnerAdapter.itemView(mContext, mValues.get(position).getNom());
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return MagasinSpinnerAdapter.itemView(mContext, mValues.get(position).getNom());
	}
}
