/*
 * Shows each Magasin's libelle in a spinner. Instead of recycling convertView, it builds a new
 * TextView on every call to getView and getDropDownView through itemView, so the closed spinner
 * and its drop-down rows look the same. textViewResourceId is only passed to ArrayAdapter and is
 * not used for these rows.
 */
package ma.before.checkout.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ma.before.checkout.R;
import ma.before.checkout.domain.Magasin;

/**
 * Spinner that shows each Magasin's libelle, styled as DepotSpinnerAdapter.
 */
public class MagasinSpinnerAdapter extends ArrayAdapter<Magasin> {

	private Context mContext;
	private List<Magasin> mValues;

	public MagasinSpinnerAdapter(Context context, int textViewResourceId,
			List<Magasin> objects) {
		super(context, textViewResourceId, objects);

		mContext = context;
		// The same list is given to ArrayAdapter, so adding to or removing from the adapter is
		// seen through mValues as well.
		mValues = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return itemView(mContext, mValues.get(position).getLibelle());
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return itemView(mContext, mValues.get(position).getLibelle());
	}

	/**
	 * The row of the closed spinner and of its drop-down; ZoneSpinnerAdapter uses it too.
	 */
	static TextView itemView(Context context, String text) {
		TextView view = new TextView(context);
		view.setTextColor(Color.BLACK);
		view.setTextSize(18);
		view.setText(text);
		// setHeight takes pixels, so each row is 100 pixels high whatever the screen density.
		view.setHeight(100);
		view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		view.setBackgroundResource(R.drawable.spinner_item_border);
		return view;
	}
}
