/*
 * Main screen after login: a navigation drawer whose entries swap fragments into one frame, each
 * entry shown only when the local database grants its privilege. onCreate hides forbidden drawer
 * entries, fills the drawer header from Constant.user, opens the catalogue when allowed, and
 * schedules the authorisation service to run every five minutes. The toolbar's search and refresh
 * actions rebuild the catalogue fragment with a search token, and HideMenuItemToolBar keeps those
 * two actions visible only next to the catalogue. A "NotifAuto" extra on the launching intent or
 * on a new intent opens the authorisations screen, and connectivity changes are reported as
 * toasts.
 */
package ma.before.checkout;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.ConnectivityReceiver;
import ma.before.checkout.helper.ServiceAutorisation;

public class ProductListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,ConnectivityReceiver.ConnectivityReceiverListener {

    private static final String TAG = ProductListActivity.class.getSimpleName();
    /**
     * Handler created with the field initialisers and used for the privilege checks in this
     * activity; hideItems and the logout branch create their own handlers instead.
     */
    MyDBHander dbHandler = new MyDBHander(this, null, null, 1);
    Toolbar toolbar;
    AlarmManager mgr;
    NavigationView navigationView;
    Intent myAutoServiceIntent;
    PendingIntent piAlarme;

    /*****************/
    // Dialog listener for callback actions after a dialog action
    /***************/
    public interface MyDialogCloseListener {
        void callBackForDialogs(int id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before hideItems below, which looks up nav_view with findViewById; before the
        // layout is set, that lookup yields null.
        setContentView(R.layout.activity_main);

        // Set Items not Access to not permitted privileges
        hideItems();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home button; syncState then sets the
        // button's icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Registers this activity in a static field of ConnectivityReceiver, so network changes
        // reach onNetworkConnectionChanged; the activity that last ran onCreate is the one
        // notified.
        ConnectivityReceiver.connectivityReceiverListener = this;

        //Header section fields
        View headerView = navigationView.getHeaderView(0);
        TextView txtNameView = (TextView) headerView.findViewById(R.id.txtNameView);
        TextView txtMagasinView = (TextView) headerView.findViewById(R.id.txtMagasinView);
        // The header shows nom and prenom separated by a space, with the store below it, so
        // Constant.user must already be set when this activity starts.
        txtNameView.setText(Constant.user.getNom() + " " + Constant.user.getPrenom());
        txtMagasinView.setText(Constant.user.getMagasin());


        // display the first navigation drawer view on app launch, for users who may see the catalogue
        if (dbHandler.HasPrivilege(Constant.PrivilegeConsulterCatalogue)) displayView(ProductListFragment.newInstance(""));

        // Assigner le service des rappeles
        if(dbHandler.HasPrivilege(Constant.PrivilegeAutorisations)) {
            mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            myAutoServiceIntent = new Intent(ProductListActivity.this, ServiceAutorisation.class);
            // Request code 0 and FLAG_IMMUTABLE give the service the same unchanged intent on
            // every firing.
            piAlarme = PendingIntent.getService(getApplicationContext(), 0, myAutoServiceIntent, PendingIntent.FLAG_IMMUTABLE);
            // The first run is now, then every 1000 * 60 * 5 = 300000 ms, i.e. five minutes;
            // RTC_WAKEUP counts wall-clock time and wakes the device for each run.
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 5, piAlarme);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {

            // Handles a notification tap while the activity already exists; a fresh launch with
            // the same extra is handled in onCreateOptionsMenu. The extra is removed only after
            // the screen opens, so without the privilege it stays on the intent.
            if (intent.getStringExtra("NotifAuto") != null) {
                // Check Privilege for Autorisation
                if(dbHandler.HasPrivilege(Constant.PrivilegeAutorisations)){
                    OpenAutorisation();
                    intent.removeExtra("NotifAuto");

                }

            }
        }
    }

