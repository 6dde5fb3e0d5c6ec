/*
 * Binds catalogue products to the product_item row layout, showing reference, designation, prixMax
 * as the price and the stock count. Rows alternate their background by position. The adapter keeps
 * the caller's list, so a new search result shows once the caller changes that list and calls
 * notifyDataSetChanged.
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
import ma.before.checkout.domain.Product;

/**
 * Catalogue rows: reference, designation, price and stock.
 */
public class ProductViewAdapter extends BaseAdapter {

    private Activity _activity;
    private LayoutInflater inflater;

    private List<Product> productList = new ArrayList<Product>();

    public ProductViewAdapter(Activity activity, List<Product> productList) {
        this._activity = activity;
        // The list is kept by reference, not copied, so the caller and the adapter share it.
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int location) {
        return productList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and reused for every later one.
        if (inflater == null)
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old texts and background, so all of them are set again on each
        // bind.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.product_item, null);

        // Odd positions get grid_color and even ones white, so rows 0, 1 and 2 come out white,
        // grid_color, white.
        if (position % 2 == 1)
            convertView.setBackgroundResource(R.color.grid_color);
        else
            convertView.setBackgroundResource(R.color.white);

        TextView txtReference = (TextView) convertView.findViewById(R.id.txt_reference_product);
        TextView txtDesignation = (TextView) convertView.findViewById(R.id.txt_designation_product);
        TextView txtPrix = (TextView) convertView.findViewById(R.id.txt_prix_product);
        TextView txtStock = (TextView) convertView.findViewById(R.id.txt_stock_product);

        Product product = productList.get(position);

        txtReference.setText(product.getRefrence());
        txtDesignation.setText(product.getDesignation());
        // Two decimals with a point, as on the detail screen.
        txtPrix.setText(String.format("%.2f", product.getPrixMax()).replace(',', '.') + " DH");
        // The empty string turns the int into text; a stock of 0 shows as "0".
        txtStock.setText(product.getStock() + "");

        return convertView;
    }
}
