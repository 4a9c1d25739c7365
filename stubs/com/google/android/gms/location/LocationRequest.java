// Stand-in for Google Play services (location): com.google.android.gms.location.LocationRequest.
package com.google.android.gms.location;

/**
 * How often and how exactly locations are wanted.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long mInterval = 60L * 60L * 1000L;
    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** @param millis the wanted time between updates */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
