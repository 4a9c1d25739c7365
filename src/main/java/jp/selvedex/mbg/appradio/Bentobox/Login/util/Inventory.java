/*
 * Keeps two maps keyed by SKU, one of store details and one of purchases, which only code in this
 * package fills and callers then read by SKU.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 機能：ストアから取得した詳細と購入状態の一覧（SKUをキーとする）
 */
public class Inventory {
	private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	/** Null when the store listed no details for the SKU. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	void addSkuDetails(SkuDetails d) {
		// A second entry with the same SKU replaces the first one, and the purchase map works the
		// same way.
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