    /**
     * Opens the authorisations screen and hides search and refresh. When called before the options
     * menu is inflated, HideMenuItemToolBar finds no items and changes nothing.
     */
    private void OpenAutorisation() {

        Fragment fragment = AutorisationsFragment.newInstance();
        displayView(fragment);
        HideMenuItemToolBar(true);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. On "Oui", an open drawer is closed, otherwise the default back
        // handling runs, and finish ends the activity in both cases; "Non" has no listener and
        // only dismisses the dialog.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Confirmation").setMessage("Êtes-vous certain de vouloir quitter l'application?").setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        ProductListActivity.super.onBackPressed();
                    }
                    finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        }).setNegativeButton("Non", null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Search and refresh belong to the catalogue, which the first screen shows only with its privilege.
        HideMenuItemToolBar(!dbHandler.HasPrivilege(Constant.PrivilegeConsulterCatalogue));
        // The launch intent's extra is checked here rather than in onCreate because
        // OpenAutorisation hides toolbar items, which exist only once R.menu.main is inflated.
        // Removing the extra keeps a later rebuild of the menu from opening the screen again.
        if(dbHandler.HasPrivilege(Constant.PrivilegeAutorisations)){
            if (getIntent().getStringExtra("NotifAuto") != null){
                OpenAutorisation();
                getIntent().removeExtra("NotifAuto");
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            // The query listener is attached here, when the search item is selected, not when the
            // menu is created.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Each submitted query builds a new catalogue fragment whose token is the
                    // query, so the list is reloaded from the local DB filtered by that text.
                    Fragment fragment = ProductListFragment.newInstance(searchView.getQuery().toString());
                    displayView(fragment);
                    Log.i(TAG, "Search product " + searchView.getQuery().toString());
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every change of text replaces the fragment as well; clearing the text gives
                    // an empty token, which shows the whole stored catalogue, downloading it when
                    // the DB is empty.
                    Fragment fragment = ProductListFragment.newInstance(searchView.getQuery().toString());
                    displayView(fragment);
                    return true;
                }
            });
            return true;
        }
        else if (id == R.id.action_refresh) {
            // The "_REFRESH_DB_" token makes the new fragment download the catalogue and replace
            // the stored one instead of reading the DB.
            displayView(ProductListFragment.newInstance("_REFRESH_DB_"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();
        // Each matched branch shows its screen through displayView and hides search and refresh,
        // except the catalogue, which shows them when the privilege allows; an unmatched id only
        // closes the drawer below.
        Fragment fragment = null;

        if (id == R.id.nav_autorisations) {
            fragment = AutorisationsFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        } else if (id == R.id.nav_chff_aff){
            fragment = MargeCAFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        } else if (id == R.id.nav_code_bar) {
            fragment = ScanCodeBarFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        }
        else if (id == R.id.nav_livraison_bl) {
            fragment = LivraisonFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        }
        else if (id == R.id.nav_alimentation_item) {
            fragment = AlimentationCABFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        }
        else if (id == R.id.nav_Inventorier_item) {
            fragment = InventaireItemFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        }
        else if (id == R.id.nav_inventaire_item) {
            fragment = InventaireFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        }

        else if (id == R.id.nav_catalogue) {
            fragment = ProductListFragment.newInstance("");
            displayView(fragment);
            // Same rule as in onCreateOptionsMenu: search and refresh are visible only with the
            // catalogue privilege.
            HideMenuItemToolBar(!dbHandler.HasPrivilege(Constant.PrivilegeConsulterCatalogue));
        }
        else if (id == R.id.nav_panier) {
            fragment = PanierFragment.newInstance();
            displayView(fragment);
            HideMenuItemToolBar(true);
        }

        else if (id == R.id.nav_share) {
            // Log-Out
            MyDBHander dbHandler = new MyDBHander(this, null, null, 1);
            // On true the login screen starts and this activity finishes; on false the user stays
            // on this screen. This handler is closed in both cases.
            if (dbHandler.logOut()) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            dbHandler.close();
            HideMenuItemToolBar(true);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Runs for every item, logout included, so the drawer does not stay open after a choice.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * val true hides both refresh and search, false shows them; findItem returns null until the
     * menu is inflated, hence the checks.
     */
    private void HideMenuItemToolBar(boolean val) {
        Menu menu = toolbar.getMenu();
        MenuItem itemRefresh = menu.findItem(R.id.action_refresh);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        if(itemRefresh != null){
            itemRefresh.setVisible(!val);
        }
        if(itemSearch != null){
            itemSearch.setVisible(!val);
        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    private void displayView(Fragment fragment) {

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // replace drops the fragment already in frame_container, and with no addToBackStack
            // the back key never returns to it but opens the exit dialog.
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment).commit();

        } else {
            // error in creating fragment
            Log.e(TAG, "Error in creating fragment");
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reached through the static listener registered in onCreate; the toast is long whether
        // connected or not.
        DisplayConnexion(isConnected);
    }

    private void DisplayConnexion(boolean isConnected){
        String message = isConnected ? getString(R.string.msg_connected) : getString(R.string.msg_not_connected);
        Toast.makeText(ProductListActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /*************************
     *  Hide Items from Menu where privilege Code Not assigned yet
     ************************/
    private void hideItems() {

        // Stores the navigation view in the field; onCreate later looks it up again into a local
        // variable of the same name.
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        Menu nav_Menu = navigationView.getMenu();

        MyDBHander dbHander = new MyDBHander(this, null, null, 1);

        // Each missing privilege hides its drawer entries; inventory management covers two
        // entries. Entries with no check here, such as nav_share for logout, always stay visible.
        if (!dbHander.HasPrivilege(Constant.PrivilegeGestionInventaire)) {
            nav_Menu.findItem(R.id.nav_inventaire_item).setVisible(false);
            nav_Menu.findItem(R.id.nav_Inventorier_item).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeAutorisations)) {
            nav_Menu.findItem(R.id.nav_autorisations).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeMargeChiffreAffaire)) {
            nav_Menu.findItem(R.id.nav_chff_aff).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeGestionPanier)) {
            nav_Menu.findItem(R.id.nav_panier).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeConsulterCatalogue)) {
            nav_Menu.findItem(R.id.nav_catalogue).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeConsulterDetailArticle)) {
            nav_Menu.findItem(R.id.nav_code_bar).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeAlimentationCAB)) {
            nav_Menu.findItem(R.id.nav_alimentation_item).setVisible(false);
        }
        if (!dbHander.HasPrivilege(Constant.PrivilegeLivraisonChauffeur)) {
            nav_Menu.findItem(R.id.nav_livraison_bl).setVisible(false);
        }
    }

}
