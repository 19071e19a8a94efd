/*
 * Reads the GPS and network location providers once, in the constructor, and caches whether either
 * one is enabled and which to prefer. The getters return those cached values, so seeing a later
 * settings change needs a new instance. createLocationServiceError shows a non-cancelable dialog
 * whose Settings button opens the system location settings screen.
 */
package Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationManager_check {
    AlertDialog alert;
    LocationManager locationManager;
    /**
     * Boxed, but starts as false, so isLocationServiceAvailable never returns null.
     */
    Boolean locationServiceBoolean = false;
    /**
     * 0 when neither provider is enabled, 1 when network is used, 2 when only GPS is enabled.
     */
    int providerType = 0;
    Context cont;

    public LocationManager_check(Context context) {
        this.cont = context;

        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // check which location providers are enabled
        boolean gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // These two branches cover the single-provider cases: GPS only gives 2, network only gives
        // 1. When neither is enabled, the defaults false and 0 remain.
        if (!network_enabled && gpsEnabled) {
            locationServiceBoolean = true;
            providerType = 2;
        } else if (network_enabled && !gpsEnabled) {
            locationServiceBoolean = true;
            providerType = 1;
        }

        // When both providers are enabled, neither branch above matches, so this separate check
        // picks network, giving type 1.
        if (network_enabled && gpsEnabled) {
            locationServiceBoolean = true;
            providerType = 1;
        }

    }

    public Boolean isLocationServiceAvailable() {
        return locationServiceBoolean;
    }

    public int getProviderType() {
        return providerType;
    }

    /**
     * cont must be able to host a window, such as an Activity, for the dialog to show.
     */
    public void createLocationServiceError() {
        // show alert dialog leading to the location settings

        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setMessage(
                "You need to activate location service to update job status. Please turn on network or GPS mode in location settings.And then proceed.")
                .setTitle("GPS enable")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                // Opens the system location settings. The cached flags in this
                                // object are not refreshed when the user returns.
                                cont.startActivity(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                alert.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                alert.dismiss();
                            }
                        });
        // create() assigns alert before show(), so both click listeners can dismiss it through
        // this field.
        alert = builder.create();
        alert.show();
    }
}
