/*
 * Tests the inventory screens after an admin login. It covers entering references or barcodes as
 * local inventory lines, listing, deleting and emptying them, and sending them with a chosen
 * store, depot and zone. Each MediaPlayer the app creates is recorded in players, and played tells
 * whether one for a given raw sound is playing; AlimentationCABTest reuses this capture. Lines are
 * counted in the local database, and list rows are read after the list view has been populated.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.dummy.Constant;

/** Inventory entry, inventory list, sending the inventory. */
@RunWith(RobolectricTestRunner.class)
public class InventaireTest extends AppRun {

    /**
     * It is static so other test classes can reach it; hearSounds clears it before each test, so
     * it holds only players created since.
     */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The app's sounds get media info, and each player it creates is kept to see what played. */
    @Before
    public void sounds() {
        hearSounds();
    }

    static void hearSounds() {
        // Clearing the list and setting the listener again keeps players from an earlier test from
        // counting.
        players.clear();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    static boolean played(int sound) {
        for (ShadowMediaPlayer player : players) {
            // Only a player still in STARTED counts, so a sound that has finished and been
            // released no longer reports as played.
            if (player.getSourceResId() == sound && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** Logs in as admin; the first screen downloads the catalogue into the local database. */
    static Activity openCatalogue() throws Exception {
        // Waits until all five products are in the local database, where entries and searches look
        // them up.
        final Activity a = login("admin", "admin123");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new MyDBHander(a, null, null, 1).getAllProduct().size() == 5;
            }
        });
        return a;
    }

    /** Picks the catalogue row of that reference, as a tap would. */
    static void pick(Activity catalogue, String reference) {
        ListView list = (ListView) catalogue.findViewById(R.id.grid_view);
        // populateItems lays out the rows so they can be searched; a reference with no row leaves
        // everything unchanged.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (reference.equals(((TextView) list.getChildAt(i).findViewById(R.id.txt_reference_product)).getText().toString())) {
                // The click goes through the list's item click listener, as a tap would.
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
    }

    static void enter(Activity a, String reference) {
        type(a, R.id.txt_inv_reference, reference);
        click(a, R.id.btn_inv_ref);
    }

    static int inventaireLines(Activity a) {
        return new MyDBHander(a, null, null, 1).getcountInventaire();
    }

    static String rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.grid_view);
        shadowOf(list).populateItems();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.txt_reference_inv)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.txt_designation_inv)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.txt_quantite_inv)).getText()).append("\n");
        }
        return rows.toString();
    }

    /**
     * The latest dialog must be a support AlertDialog, or the cast fails; the chosen button is
     * clicked and the looper run.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void entryStoresReferencesAndBarcodesAndPicksFromTheCatalogue() throws Exception {
        Activity a = openCatalogue();
        drawer(a, R.id.nav_Inventorier_item);
        assertEquals("Nombre des lignes : 0", text(a, R.id.txt_nbr_item_inv_add));

        ((NumberPicker) a.findViewById(R.id.num_picker)).setValue(3);
        enter(a, "WW90T");
        assertEquals("Article bien ajouté!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((NumberPicker) a.findViewById(R.id.num_picker)).getValue());
        enter(a, "6111245000035"); // RT38K's barcode
        assertEquals("Nombre des lignes : 2", text(a, R.id.txt_nbr_item_inv_add));
        assertEquals("Total Qte : 4", text(a, R.id.txt_total_qte_inv_add));
        assertTrue(played(R.raw.sucess_soud));
        assertFalse(played(R.raw.fail_sound1));

        // An unknown reference adds no line, plays the fail sound and clears the field.
        enter(a, "XX-999");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Article inconnu!"));
        assertTrue(played(R.raw.fail_sound1));
        assertEquals("Nombre des lignes : 2", text(a, R.id.txt_nbr_item_inv_add));
        assertEquals("", text(a, R.id.txt_inv_reference));

        // The search button finishes this screen; in the started catalogue, picking MS2535 fills
        // the reference and resets SelectArticleAction to 0.
        click(a, R.id.btn_search_inv_ref);
        assertTrue(a.isFinishing());
        Activity catalogue = next(a);
        pick(catalogue, "MS2535");
        assertEquals("MS2535", text(catalogue, R.id.txt_inv_reference));
        assertEquals(0, Constant.SelectArticleAction);
    }

    @Test
    public void enterValidatesOnlyWithAutoValidationAndAnEmptyFieldIsRefused() throws Exception {
        Activity a = openCatalogue();
        drawer(a, R.id.nav_Inventorier_item);
        EditText reference = (EditText) a.findViewById(R.id.txt_inv_reference);

        // Submitting an empty field flags it as required.
        enter(a, "");
        assertEquals("Ce champ est obligatoire", reference.getError().toString());

        type(a, R.id.txt_inv_reference, "WW90T");
        // With auto validation off, Enter adds no line and keeps the text; once the checkbox is
        // checked, the same key adds one line.
        pressEnter(reference);
        assertEquals(0, inventaireLines(a));
        assertEquals("WW90T", reference.getText().toString());

        ((CheckBox) a.findViewById(R.id.checkbox_VA)).setChecked(true);
        pressEnter(reference);
        assertEquals(1, inventaireLines(a));
        assertEquals("Nombre des lignes : 1", text(a, R.id.txt_nbr_item_inv_add));
    }

    static void pressEnter(View field) {
        // A full key press, down then up, is sent before the looper runs so that its effects show.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void listShowsTheLinesDeletesOneAndEmptiesAfterConfirming() throws Exception {
        Activity a = openCatalogue();
        drawer(a, R.id.nav_Inventorier_item);
        enter(a, "WW90T");
        enter(a, "RT38K");
        enter(a, "MS2535");
        drawer(a, R.id.nav_inventaire_item);
        // Each line shows its reference, its designation from the catalogue and quantity 1, in the
        // order asserted.
        assertEquals("MS2535 | Four micro-ondes 25 L grill | 1\n"
                + "RT38K | Réfrigérateur combiné 380 L No Frost | 1\n"
                + "WW90T | Machine à laver 9 kg hublot | 1\n", rows(a));

        ((ListView) a.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.btn_delete_article_inv).performClick();
        idle();
        // Cancelling the confirmation keeps all three lines; confirming it deletes the second row,
        // RT38K.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, inventaireLines(a));
        ((ListView) a.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.btn_delete_article_inv).performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MS2535 | Four micro-ondes 25 L grill | 1\n"
                + "WW90T | Machine à laver 9 kg hublot | 1\n", rows(a));

        // Confirmed emptying clears the lines. A second emptying then gives its already-empty
        // message, and send refuses the empty list.
        click(a, R.id.btn_vider_inventaire);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("La liste est vide", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(a));
        assertEquals(0, inventaireLines(a));
        click(a, R.id.btn_vider_inventaire);
        assertEquals("La liste est d\u00eaja vide", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_send_inventaire);
        assertEquals("La liste est vide", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendLoadsStoresThenTheStoresDepotsAndZonesAndEmptiesTheLines() throws Exception {
        final Activity a = openCatalogue();
        drawer(a, R.id.nav_Inventorier_item);
        enter(a, "WW90T");
        enter(a, "RT38K");
        drawer(a, R.id.nav_inventaire_item);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the send is refused with a toast and the fail sound, and no
        // dialog opens; the network is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.btn_send_inventaire);
        assertEquals("Pas de connexion Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(played(R.raw.fail_sound1));
        assertNull(a.getFragmentManager().findFragmentByTag("Envoyer inventaire"));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Cancelled before its lists come, the dialog drops them.
        synchronized (webService) {
            // The dialog opens and is cancelled while the web service is held, so its lists arrive
            // after the cancel; settle delivers them.
            click(a, R.id.btn_send_inventaire);
            ((DialogFragment) a.getFragmentManager().findFragmentByTag("Envoyer inventaire")).getView()
                    .findViewById(R.id.btn_cancel_inv).performClick();
            idle();
        }
        settle();

        // Valider before the lists have come: no store is chosen, nothing is sent.
        a.findViewById(R.id.btn_send_inventaire).performClick();
        a.getFragmentManager().executePendingTransactions();
        final DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("Envoyer inventaire");
        final View view = dialog.getView();
        assertEquals("Nombre des lignes : 2", ((TextView) view.findViewById(R.id.txt_nbr_item_inv)).getText().toString());
        view.findViewById(R.id.btn_valider_inv).performClick();
        assertTrue(dialog.getDialog().isShowing());

        final Spinner magasins = (Spinner) view.findViewById(R.id.sp_magasin);
        final Spinner depots = (Spinner) view.findViewById(R.id.sp_depot);
        final Spinner zones = (Spinner) view.findViewById(R.id.sp_zone);
        // Once the looper runs, the three stores load, followed by the first store's depots and
        // zones.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return magasins.getCount() == 3 && depots.getCount() > 0 && zones.getCount() > 0;
            }
        });
        // A store whose zone list comes back empty: the zone chosen before is not sent with it.
        standIn("Zones").remove(4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("Zone 1");
            }
        });
        magasins.setSelection(2); // Magasin Marrakech
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("Dépôt 4") && zones.getCount() == 0;
            }
        });
        // The host reports the choice twice: the second answers come in before Rabat's.
        settle();
        // With no zone to send, validate sends nothing and the dialog stays open.
        view.findViewById(R.id.btn_valider_inv).performClick();
        assertTrue(dialog.getDialog().isShowing());

        // Rabat gives one depot and two zones, and the two lines stay stored until a send
        // succeeds.
        magasins.setSelection(1); // Magasin Rabat
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("Dépôt 3") && ShadowToast.showedToast("Zone 3");
            }
        });
        assertEquals(1, depots.getCount());
        assertEquals("Dépôt Rabat", ((TextView) depots.getSelectedView()).getText().toString());
        assertEquals(2, zones.getCount());
        assertEquals(2, inventaireLines(a));

        // A valid send empties the local lines, closes the dialog and clears the list.
        view.findViewById(R.id.btn_valider_inv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return inventaireLines(a) == 0;
            }
        });
        assertEquals(" L'inventaire temporaire 1 est envoyé ", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        assertEquals("", rows(a));
    }
}
