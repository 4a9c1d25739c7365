// Stand-in for Google Play services (common): com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

/**
 * The outcome of a connection to Google Play services.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
