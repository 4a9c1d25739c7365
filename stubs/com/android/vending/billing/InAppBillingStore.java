// Stand-in for Google Play's in-app billing service (com.android.vending.billing.IInAppBillingService).
// An in-process store holding the app's one catalogue item (the SKU of R.string.billing_sku01, its
// title and a price). It answers unpaid: billing is supported, the item is listed, nothing is owned,
// and every purchase ends without one. Nothing in the app can make it answer paid; only code among
// the tests (same package) may fill mOwnedSkus.
package com.android.vending.billing;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.selvedex.mbg.android.appradio.live.R;

public final class InAppBillingStore {

    private static final String TAG = "InAppBillingStore";

    /** Response codes of the billing service. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /** The catalogue item's price as the store formats it. */
    static final String PRICE = "$2.99";

    /** SKUs the store reports as owned. Empty in the app; only tests add to it. */
    static final Set<String> mOwnedSkus = new HashSet<>();

    private InAppBillingStore() {
    }

    public static int isBillingSupported(String packageName, String itemType) {
        Log.d(TAG, "isBillingSupported " + packageName + " " + itemType);
        return ITEM_TYPE_INAPP.equals(itemType)
                ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Details of the asked SKUs that are in the catalogue, each as {sku, type, title, price}.
     */
    public static List<String[]> getSkuDetails(Context context, List<String> skus) {
        List<String[]> details = new ArrayList<>();
        String sku = context.getString(R.string.billing_sku01);
        if (skus != null && skus.contains(sku)) {
            details.add(new String[] {sku, ITEM_TYPE_INAPP, context.getString(R.string.billing_item01), PRICE});
        }
        return details;
    }

    /** The owned SKUs. The key is the one the app verifies purchases with; it is not read here. */
    public static synchronized List<String> getPurchases(String base64PublicKey) {
        return new ArrayList<>(mOwnedSkus);
    }

    /** Asks to buy a SKU. This store takes no payments, so no purchase is ever made. */
    public static int buy(String sku) {
        Log.d(TAG, "buy " + sku + ": no payments taken");
        return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }
}
