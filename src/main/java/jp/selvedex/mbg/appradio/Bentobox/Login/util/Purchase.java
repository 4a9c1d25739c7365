/*
 * Holds one purchased item's SKU, set by the package-private constructor.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.util;

/**
 * 機能：購入済みアイテム
 */
public class Purchase {
	private String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
