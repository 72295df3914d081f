// Stand-in for Google Play services location (com.google.android.gms:play-services-location):
// there are no Play services under Robolectric. Only the entry point the app calls.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
