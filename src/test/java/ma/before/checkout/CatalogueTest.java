/*
 * Tests the product catalogue screen that a login opens. The first opening downloads five products
 * and stores them locally, later openings read the local database, the toolbar refresh downloads
 * again, a failing refresh after leaving the screen is dropped, and search ranks its matches. rows
 * reads the adapter's items, not the child views, so it follows the data without waiting for
 * layout.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.Product;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppRun {

    /** The references that the catalogue screen lists, top first. */
    static List<String> rows(ProductListActivity a) {
        ListView list = (ListView) a.findViewById(R.id.grid_view);
        List<String> references = new ArrayList<>();
        // With no adapter yet the loop stops at once and gives an empty list, so waitFor can poll
        // before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            references.add(((Product) list.getAdapter().getItem(i)).getRefrence());
        }
        return references;
    }

    /** Logs in and waits until the catalogue is listed and stored in the local database. */
    static ProductListActivity catalogue(String login, String password) throws Exception {
        final ProductListActivity a = (ProductListActivity) login(login, password);
        final MyDBHander db = new MyDBHander(a, null, null, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both are awaited, so the catalogue is listed on screen and also fully stored
                // before the test goes on.
                return rows(a).size() == 5 && db.getAllProduct().size() == 5;
            }
        });
        return a;
    }

    static void toolbar(ProductListActivity a, int id) {
        a.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void catalogueIsDownloadedStoredThenReadFromTheDatabaseAndRefreshed() throws Exception {
        final ProductListActivity a = catalogue("admin", "admin123");
        assertEquals("[TV-LED 43, WW90T, RT38K, MS2535, SB-300]", rows(a).toString());
        final MyDBHander db = new MyDBHander(a, null, null, 1);
        Product ms2535 = db.getProductByReference("MS2535");
        assertEquals(20, ms2535.getStock());

        // Later opens read the database: it now holds one product only.
        db.trancateCalatlogue();
        db.addProduct(ms2535);
        drawer(a, R.id.nav_catalogue);
        assertEquals("[MS2535]", rows(a).toString());

        toolbar(a, R.id.action_refresh);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a).size() == 5 && db.getAllProduct().size() == 5;
            }
        });
        assertEquals("[TV-LED 43, WW90T, RT38K, MS2535, SB-300]", rows(a).toString());
    }

    @Test
    public void aFailureAfterLeavingTheCatalogueIsDropped() throws Exception {
        ProductListActivity a = catalogue("admin", "admin123");
        // The broken entry makes the next Products answer fail. Refresh and the switch to the cart
        // run while the web service is held, so the failure comes after the catalogue was left,
        // and the cart fragment must remain.
        standIn("Products").put("broken");
        synchronized (webService) {
            toolbar(a, R.id.action_refresh);
            drawer(a, R.id.nav_panier);
        }
        settle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof PanierFragment);
    }

    @Test
    public void searchListsTheRankedMatchesBestFirst() throws Exception {
        ProductListActivity a = catalogue("admin", "admin123");
        toolbar(a, R.id.action_search);
        SearchView searchView = (SearchView) a.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Results are ranked: "barre son LED" lists SB-300 first, then TV-LED 43 and RT38K; "four"
        // matches MS2535 alone, and "lave-linge" matches nothing.
        searchView.setQuery("barre son LED", true);
        idle();
        assertEquals("[SB-300, TV-LED 43, RT38K]", rows(a).toString());
        searchView.setQuery("four", true);
        idle();
        assertEquals("[MS2535]", rows(a).toString());
        searchView.setQuery("lave-linge", true);
        idle();
        assertEquals("[]", rows(a).toString());
    }
}
