/*
 * Opens product detail screens from the catalogue and checks what they show: designation, family,
 * prices, characteristics, stock per store, the family photo and two web-search buttons.
 * cachePhoto(), open() and loaded() are shared with the basket and barcode tests. cachePhoto()
 * writes the family's photo into the app's files so the detail finds it there, open() taps the
 * catalogue row, and loaded() waits for the screen to fill in or close. The second test logs in as
 * a seller without price privileges and points a family's photo at a missing address, restoring
 * the static Constant.famillesPhotos afterwards.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import ma.before.checkout.domain.Stock;
import ma.before.checkout.dummy.Constant;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppRun {

    /** A family photo in the app's files, as a download leaves it. */
    static void cachePhoto(Context context, String name) throws Exception {
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        // A 7 × 5 bitmap, so a test can tell this cached photo apart by its width of 7.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Taps the catalogue row of that reference and waits for the detail screen it opens. */
    static ProductDetailActivity open(ProductListActivity a, String reference) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.grid_view);
        // The reference must be among the catalogue's rows; otherwise indexOf gives -1.
        int row = CatalogueTest.rows(a).indexOf(reference);
        // Taps the row with its own view, position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return loaded((ProductDetailActivity) next(a));
    }

    static ProductDetailActivity loaded(final ProductDetailActivity d) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Finishing also ends the wait, which covers a reference the service does not
                // know, since such a detail closes itself.
                return d.findViewById(R.id.detail_ScrollView).getVisibility() == View.VISIBLE || d.isFinishing();
            }
        });
        return d;
    }

    @Test
    public void tappingAProductShowsItsDetailPhotoAndSearchButtons() throws Exception {
        ProductListActivity a = CatalogueTest.catalogue("admin", "admin123");
        cachePhoto(a, "TV");
        ProductDetailActivity d = open(a, "TV-LED 43");
        assertEquals("TV-LED 43", d.getIntent().getStringExtra("product_reference"));
        assertEquals("Téléviseur LED 43 pouces Full HD", text(d, R.id.txt_designation));
        assertEquals("TV Samsung", text(d, R.id.txt_famille));
        // The admin sees all three prices: maximum, minimum and cost.
        assertEquals("4299.00 DH", text(d, R.id.txt_prix_max));
        assertEquals("3999.00 DH", text(d, R.id.txt_prix_min));
        assertEquals("3450.00 DH", text(d, R.id.txt_prix_revient));
        assertEquals(View.VISIBLE, d.findViewById(R.id.lbl_prix_min).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_prix_revient).getVisibility());
        ListView caracteristics = (ListView) d.findViewById(R.id.caracteristic_grid_view);
        assertEquals(3, caracteristics.getAdapter().getCount());
        ListView stock = (ListView) d.findViewById(R.id.magasin_grid_view);
        assertEquals(3, stock.getAdapter().getCount());
        Stock rabat = (Stock) stock.getAdapter().getItem(1);
        // Index 1 of the stock list is the second store, Rabat, with 5 in stock.
        assertEquals("Magasin Rabat 5", rabat.getMagasin() + " " + rabat.getValeur());
        ImageView photo = (ImageView) d.findViewById(R.id.FamilleImage);
        // A width of 7 proves the photo came from the file cachePhoto() wrote.
        assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        d.findViewById(R.id.btn_google_search).performClick();
        Intent google = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, google.getAction());
        // The query is the family followed by the reference, "TV Samsung TV-LED 43", with each
        // space encoded as %20.
        assertEquals("https://www.google.fr/search?q=TV%20Samsung%20TV-LED%2043", google.getDataString());
        d.findViewById(R.id.btn_youtube_search).performClick();
        Intent youtube = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, youtube.getAction());
        assertEquals("com.google.android.youtube", youtube.getPackage());
        // YouTube gets the same query as an ACTION_SEARCH extra, aimed at its package.
        assertEquals("TV Samsung TV-LED 43", youtube.getStringExtra("query"));

        // A detail left before the service answers drops the answer.
        ActivityController<ProductDetailActivity> left;
        // The service's handler is synchronized, so holding its monitor here holds back its answer
        // until the new detail has been destroyed. settle() then lets that answer reach the
        // destroyed activity.
        synchronized (webService) {
            left = Robolectric.buildActivity(ProductDetailActivity.class, d.getIntent()).setup();
            left.pause().stop().destroy();
        }
        settle();
        // The activity stays destroyed once the late answer has been handled.
        assertTrue(left.get().isDestroyed());
    }

    @Test
    public void pricesHideWithoutPrivilegeAndAFailedPhotoDownloadSaysSo() throws Exception {
        ProductListActivity a = CatalogueTest.catalogue("vendeur", "vendeur123");
        // This family's photo has no cached file: point its download at this machine, where it is missing.
        String url = Constant.famillesPhotos.put("MACHINE A LAVER", webService.baseUrl() + "/photos/machine.jpg");
        try {
            ProductDetailActivity d = open(a, "WW90T");
            // The seller still sees the maximum price.
            assertEquals("5490.00 DH", text(d, R.id.txt_prix_max));
            // INVISIBLE, not GONE: the hidden price rows keep their space in the layout.
            assertEquals(View.INVISIBLE, d.findViewById(R.id.txt_prix_min).getVisibility());
            assertEquals(View.INVISIBLE, d.findViewById(R.id.lbl_prix_min).getVisibility());
            assertEquals(View.INVISIBLE, d.findViewById(R.id.txt_prix_revient).getVisibility());
            assertEquals(View.INVISIBLE, d.findViewById(R.id.lbl_prix_revient).getVisibility());
            // The download error arrives as a toast after the detail has already shown.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "Image Does Not exist or Network Error".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            // Puts back the URL that put() returned, since the map is static and the other tests
            // expect the original.
            Constant.famillesPhotos.put("MACHINE A LAVER", url);
        }
    }
}
