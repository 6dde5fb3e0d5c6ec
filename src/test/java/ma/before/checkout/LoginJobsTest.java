/*
 * Checks login against the local database. A good login opens the product list with the user's
 * name and store in the drawer header and stores the user with its privileges. An incomplete or
 * refused login keeps the form and stores nothing, a stored user skips the form on the next
 * launch, and logging out empties the database and returns to the form. db makes a new handler on
 * each call, so every check reads what is stored at that moment.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.User;
import ma.before.checkout.dummy.Constant;

/** Log in, stay logged in, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppRun {

    static MyDBHander db(Activity a) {
        return new MyDBHander(a, null, null, 1);
    }

    /**
     * Reads a text view from the first header view of the navigation drawer.
     */
    static String header(Activity a, int id) {
        NavigationView nav = (NavigationView) a.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void goodLoginOpensTheMainScreenWithTheUserInTheDrawerHeader() throws Exception {
        Activity main = login("vendeur", "vendeur123");

        assertTrue(main instanceof ProductListActivity);
        assertEquals("Bennani Salma", header(main, R.id.txtNameView));
        assertEquals("Magasin Rabat", header(main, R.id.txtMagasinView));
        // The stored user has the id as a string and the store id as an int, both 2 here; the
        // account may manage the cart but not see the minimum price.
        User stored = db(main).getConnectedUser();
        assertEquals("2", stored.getId());
        assertEquals(2, stored.getIdMagasin());
        assertTrue(db(main).HasPrivilege("GestionPanier"));
        assertFalse(db(main).HasPrivilege("VoirPrixMin"));
    }

    @Test
    public void emptyFieldsAndARefusedLoginKeepTheForm() throws Exception {
        final Activity form = launch();
        String required = form.getString(R.string.error_field_required);

        // With both fields empty only the login field is flagged, so the checks stop at the first
        // empty field.
        click(form, R.id.btn_login);
        assertEquals(required, ((EditText) form.findViewById(R.id.txt_login)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.txt_password)).getError());

        type(form, R.id.txt_login, "admin");
        click(form, R.id.btn_login);
        assertEquals(required, ((EditText) form.findViewById(R.id.txt_password)).getError().toString());
        // No toast yet: the form was refused before any answer was shown.
        assertNull(ShadowToast.getLatestToast());

        // admin with the wrong password admin must be refused by the answer, not by the form.
        type(form, R.id.txt_password, "admin");
        click(form, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(form.getString(R.string.msg_compte_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
        // After a refusal the stored user has a null id and no privilege.
        assertNull(db(form).getConnectedUser().getId());
        assertFalse(db(form).HasPrivilege("ConsulterCatalogue"));
    }

    @Test
    public void aStoredUserSkipsTheForm() throws Exception {
        login("chauffeur", "chauffeur123");
        // Resetting Constant.user shows that the skip comes from the stored record, not from the
        // in-memory user.
        Constant.user = new User();

        Activity start = launch();

        // The launcher finishes without showing the form and starts the main screen for the stored
        // chauffeur.
        assertTrue(start.isFinishing());
        assertNull(start.findViewById(R.id.txt_login));
        Activity main = next(start);
        assertTrue(main instanceof ProductListActivity);
        assertEquals("Idrissi Youssef", header(main, R.id.txtNameView));
        assertEquals("Magasin Marrakech", header(main, R.id.txtMagasinView));
    }

    @Test
    public void logOutEmptiesTheLocalDatabaseAndShowsTheForm() throws Exception {
        final Activity main = login("admin", "admin123");
        // Waits for the 5 products to reach the local database, so the later 0 proves that logout
        // removed them.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db(main).getAllProduct().size() == 5;
            }
        });

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The nav_share entry logs out here.
        idle();

        assertTrue(main.isFinishing());
        assertNull(db(main).getConnectedUser().getId());
        assertFalse(db(main).HasPrivilege("ConsulterCatalogue"));
        assertEquals(0, db(main).getAllProduct().size());
        Activity form = next(main);
        assertTrue(form instanceof LoginActivity);
        assertTrue(form.findViewById(R.id.txt_login).isShown());
    }
}
