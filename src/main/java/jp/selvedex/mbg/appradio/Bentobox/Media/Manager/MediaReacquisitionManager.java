/*
 * Decides whether media data should be fetched again by comparing the current time with a
 * last-access timestamp kept through MediaPreferencesUtil. isReacquisition reports true once more
 * than three hours have passed since that timestamp, and setReacquisitionFlag stores the current
 * time, which restarts the window. Both public calls go through one lazily created private
 * instance and lock on it, so a read and a write from these methods never overlap.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;

import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaPreferencesUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 再取得のフラグを管理するクラス
 */
public class MediaReacquisitionManager {
	private final static String TAG = "MediaReacquisitionManager";
	private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG  = mLog.isDebug();
    
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours; the product fits in int before it
     * is widened to long.
     */
    private static final long REACQUISITION_TIME = 3 * 60 * 60 * 1000;
    
    private static MediaReacquisitionManager mSingleton = null;

    /**
     * コンストラクタ
     */
    private MediaReacquisitionManager() {
        if (DBG) android.util.Log.d(TAG, "MediaReacquisitionManager start");

        if (DBG) android.util.Log.d(TAG, "MediaReacquisitionManager end");
    }
    
    /**
     * モデルを返す
     * 
     * @return MediaReacquisitionManager オブジェクト
     */
    private static MediaReacquisitionManager getManager() {

        if (DBG) android.util.Log.d(TAG, "getManager start");

        if (mSingleton == null) {
            mSingleton = new MediaReacquisitionManager();
        }

        if (DBG) android.util.Log.d(TAG, "getManager end");

        return mSingleton;
    }
    
    /**
     * 再取得フラグ取得
     * 
     * @param context
     * @return 再取得フラグ true 再取得が必要です。
     */
    public static boolean isReacquisition(Context context) {

        if (DBG) android.util.Log.d(TAG, "getManager start");

        MediaReacquisitionManager manager = getManager();
        
        boolean ret;
        // Locking on the shared instance serializes this read with the write in
        // setReacquisitionFlag.
        synchronized (manager) {
	        ret = manager.getReacquisitionFlag(context);
        }

        if (DBG) android.util.Log.d(TAG, "getManager end");

        return ret;
    }
    
    /**
     * 再取得フラグ更新
     * 
     * @param context
     */
    public static void setReacquisitionFlag(Context context) {

        if (DBG) android.util.Log.d(TAG, "setReacquisitionFlag start");

        MediaReacquisitionManager manager = getManager();

        synchronized (manager) {
	        // Despite the method name, no flag is stored; only the current time is saved, and the
	        // flag is derived from it later.
	        manager.setPreviousAccessTime(context);
        }

        if (DBG) android.util.Log.d(TAG, "setReacquisitionFlag end");
    }
    
    /**
     * 再取得フラグを取得します。
     * 
     * @return 再取得フラグ true 再取得が必要です。
     */
    private boolean getReacquisitionFlag(Context context) {

        if (DBG) android.util.Log.d(TAG, "getReacquisitionFlag start");

        long previousAccessTime = MediaPreferencesUtil.getPreviousAccessTime(context);
        
        boolean reacquisition = false;
        // More than three hours must have passed: 10,800,000 ms elapsed gives false and 10,800,001
        // gives true. A stored time in the future makes the difference negative, so the result is
        // false.
        if(REACQUISITION_TIME < (System.currentTimeMillis() - previousAccessTime) ){
        	reacquisition = true;
        }
        
        if (DBG) android.util.Log.d(TAG, "getReacquisitionFlag end");
        
        return reacquisition;
    }
    
    /**
     * 最終接続時間をセットします。
     */
    private void setPreviousAccessTime(Context context) {

        if (DBG) android.util.Log.d(TAG, "setPreviousAccessTime start");

        MediaPreferencesUtil.setPreviousAccessTime(context, System.currentTimeMillis());

        if (DBG) android.util.Log.d(TAG, "setPreviousAccessTime end");
    }
    
}
