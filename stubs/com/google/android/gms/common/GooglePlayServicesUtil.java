// Stand-in for Google Play services (common): com.google.android.gms.common.GooglePlayServicesUtil.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Checks for Google Play services; the stand-in is always there.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** @return null, as for SUCCESS and other codes that the user cannot resolve */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
