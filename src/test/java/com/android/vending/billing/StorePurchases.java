package com.android.vending.billing;

/**
 * Test-side switch of the store stand-in: lets a test make the store report a SKU as owned.
 * It lies among the tests only, so nothing in the app can make the store answer paid.
 */
public final class StorePurchases {

    private StorePurchases() {
    }

    public static synchronized void setPaid(String sku) {
        InAppBillingStore.mOwnedSkus.add(sku);
    }

    public static synchronized void clear() {
        InAppBillingStore.mOwnedSkus.clear();
    }
}
