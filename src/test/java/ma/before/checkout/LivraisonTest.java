/*
 * Drives the delivery-note screen end to end under Robolectric. Each test logs in, opens the
 * screen from the drawer, looks codes up and reads the result back as one pipe-separated string
 * built by screen. The before-step pins a last known GPS fix, and standIn("BLs") exposes the
 * stored notes as JSON, so a test can check what a delivery wrote. Tests that grant
 * ACCESS_FINE_LOCATION expect CASABLANCA in the record, and the one that does not expects an empty
 * location.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Look up a delivery note, deliver one line, deliver the whole note. */
@RunWith(RobolectricTestRunner.class)
public class LivraisonTest extends AppRun {

    /**
     * Expected Localisation value: the query holds the latitude and longitude set in
     * soundsAndLocation, 33.5731 and -7.5898, so changing that fix means changing this string too.
     */
    private static final String CASABLANCA = "http://maps.google.com/maps?q=33.5731,-7.5898";

    @Before
    public void soundsAndLocation() {
        // Runs before every test; only the GPS provider gets a last known location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.5731);
        here.setLongitude(-7.5898);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void lookUpNotes() throws Exception {
        Activity a = open("admin", "admin123");
        click(a, R.id.btn_search_bl_liv);
        // Searching with an empty code must set the required-field error on the field itself.
        assertEquals(a.getString(R.string.error_field_required), ((EditText) a.findViewById(R.id.txt_code_bl)).getError());
        assertEquals("Code de BL non valide|", search(a, "BL99999"));
        assertEquals("BL déjà livré le 10/02/2026|", search(a, "BL26002"));
        assertEquals("BL livré|", search(a, "BL26003"));
        // BL26001 has two lines, TV-LED 43 with 2 left and MS2535 with 3 left; once it is found
        // the code locks and the whole-note button appears for this admin account.
        assertEquals("BL à livrer|TV-LED 43 2|MS2535 3|", search(a, "BL26001"));
        assertFalse(a.findViewById(R.id.txt_code_bl).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_valider_liv).getVisibility());

        // Cancel must reset the screen: an empty, editable code field and a hidden list of lines.
        click(a, R.id.btn_cancel_liv);
        assertEquals("", ((EditText) a.findViewById(R.id.txt_code_bl)).getText().toString());
        assertTrue(a.findViewById(R.id.txt_code_bl).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.layout_liv_articles_list).getVisibility());

