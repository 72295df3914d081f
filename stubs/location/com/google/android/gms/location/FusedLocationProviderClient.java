// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location): there
// are no Play services under Robolectric. It answers lastLocation from the platform's
// LocationManager: the last known fix of the GPS, then the network, then the fused provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
        LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"
    };

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The first cached fix in provider order (GPS, network, fused), or a null result when none has one. */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Tasks.forResult(null);
        }
        try {
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return Tasks.forResult(location);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
