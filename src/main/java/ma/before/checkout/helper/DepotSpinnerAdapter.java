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
import ma.before.checkout.domain.Depot;

/**
 * Spinner that shows each Depot's libelle. Count and items come from the list kept in mValues.
 */
public class DepotSpinnerAdapter extends ArrayAdapter<Depot>{

	private Context mContext;
	private List<Depot> mValues;
	
	public DepotSpinnerAdapter(Context context, int textViewResourceId,
			List<Depot> objects) {
		super(context, textViewResourceId, objects);
		
		mContext = context;
		mValues = objects;
	}
	
	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public Depot getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// cette méthode nous permet de mettre en forme des élement Spinner avant qu'on clique pour les afficher
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new TextView is built on every call and convertView is ignored, so no recycled state
		// carries over.
		TextView view = new TextView(mContext);
		view.setTextColor(Color.BLACK);
		
		// setTextSize(18) is in scaled pixels (sp). setHeight(100) is in raw pixels, so the row
		// height varies with screen density.
		view.setTextSize(18);
		
		view.setText(mValues.get(position).getLibelle());
		
		view.setHeight(100);
		view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		view.setBackgroundResource(R.drawable.spinner_item_border);
		
		return view; // retourne l'élément
	}

	// cette méthode nous permet de mettre en forme des élement Spinner apres qu'on clique pour les afficher
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		// The drop-down rows use the same styling as the closed spinner.
		TextView view = new TextView(mContext);
		view.setTextColor(Color.BLACK);
		
		view.setTextSize(18);
		
		view.setText(mValues.get(position).getLibelle());
		
		view.setHeight(100);
		view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		view.setBackgroundResource(R.drawable.spinner_item_border);
		
		return view; // retourne l'élément
	}

	
}
