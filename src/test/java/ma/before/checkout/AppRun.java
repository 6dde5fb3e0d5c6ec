package ma.before.checkout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Set;
import java.util.concurrent.Callable;

import ma.before.checkout.domain.Panier;
import ma.before.checkout.domain.User;
import ma.before.checkout.dummy.Constant;
import stubs.WebService;

/**
 * What every job test shares: the web-service stand-in, the app started from its launcher, the
 * login, and waiting for Volley and AsyncTask results on the main looper.
 */
public abstract class AppRun {

    protected WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = WebService.start(0);
        System.setProperty("checkout.ws", webService.baseUrl());
        // Constant's state is process-wide and outlives one test's application.
        Constant.panier = new Panier();
        Constant.user = new User();
        Constant.listInventaireItems = null;
        Constant.PRODUCT_REFERENCE = "";
        Constant.SelectArticleAction = 0;
        // The host's MediaPlayer needs media info for the app's raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    @After
    public void stopWebService() {
        webService.stop();
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent names. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", intent);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Types the login form and waits for the activity that the login starts, or for null. */
    public static Activity login(String login, String password) throws Exception {
        final Activity loginActivity = launch();
        type(loginActivity, R.id.txt_login, login);
        type(loginActivity, R.id.txt_password, password);
        click(loginActivity, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loginActivity.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null;
            }
        });
        return next(loginActivity);
    }

    /** The activity that the given one started last, created as Android would, or null. */
    public static Activity next(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        Class<? extends Activity> target = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(target, started).setup().get();
    }

    /** Opens a drawer entry of the main screen, as a tap on it does. */
    public static void drawer(Activity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the web-service stand-in holds now, to check what the app sent it. */
    public JSONArray standIn(String name) throws Exception {
        java.lang.reflect.Field data = webService.getClass().getDeclaredField("data");
        data.setAccessible(true);
        return ((JSONObject) data.get(webService)).getJSONArray(name);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until Volley has delivered the answers of all requests sent so far. A
     * test that holds the stand-in (synchronized on it) while a screen is left gets them after.
     */
    public static void settle() throws Exception {
        java.lang.reflect.Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        final Set<?> sent = (Set<?>) field.get(AppController.getInstance().getRequestQueue());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (sent) {
                    return sent.isEmpty();
                }
            }
        });
    }

    /** Taps the button of the main screen, then opens another screen while the stand-in holds the answer. */
    public void leaveBeforeTheAnswer(Activity main, int button, int otherScreen) throws Exception {
        synchronized (webService) {
            click(main, button);
            drawer(main, otherScreen);
        }
        settle();
    }

    /** Runs the main looper until the condition holds: the Volley and AsyncTask results come there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
