/*
 * Shows one list row per Stock entry, putting its magasin and valeur into two text views of the
 * stock_item layout. The adapter keeps the list object it was given, so getCount and getView
 * always read that list as it is now. Rows are striped by position.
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
import ma.before.checkout.domain.Stock;

/**
 * One row per store with its stock.
 */
public class StockViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<Stock> stockList = new ArrayList<Stock>();

    public StockViewAdapter(Activity activity, List<Stock> stockList) {
        this._activity = activity;
        this.stockList = stockList;
    }

    @Override
    public int getCount() {
        return stockList.size();
    }

    @Override
    public Object getItem(int location) {
        return stockList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a row slot and not a particular Stock
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up from the activity on the first getView call and reused for
        // every later row.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused without inflating again, so each call must set the background
        // and both texts again.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.stock_item, null);

        // The background is set on every call because a recycled view may come from a row of the
        // other parity: position 3 gives grid_color, position 4 white.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);

        TextView txtStockMagasin = (TextView) convertView.findViewById(R.id.txt_stock_magasin);
        TextView txtStockValeur = (TextView) convertView.findViewById(R.id.txt_stock_valeur);

        Stock stock = stockList.get(position);

        txtStockMagasin.setText(stock.getMagasin());
        txtStockValeur.setText(stock.getValeur());

        return convertView;
    }
}
