/*
 * Tests the main screen for each account. Drawer entries and toolbar actions follow privileges; an
 * alarm starts ServiceAutorisation, which notifies waiting authorisation requests, and the
 * notification opens the authorisations screen. Back asks before quitting, and connectivity
 * broadcasts show a toast. The static helpers read drawer item visibility, toolbar action
 * visibility and the fragment in frame_container, while network swaps the active network and sends
 * the broadcast.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import ma.before.checkout.helper.ServiceAutorisation;

/** The drawer by privileges, notifications, quit, connection changes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends AppRun {

    /**
     * Menu.findItem returns null for an id absent from the drawer menu, so such an id throws here.
     */
    static boolean shown(Activity a, int id) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(id).isVisible();
    }

    /**
     * Reads the toolbar menu, so it reflects what the current screen put there.
     */
    static boolean toolbarShows(Activity a, int id) {
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        return menu.findItem(id).isVisible();
    }

    /**
     * The fragment currently in frame_container, or null if none.
     */
    static Object screen(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void theDrawerShowsWhatThePrivilegesAllowAndSearchOnlyOnTheCatalogue() throws Exception {
        Activity seller = login("vendeur", "vendeur123");
        assertTrue(shown(seller, R.id.nav_catalogue) && shown(seller, R.id.nav_panier) && shown(seller, R.id.nav_code_bar));
        for (int id : new int[] {R.id.nav_inventaire_item, R.id.nav_Inventorier_item, R.id.nav_alimentation_item,
                R.id.nav_autorisations, R.id.nav_livraison_bl, R.id.nav_chff_aff}) {
            assertFalse(shown(seller, id));
        }
        // The logout entry stays visible whatever the privileges.
        assertTrue(shown(seller, R.id.nav_share));
        assertTrue(toolbarShows(seller, R.id.action_search) && toolbarShows(seller, R.id.action_refresh));

        // Search and refresh belong only to the catalogue: the cart hides them and returning to
        // the catalogue brings them back.
        drawer(seller, R.id.nav_panier);
        assertTrue(screen(seller) instanceof PanierFragment);
        assertFalse(toolbarShows(seller, R.id.action_search) || toolbarShows(seller, R.id.action_refresh));
        drawer(seller, R.id.nav_catalogue);
        assertTrue(screen(seller) instanceof ProductListFragment);
        assertTrue(toolbarShows(seller, R.id.action_search) && toolbarShows(seller, R.id.action_refresh));

        ((NavigationView) seller.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The seller was logged out through nav_share first, so the driver's login starts from an
        // empty state.
        Activity driver = login("chauffeur", "chauffeur123");
        // Without ConsulterCatalogue the first screen is not the catalogue, nor are its actions.
        assertFalse(screen(driver) instanceof ProductListFragment || toolbarShows(driver, R.id.action_search)
                || toolbarShows(driver, R.id.action_refresh));
        assertTrue(shown(driver, R.id.nav_livraison_bl) && shown(driver, R.id.nav_chff_aff) && shown(driver, R.id.nav_share));
        for (int id : new int[] {R.id.nav_catalogue, R.id.nav_panier, R.id.nav_code_bar, R.id.nav_inventaire_item,
                R.id.nav_Inventorier_item, R.id.nav_alimentation_item, R.id.nav_autorisations}) {
            assertFalse(shown(driver, id));
        }
        // The nav_chff_aff entry opens MargeCAFragment, again without search or refresh.
        drawer(driver, R.id.nav_chff_aff);
        assertTrue(screen(driver) instanceof MargeCAFragment);
        assertFalse(toolbarShows(driver, R.id.action_search) || toolbarShows(driver, R.id.action_refresh));
    }

    @Test
    public void theAlarmNotifiesWaitingRequestsAndTheNotificationOpensThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity main = login("admin", "admin123");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A repeating alarm every 5 minutes: 5 × 60 × 1000 = 300000 ms.
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());

        // Robolectric only records started services, so the test builds and runs
        // ServiceAutorisation itself from the recorded intent.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceAutorisation.class.getName(), started.getComponent().getClassName());
        final ServiceController<ServiceAutorisation> service = Robolectric.buildService(ServiceAutorisation.class, started);
        service.create().startCommand(0, 1);
        // The service stops itself once done; notifications are read only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The admin's test data holds two waiting requests.
        assertEquals("2 demande(s) d'autorisation en attente", shadowOf(notification).getContentText().toString());

        // The intent saved in the notification's pending intent must open the authorisations
        // screen in a new activity and hide search.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(ProductListActivity.class, new Intent(tap)).setup().get();
        idle();
        assertTrue(screen(opened) instanceof AutorisationsFragment);
        assertFalse(toolbarShows(opened, R.id.action_search));

        // The same intent sent to an already running activity through newIntent must switch its
        // screen too.
        ActivityController<ProductListActivity> running = Robolectric.buildActivity(ProductListActivity.class).setup();
        running.newIntent(tap);
        idle();
        assertTrue(screen(running.get()) instanceof AutorisationsFragment);
    }

    @Test
    public void noWaitingRequestNoAlarmNoNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        login("chauffeur", "chauffeur123");
        // The chauffeur has no waiting request, so no alarm is scheduled at all.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        // Started directly without an intent, the service must still stop itself and post nothing.
        final ServiceController<ServiceAutorisation> service = Robolectric.buildService(ServiceAutorisation.class);
        service.create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void backAsksAndOuiQuits() throws Exception {
        Activity main = login("vendeur", "vendeur123");

        // The first back shows the question and the negative button keeps the app open; the second
        // back with the positive button finishes it.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Êtes-vous certain de vouloir quitter l'application?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectionChangesShowTheirMessage() throws Exception {
        Activity main = login("admin", "admin123");

        network(false);
        assertEquals(main.getString(R.string.msg_not_connected), ShadowToast.getTextOfLatestToast());
        network(true);
        assertEquals(main.getString(R.string.msg_connected), ShadowToast.getTextOfLatestToast());

        // The message must still come once the inventory screen has replaced the catalogue.
        drawer(main, R.id.nav_inventaire_item);
        network(false);
        assertEquals(main.getString(R.string.msg_not_connected), ShadowToast.getTextOfLatestToast());
    }

    static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        // Resetting first means a stale toast cannot pass the next assertion.
        ShadowToast.reset();
        // Builds a WIFI network info, subtype 0, available, whose detailed state and connected
        // flag both follow the argument.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // The broadcast is what the app reacts to; idle lets its receiver run before the toast is
        // read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
