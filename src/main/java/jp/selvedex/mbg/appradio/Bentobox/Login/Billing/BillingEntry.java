/*
 * Builds a lazily created, process-wide table of purchasable items. Each Info record holds Android
 * resource IDs for one item's SKU string, names, images, subtitles and summary. The first call to
 * inst() creates the single instance and a one-permit Semaphore, then fills the table through
 * setBillingEntry(). Other billing code takes that permit before a store query and gives it back
 * afterwards.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import java.util.concurrent.Semaphore;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * 課金情報 クラス.
 *  　課金情報を定義
 *
 */
public class BillingEntry
{
    public static BillingEntry mBillingEntry = null;
    public static Semaphore sem;
    /**
     * Sized to the number of items. Callers loop over its length, so adding an item means growing
     * this array and adding a matching block in setBillingEntry().
     */
    public static Info[] ent = new Info[1];
    //--------------------  今後課金項目が増えた場合はここに追加  --------------------

    //　課金アイテムの要素を定義
    public class Info
    {
        /**
         * Every field holds a resource ID (R.string or R.drawable), not the text or image itself,
         * so users resolve it through a Context.
         */
        public int		 	SKU;		                //　SKU
        public int		 	name;		                //　Name
        public int		 	name2;		                //　Name2
        public int		 	image[];	                //  Image

        public int		 	sub[];		                //　Sub

        public int           summary;	                //　概要
    }

    public static BillingEntry inst()
    {
        if ( mBillingEntry == null )
        {
            mBillingEntry = new BillingEntry();             //　インスタンス内の独自生成
            // One permit, so only one holder can be between acquire() and release() at a time.
            sem = new Semaphore( 1 );                       //　セマフォ初期化
            setBillingEntry();                              //　データ作成
        }
        return	( mBillingEntry );
    }

    private static void setBillingEntry()
    {
        for ( int i = 0; ent.length > i; i++ )
        {
            // Info is a non-static inner class, so each record must be created through an existing
            // BillingEntry. That is why this runs only after inst() has assigned mBillingEntry.
            ent[i] = mBillingEntry.new Info();              //　アイテムデータを定義
        }

        //――――――――――――――――――――――――――――――――――――――
        //  項目１
        //――――――――――――――――――――――――――――――――――――――
        //　--------定義
        ent[0].SKU      	= R.string.billing_sku01;           //　SKU入力
        // The array length fixes how many images the item has, and the indexed lines below must
        // fill each slot; sub works the same way.
        ent[0].image    	= new int[2];                       //  Imageアタッチメント生成 数値は[Image数]
        ent[0].image[0]    	= R.drawable.p9032_liveradio;       //  画像追加
        ent[0].image[1]    	= R.drawable.p9033_podcastcollection;    //  画像追加
        //　--------情報
        ent[0].name     	= R.string.billing_item01;          //　アイテム名
        ent[0].name2     	= R.string.billing_item01d;          //　アイテム名2
        ent[0].sub      	= new int[2];                       //　Subアタッチメント生成 数値は[Sub数]
        ent[0].sub[0]	 	= R.string.billing_item01_1;          //　サブタイトル
        ent[0].sub[1]	 	= R.string.billing_item01_2;          //　サブタイトル
        ent[0].summary   	= R.string.billing_summary01;       //　概要

    }

}
