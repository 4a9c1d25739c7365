/*
 * Drives the in-app store inside LoginActivity under Robolectric. openStore starts the activity,
 * waits for the start-up screen, swaps a StoreFragment into the content, and idles the main looper
 * so the store's answer arrives. openFirstItem lays the item list out, opens the first row's
 * detail page and returns its buy button. The tests then check the row's check mark, the buy
 * button's state and label, and BillingManager's paid state in three cases: an unpaid item, a
 * failed purchase, and an item marked paid through StorePurchases before opening. tearDown
 * destroys the activity and clears StorePurchases so the next test starts unpaid.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StorePurchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreFragmentTest {

    /**
     * Set by openStore and used by tearDown, so every test must call openStore before it ends.
     */
    private ActivityController<LoginActivity> mController;

    @After
    public void tearDown() {
        // Destroying the store releases the BillingEntry permit its view took.
        mController.pause().stop().destroy();
        // Without this, a SKU marked paid by setPaid in one test would still read as paid in the
        // next.
        StorePurchases.clear();
    }

    /** Opens the store the way SettingFragment.clickStore does and lets the store answer. */
    private View openStore() {
        mController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity act = mController.get();
        // The store opens over the start-up screen, once the version check has put it up.
        HostSupport.startServer();
        // Polls in 0.1 s steps, at most 100 times (about 10 s of settled time), until some
        // fragment fills the content. A timeout is not asserted; the store simply opens over
        // whatever is there.
        for (int i = 0; i < 100 && act.getFragmentManager().findFragmentById(android.R.id.content) == null; i++) {
            HostSupport.settle(0.1);
        }
        StoreFragment store = new StoreFragment();
        // The fragment is added only after isCanBuy has returned true for this activity, so a
        // false result fails the test before any view exists.
        assertTrue(store.isCanBuy(act));
        act.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, store, StoreFragment.class.getSimpleName())
                .addToBackStack(StoreFragment.class.getSimpleName())
                .commit();
        // Running the pending transaction at once makes store.getView() non-null below. Idling the
        // main looper then runs whatever the store posted while it loaded.
        act.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return store.getView();
    }

    /** Lays the list out and opens its first row's detail page. */
    private Button openFirstItem(View view) {
        ListView list = view.findViewById(R.id.login_item_list);
        // A ListView builds its row views only when measured and laid out, so without these 800 by
        // 400 pixel passes getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 400);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(mController.get().getString(R.string.billing_item01),
                ((TextView) row.findViewById(R.id.login_item_list_text)).getText().toString());
        // Clicking position 0 opens that row's detail page, whose buy button is then found from
        // the same root view.
        list.performItemClick(row, 0, 0);
        return view.findViewById(R.id.login_item_buy_dbl);
    }

    @Test
    public void listsTheItemWithItsPriceNotPurchased() {
        View view = openStore();
        ListView list = view.findViewById(R.id.login_item_list);
        Button buy = openFirstItem(view);

        assertFalse(list.getChildAt(0).findViewById(R.id.login_item_list_check).isEnabled());
        assertTrue(buy.isEnabled());
        // The label is the buy string, two spaces, then the price the store returned.
        assertEquals(mController.get().getString(R.string.login_store_buy) + "  $2.99", buy.getText().toString());
        assertFalse(BillingManager.sharedManager().isPurchased(BillingManager.ITEM_ID_MEDIA_IMAGINATION_LIVE_RADIOS));
    }

    @Test
    public void purchaseAttemptStaysUnpaidAndShowsTheFailureDialog() {
        View view = openStore();
        Button buy = openFirstItem(view);

        // The purchase cannot complete here, so after idling the failure dialog is expected under
        // the tag "dialog".
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(mController.get().getFragmentManager().findFragmentByTag("dialog"));
        assertFalse(BillingManager.sharedManager().isPurchased(BillingManager.ITEM_ID_MEDIA_IMAGINATION_LIVE_RADIOS));
        // The button stays enabled after the failure, so the user can try again.
        assertTrue(buy.isEnabled());
    }

    @Test
    public void itemSetPaidByTheStoreShowsPurchased() {
        // The SKU is marked paid before openStore, so the store already reports it as owned when
        // it is first queried.
        StorePurchases.setPaid(RuntimeEnvironment.getApplication().getString(R.string.billing_sku01));
        View view = openStore();
        ListView list = view.findViewById(R.id.login_item_list);
        Button buy = openFirstItem(view);

        assertTrue(list.getChildAt(0).findViewById(R.id.login_item_list_check).isEnabled());
        assertFalse(buy.isEnabled());
        assertEquals(mController.get().getString(R.string.login_store_purchased), buy.getText().toString());
        assertTrue(BillingManager.sharedManager().isPurchased(BillingManager.ITEM_ID_MEDIA_IMAGINATION_LIVE_RADIOS));
    }
}
