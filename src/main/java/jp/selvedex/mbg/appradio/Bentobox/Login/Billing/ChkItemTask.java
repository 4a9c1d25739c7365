/*
 * Asks Google Play in-app billing about the items listed in BillingEntry, records in
 * BillingManager whether each one-time item is owned, then saves the user settings. run() (when
 * scheduled as a TimerTask) and queryBillingState() both take BillingEntry's single semaphore
 * permit first, so only one query is under way at a time. getPurchaseState creates an IabHelper if
 * none exists, waits for setup, builds the SKU list from BillingEntry and queries inventory
 * asynchronously. mGotInventoryListener handles the result and ends in close(), which disposes the
 * helper, frees the permit and notifies the optional IPurchaseCallback.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.Cipher;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.IabHelper;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.IabResult;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.Inventory;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.SkuDetails;

/**
 * 課金情報 クラス.
 *  　課金情報ダウンロード、定義に基づき認証コード照合
 *
 */
public class ChkItemTask extends TimerTask
{
    private static final boolean DEBUG = false;

    public static final boolean	 blBilling = false;                     //　課金対応フラグ

    private BaseActivity activity = null;
    /**
     * Created in getPurchaseState and set back to null in close(). Both listeners check it and
     * stop if it has been cleared.
     */
    public  IabHelper   mHelper = null;

    /**
     * Notified from close() after the permit is released and the inventory result has been
     * recorded and saved.
     */
    public interface IPurchaseCallback
    {
        void onFinished();
    }
    private IPurchaseCallback mPurchaseCallback = null;


