/*
 * Decides at launch whether login can be skipped. When the local database already holds the user
 * of an earlier accepted login, that user goes into Constant.user and the catalogue screen opens
 * at once. Otherwise the form is shown, and the button checks that both fields are filled before
 * authentifier sends them in a GET through the app-wide Volley queue. An accepted answer becomes a
 * User and a list of Autorisation, both written through MyDBHander; only then is Constant.user set
 * and the catalogue screen started in place of this one.
 */
package ma.before.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ma.before.checkout.domain.Autorisation;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.User;
import ma.before.checkout.dummy.Constant;
import ma.before.checkout.helper.MyJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher screen. A user stored by an earlier login goes straight to the main screen; otherwise
 * the login and password are checked by the web service, and an accepted user is stored with
 * its privileges.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText txtLogin;
    private EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored user's privileges are already in the local DB.
        MyDBHander dbHandler = new MyDBHander(this, null, null, 1);
        User connectedUser = dbHandler.getConnectedUser();
        dbHandler.close();
        // When no login is stored, the handler still returns a User and its id is null, so the
        // test is on the id rather than on the object.
        if (connectedUser.getId() != null) {
            Constant.user = connectedUser;
            startActivity(new Intent(this, ProductListActivity.class));
            // finish takes this screen off the back stack, so Back from the catalogue does not
            // return to the login form, and the return skips the layout setup below.
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        txtLogin = (EditText) findViewById(R.id.txt_login);
        txtPassword = (EditText) findViewById(R.id.txt_password);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field is flagged.
                if (TextUtils.isEmpty(txtLogin.getText().toString())) {
                    txtLogin.setError(getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(txtPassword.getText().toString())) {
                    txtPassword.setError(getString(R.string.error_field_required));
                } else {
                    // Both values are sent as typed, surrounding spaces included; the checks above
                    // only reject empty fields.
                    authentifier(txtLogin.getText().toString(), txtPassword.getText().toString());
                }
            }
        });
    }

    /**
     * Only builds and queues the request, so it returns before the answer is known; the outcome is
     * handled later on the main thread by the two listeners.
     */
    private void authentifier(final String login, final String password) {
        String url;
        try {
            // Encoding keeps characters such as &, ? or spaces from breaking the query string; for
            // example the password a&b is sent as a%26b in place of _PASSWORD_.
            url = Constant.WS_AUTEHNTIFICATION_URL
                    .replace("_LOGIN_", URLEncoder.encode(login, "UTF-8"))
                    .replace("_PASSWORD_", URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }

        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null answer falls through with no message and leaves the form as it
                        // is.
                        if (response != null) {
                            try {
                                // result 0: unknown login or wrong password, nothing is stored.
                                if (response.getInt("result") == 0) {
                                    Toast.makeText(LoginActivity.this, getString(R.string.msg_compte_error), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                User user = new User();
                                // getString and getInt throw when a key is missing or has the
                                // wrong type; the catch below then shows the generic error before
                                // anything has been written.
                                user.setId(response.getString("ID"));
                                // The login and password come from the form, not from the answer,
                                // and are kept with the user.
                                user.setLogin(login);
                                user.setPWD(password);
                                user.setNom(response.getString("Nom"));
                                user.setPrenom(response.getString("Prenom"));
                                user.setMagasin(response.getString("Magasin"));
                                user.setIdMagasin(response.getInt("IdMagasin"));
                                user.setUseAndroidId(response.getInt("UseAndroidId"));
                                user.setConnected(1);

                                // Everything is read before anything is stored, so a bad answer
                                // stores nothing.
                                List<Autorisation> autorisations = new ArrayList<Autorisation>();
                                JSONArray jsonArray = response.getJSONArray("ListAutorisation");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // An element that is not an object fails this cast; the catch
                                    // takes any Exception, so this also ends in the generic error
                                    // message.
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    Autorisation autorisation = new Autorisation();
                                    autorisation.setPrivilege(object.getString("Privilege"));
                                    autorisation.setAuthorised(object.getBoolean("Authorised"));
                                    autorisations.add(autorisation);
                                }

                                // The user row is added before its privileges, and the handler is
                                // closed once after all the writes.
                                MyDBHander dbHandler = new MyDBHander(LoginActivity.this, null, null, 1);
                                dbHandler.addUser(user);
                                for (Autorisation autorisation : autorisations) {
                                    dbHandler.addAutorisation(autorisation);
                                }
                                dbHandler.close();

                                // Constant.user is set only after the local copy is written, which
                                // is the same copy onCreate loads on the next launch.
                                Constant.user = user;
                                startActivity(new Intent(LoginActivity.this, ProductListActivity.class));
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error: " + error.getMessage());
                        // Network failures and HTTP error statuses arrive here; nothing is stored
                        // and the fields keep their text for another try.
                        Toast.makeText(LoginActivity.this, getString(R.string.msg_wall_fetch_error), Toast.LENGTH_LONG).show();
                    }
                });

        // The answer depends on the credentials sent: no cache.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