        // The service fails after the screen was left: nothing is shown on it.
        standIn("BLs").put("broken");
        type(a, R.id.txt_code_bl, "BL26001");
        // The activity must still be running after leaving for the nav_chff_aff screen before the
        // answer comes.
        leaveBeforeTheAnswer(a, R.id.btn_search_bl_liv, R.id.nav_chff_aff);
        assertFalse(a.isFinishing());
    }

    @Test
    public void deliverOneLineWithTheLocation() throws Exception {
        // Granting fine location is what lets the fix from soundsAndLocation reach the saved line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity a = open("chauffeur", "chauffeur123");
        search(a, "BL26001");
        // The driver account gets no whole-note button, only delivery line by line.
        assertEquals(View.GONE, a.findViewById(R.id.btn_valider_liv).getVisibility());
        ListView lines = (ListView) a.findViewById(R.id.grid_view_liv);
        // Child 1 is the MS2535 row with 3 left, so the dialog opens prefilled with 3.
        lines.getChildAt(1).findViewById(R.id.btn_livrer_article).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("Livraison Article");
        EditText quantity = (EditText) dialog.getView().findViewById(R.id.txt_quantite_liv);
        assertEquals("3", quantity.getText().toString());
        // The error is cleared before each try so the assertion sees only what this click set: 4
        // is above the 3 left and 0 below 1, both giving error_field_qte, while empty gives the
        // required error.
        for (String wrong : new String[] {"4", "0", ""}) {
            quantity.setText(wrong);
            quantity.setError(null);
            dialog.getView().findViewById(R.id.btn_valider_liv_pop).performClick();
            assertEquals(a.getString(wrong.isEmpty() ? R.string.error_field_required : R.string.error_field_qte), quantity.getError());
        }
        // Delivering 2 of 3 leaves 1 on the MS2535 row, and TV-LED 43 stays at 2.
        quantity.setText("2");
        dialog.getView().findViewById(R.id.btn_valider_liv_pop).performClick();
        waitForText(a, "BL à livrer|TV-LED 43 2|MS2535 1|");
        assertEquals("Opération enregistrée avec succès", ShadowToast.getTextOfLatestToast());
        JSONObject line = standInLine(0, 1);
        assertEquals(1, line.getInt("Qte"));
        assertEquals(CASABLANCA, line.getString("Localisation"));
    }

    @Test
    public void deliverTheWholeNoteAfterConfirming() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity a = open("admin", "admin123");
        // BL26004 is the note at index 3 of the stored notes.
        search(a, "BL26004");
        click(a, R.id.btn_valider_liv);
        // Answering no must leave the note untouched, with Etat still 0.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, standIn("BLs").getJSONObject(3).getInt("Etat"));
        click(a, R.id.btn_valider_liv);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The toast is the only sign the request has ended, so the reset screen is checked only
        // after it appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Opération enregistrée avec succès", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.txt_code_bl)).getText().toString());
        assertTrue(a.findViewById(R.id.txt_code_bl).isEnabled());
        assertEquals(CASABLANCA, standIn("BLs").getJSONObject(3).getString("Localisation"));
        // A new search must now report the note delivered with a date, whose value is not checked.
        assertTrue(search(a, "BL26004").startsWith("BL livré le "));
    }

    /** Without the location: the settings are offered, and the line is delivered all the same. */
    @Test
    public void withoutLocationTheSettingsAreOffered() throws Exception {
        // No permission is granted here, unlike the two delivery tests above.
        Activity a = open("chauffeur", "chauffeur123");
        search(a, "BL26001");
        ((ListView) a.findViewById(R.id.grid_view_liv)).getChildAt(0).findViewById(R.id.btn_livrer_article).performClick();
        // Lets the dialog fragment be added so findFragmentByTag can find it.
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("Livraison Article");
        // Validating the prefilled 2 delivers the whole TV-LED 43 line, so the list then holds
        // only MS2535.
        dialog.getView().findViewById(R.id.btn_valider_liv_pop).performClick();
        // A dialog titled Localisation appears and is left unanswered, yet the delivery goes on.
        assertEquals("Localisation", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        waitForText(a, "BL à livrer|MS2535 3|");
        // The saved line gets an empty location.
        assertEquals("", standInLine(0, 0).getString("Localisation"));
    }

    /**
     * Logs in, picks the delivery entry in the drawer and runs pending tasks so the screen is
     * ready.
     */
    private static Activity open(String login, String password) throws Exception {
        Activity a = login(login, password);
        drawer(a, R.id.nav_livraison_bl);
        idle();
        return a;
    }

    /** Looks a code up and gives the info line and the note's lines (reference and what remains). */
    private static String search(Activity a, String code) throws Exception {
        // Clearing the info line matters: the wait ends as soon as it has any text, so a leftover
        // answer from the last search would end it at once.
        final TextView info = (TextView) a.findViewById(R.id.txt_info_bl);
        info.setText("");
        type(a, R.id.txt_code_bl, code);
        click(a, R.id.btn_search_bl_liv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.getText().length() > 0;
            }
        });
        // Lets the rows of the list be laid out before screen reads them.
        idle();
        return screen(a);
    }

    /**
     * Builds "info|" then "reference quantity|" per row; rows are skipped while the list layout is
     * hidden, so a note with nothing to deliver gives only, for example, "BL livré|".
     */
    private static String screen(Activity a) {
        StringBuilder text = new StringBuilder(((TextView) a.findViewById(R.id.txt_info_bl)).getText() + "|");
        ListView lines = (ListView) a.findViewById(R.id.grid_view_liv);
        // getChildCount counts only rows currently laid out, so rows scrolled out of view are not
        // read.
        for (int i = 0; a.findViewById(R.id.layout_liv_articles_list).isShown() && i < lines.getChildCount(); i++) {
            View row = lines.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.txt_reference_liv)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.txt_qte_liv)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Waits until the whole string matches, so the info line and every row must all be right.
     */
    private static void waitForText(final Activity a, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen(a).equals(expected);
            }
        });
    }

    /**
     * The latest dialog must be the support-library AlertDialog or the cast fails; idle then runs
     * what the click queued.
     */
    private static void confirm(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Picks the note by index in the stored notes, then the line by index in its ListItem array.
     */
    private JSONObject standInLine(int note, int line) throws Exception {
        return standIn("BLs").getJSONObject(note).getJSONArray("ListItem").getJSONObject(line);
    }
}