    //――――――――――――――――――――――――――――――――――――――
    //  項目一覧読み込み　＊＊＊各課金IDはこの中で定義する＊＊＊
    //――――――――――――――――――――――――――――――――――――――
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener()
    {
        // For each BillingEntry item, resolves the SKU resource to text and looks up ownership and
        // SKU details in the inventory. For "inapp" items it records Allow or Deny by resource ID.
        // Items with no details, or of type "subs", keep whatever state they had.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            if ( mHelper == null )  return;

            if (result.isFailure() == true)
            {
                // 設定データ群が取得できなかった
                return;
            }

            for (int i=0; i<BillingEntry.inst().ent.length; i++)
            {
                BillingEntry.Info 	ent	= BillingEntry.inst().ent[i];
                boolean	blPurchase    = inventory.hasPurchase(activity.getResources().getString(ent.SKU));   //　基にする情報を取得
                SkuDetails skuDetail   = inventory.getSkuDetails(activity.getResources().getString(ent.SKU)); //　ここでSKU毎（商品毎）の必要情報を取得

                if ( skuDetail != null )
                {
                    if (skuDetail.getType().equals("inapp"))
                    {
                        // 通常の買い物の場合
                        if ( blPurchase == true )
                        {
                            // Passing the resource ID rather than the text lets BillingManager
                            // match the item without a Context.
                            BillingManager.sharedManager().setBillingDataBySkuResourceId( ent.SKU, BillingManager.BILLING_STATUS_ALLOW);     //　購入取得
                        }
                        else
                        {
                            BillingManager.sharedManager().setBillingDataBySkuResourceId( ent.SKU, BillingManager.BILLING_STATUS_DENY);      //　まだ購入してない
                        }
                    }
                    else if (skuDetail.getType().equals("subs"))
                    {
                        // 定期購入の場合は何もしない
                    }
                }
            }

            // 設定データ群が次回起動時にも残るようにする
            BaseActivity.userDefaults.writeData( activity );

            // Must come last: it disposes the helper, frees the semaphore for the next query and
            // then runs the callback.
            close();
        }
    };



    //*******************************************************************************************
    //	tools
    //*******************************************************************************************

    //-----------------------------------------------------------------------------------------------
    // 概要：　コンストラクタ
    // パラメータ：　inst        	activityインスタンス
    // 戻り値：　なし
    //-----------------------------------------------------------------------------------------------
    public ChkItemTask( BaseActivity inst )
    {
        // 初期化
        activity = inst;

    }


    //-----------------------------------------------------------------------------------------------
    // 概要：　定期チェック処理
    // パラメータ：　なし
    // 戻り値：　なし
    //-----------------------------------------------------------------------------------------------
    public void run()
    {
        // セマフォ取得
        try
        {
            // Blocks until any earlier query has reached close(). An interrupt ends this run
            // without querying and without holding the permit.
            BillingEntry.inst().sem.acquire();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return;
        }

        getPurchaseState();

    }

    //-----------------------------------------------------------------------------------------------
    // 概要：　問い合わせ処理
    // パラメータ：　なし
    // 戻り値：　なし
    //-----------------------------------------------------------------------------------------------
    public void queryBillingState()
    {
        // セマフォ取得
        try
        {
            // Same locking as run(), for a query started directly rather than from a timer.
            BillingEntry.inst().sem.acquire();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return;
        }

        getPurchaseState();

    }

    /**
     * The callback must be set before close() runs to be notified of this query.
     */
    public void setPurchaseCallback(IPurchaseCallback callback)
    {
        this.mPurchaseCallback = callback;
    }


    //-----------------------------------------------------------------------------------------------
    // 概要：　処理呼び出し
    // パラメータ：　なし
    // 戻り値：　なし
    //-----------------------------------------------------------------------------------------------
    private void getPurchaseState()
    {
        // Without an activity there is no way to resolve SKU strings or to create the helper.
        if (activity == null)
        {
            return;
        }

        // Google Play ヘルパーの初期化
        if ( mHelper == null )
        {
            // The key is kept encoded in the source and goes through Cipher.decode before the
            // helper is created with it.
            String base64EncodedPublicKey="a3lwhbrza3veSe2k2mlmob11aymeSlykSmlm5b11ayeeSlfkjmla3bwnaykeSyfkimlijbr3ayrwS32kxmlmxb1aayheS32k25lmab1raySeSjrkSmlmlb12aymeS3ykSdlajb1nayreS32kxmlmxb1raykwSv2kihlm5b1tay1wSefkc5lwdb1zayzwSbyknhlwob1baydwS52knhlwSb1yaydwSlrkbSlaobwaay3eSvrkaSlajb1dayawS52kjdlw3bw3ayveSufkSSlcjbwaaykwS5rkSklchbwpaydeSjrkSSlwobwba3feSf2kxplaxbw3a3fwSffkbhlmabwSaybwSo2kxdlcjbwwayrwS0ykjklmdbwcayxeSq2kaklaxbweayxeSqykjdlmkbrkayywSu2kx3lm1bwaay3eSvrkamlw3bwcaylwSofkbplikbrkayveSqrkahlcxb1ja35eSnfkjkliSbryaynwSofkSplmpb1may4eS4rkaklmab1xayceSe2kxdlwdb1jayeeSdfktSlikb1iay5wSu2kc5lcxbwta3pwSkrkj3lckbwiay2eSufkSSlaxb1iay1wSdrkxSla5bwaayneSe2kaplwxbw3aymwSp2k2mlikb1layfwSqyk23lm1brtayieSd2kSdlw1bwnaydwSdykthl1qbwoayiwSfykdklwSbrnay2eSfykSdlaxbwoayfwSoykxSlchb1SaykwSxfkSplamb1eay2eSlyk2dlcSb1maydwS3ykSklw3b1eayheSerkddlmxb1uayveSlrknhlcdbwzaydeS42kddlcmbwla3fwS32k25lcxbw3ayleSoykddlwjbwjay1wS3yknhlaxb13ayiwSb2kSml1qbwSayneS4ykihla3bw3ayreS3ykadlwSbwbayweSeyk2Sli1breayveSbfka3lcdbwjayuwSfyk2Slmdb13a35wSeykS5likb1pay5eS0rkjdlikb1fayueSb2kdklw1brtay1eSyykbmlwmbwoaykwSyrkjpla4bwfay1wSufk25lmlb1faypwS5fk23lmobwzayceSb2kx3lmlbwSayuwS4ykjhlaobwnayowSuyk2pli1bwmaykeSvrkxmlm3b1yayiwSpfknhl14broaypwSqrkcdlm1b1maydwSkfkj5lwobw3a3pwSqykc5lakbwjayfwSuykdSlc1b14a3pwSk2k2mlmSb1raySeS32kSSlwSbr3a3veSbfkh";
            base64EncodedPublicKey=Cipher.decode(base64EncodedPublicKey);
            mHelper = new IabHelper(activity, base64EncodedPublicKey);
        }

        // デバッグフラグの設定
        mHelper.enableDebugLogging(DEBUG);

        // setup完了を待って、呼び出す
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            // On successful setup, builds the SKU text list from BillingEntry in table order. It
            // then requests inventory with SKU details included (the true flag), and
            // mGotInventoryListener receives the result.
            public void onIabSetupFinished(IabResult result)
            {
                //　接続失敗時
                if (result.isSuccess() == false)
                {
                    // 通信できなかった
                    return;
                }
                // Stops if close() has already cleared the helper.
                if ( mHelper == null )  return;

                // 比較対象ＳＫＵ一覧作成
                List<String> skus = new ArrayList<String>();

                for (int i=0; i<BillingEntry.inst().ent.length; i++)
                {
                    BillingEntry.Info ent = BillingEntry.inst().ent[i];
                    skus.add(activity.getResources().getString( ent.SKU ));
                }

                // 購入済み品の状態を取得
                mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
            }
        });
    }


    //-----------------------------------------------------------------------------------------------
    // 概要：　終了処理
    // パラメータ：　なし
    // 戻り値：　なし
    //-----------------------------------------------------------------------------------------------
    private void close()
    {
        // Disposes and clears the helper, so the next getPurchaseState builds a fresh one and runs
        // setup again.
        if (mHelper != null)
        {
            mHelper.dispose();
            mHelper = null;
        }

        // セマフォ開放
        BillingEntry.inst().sem.release();

        // コールバック
        if (mPurchaseCallback != null)
        {
            mPurchaseCallback.onFinished();
        }
    }

}
