package jp.selvedex.mbg.appradio.Bentobox.Login.util;

/**
 * 機能：課金アイテムの詳細（ストアが返す内容）
 */
public class SkuDetails {
	private String mSku;
	/** "inapp" for one-time items, "subs" for subscriptions. */
	private String mType;
	/** Formatted by the store, currency included. */
	private String mPrice;

	SkuDetails(String sku, String type, String price) {
		mSku = sku;
		mType = type;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}
}
