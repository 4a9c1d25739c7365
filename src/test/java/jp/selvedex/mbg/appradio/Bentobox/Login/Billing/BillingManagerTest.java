/*
 * Checks that the paid state BillingManager reports for one item follows the billing status stored
 * under that item's SKU. Each status is written through setBillingDataBySku and read back through
 * isPurchased on the one shared manager, so every step starts from the state the step before left.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.selvedex.mbg.android.appradio.live.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {

    /** The purchase check reads paid only for the item's own SKU set to exactly "Allow". */
    @Test
    public void itemIsPaidOnlyAfterItsSkuIsAllowed() {
        Context ctx = RuntimeEnvironment.getApplication();
        // All the steps below act on this one manager instance, so the order of the calls matters.
        BillingManager manager = BillingManager.sharedManager();
        int item = BillingManager.ITEM_ID_MEDIA_IMAGINATION_LIVE_RADIOS;
        String sku = ctx.getString(R.string.billing_sku01);

        manager.setBillingDataBySku(ctx, sku, BillingManager.BILLING_STATUS_DENY);
        assertFalse(manager.isPurchased(item));

        // Neither an allow written under an unrelated SKU nor the lowercase spelling under the
        // right SKU may turn the item paid.
        manager.setBillingDataBySku(ctx, "other_sku", BillingManager.BILLING_STATUS_ALLOW);
        manager.setBillingDataBySku(ctx, sku, "allow");
        assertFalse(manager.isPurchased(item));

        manager.setBillingDataBySku(ctx, sku, BillingManager.BILLING_STATUS_ALLOW);
        assertTrue(manager.isPurchased(item));

        // Writing deny after allow must clear the paid state again, so a paid status does not
        // stick once granted.
        manager.setBillingDataBySku(ctx, sku, BillingManager.BILLING_STATUS_DENY);
        assertFalse(manager.isPurchased(item));
    }
}
