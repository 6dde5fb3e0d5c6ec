/*
 * Tests the barcode feeding screen that the drawer opens after an admin login. It covers saving a
 * new barcode for a reference, filling the reference from a catalogue search, and the refusals for
 * empty fields and an unknown reference. Before each test it installs InventaireTest's player
 * capture. Results are checked through toasts, the sounds played and the local database.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.concurrent.Callable;

import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.dummy.Constant;

/** Barcode feeding. Its sounds and catalogue come as in InventaireTest. */
@RunWith(RobolectricTestRunner.class)
public class AlimentationCABTest extends AppRun {

    @Before
    public void sounds() {
        InventaireTest.hearSounds();
    }

    /**
     * A new MyDBHander reads the database as the app left it; the code is matched as a reference
     * or as a barcode, and the product's reference is returned.
     */
    static String referenceOf(Activity a, String code) {
        return new MyDBHander(a, null, null, 1).getProductByReferenceOrCodeAB(code).getRefrence();
    }

    @Test
    public void newBarcodeIsSavedAndFindsTheProductAndSearchPicksAnArticle() throws Exception {
        final Activity a = InventaireTest.openCatalogue();
        drawer(a, R.id.nav_alimentation_item);
        type(a, R.id.txt_ali_reference, "WW90T");
        type(a, R.id.txt_ali_cab, "6111245999999");
        click(a, R.id.btn_update_ali);
        // The save completes asynchronously, so the main looper is run until the success toast
        // shows, and only then is the database read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Article bien modifié!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("WW90T", referenceOf(a, "6111245999999"));
        // The save's own success sound is released once played.
        assertTrue(InventaireTest.played(R.raw.sucess_soud));
        // After a simulated second the success sound has finished, and each player created for it
        // must be in END, that is, released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ShadowMediaPlayer player : InventaireTest.players) {
            if (player.getSourceResId() == R.raw.sucess_soud) {
                assertEquals(ShadowMediaPlayer.State.END, player.getState());
            }
        }
        assertEquals("", text(a, R.id.txt_ali_reference));
        assertEquals("", text(a, R.id.txt_ali_cab));

        // The search button sets SelectArticleAction to 2 and finishes this screen. The started
        // activity then lists the catalogue, and picking RT38K there fills its reference field and
        // resets the action to 0.
        click(a, R.id.btn_recherche_ali);
        assertEquals(2, Constant.SelectArticleAction);
        assertTrue(a.isFinishing());
        Activity catalogue = InventaireTest.next(a);
        InventaireTest.pick(catalogue, "RT38K");
        assertEquals("RT38K", text(catalogue, R.id.txt_ali_reference));
        assertEquals(0, Constant.SelectArticleAction);
    }

    @Test
    public void emptyFieldsAndAnUnknownReferenceSendNothing() throws Exception {
        Activity a = InventaireTest.openCatalogue();
        drawer(a, R.id.nav_alimentation_item);
        // Only the reference field is flagged at first; the barcode field gets the required-field
        // error only once the reference is filled.
        click(a, R.id.btn_update_ali);
        assertEquals("Ce champ est obligatoire", ((EditText) a.findViewById(R.id.txt_ali_reference)).getError().toString());
        type(a, R.id.txt_ali_reference, "WW90T");
        click(a, R.id.btn_update_ali);
        assertEquals("Ce champ est obligatoire", ((EditText) a.findViewById(R.id.txt_ali_cab)).getError().toString());

        type(a, R.id.txt_ali_reference, "XX-999");
        type(a, R.id.txt_ali_cab, "6111245999999");
        click(a, R.id.btn_update_ali);
        assertEquals("Article inconnu!", ShadowToast.getTextOfLatestToast());
        assertTrue(InventaireTest.played(R.raw.fail_sound1));
        assertEquals("XX-999", text(a, R.id.txt_ali_reference));
        // An id of 0 means no product carries that barcode, so nothing was saved for the unknown
        // reference.
        assertEquals(0, new MyDBHander(a, null, null, 1).getProductByReferenceOrCodeAB("6111245999999").getId());
    }
}
