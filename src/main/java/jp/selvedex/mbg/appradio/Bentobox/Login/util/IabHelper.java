package jp.selvedex.mbg.appradio.Bentobox.Login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;

import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 機能：アプリ内課金ヘルパー
 * Asks the billing store for setup, inventory and purchases. Every answer reaches its listener
 * later, on the main thread, never inside the call that asked for it.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final Log mLog = Log.getLog(TAG);

	public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingStore.BILLING_RESPONSE_RESULT_OK;

	private static final String ITEM_TYPE_INAPP = "inapp";

	private Context mContext;
	/** Handed on to the store as given; never read here. */
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	private boolean mDisposed = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Succeeds when the store supports one-time items.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		logDebug("Starting in-app billing setup.");
		int response = InAppBillingStore.isBillingSupported(mContext.getPackageName(), ITEM_TYPE_INAPP);
		final IabResult result = new IabResult(response,
				response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing not supported.");
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/**
	 * Lists the owned items and, if querySkuDetails, the store's details of moreSkus.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
									final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		final Inventory inv = new Inventory();
		for (String sku : InAppBillingStore.getPurchases(mSignatureBase64)) {
			inv.addPurchase(new Purchase(sku));
		}
		if (querySkuDetails) {
			for (String[] d : InAppBillingStore.getSkuDetails(mContext, moreSkus)) {
				// {sku, type, title, price}
				inv.addSkuDetails(new SkuDetails(d[0], d[1], d[3]));
			}
		}
		logDebug("Inventory refresh successful.");
		final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * Asks the store to buy sku. The listener gets the purchase, or a failure and null.
	 */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
								   final OnIabPurchaseFinishedListener listener) {
		checkNotDisposed();
		logDebug("Constructing buy intent for " + sku + ", request " + requestCode);
		int response = InAppBillingStore.buy(sku);
		final IabResult result = new IabResult(response,
				response == BILLING_RESPONSE_RESULT_OK ? "Purchase successful." : "Unable to buy item");
		if (result.isFailure()) {
			mLog.w("Purchase failed: " + result.getMessage());
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase(sku) : null);
			}
		});
	}

	/**
	 * The store answers purchases in-process, never through an activity result, so no result is
	 * consumed here and the caller handles it as its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("handleActivityResult " + requestCode + "," + resultCode);
		return false;
	}

	/**
	 * Lets go of the store; answers already on their way are still delivered.
	 */
	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mContext = null;
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			mLog.d(msg);
		}
	}
}
