package ma.before.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Product;
import ma.before.checkout.dummy.Constant;

public class ProductDetailActivity extends AppCompatActivity {

     //This activity represents a single product detail screen.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        //Check if current user has GestionPanier Privelege
        MyDBHander myDBHander = new MyDBHander(this,null,null,1);
        // Without the GestionPanier privilege the add button is hidden, though its click handler
        // is still attached below.
        if(!myDBHander.HasPrivilege(Constant.PrivilegeGestionPanier)){
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On every click the product is read again from the local database, using the
                // reference or barcode from the intent that started this activity.
                MyDBHander myDBHander = new MyDBHander(ProductDetailActivity.this, null, null, 1);
                String refrence = getIntent().getStringExtra(ProductDetailFragment.ARG_PRODUCT_REFERENCE);
                Product selectedProduct = myDBHander.getProductByReferenceOrCodeAB(refrence);
                showAddToPanierDialog(selectedProduct);
            }
        });
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.

        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The same reference is passed on to the fragment, which loads the product details
            // from the web service.
            arguments.putString(ProductDetailFragment.ARG_PRODUCT_REFERENCE, getIntent().getStringExtra(ProductDetailFragment.ARG_PRODUCT_REFERENCE));
            ProductDetailFragment fragment = new ProductDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }

    // Add to panier Dialog
    private void showAddToPanierDialog(Product p) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentManager fm = getSupportFragmentManager();

        AddArticleDialogFragment addArticleDialogFragment = new AddArticleDialogFragment();
        addArticleDialogFragment.setSelectedProduct(p);
        addArticleDialogFragment.show(fm, "Article Détail");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up always returns to the product list, whichever screen opened this one.
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown.
            NavUtils.navigateUpTo(this, new Intent(this, ProductListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
