/*
 * Converts connectivity broadcasts into a true or false for a single listener held in a static
 * field, and offers isConnected() to callers that poll instead. Both paths ask ConnectivityManager
 * for the active network; having no active network, or one that is not yet connected, counts as
 * offline.
 */
package ma.before.checkout.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ma.before.checkout.AppController;

/**
 * Tells the registered listener whether the network is connected each time connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Holds one listener at a time: assigning it replaces the previous one, and while it is null
     * the broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    public static boolean isConnected() {
        // Uses the application context so it works without an Activity, which requires
        // AppController.onCreate to have run first.
        return isConnected(AppController.getInstance().getApplicationContext());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
