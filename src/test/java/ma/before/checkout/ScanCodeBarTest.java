/*
 * Covers the barcode screen, reached from the drawer as a seller, in two ways: typing a reference
 * and pressing search, and scanning a code with the camera scanner, which first needs the camera
 * permission. A typed or scanned reference opens the product detail, checked through
 * ProductDetailTest.loaded(). The last test follows the product into the basket through
 * PanierTest's add dialog. During the scan, the main activity is paused through its Robolectric
 * controller and resumed afterwards, as a device would do around the scanner.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import ma.before.checkout.domain.PanierItem;
import ma.before.checkout.dummy.Constant;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeBarTest extends AppRun {

    static ProductListActivity scanScreen() throws Exception {
        ProductListActivity a = CatalogueTest.catalogue("vendeur", "vendeur123");
        drawer(a, R.id.nav_code_bar);
        return a;
    }

    @Test
    public void aTypedReferenceOpensItsDetailAndAnUnknownOneCloses() throws Exception {
        ProductListActivity a = scanScreen();
        EditText reference = (EditText) a.findViewById(R.id.txt_scaned_reference);
        click(a, R.id.btn_search_scaned_ref);
        assertEquals(a.getString(R.string.error_field_required), reference.getError().toString());
        // An empty reference starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        reference.setText("XX 999");
        click(a, R.id.btn_search_scaned_ref);
        // An unknown reference still opens the detail, which closes itself and shows
        // msg_unknown_error.
        assertTrue(ProductDetailTest.loaded((ProductDetailActivity) next(a)).isFinishing());
        assertEquals(a.getString(R.string.msg_unknown_error), ShadowToast.getTextOfLatestToast());

        ProductDetailTest.cachePhoto(a, "REFREGIRATEUR");
        // Typed in lower case, the reference still finds the refrigerator, whose family photo is
        // cached just above.
        reference.setText("rt38k");
        click(a, R.id.btn_search_scaned_ref);
        ProductDetailActivity d = ProductDetailTest.loaded((ProductDetailActivity) next(a));
        assertEquals("Réfrigérateur combiné 380 L No Frost", text(d, R.id.txt_designation));
    }

    @Test
    public void aScannedCodeFillsTheReferenceBackOnTheScanScreen() throws Exception {
        ProductListActivity a = scanScreen();
        click(a, R.id.btn_scaned_ref);
        // Without the permission, the button asks for CAMERA first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission dialog opens, not the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The main activity's controller is read from the shadow's private field, so it can be
        // paused and resumed around the scanner.
        ActivityController<?> main = ReflectionHelpers.getField(shadowOf(a), "controller");
        click(a, R.id.btn_scaned_ref);
        // Paused as the device would pause it when the scanner comes to the front.
        main.pause();
        ScannerFragmentActivity scanner = (ScannerFragmentActivity) next(a);
        ScannerFragment fragment = (ScannerFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.scanner_fragment);
        // The fragment's view is the ZBar scanner itself.
        assertTrue(fragment.getView() instanceof ZBarScannerView);

        Result result = new Result();
        result.setContents("6111245000028");
        // Hands the code to the fragment as if the camera had read it.
        fragment.handleResult(result);
        // The layout's button (android:onClick="getScanedReference") closes the scanner.
        ViewGroup screen = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The button is the last child of the layout's root view.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertTrue(scanner.isFinishing());
        // The reference field is read only after the main activity has resumed.
        main.resume();
        assertEquals("6111245000028", ((EditText) a.findViewById(R.id.txt_scaned_reference)).getText().toString());

        // Rechercher opens the product of that barcode, and its button adds that product to the basket.
        ProductDetailTest.cachePhoto(a, "MACHINE A LAVER");
        // The barcode, not a reference, finds the product here: WW90T.
        click(a, R.id.btn_search_scaned_ref);
        ProductDetailActivity d = ProductDetailTest.loaded((ProductDetailActivity) next(a));
        assertEquals("Machine à laver 9 kg hublot", text(d, R.id.txt_designation));
        d.findViewById(R.id.fab).performClick();
        idle();
        // Validating without typing a quantity adds one item at the maximum price, 5490.0.
        PanierTest.dialog(d).findViewById(R.id.btn_valider).performClick();
        idle();
        PanierItem item = Constant.panier.getListItem().get(0);
        assertEquals("WW90T 1 5490.0", item.getProduct().getRefrence() + " " + item.getQuantite() + " " + item.getPrix());
    }
}
