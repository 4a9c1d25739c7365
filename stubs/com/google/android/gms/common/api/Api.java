// Stand-in for Google Play services (common): com.google.android.gms.common.api.Api.
package com.google.android.gms.common.api;

/**
 * Names one API a GoogleApiClient is built with.
 */
public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
