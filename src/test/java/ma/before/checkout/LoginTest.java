/*
 * Checks that launching the app opens the login form with both fields and a button labelled
 * Connexion.
 */
package ma.before.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertNotNull(activity.findViewById(R.id.txt_login));
        assertNotNull(activity.findViewById(R.id.txt_password));
        assertEquals("Connexion", ((android.widget.Button) activity.findViewById(R.id.btn_login)).getText().toString());
    }
}
