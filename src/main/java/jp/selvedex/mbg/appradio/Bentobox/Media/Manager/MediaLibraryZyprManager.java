/*
 * Keeps one lazily created MediaLibraryZyprManager, a ZyprManager subclass. Its private
 * constructor runs an init step that only writes debug log lines, and getManager is the only way
 * to obtain the instance.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * キャッシュした Zypr の管理/保持を行うクラス
 */
public class MediaLibraryZyprManager extends ZyprManager {
	private final static String TAG = "MediaLibraryZyprManager";
	private static final Log mLog = Log.getLog(TAG);
    /**
     * DBG is read once at class load, so later log-level changes do not affect these checks.
     */
    private static final boolean DBG  = mLog.isDebug();
    
    private static MediaLibraryZyprManager mInstance = null;
    
    /**
     * コンストラクタ
     */
    private MediaLibraryZyprManager() {
        if (DBG) android.util.Log.d(TAG, "MediaLibraryZyprManager start");

        init();

        if (DBG) android.util.Log.d(TAG, "MediaLibraryZyprManager end");
    }

    /**
     * モデルを返す
     * 
     * @return MediaLibraryZyprManager オブジェクト
     */
    protected static MediaLibraryZyprManager getManager() {

        if (DBG) android.util.Log.d(TAG, "getManager start");

        // The first call builds the instance, and every later call returns that same object.
        if (mInstance == null) {
            mInstance = new MediaLibraryZyprManager();
        }

        if (DBG) android.util.Log.d(TAG, "getManager end");

        return mInstance;
    }
	
    /**
     * 初期化
     */
    private void init() {
        if (DBG) android.util.Log.d(TAG, "init start");

        if (DBG) android.util.Log.d(TAG, "init end");
    }
}
