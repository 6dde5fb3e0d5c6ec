/*
 * Drives the turnover-and-margin screen through the login, the navigation drawer and its two date
 * pickers. It then reads the figures back as strings joined with '|', so each assertion compares a
 * single string. search() is the common path: it logs in, opens the screen, checks that a start
 * after the end is refused, then searches 1 January to 31 March 2026 and waits for the answer.
 * pick(), the two text() overloads and lines() only press or read views, and they rely on the ids
 * naming TextViews and the list being a ListView. The third test builds the main activity itself
 * so that it can recreate it while a date picker is open.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Turnover and margin over a period chosen in the date pickers. */
@RunWith(RobolectricTestRunner.class)
public class MargeCATest extends AppRun {

    @Test
    public void totalsAndOneLinePerStore() throws Exception {
        Activity a = search("admin", "admin123");
        // The totals are the sums of the three store lines below: 161800 + 41200 + 15200 = 218200
        // and 136700 + 41500 + 0 = 178200. The variation is (218200 - 178200) / 178200 × 100 =
        // 22.45. Totals keep two decimals, while the store lines show their figures in the form
        // 161800.0.
        assertEquals("218200.00|178200.00|22.45|22.78|21.83|", text(a, R.id.txt_total_ca_n, R.id.txt_total_ca_n_1,
                R.id.txt_variation_ca, R.id.txt_marge_mn, R.id.txt_marge_mn_1));
        // Each line reads store, turnover, turnover a year before, variation and margin. Rabat
        // gives (41200 - 41500) / 41500 × 100 = -0.72, and Marrakech, with nothing a year before,
        // shows a variation of 0.0.
        assertEquals("Siège Casablanca|161800.0|136700.0|18.36|23.3|" + "Magasin Rabat|41200.0|41500.0|-0.72|21.6|"
                + "Magasin Marrakech|15200.0|0.0|0.0|20.39|", lines(a));
    }

    /** A store other than the head office sees its own line only, without the totals. */
    @Test
    public void aStoreSeesOnlyItsOwnLine() throws Exception {
        Activity a = search("chauffeur", "chauffeur123");
        assertEquals("Magasin Marrakech|15200.0|0.0|0.0|20.39|", lines(a));
        // GONE, not INVISIBLE: both total blocks take no room at all on this user's screen.
        assertEquals(View.GONE, a.findViewById(R.id.layout_ca_totaux1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_chff_aff_magasin).getVisibility());
    }

    /** The service fails after the screen was left; a date picked after turning the device still fills its field. */
    @Test
    public void aFailureAfterLeavingAndADatePickedAfterTurning() throws Exception {
        // The main activity is built here through a controller, not through search(), so that it
        // can be recreated below.
        login("chauffeur", "chauffeur123");
        ActivityController<ProductListActivity> main = Robolectric.buildActivity(ProductListActivity.class).setup();
        Activity a = main.get();
        drawer(a, R.id.nav_chff_aff);
        pick(a, R.id.image_date_from, 2026, 0, 1);
        pick(a, R.id.image_date_to, 2026, 2, 31);
        // Puts an entry into the Ventes data that is not a sale, which turns the next turnover
        // answer into an error.
        standIn("Ventes").put("broken");
        leaveBeforeTheAnswer(a, R.id.btn_search_chff_aff, R.id.nav_livraison_bl);
        // The late error must not finish the activity the user has already moved on from.
        assertFalse(a.isFinishing());

        drawer(a, R.id.nav_chff_aff);
        click(a, R.id.image_date_from);
        // recreate() destroys the activity while its picker is open and builds a new one, as
        // turning the device does. The picker is then fetched as the latest dialog.
        main.recreate();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 1, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Read through main.get(), the new instance, because a still points at the destroyed one.
        // Month 1 is February, since DatePicker months count from 0.
        assertEquals("2/2/2026", text(main.get(), R.id.txt_date_from));
    }

    /** Opens the screen, tries a start after the end, then searches the first quarter of 2026. */
    private static Activity search(String login, String password) throws Exception {
        final Activity a = login(login, password);
        drawer(a, R.id.nav_chff_aff);
        // Months count from 0, so month 2 is March: the start becomes 31/3/2026 and the end
        // 1/1/2026, a period the search must refuse.
        pick(a, R.id.image_date_from, 2026, 2, 31);
        pick(a, R.id.image_date_to, 2026, 0, 1);
        assertEquals("31/3/2026|1/1/2026|", text(a, R.id.txt_date_from, R.id.txt_date_to));
        click(a, R.id.btn_search_chff_aff);
        assertEquals("Veuillez saisir une valide période!", ShadowToast.getTextOfLatestToast());

        pick(a, R.id.image_date_from, 2026, 0, 1);
        pick(a, R.id.image_date_to, 2026, 2, 31);
        click(a, R.id.btn_search_chff_aff);
        // The test takes the search button reading RECHERCHER as the sign that the answer has been
        // handled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.btn_search_chff_aff)).getText().equals("RECHERCHER");
            }
        });
        idle();
        return a;
    }

    /**
     * Opens a date picker through its button, sets the date and presses OK; the picker must be the
     * latest dialog shown.
     */
    private static void pick(Activity a, int button, int year, int month, int day) {
        click(a, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Joins the text of each id under root, each followed by '|', so two fields give
     * "31/3/2026|1/1/2026|". A missing id, or a view that is not a TextView, throws.
     */
    private static String text(View root, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) root.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    private static String text(Activity a, int... ids) {
        // Searches from the activity's content view.
        return text(a.findViewById(android.R.id.content), ids);
    }

    private static String lines(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.grid_view_ca);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for each row with no view to recycle, so every position is read,
            // whether or not the list has laid it out.
            lines.append(text(list.getAdapter().getView(i, null, list), R.id.txt_i_magasin_ca, R.id.txt_i_total_ca_n,
                    R.id.txt_i_total_ca_n_1, R.id.txt_i_variation_ca, R.id.txt_i_marge_mn));
        }
        return lines.toString();
    }
}
