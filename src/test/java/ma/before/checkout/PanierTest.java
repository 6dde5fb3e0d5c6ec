/*
 * Exercises the basket held in Constant.panier from three entry points: the detail screen's
 * add-to-basket dialog, the basket screen's list and buttons, and the send dialog that saves the
 * basket and passes its number to an SMS app. add(), basket(), lines(), confirm() and send() are
 * shared with other tests. basket() logs in as admin, caches the family photos so each detail
 * screen loads, adds each reference with quantity 2, then opens the basket screen. Assertions read
 * the views, Constant.panier and the toast each step shows.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ma.before.checkout.domain.PanierItem;
import ma.before.checkout.domain.Product;
import ma.before.checkout.dummy.Constant;

@RunWith(RobolectricTestRunner.class)
public class PanierTest extends AppRun {

    /** Opens the product's detail from the catalogue and types the quantity in the add-to-basket dialog. */
    static ProductDetailActivity add(ProductListActivity a, String reference, String quantite) throws Exception {
        // The reference must be a catalogue row, and the detail is returned only once it has
        // loaded or finished.
        ProductDetailActivity d = ProductDetailTest.open(a, reference);
        d.findViewById(R.id.fab).performClick();
        idle();
        View dialog = dialog(d);
        ((EditText) dialog.findViewById(R.id.txt_quantite)).setText(quantite);
        // Validating does not always close the dialog: a refused quantity leaves it open for the
        // caller to retype.
        dialog.findViewById(R.id.btn_valider).performClick();
        idle();
        return d;
    }

    static View dialog(ProductDetailActivity d) {
        // The add dialog is a support-library fragment found by its tag, unlike the send dialog,
        // which lives in the platform fragment manager.
        return ((android.support.v4.app.DialogFragment) d.getSupportFragmentManager().findFragmentByTag("Article Détail")).getView();
    }

    static ProductListActivity basket(String... references) throws Exception {
        ProductListActivity a = CatalogueTest.catalogue("admin", "admin123");
        // The three family photos are written first, so no detail screen needs to download one.
        ProductDetailTest.cachePhoto(a, "DefaultPhoto");
        ProductDetailTest.cachePhoto(a, "TV");
        ProductDetailTest.cachePhoto(a, "MACHINE A LAVER");
        for (String reference : references) {
            add(a, reference, "2");
        }
        drawer(a, R.id.nav_panier);
        return a;
    }

    static int lines(ProductListActivity a) {
        // grid_view is also the catalogue list's id, so this counts whatever that list holds on
        // the current screen; basket() opens the basket screen first.
        return ((ListView) a.findViewById(R.id.grid_view)).getAdapter().getCount();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theDetailScreenAddsTheProductOnceWithItsQuantityAndPrice() throws Exception {
        ProductListActivity a = CatalogueTest.catalogue("admin", "admin123");
        ProductDetailTest.cachePhoto(a, "TV");
        // Quantity 0 is refused with error_field_qte and the dialog stays open, so the same dialog
        // is reused below.
        ProductDetailActivity d = add(a, "TV-LED 43", "0");
        View dialog = dialog(d);
        EditText quantite = (EditText) dialog.findViewById(R.id.txt_quantite);
        assertEquals(d.getString(R.string.error_field_qte), quantite.getError().toString());
        quantite.setText("");
        dialog.findViewById(R.id.btn_valider).performClick();
        assertEquals(d.getString(R.string.error_field_required), quantite.getError().toString());
        // Neither refused quantity added a line.
        assertEquals(0, Constant.panier.getListItem().size());
        quantite.setText("2");
        dialog.findViewById(R.id.btn_valider).performClick();
        idle();
        assertEquals("L'article TV-LED 43 a été ajouté au panier", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        PanierItem item = Constant.panier.getListItem().get(0);
        // The line keeps quantity 2 and price 4299.0, the product's maximum price, which its
        // detail screen shows as 4299.00 DH.
        assertEquals("TV-LED 43 2 4299.0", item.getProduct().getRefrence() + " " + item.getQuantite() + " " + item.getPrix());

        // Adding the same reference again still closes the detail, but the basket keeps a single
        // line.
        assertTrue(add(a, "TV-LED 43", "1").isFinishing());
        assertEquals("L'article TV-LED 43 est déjà ajouté au panier", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Constant.panier.getListItem().size());
    }

    @Test
    public void theBasketListsOpensDeletesAndEmptiesItsLines() throws Exception {
        ProductListActivity a = basket("TV-LED 43", "WW90T", "SB-300");
        assertEquals(3, lines(a));
        ListView list = (ListView) a.findViewById(R.id.grid_view);
        // Position 1 is WW90T, the second reference added; the view argument may be null here.
        list.performItemClick(null, 1, 1);
        assertEquals("WW90T", shadowOf(a).getNextStartedActivity().getStringExtra("product_reference"));

        // The delete button sits in each row, so the test builds row 1 and clicks its button; the
        // deletion then waits for confirm().
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_delete_article_panier).performClick();
        confirm();
        assertEquals(2, lines(a));
        // Removing the middle line moves SB-300 from index 2 to index 1.
        assertEquals("SB-300", Constant.panier.getListItem().get(1).getProduct().getRefrence());

        a.findViewById(R.id.btn_vider_panier).performClick();
        confirm();
        assertEquals(0, lines(a));
        assertEquals("Le panier est vide", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_vider_panier).performClick();
        // Asking again on an empty basket gives a different toast, since there is nothing to
        // empty.
        assertEquals("Le panier est dêja vide", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_send_panier).performClick();
        // An empty basket opens no send dialog.
        assertNull(a.getFragmentManager().findFragmentByTag("Envoyer Panier"));
    }

    /** Types the customer in the send dialog, opened when it is not, and presses its button. */
    static Dialog send(ProductListActivity a, String nom, String email) {
        // A refused field keeps the dialog open, so a second call fills that same dialog instead
        // of opening another.
        if (a.getFragmentManager().findFragmentByTag("Envoyer Panier") == null) {
            a.findViewById(R.id.btn_send_panier).performClick();
            idle();
        }
        // Found in the platform fragment manager, not in the support one used by the add dialog.
        Dialog dialog = ((DialogFragment) a.getFragmentManager().findFragmentByTag("Envoyer Panier")).getDialog();
        ((EditText) dialog.findViewById(R.id.txt_nom)).setText(nom);
        ((EditText) dialog.findViewById(R.id.txt_prenom)).setText("Said");
        ((EditText) dialog.findViewById(R.id.txt_cin)).setText("BE123456");
        ((EditText) dialog.findViewById(R.id.txt_adresse)).setText("12 rue Allal, Rabat");
        ((EditText) dialog.findViewById(R.id.txt_telephone)).setText("0612345678");
        ((EditText) dialog.findViewById(R.id.txt_email)).setText(email);
        // The fixed phone number 0612345678 is the one the sending test expects in the smsto
        // intent.
        dialog.findViewById(R.id.btn_valider).performClick();
        idle();
        return dialog;
    }

    @Test
    public void sendingTheBasketSavesItAndTextsItsNumberToTheCustomer() throws Exception {
        // Registers an activity for smsto:0612345678, so the package manager resolves the SMS
        // intent the app starts after saving.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:0612345678"));
        ResolveInfo messaging = new ResolveInfo();
        messaging.activityInfo = new android.content.pm.ActivityInfo();
        messaging.activityInfo.packageName = "com.example.sms";
        messaging.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(sms, messaging);
        final ProductListActivity a = basket("TV-LED 43", "WW90T");

        // Empty name and email: only the name's required error is checked.
        Dialog dialog = send(a, "", "");
        assertEquals(a.getString(R.string.error_field_required), ((EditText) dialog.findViewById(R.id.txt_nom)).getError().toString());
        // An email without a domain is refused with error_field_email, and the dialog stays open.
        dialog = send(a, "Amrani", "said.amrani@");
        assertEquals(a.getString(R.string.error_field_email), ((EditText) dialog.findViewById(R.id.txt_email)).getError().toString());
        assertTrue(dialog.isShowing());
        // With valid fields, the test waits for the save by waiting for the basket to become
        // empty.
        send(a, "Amrani", "said.amrani@example.ma");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Constant.panier.getListItem().isEmpty();
            }
        });
        // 1 is the saved basket's number, which also heads the SMS body.
        assertEquals(" Le panier 1 est envoyé ", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:0612345678", started.getDataString());
        assertTrue(started.getStringExtra("sms_body").startsWith("Votre numéro de panier est 1,"));
        // After sending, the basket screen lists no line.
        assertEquals(0, lines(a));
    }

    @Test
    public void aRefusedSaveKeepsTheBasket() throws Exception {
        final ProductListActivity a = basket("TV-LED 43");
        // Id 999 names no product in the service's data, so saving a basket that holds it is
        // refused.
        Product unknown = new Product();
        unknown.setId(999);
        unknown.setRefrence("XX-999");
        PanierItem item = new PanierItem();
        item.setProduct(unknown);
        item.setQuantite(1);
        Constant.panier.getListItem().add(item);
        // An empty email is let through here, so the basket reaches the service.
        send(a, "Amrani", "");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getString(R.string.msg_unknown_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Both the added line and the unknown one stay in the basket.
        assertEquals(2, Constant.panier.getListItem().size());
    }
}
