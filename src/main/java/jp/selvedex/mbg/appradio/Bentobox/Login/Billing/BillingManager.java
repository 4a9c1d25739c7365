/*
 * Keeps the purchase state of each billing item in memory, keyed by an integer item ID. A store
 * result arrives either as SKU text or as a SKU string-resource ID. Either form is matched against
 * BILLING_ITEM_INDEX_MAP (item ID to SKU resource) to find the item ID, and setBillingData then
 * stores a BillingData record for it. The status is held only in Cipher-encoded form. isPurchased
 * re-encodes the item ID with "Allow" and compares, so any other status reads as not purchased.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.Serializable;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Login.Cipher;

/**
 * 課金状態管理クラス.
 *  　課金アイテム毎の購入状態を保持
 *
 */
public class BillingManager
{

    ////////////////////////////////////////////
    //// 数が増えた場合は下のBILLING_ITEM_INDEX_MAPを更新する
	public static final int ITEM_ID_MEDIA_IMAGINATION_LIVE_RADIOS = 1;
    ////////////////////////////////////////////


    public static final int ITEM_ID_MEDIA_IMAGINATION_PODCASTS = 1;



    /**
     * Stored and compared exactly as written; isPurchased treats only this value as purchased.
     */
    public static final String BILLING_STATUS_ALLOW = "Allow";

    public static final String BILLING_STATUS_DENY = "Deny";

    private static final String TAG = "BillingManager";

    private static final boolean DBG = false;


    /////////////////////////////////////////////
    //// !!!!注意!!!!
    //// 項目が増えた場合はIDの番号といっしょにBillingEntryを更新する
    private static final SparseIntArray BILLING_ITEM_INDEX_MAP = new SparseIntArray();
    /**
     * Runs once when the class loads, mapping each item ID to the string resource that holds its
     * SKU. Both setBillingDataBy methods scan only these entries.
     */
    static
    {
        BILLING_ITEM_INDEX_MAP.put(ITEM_ID_MEDIA_IMAGINATION_LIVE_RADIOS, R.string.billing_sku01);

        // 課金項目を増やす場合はアプリ側のBillingEntryにも対応IDを追加する
    }

    /////////////////////////////////////////////

    private SparseArray<BillingData> mBillingItemMap = null;



    private static BillingManager mInstance = null;

    private BillingManager()
    {

    }
    /**
     * Lazily creates the single manager and its empty map on the first call. The state lives in
     * memory only, for the life of the process.
     */
    public static BillingManager sharedManager()
    {
        if (mInstance == null)
        {
            mInstance = new BillingManager();
            mInstance.mBillingItemMap = new SparseArray<BillingData>();
        }
        return (mInstance);
    }

    /**
     * An item ID that was never set has no record and reads as not purchased.
     */
    public boolean isPurchased(int itemId)
    {
        boolean isPurchased = false;

        BillingData data = mBillingItemMap.get(itemId);
        if (data != null)
        {
            isPurchased = data.isPurchased();
        }

        return isPurchased;
    }

    /**
     * Creates a record on the first use of an item ID and overwrites its status on later calls, so
     * the last status set wins.
     */
    public void setBillingData(int itemId, String status)
    {
        BillingData data = mBillingItemMap.get(itemId);

        if (data != null)
        {
            data.setStatus(itemId, status);
            mBillingItemMap.put(itemId, data);
        }
        else
        {
            data = new BillingData();

            data.setStatus(itemId, status);

            mBillingItemMap.put(itemId, data);
        }

    }

    /**
     * Resolves each mapped SKU resource through ctx and stops at the first one whose text equals
     * sku, recording status under that item ID. A resource that cannot be found counts as no
     * match. A null ctx, or an empty sku or status, leaves the state untouched.
     */
    public boolean setBillingDataBySku(Context ctx, String sku, String status)
    {
        boolean isAvailable = false;
        if(ctx == null || TextUtils.isEmpty(sku) || TextUtils.isEmpty(status))
        {
            return isAvailable;
        }
        for(int i = 0; i < BILLING_ITEM_INDEX_MAP.size(); i++)
        {
            Integer itemId =  BILLING_ITEM_INDEX_MAP.keyAt(i);
            Integer skuValue = BILLING_ITEM_INDEX_MAP.get(itemId);
            String skuStr;
            try
            {
                skuStr = ctx.getString(skuValue);
            }
            catch (Resources.NotFoundException e)
            {
                skuStr = null;
            }
            if(sku.equals(skuStr))
            {
                setBillingData(itemId, status);
                return isAvailable;
            }
        }
        return isAvailable;
    }

    /**
     * Same lookup as setBillingDataBySku, but compares resource IDs directly, so no Context is
     * needed to resolve text.
     */
    public boolean setBillingDataBySkuResourceId(int id, String status)
    {
        boolean isAvailable = false;
        if(TextUtils.isEmpty(status))
        {
            return isAvailable;
        }
        for(int i = 0; i < BILLING_ITEM_INDEX_MAP.size(); i++)
        {
            Integer itemId =  BILLING_ITEM_INDEX_MAP.keyAt(i);
            Integer skuValue = BILLING_ITEM_INDEX_MAP.get(itemId);
            if(id == skuValue)
            {
                setBillingData(itemId, status);
                return isAvailable;
            }
        }
        return isAvailable;
    }







    /**
     * Per-item record that keeps only the item ID and the encoded status string.
     */
    private static class BillingData implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private int itemId = 0;
        private String status = null;

        /**
         * The item ID and status are joined before encoding. For example, item 1 with "Allow"
         * becomes "1Allow", so the same status under another item ID gives a different stored
         * string.
         */
        public void setStatus(int itemId, String status)
        {
            this.itemId = itemId;
            // item id + status
            this.status = Cipher.encode(Integer.toString(itemId) + status);
        }

        public boolean isPurchased()
        {
            boolean isPurchased = false;
            // Does not decode the stored value. Instead it encodes the purchased form for this
            // item and compares the two encoded strings through Cipher.equal.
            String itemStatus = Cipher.encode(Integer.toString(itemId) + BillingManager.BILLING_STATUS_ALLOW);

            isPurchased = Cipher.equal(itemStatus, status);

            return isPurchased;
        }
    }

}
