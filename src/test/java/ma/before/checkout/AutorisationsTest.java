/*
 * Tests the authorisation screen opened from the drawer: the store spinner, the waiting requests
 * of the chosen store, single and bulk authorise or refuse, and the messages for a changed
 * password or a withdrawn right. waitForRows counts rows only after Volley has delivered every
 * pending answer, and only when the adapter and the laid-out children agree. standIn reads back
 * what the web service holds, so each request's Etat can be checked after an action. In these
 * tests Etat 1 follows an authorise, 2 a refusal and 0 a request still waiting.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import ma.before.checkout.domain.Autorisation;
import ma.before.checkout.domain.Magasin;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.User;

/** The authorisation requests of a store, authorise and refuse. */
@RunWith(RobolectricTestRunner.class)
public class AutorisationsTest extends AppRun {

    @Test
    public void storesAndTheWaitingRequestsOfTheChosenStore() throws Exception {
        Activity a = login("admin", "admin123");
        ListView list = open(a, 2);
        Spinner stores = (Spinner) a.findViewById(R.id.sp_magasin_autorisation);
        // Three stores are both listed and stored locally, and the first one is selected, so the
        // rows shown are its two waiting requests.
        assertEquals(3, stores.getCount());
        assertEquals("Siège Casablanca", ((Magasin) stores.getSelectedItem()).getLibelle());
        assertEquals(3, new MyDBHander(a, null, null, 1).getMagasins().size());
        assertEquals("Mohamed Tazi|Fatima Zahra Naciri|", names(list));

        // The first request carries a picture; the second has none to show.
        View row = list.getChildAt(0);
        ImageView image = (ImageView) row.findViewById(R.id.myImage);
        // The show button toggles the picture: the first tap makes it visible with a drawable, and
        // the second hides it again.
        row.findViewById(R.id.btn_afficher).performClick();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        row.findViewById(R.id.btn_afficher).performClick();
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_afficher).getVisibility());

        // Choosing the second store reloads the list for that store alone, which has one waiting
        // request.
        stores.setSelection(1);
        waitForRows(list, 1);
        assertEquals("Hicham Berrada|", names(list));

        // Another manager answers that request; refresh shows it gone.
        URL url = new URL(webService.baseUrl() + "/WS/Android/JSONService.svc/Autoriser?IdAnomalie=3"
                + "&TypeAutorisation=Remise&Login=admin&Password=admin123&Action=true&MotifRefus=");
        // The authorisation is posted straight over HTTP, outside the app, so the screen learns of
        // it only when refresh asks again.
        HttpURLConnection other = (HttpURLConnection) url.openConnection();
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());
        click(a, R.id.btn_refresh);
        waitForRows(list, 0);

        // The service fails after the screen was left: nothing is shown on it.
        standIn("Autorisations").put("broken");
        // The broken entry makes the next Autorisations answer fail. The refresh tap and the
        // switch to the cart happen while the web service is held, so the failure arrives after
        // the screen was left, and the activity must stay open.
        leaveBeforeTheAnswer(a, R.id.btn_refresh, R.id.nav_panier);
        assertFalse(a.isFinishing());
    }

    @Test
    public void authoriseOneAndRefuseOneWithAReason() throws Exception {
        Activity a = login("admin", "admin123");
        ListView list = open(a, 2);
        // Authorising the first row removes it, leaving only the second request.
        list.getChildAt(0).findViewById(R.id.btn_autoriser).performClick();
        waitForRows(list, 1);
        assertEquals("Fatima Zahra Naciri|", names(list));

        list.getChildAt(0).findViewById(R.id.btn_refuser).performClick();
        idle();
        // The refusal dialog is found by its fragment tag; validate sends the refusal with the
        // typed reason, and the dialog is gone once the list is empty.
        DialogFragment reason = (DialogFragment) a.getFragmentManager().findFragmentByTag("Motif de refus");
        ((EditText) reason.getView().findViewById(R.id.txt_motif_refus)).setText("Prix trop bas");
        reason.getView().findViewById(R.id.btn_valider).performClick();
        waitForRows(list, 0);
        assertFalse(reason.isAdded());
        JSONArray requests = standIn("Autorisations");
        // The first two served requests end authorised and refused, the second with the typed
        // reason stored.
        assertEquals(1, requests.getJSONObject(0).getInt("Etat"));
        assertEquals(2, requests.getJSONObject(1).getInt("Etat"));
        assertEquals("Prix trop bas", requests.getJSONObject(1).getString("MotifRefus"));
    }

    @Test
    public void authoriseAllThenRefuseAll() throws Exception {
        Activity a = login("admin", "admin123");
        ListView list = open(a, 2);
        // Authorise all empties the first store. The second store is then chosen and refuse all
        // empties it, which leaves index 1 at Etat 1 and index 2 at Etat 2.
        click(a, R.id.btn_autoriser_all);
        waitForRows(list, 0);
        ((Spinner) a.findViewById(R.id.sp_magasin_autorisation)).setSelection(1);
        waitForRows(list, 1);
        click(a, R.id.btn_refuser_all);
        waitForRows(list, 0);
        JSONArray requests = standIn("Autorisations");
        assertEquals(1, requests.getJSONObject(1).getInt("Etat"));
        assertEquals(2, requests.getJSONObject(2).getInt("Etat"));
    }

    /** Sessions kept on the device: a password changed since, a right withdrawn since. */
    @Test
    public void wrongPasswordAndWithdrawnRightGiveTheirMessages() throws Exception {
        // The store list kept by that session is read, not downloaded; a store user can't change it.
        Magasin rabat = new Magasin();
        // Saving this store locally before the launch makes the store user's list a single entry
        // read from the database, which is why the spinner has one item and is disabled.
        rabat.setIdMagasin(2);
        rabat.setName("Magasin Rabat");
        new MyDBHander(RuntimeEnvironment.getApplication(), null, null, 1).addMagasin(rabat);
        // A store user whose right is stored on the device gets the authorisation error when the
        // authorise is refused.
        Activity a = storedSession("2", "vendeur", "vendeur123", 2);
        ListView list = open(a, 1);
        Spinner stores = (Spinner) a.findViewById(R.id.sp_magasin_autorisation);
        assertEquals(1, stores.getCount());
        assertFalse(stores.isEnabled());
        list.getChildAt(0).findViewById(R.id.btn_autoriser).performClick();
        waitForToast();
        assertEquals(a.getString(R.string.msg_autroisation_error), ShadowToast.getTextOfLatestToast());

        // After logging the first session out, an admin stored with the old password "ancien"
        // starts the app, and the refusal is answered with the account error.
        new MyDBHander(a, null, null, 1).logOut();
        a = storedSession("1", "admin", "ancien", 1);
        list = open(a, 2);
        list.getChildAt(1).findViewById(R.id.btn_refuser).performClick();
        idle();
        DialogFragment reason = (DialogFragment) a.getFragmentManager().findFragmentByTag("Motif de refus");
        ((EditText) reason.getView().findViewById(R.id.txt_motif_refus)).setText("Non");
        ShadowToast.reset();
        reason.getView().findViewById(R.id.btn_valider).performClick();
        waitForToast();
        assertEquals(a.getString(R.string.msg_compte_error), ShadowToast.getTextOfLatestToast());
        // On that failure the dialog stays open and the request keeps Etat 0.
        assertTrue(reason.isAdded());
        assertEquals(0, standIn("Autorisations").getJSONObject(1).getInt("Etat"));

        // Closed before the answer comes, the dialog shows no message.
        ShadowToast.reset();
        // Validate and cancel are both tapped while the web service is held, so the answer arrives
        // after the dialog has closed; settle delivers it, and no toast may appear.
        synchronized (webService) {
            reason.getView().findViewById(R.id.btn_valider).performClick();
            reason.getView().findViewById(R.id.btn_cancel).performClick();
            idle();
        }
        settle();
        assertNull(ShadowToast.getLatestToast());
    }

    /** A user stored by an earlier login, with the right to authorise, starts the app. */
    private Activity storedSession(String id, String login, String password, int idMagasin) throws Exception {
        // The user is stored as connected and the AndroidAutorisations privilege as granted, so
        // the launcher goes past the login, and next returns the screen it starts.
        User user = new User();
        user.setId(id);
        user.setLogin(login);
        user.setPWD(password);
        user.setNom(login);
        user.setPrenom("");
        user.setMagasin("");
        user.setIdMagasin(idMagasin);
        user.setConnected(1);
        Autorisation right = new Autorisation();
        right.setPrivilege("AndroidAutorisations");
        right.setAuthorised(true);
        MyDBHander db = new MyDBHander(RuntimeEnvironment.getApplication(), null, null, 1);
        db.addUser(user);
        db.addAutorisation(right);
        return next(launch());
    }

    /**
     * Opens the drawer entry and waits until the given number of rows is in the adapter and laid
     * out.
     */
    private static ListView open(Activity a, int rows) throws Exception {
        drawer(a, R.id.nav_autorisations);
        ListView list = (ListView) a.findViewById(R.id.grid_view_autorisations);
        waitForRows(list, rows);
        return list;
    }

    static void waitForRows(final ListView list, final int rows) throws Exception {
        // The host's Spinner.setSelection reports the choice at once and again at the next layout:
        // both requests are answered before the rows are read.
        settle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count alone is not enough, because names reads child views, which
                // exist only after layout.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
            }
        });
    }

    static void waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any toast satisfies this, so callers reset ShadowToast first when an earlier
                // toast would end the wait at once.
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each client name is followed by a bar, so two rows read "A|B|" and an empty list
            // gives an empty string.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_nom_client)).getText()).append('|');
        }
        return names.toString();
    }

}
