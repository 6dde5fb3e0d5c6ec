/*
 * Feeds a list of AutorisationsItem rows to a list view, rebuilding each row's texts, background
 * and buttons every time the view asks for it. The authorise and refuse buttons report the row's
 * item, with true or false, to every registered AutorisationAdapterListener through sendListener.
 * A third button, shown only when the item has an attachment, toggles an image decoded from that
 * attachment's Base64 text. Listeners are registered with addListener and kept for the adapter's
 * lifetime.
 */
package ma.before.checkout.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.R;
import ma.before.checkout.domain.AutorisationsItem;

public class AutorisationsViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<AutorisationsItem> AutorisationsItemsList = new ArrayList<AutorisationsItem>();
    
    /**
     * Listeners are kept in registration order; nothing removes them, and adding one twice makes
     * it receive each click twice.
     */
    private ArrayList<AutorisationAdapterListener> mListListener = new ArrayList<>();

    public AutorisationsViewAdapter(Activity activity,
    		List<AutorisationsItem> AutorisationsItemsList) {
    	
    	this._activity = activity;
    	// Keeps the caller's list itself, not a copy, so later changes to it show up after the
    	// view is told the data changed. A null list makes getCount throw.
    	this.AutorisationsItemsList = AutorisationsItemsList;
    }

    @Override
    public int getCount() {
        return AutorisationsItemsList.size();
    }

    @Override 
    public Object getItem(int location) {
        return AutorisationsItemsList.get(location);
    }

    public interface AutorisationAdapterListener {
        void onClickAutoriser(AutorisationsItem autorisationsItem, boolean isAutorisation);
    }
    
    @Override 
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first bind, then reused for every row.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is, so every field below is reset on each bind to avoid
        // showing the previous item's data.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.autorisations_item, null);

        // Odd positions get grid_color and even ones white, so position 3 is striped and position
        // 4 is not. Both branches set a colour, so a recycled row never keeps its old one.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);
        
        TextView txtNomClient = (TextView) convertView.findViewById(R.id.txt_nom_client);
        TextView txtMontantBL = (TextView) convertView.findViewById(R.id.txt_montant_bl);
        TextView txtMotif = (TextView) convertView.findViewById(R.id.txt_motif);
        TextView txtObservation = (TextView) convertView.findViewById(R.id.txt_observation);
        
        final AutorisationsItem item = AutorisationsItemsList.get(position);

        txtNomClient.setText(item.getNomClient());
        txtMontantBL.setText(Double.toString(item.getMontantBL()));
        txtMotif.setText(item.getMotifAutorisation());
        txtObservation.setText(item.getObservation());
        
        ImageButton btnAutoriser = (ImageButton) convertView.findViewById(R.id.btn_autoriser);
        ImageButton btnRefuser = (ImageButton) convertView.findViewById(R.id.btn_refuser);
        ImageButton btnAfficher = (ImageButton) convertView.findViewById(R.id.btn_afficher);
        final ImageView imgView = (ImageView) convertView.findViewById(R.id.myImage);
        // Hidden on every bind, so a recycled row never shows an image that was opened for another
        // item.
        imgView.setVisibility(View.GONE);
        // The attachment button is only shown when the item carries an attachment
        if(item.getObjetAttache().equals(""))
        	btnAfficher.setVisibility(View.GONE);
        else
        	btnAfficher.setVisibility(View.VISIBLE);
        btnAutoriser.setTag(position);
        btnRefuser.setTag(position);
        btnAfficher.setTag(position);

        // Each bind installs new click handlers that capture this bind's item, replacing the ones
        // from the row's previous use.
        btnAutoriser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendListener(item, true);
            }
        });
        
        btnRefuser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendListener(item, false);
            }
        });
        
        btnAfficher.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips visibility. The attachment is decoded again every time the
                // image is opened, not cached.
                if(imgView.getVisibility() == View.VISIBLE)
                	imgView.setVisibility(View.GONE);
                else{
                	imgView.setVisibility(View.VISIBLE);
	            	// The attachment is a Base64-encoded image
	            	byte[] byteArray = Base64.decode(item.getObjetAttache(), Base64.DEFAULT);
	            	// BitmapFactory returns null when the bytes are not a decodable image, and
	            	// setting a null bitmap leaves the view empty. Base64.decode throws on text
	            	// that is not valid Base64.
	            	Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0 , byteArray.length);
	            	imgView.setImageBitmap(bmp);
                }
            }
        });
        
        return convertView;
    }
    
    public void addListener(AutorisationAdapterListener listener){
        mListListener.add(listener);
    }

    private void sendListener(AutorisationsItem autorisationsItem, boolean isAutorisation){

        // Listeners are called from last to first, so the most recently added one hears the click
        // first.
        for(int i = mListListener.size()-1;i>=0;i--){
            mListListener.get(i).onClickAutoriser(autorisationsItem, isAutorisation);
        }
    }  
}
