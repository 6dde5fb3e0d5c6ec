/*
 * Takes a single snapshot of the position when constructed. It checks the fine-location
 * permission, records whether GPS or network location is enabled, and copies the last known fix
 * from GPS, or from the network provider when GPS has none. No updates are ever requested, so the
 * coordinates are only as recent as the device's last fix. Callers read canGetLocation and the
 * coordinates afterwards and can call showSettingsAlert when location is off.
 */
package ma.before.checkout.helper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Reads the device's last known location, from GPS first, else from the network provider.
 */
public class GPSTracker {

    private final Context mContext;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, canGetLocation stays false and both coordinates stay at 0.0.
            return;
        }
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // This means a provider is enabled, not that a fix exists, so it can be true while
        // latitude and longitude are still 0.0.
        canGetLocation = isGPSEnabled || isNetworkEnabled;

        Location location = null;
        if (isGPSEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // The network provider is tried only when GPS is disabled or has no cached fix.
        if (location == null && isNetworkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        // An AlertDialog needs a context that can host a window, such as an Activity; a tracker
        // built with the application context cannot show it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Localisation");
        alertDialog.setMessage("La localisation n'est pas activée. Voulez-vous ouvrir les paramètres ?");
        alertDialog.setPositiveButton("Paramètres", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Annuler", null);
        alertDialog.show();
    }
}
