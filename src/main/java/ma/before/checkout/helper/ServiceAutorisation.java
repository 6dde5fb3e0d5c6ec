/*
 * A one-shot started service. Each start reads the stored user from the local database, asks the
 * web service how many authorisation requests are waiting for that user, and posts a notification
 * when that count is above zero. Every path ends in stopSelf: at once when no user is stored, or
 * from a Volley listener once the answer or error arrives. START_NOT_STICKY keeps the system from
 * restarting it after it is killed, so only the next alarm runs it again.
 */
package ma.before.checkout.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import ma.before.checkout.AppController;
import ma.before.checkout.ProductListActivity;
import ma.before.checkout.domain.MyDBHander;
import ma.before.checkout.domain.User;
import ma.before.checkout.dummy.Constant;

/**
 * Started by ProductListActivity's alarm: asks the web service whether authorisation requests
 * wait for the stored user and, when some do, posts a notification that opens them. Then stops.
 */
public class ServiceAutorisation extends Service {

    private static final String TAG = ServiceAutorisation.class.getSimpleName();
    /**
     * Creating a channel with an id that already exists leaves that channel unchanged, so the call
     * below is harmless on repeated runs.
     */
    private static final String CHANNEL_ID = "autorisations";
    /**
     * A fixed id makes each new count replace the earlier notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyDBHander dbHandler = new MyDBHander(this, null, null, 1);
        User user = dbHandler.getConnectedUser();
        dbHandler.close();
        // After a log-out the alarm still fires, with no stored user to ask for.
        if (user.getId() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The stored user's id fills the _IdPersonnel_ placeholder of the template.
        String url = Constant.WS_NOTIFICATION_AUTORISATION.replace("_IdPersonnel_", user.getId());
        MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // result is read as the number of waiting requests; 0 or a negative
                            // value posts nothing, and a missing key throws into the catch.
                            int result = response.getInt("result");
                            if (result > 0) {
                                showNotification(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after success and after a parse failure alike, so the service
                        // never stays running once the answer is in.
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error: " + error.getMessage());
                        stopSelf();
                    }
                });
        // No cache, so each run gets the current count rather than an earlier answer.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
        // Returning at once leaves the service running until one of the listeners calls stopSelf.
        return START_NOT_STICKY;
    }

    private void showNotification(int count) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8 (API 26); on older versions the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Autorisations", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // ProductListActivity opens AutorisationsFragment when it gets the "NotifAuto" extra,
        // at its start or through onNewIntent when it is already open.
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("NotifAuto", "1");
        // SINGLE_TOP with CLEAR_TOP delivers the intent to an open ProductListActivity through
        // onNewIntent instead of stacking a new copy, and NEW_TASK is required to start an
        // activity from a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, and FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The text carries the count, such as "3 demande(s) d'autorisation en attente", and
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Demandes d'autorisation")
                .setContentText(count + " demande(s) d'autorisation en attente")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
