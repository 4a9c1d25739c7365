/*
 * Holds the process-wide list of media sources, the selected source, a list of authenticated
 * sources and the startup flags in one lazily created singleton, and reads and writes its instance
 * fields only inside synchronized(mgr) blocks. The list mixes two local entries with sources from
 * the web API. load() restores a saved snapshot through MediaPrevDataUtil; when no complete
 * snapshot exists, it runs SetupAsyncTasck, which seeds sources and tabs from bundled raw JSON and
 * then calls setup(). setup() waits on a background thread for application init and asks
 * MediaManager for the source list. It merges the reply through setSourceItem, and
 * onSourceSetupComplete then requests tabs for each remote source; once every tab reply has
 * arrived it marks startup complete and saves. A second group of methods records the last API URL,
 * but only after saveAllow() arms a one-shot flag.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprActionItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprDataItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaPrevDataUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaSourceManager {
    private static final String TAG = "MediaSourceManager";
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Read once at class load; most logging below is wrapped in if (DBG), though a few calls log
     * unconditionally.
     */
    private static final boolean DBG = mLog.isDebug();

    /**
     * Service-name tables consulted by the two static predicates below; they are filled once in
     * the static initializer and never changed afterwards.
     */
    private static final ArrayList<String> AUTHENICATED_REQUIRED_SERVICE_NAME_LIST;
    private static final ArrayList<String> MAYNOTBE_AUTHENICATED_SERVICE_NAME_LIST;
    static {
        AUTHENICATED_REQUIRED_SERVICE_NAME_LIST= new ArrayList();
        MAYNOTBE_AUTHENICATED_SERVICE_NAME_LIST= new ArrayList();
        AUTHENICATED_REQUIRED_SERVICE_NAME_LIST.add("rdio");
        AUTHENICATED_REQUIRED_SERVICE_NAME_LIST.add("stitcher");
        MAYNOTBE_AUTHENICATED_SERVICE_NAME_LIST.add("youtube");
    }

    /**
     * Scans the required list with an exact, case-sensitive contentEquals, so a name differing
     * only in case, such as "Stitcher", returns false.
     */
    public static boolean isAuthenicatedRequiredSource(String inServiceName){
        for(String requiredServiceName:AUTHENICATED_REQUIRED_SERVICE_NAME_LIST){
            android.util.Log.d("Media","requiredServiceName : " + requiredServiceName + "  serviceName : " + inServiceName);
            if(requiredServiceName.contentEquals(inServiceName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact, case-sensitive scan as the predicate above, but over the second list, which
     * holds a single name.
     */
    public static boolean isMayNotBeAuthenicatedSource(String inServiceName){
        for(String requiredServiceName:MAYNOTBE_AUTHENICATED_SERVICE_NAME_LIST){
            android.util.Log.d("Media","requiredServiceName : " + requiredServiceName + "  serviceName : " + inServiceName);
            if(requiredServiceName.contentEquals(inServiceName)){
                return true;
            }
        }
        return false;
    }

    /** URL・・・Describe */
    private static final String URL_DESCRIBE = Session.sRootUri + "media_library/describe/";
    /** 接続中のSourceList */
    private List<MediaSourceItem> mAuthenticatedList = null;
    /** 保持しているSourceListリスト */
    private List<MediaSourceItem> mSourceItemList = null;
    /** 選択されたSourceListアイテム */
    private MediaSourceItem mSelected = null;

    /** 取得完了フラグ */
    private boolean mIsComplete = false;
    /** スタートアップ完了フラグ */
    private boolean mIsStartUpCompleted = false;
    /** YT リンクチェック完了フラグ */
    private boolean mIsYtCheckCompleted = false;

    /** リクエストNo */
    private static long mRequestNo = 0;

    /** タブリクエスト一覧 (リクエストNo → ソースアイテム) */
    private static Map<Long, MediaSourceItem> mTabRequestList = null;

    /** contextクラス */
    private Context mCont = null;

    /**
     * Last API URL accepted by setBeforeApi; it holds a value only if that URL contained "field="
     * and arrived while saveFlg was armed.
     */
    private String beforeApi = null;
    /**
     * One-shot permission: saveAllow() sets it, and the next setBeforeApi call consumes it whether
     * or not that URL is stored.
     */
    private boolean saveFlg = false;

    /**
     * disable constructor
     */
    private MediaSourceManager() {
        // Only getManager() calls this constructor, and its instance then serves as the lock for
        // every instance field.
        if (DBG) android.util.Log.d(TAG, "MediaSourceManager start");

        if (DBG)  android.util.Log.d(TAG, "MediaSourceManager end");
    }

    /**
     * Singletonインスタンス
     */
    private static MediaSourceManager mSingleton = null;

    /**
     * Singletonインスタンス取得
     * @return　MediaSourceManager　インスタンス
     */
    private static MediaSourceManager getManager() {
        if (DBG)  android.util.Log.d(TAG, "getManager start");

            // Created on first use; every static accessor goes through this method and then
            // synchronizes on the returned object.
            if (mSingleton == null) {
                mSingleton = new MediaSourceManager();
            }

        if (DBG)  android.util.Log.d(TAG, "getManager end");
        return mSingleton;
    }

    /**
     * スタートアップ完了フラグ設定
     * @param value
     */
    public static void setStartUpCompleted(boolean value) {
        // Cleared at the start of load(). It is set true when setup finds no remote sources, when
        // the last tab reply arrives, or when load() decides no refresh is needed.
        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            mgr.mIsStartUpCompleted = value;
        }
        if (DBG) android.util.Log.d(TAG,"**** setStartUpCompleted : "+value);
    }
    /**
     * スタートアップ完了フラグ取得
     * @return value
     */
    public static boolean isStartUpCompleted() {
        boolean ret = false;
        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            ret = mgr.mIsStartUpCompleted;
        }
        if (DBG) android.util.Log.d(TAG,"**** isStartUpCompleted : "+ret);
        return ret;
    }

    /**
     * YT リンクチェック完了フラグ設定
     * @param value
     */
    public static void setYtLinkCheckCompleted(boolean value) {
        // Within this class the flag is only ever set to true, and always together with startup
        // completion in the setup paths.
        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            mgr.mIsYtCheckCompleted = value;
        }
        if (DBG) android.util.Log.d(TAG,"**** setYtLinkCheckCompleted : "+value);
    }

    /**
     * YT リンクチェック完了フラグ取得
     * @return value
     */
    public static boolean isYtLinkCheckCompleted() {
        boolean ret = false;
        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            ret = mgr.mIsYtCheckCompleted;
        }
        android.util.Log.d(TAG,"**** isYtLinkCheckCompleted : "+ret);
        return ret;
    }

    // ---------------------------------------------------------------- / /

    /**
     * アイテムのリスト取得
     * @return　リスト
     */
    public static List<MediaSourceItem> getSourceList(Context context) {
        if (DBG) android.util.Log.d(TAG, "getSourceList start");

        // Returns a fresh list, so a caller's iteration is unaffected when setSourceItem later
        // clears and refills mSourceItemList.
        final List<MediaSourceItem> ret = new ArrayList<>();

        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            // With no held sources, the result holds only the two local entries that
            // addLocalSource builds (local media at 0, local video at 1), or is empty when context
            // is null.
            if (mgr.mSourceItemList == null || mgr.mSourceItemList.size() <= 0) {
                addLocalSource(context, ret);
            } else {
                ret.addAll(mgr.mSourceItemList);
            }
        }
        if (DBG) android.util.Log.d(TAG, "getSourceList end");
        return ret;
    }

    /**
     * アイテムを選択
     * @param item　アイテム
     */
    public static void selectSource(Context context, MediaSourceItem item) {
        if (DBG) android.util.Log.d(TAG, "selectSource start");

        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            // A selection is accepted only for an item found in the held list by equals, or for
            // null to clear it; any other item leaves the previous selection in place.
            if (mgr.mSourceItemList != null && mgr.mSourceItemList.contains(item)) {
                mgr.mSelected = item;
            } else if (item == null) {
                mgr.mSelected = item;
            }
        }
        if (DBG) android.util.Log.d(TAG, "selectSource end");
    }

    /**
     * 選択されたアイテムを取得
     * @return　アイテム
     */
    public static MediaSourceItem getSelectedSource() {
        if (DBG) android.util.Log.d(TAG, "getSelectedSource start");

        MediaSourceManager mgr = getManager();

            synchronized (mgr) {
                if (DBG) android.util.Log.d(TAG, "getSelectedSource end");
                return mgr.mSelected;
            }
    }


    /**
     * 選択中のローカルソースのタブを読み込む
     */
    public static void loadLocalTabItems(Context context) {
        // Builds tabs for a local source lazily: the selection is read under the lock, but the tab
        // managers are called outside it, and tabs are created only while getTabList() is still
        // null.
        MediaSourceItem result = null;
        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            result = mgr.mSelected;
        }

        if (result != null) {
            android.util.Log.d(TAG, "result.getServiceName[" + result.getServiceName() + "]");
            // "localmedia" is the service name addLocalSource gives the first local entry; the
            // second local entry is recognised through LocalVideoManager instead.
            if (result.equalsService("localmedia")) {
                if (result.getTabList() == null) {
                    result.setTabList(LocalMediaManager.getManager().getTabItems(context, result));
                }
            } else if (LocalVideoManager.isSelectedVideo(result)) {
                if (result.getTabList() == null) {
                    result.setTabList(LocalVideoManager.getManager().getTabItems(context, result));
                }
            }
        }
    }


    /**
     * 選択されたアイテムのリスト
     * @return　タブリスト
     */
    public static List<MediaTabItem> getTabList() {
        if (DBG) android.util.Log.d(TAG, "getTabList start");

        // Returns the selected item's own tab list reference, which is null when nothing is
        // selected or that source has no tabs yet.
        List<MediaTabItem> ret = null;
        MediaSourceItem result = null;
        MediaSourceManager mgr = getManager();

            synchronized (mgr) {
                result = mgr.mSelected;
                if (result != null) {
                    ret = result.getTabList();
                }
            }

        if (DBG) android.util.Log.d(TAG, "getTabList end");
        return ret;
    }

    /** Setup実行中フラグ */
    private static boolean setupExecute = false;

    /**
     * Setup
     * @param context コンテキスト
     */
    public static void setup(final Context context, final OnSetupFinishCallback cb) {
        if (DBG)  android.util.Log.d(TAG, "setup start");

        // Set before the worker thread starts, so isExecuteSetup reports true at once; a result or
        // error callback clears it again.
        setupExecute = true;

        // MediaSourceの更新日時を更新する
        MediaUserManager.updateLastUpdateTime_MediaSource();

        Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {

            public void run() {
                // Polls every 10 ms, with no timeout, until CustomApplication reports
                // mIsInitFinished, so the source request is never sent before app init finishes.
                while(true){
                    if(((CustomApplication) CustomApplication.getApplication()).mIsInitFinished) {
                        break;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The new request number goes into the static mRequestNo, and a reply is used only
                // while its number still matches; a later setup() call therefore makes earlier
                // pending replies be skipped.
                mRequestNo = MediaManager.requestSourceItems(context, null, new MediaManager.IMediaCallback() {

                    @Override
                    public boolean onPostResult(long requestNo, int requestType,
                                                Object result) {
                        if (DBG) android.util.Log.d(TAG, "setup onPostResult <");

                        if (mRequestNo == requestNo) {
                            if (result instanceof ArrayList) {
                                List<Object> tmplist = (List<Object>) result;
                                List<MediaSourceItem> sourcelist = new ArrayList<>();
                                // Non-source entries in the reply are dropped, so a reply made
                                // only of other item types counts as an empty source list.
                                for (Object object : tmplist) {
                                    if (object instanceof MediaSourceItem) {
                                        sourcelist.add((MediaSourceItem)object);
                                    }
                                }
                                // With at least one remote source, startup completion is deferred
                                // to onSourceSetupComplete; with none, startup completes here
                                // immediately.
                                if(sourcelist.size()>0) {
                                    setSourceItem(context, sourcelist);
                                    onSourceSetupComplete(context);
                                }else{
                                    setStartUpCompleted(true);
                                    if (!isYtLinkCheckCompleted()) {
                                        setYtLinkCheckCompleted(true);
                                    }
                                }
                            }else{
                                setStartUpCompleted(true);
                                if (!isYtLinkCheckCompleted()) {
                                    setYtLinkCheckCompleted(true);
                                }
                            }

                            // The callback runs once for a matching reply, after the source list
                            // is stored but before any tab reply has arrived.
                            if (cb != null) {
                                cb.onFinish();
                            }
                        }
                        // Runs for stale replies too, so a superseded request still clears the
                        // in-progress flag.
                        setupExecute = false;
                        return false;
                    }

                    @Override
                    public void onError(long requestNo, int errCode) {
                        // An error only clears the in-progress flag; the startup flags keep
                        // whatever values they already had.
                        setupExecute = false;
                    }
                });
            }
        });
        thread.start();

        if (DBG)  android.util.Log.d(TAG, "setup end");
    }

    public static boolean isExecuteSetup(){
        if (DBG)  android.util.Log.d(TAG, "isExecuteSetup : "+setupExecute);

        return setupExecute;
    }

    /**
     * Setup
     * @param context コンテキスト
     */
    public static void setup(Context context) {
        setup(context, null);
    }

    /**
     * Setup完了
     * @param context コンテキスト
     */
    private static void onSourceSetupComplete(final Context context) {
        if (DBG) android.util.Log.d(TAG, "onSourceSetupComplete start");

        // The null context means no local entries would be synthesised; here it returns a copy of
        // the list that setSourceItem has just stored.
        List<MediaSourceItem> slist = getSourceList(null);
        if (slist != null && slist.size() > 0) {
            // Replaced on every run. A reply whose number is not in the new map leaves tab data
            // untouched, but still reaches the completion check below.
            mTabRequestList = new HashMap<>();
            /** WebAPIからのタブの取得 */
            for (MediaSourceItem item : slist) {
                // Both local entries are skipped because their tabs are built on demand by
                // loadLocalTabItems rather than fetched.
                if (!item.equalsService("localmedia")) {
                    if (!LocalVideoManager.isSelectedVideo(item)) {

                        // For a YT source this block only logs the cached list; it does not change
                        // the request that follows.
                        if(YoutubeManager.isSelectedYoutube(item)) {
                            if (DBG) android.util.Log.d(TAG, "onSourceSetupComplete Youtube");
                            MediaZyprList zyprList = item.getZyprList();
                            if(zyprList!=null){
                                if (DBG) android.util.Log.d(TAG, " onSourceSetupComplete MediaZyprList : " + zyprList.size());
                                for(int i=0 ;i <zyprList.size(); i++){
                                    MediaListItem listItem = zyprList.get(i);
                                    if (DBG) android.util.Log.d(TAG, " onSourceSetupComplete " + i + " " + listItem.getMainText());
                                }

                            }
                        }

                        // The returned request number is mapped to its source right after this
                        // call, and the reply handler finds the source again by that number.
                        long ret = MediaManager.rquestTabItems(context, item, new MediaManager.IMediaCallback() {
                            @Override
                            public boolean onPostResult(long requestNo, int requestType, Object result) {
                                if (DBG)
                                    android.util.Log.d(TAG, "onSourceSetupComplete onPostResult :" + requestType);
                                // A reply's tabs are applied only when it is a non-empty list
                                // whose first element is a MediaTabItem; the source is then marked
                                // authenticated and the reacquisition flag is set.
                                if (mTabRequestList.containsKey(requestNo)) {
                                    if (result instanceof ArrayList) {
                                        List tmplist = (List) result;
                                        if (tmplist.size() > 0 && tmplist.get(0) instanceof MediaTabItem) {
                                            MediaSourceItem item = mTabRequestList.get(requestNo);
                                            item.setTabList(tmplist);
                                            if (DBG)
                                                android.util.Log.d(TAG, "onSourceSetupComplete onPostResult :" + item.getServiceName());
                                            if (DBG)
                                                android.util.Log.d(TAG, "onSourceSetupComplete onPostResult list :" + tmplist);
                                            setAuth(item);
                                            MediaReacquisitionManager.setReacquisitionFlag(context);
                                        }
                                    }

                                    // Removed whatever the reply contained, so an empty or
                                    // non-list reply still counts as answered.
                                    mTabRequestList.remove(requestNo);
                                }

                                // Completion fires on the last outstanding reply: with three
                                // remote sources the map holds three entries, and the third reply
                                // empties it. onError removes nothing, so a failed request keeps
                                // the map non-empty and this path never completes.
                                if (mTabRequestList.size() == 0) {
                                    setStartUpCompleted(true);
                                    if (!isYtLinkCheckCompleted()) {
                                        setYtLinkCheckCompleted(true);
                                    }
                                    // The login-change marker is cleared and the snapshot saved
                                    // only here, after every tab list has been applied.
                                    MediaYtUtil.setLoginChange(context, false);
                                    try {
                                        save(context);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return false;
                            }

                            @Override
                            public void onError(long requestNo, int errCode) {
                            }
                        });
                        mTabRequestList.put(ret, item);
                    }
                }
            }
        }

        if (DBG)  android.util.Log.d(TAG, "onSourceSetupComplete end");
    }

    /**
     * 認証済みに設定
     * @param item タブアイテム
     */
    private static void setAuth(MediaSourceItem item) {
        // The list is created on first use, and contains() (by equals) prevents adding the same
        // source twice.
        if (DBG)  android.util.Log.d(TAG, "setAuth start");

                MediaSourceManager mgr = getManager();
                synchronized (mgr) {
                    if (mgr.mAuthenticatedList == null) {
                        mgr.mAuthenticatedList = new ArrayList<>();
                    }
                    if (!mgr.mAuthenticatedList.contains(item)) {
                        mgr.mAuthenticatedList.add(item);
                    }
                }

        if (DBG)  android.util.Log.d(TAG, "setAuth end");
    }

    /**
     * 認証解除
     * @param item タブアイテム
     */
    private static void removeAuth(MediaSourceItem item) {
        // Does nothing when the list is absent or the item is not in it.
        if (DBG)  android.util.Log.d(TAG, "removeAuth start");

                MediaSourceManager mgr = getManager();
                synchronized (mgr) {
                    if (mgr.mAuthenticatedList != null && mgr.mAuthenticatedList.contains(item)) {
                        mgr.mAuthenticatedList.remove(item);
                    }
                }

        if (DBG)  android.util.Log.d(TAG, "removeAuth end");
    }

    /**
     * 認証されているかどうかをチェック
     * @param item タブアイテム
     * @return　結果
     */
    public static boolean isAuthed(MediaSourceItem item) {
        // True only for a source whose tab reply carried tabs during onSourceSetupComplete;
        // membership is tested with equals.
        if (DBG)  android.util.Log.d(TAG, "isAuthed start");

        boolean match = false;
        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            if (mgr.mAuthenticatedList != null && mgr.mAuthenticatedList.contains(item)) {
                match = true;
            }
        }

        if (DBG)  android.util.Log.d(TAG, "isAuthed end");
        return match;
    }

    // ---------------------------------------------------------------- / /

    /**
     * 完了コールバック
     */
    public interface OnSetupFinishCallback {
        /**
         * 完了
         */
        void onFinish();
    }

    /**
     * 保存
     * @param context コンテキスト
     */
    public static void save(Context context) throws IOException {
        // The snapshot refers to the live list and selection, and put() runs under the lock, so no
        // other locked section can swap them mid-save.
        if (DBG)  android.util.Log.d(TAG, "save start");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            MediaPrevDataUtil mpu = MediaPrevDataUtil.getInstance(context);
            MediaPrevDataUtil.MediaPrevDataSet set = new MediaPrevDataUtil.MediaPrevDataSet();

            set.sourceList = mgr.mSourceItemList;
            set.selectedItem = mgr.mSelected;
            // Saved so that load() restores a snapshot only if it came from a finished setup.
            set.isComplete = mgr.mIsComplete;

            mpu.put(set);
        }

        if (DBG)  android.util.Log.d(TAG, "save end");
    }

    /**
     * ロード
     * @param context コンテキスト
     */
    public static void load(final Context context) {
        if (DBG)  android.util.Log.d(TAG, "load start");

        // Cleared first, so isStartUpCompleted() reports false until one of the completion paths
        // below or in setup runs.
        setStartUpCompleted(false);
        boolean setupfirst = false;
        boolean setuplater = false;

        /** データの取得 */
        MediaPrevDataUtil.MediaPrevDataSet set = null;
        // Any read or deserialisation failure leaves set null, which routes to the bundled-JSON
        // path.
        try {
            MediaPrevDataUtil mpu = MediaPrevDataUtil.getInstance(context);
            set = mpu.get();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A complete snapshot is adopted directly. If it holds exactly one source, a refresh is
        // forced, e.g. a saved list with only one entry triggers setup().
        if(set!=null && set.isComplete) {
            MediaSourceManager mgr = getManager();
            synchronized (mgr) {
                mgr.mSourceItemList = set.sourceList;
                mgr.mSelected = set.selectedItem;
                mgr.mIsComplete = true;
            }
            if (set.sourceList.size() == 1) {
                setupfirst = true;
            }
        }else {
            // Without a complete snapshot, the task seeds data from raw resources and its
            // onPostExecute calls setup(); setuplater stops this method from marking startup
            // complete itself.
            SetupAsyncTasck async = new SetupAsyncTasck(context) ;
            try {
                async.doExecute();
            } catch (RejectedExecutionException ex) {
                ex.printStackTrace();
            }
            setuplater = true;
        }

        // After a login change, the cached list of the first YT source is dropped while the YT
        // service is connected; the loop stops at that source whether or not the list was dropped,
        // and a refresh is forced.
        if (MediaYtUtil.getLoginChange(context) == true) {
            if (DBG)  android.util.Log.d(TAG, "load change Login or Auth");
            if (set != null && set.sourceList != null) {
                for (MediaSourceItem item : set.sourceList) {

                    if(!YoutubeManager.isSelectedYoutube(item)){
                        continue;
                    }
                    if (MediaYtUtil.isYtServiceConnect(context)) {
                        item.setZyprList(null);
                    }
                    break;
                }
            }
            setupfirst = true;
        }

        // Example: a restored snapshot with four sources, no login change and no reacquisition
        // completes startup here without any request; on the bundled-JSON path completion is left
        // to setup.
        if ((setupfirst == true) || (MediaReacquisitionManager.isReacquisition(context))) {
            setup(context);
        } else {
            if (setuplater == false) {
                setStartUpCompleted(true);
            }
        }

        if (DBG)  android.util.Log.d(TAG, "load end");
    }

    // ---------------------------------------------------------------- / /

    /**
     * Describe URL取得
     */
    public static String getDescribeUrl() {
        // Builds the describe URL: the endpoint may be rewritten by APIProtocol, with a fallback
        // to the constant when the result is empty. The key is URI-encoded and the token is
        // appended as is, giving "<endpoint>?key=…&token=…&version=504".
        if (DBG)  android.util.Log.d(TAG, "getDescribeUrl start");

        APIProtocol p = new APIProtocol();
        Session s = new Session();

        String url = p.replaceEndPoint(URL_DESCRIBE);
        if (TextUtils.isEmpty(url)) {
            url = URL_DESCRIBE;
        }
        StringBuilder builder = new StringBuilder(url);

        builder.append("?key=").append(Uri.encode(s.getApiKey()));
        builder.append("&token=").append(s.getToken());
        builder.append("&version=").append(504);

        if (DBG)  android.util.Log.d(TAG, "getDescribeUrl end");
        return builder.toString();
    }

    /** 初期　source item  */
    private static final int R_RAW_INITIAL_SOURCE_ITEMS = R.raw.media_initial_source_items;
    /** 初期　tab item  */
    private static final int R_RAW_INITIAL_TAB_ITEMS = R.raw.media_initial_tab_items;

    /**
     * ソースリスト設定
     *
     * @param context コンテキスト
     * @param list　リスト
     */
    private static void setSourceItem(Context context, List<MediaSourceItem> list) {
        // addLocalSource changes the caller's list in place, inserting both local entries at the
        // front before the list is stored.
        if (DBG)  android.util.Log.d(TAG, "setSourceItem start");

        if (list != null) {
            addLocalSource(context, list);
            MediaSourceManager mgr = getManager();

            synchronized (mgr) {
                if (mgr.mSourceItemList == null) {
                    // On first use the incoming list object itself becomes the held list, so later
                    // changes through either reference are shared.
                    mgr.mSourceItemList = list;

                    if (DBG)  android.util.Log.d(TAG, "setSourceItem list : "+list);
                    if (list != null) {
                        if (DBG)  android.util.Log.d(TAG, "setSourceItem list.size : "+list.size());

                        for (MediaSourceItem item : list) {
                            if (DBG)  android.util.Log.d(TAG, "setSourceItem item : "+item.getServiceName());
                        }
                    }
                } else {
                    List<MediaSourceItem> tmplist = new ArrayList<>();
                    // A copy is needed because the clear() below empties the very list the old
                    // items are read from.
                    tmplist.addAll(mgr.mSourceItemList);

                    mgr.mSourceItemList.clear();

                    for (MediaSourceItem item : list) {
                        if (DBG)  android.util.Log.d(TAG, "setSourceItem item : "+item.getTitle());
                        List<MediaTabItem> tabList = item.getTabList();
                        if (DBG)  android.util.Log.d(TAG, "setSourceItem tab : "+tabList);

                        if (tabList != null) {
                            for (MediaTabItem tabItem: tabList) {
                                if (DBG)  android.util.Log.d(TAG, "setSourceItem tab : "+tabItem.getMainText());
                            }
                        }

                        // Each incoming item is replaced by the first old item whose merge(item)
                        // returns true, so old objects and their tabs survive. Example: held
                        // [A,B], incoming [A',C] with A.merge(A') true gives [A,C], and B is
                        // dropped.
                        for (MediaSourceItem tmpitem : tmplist) {
                            if (tmpitem.merge(item)) {
                                item = tmpitem;
                                break;
                            }
                        }

                        mgr.mSourceItemList.add(item);
                    }
                }
            }
        }

        if (DBG)  android.util.Log.d(TAG, "setSourceItem end");
    }

    /**
     * タブアイテム設定
     * @param context コンテキスト
     * @param serviceName サービス名
     * @param tabList タブリスト
     */
    private static void setTabItem(Context context, String serviceName, List<MediaTabItem> tabList) {
        // Only the first source whose service name matches receives the tabs; a null tab list is
        // ignored.
        if (DBG)  android.util.Log.d(TAG, "setTabItem start");

        if (tabList != null) {
            MediaSourceManager mgr = getManager();

            synchronized (mgr) {
                List<MediaSourceItem> list = mgr.mSourceItemList;
                if(list != null) {
                    for (MediaSourceItem item : list) {
                        if (item.equalsService(serviceName)) {
                            item.setTabList(tabList);
                            break;
                        }
                    }
                }
            }
        }

        if (DBG)  android.util.Log.d(TAG, "setTabItem end");
    }


    /**
     * ローカルソース追加
     * @param context コンテキスト
     * @param list リスト
     */
    private static void addLocalSource(Context context, List<MediaSourceItem> list) {
        // With a null context the list is left unchanged; otherwise two entries with id -1 are
        // added, each carrying its name and PNG icon bytes.
        if (DBG)  android.util.Log.d(TAG, "addLocalSource start");

        if ((context != null)) {
            MediaSourceItem item = new MediaSourceItem();
            item.setId(-1);
            item.put("service_name", "localmedia");
            item.put("name", context.getString(R.string.media_source_title_local_media));

            Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.p3102_ipodicon);
            ByteArrayOutputStream steam = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect; the bitmap is recycled only
            // after its bytes are copied out.
            img.compress(Bitmap.CompressFormat.PNG, 0, steam);
            item.put("service_icon_data", steam.toByteArray());
            img.recycle();

            list.add(0, item);

            item = new MediaSourceItem();
            item.setId(-1);
            item.put("service_name", "localvideo");
            item.put("name", context.getString(R.string.media_source_title_local_video));

            img = BitmapFactory.decodeResource(context.getResources(), R.drawable.p3108_movieicon);
            steam = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 0, steam);
            item.put("service_icon_data", steam.toByteArray());
            img.recycle();

            // This always resolves to 1 here, because the list already holds the local media
            // entry: size 1 gives 1, and any larger size gives 1 too.
            int pos = list.size() <= 1 ? list.size() : 1;
            list.add(pos, item);


        }
        if (DBG)  android.util.Log.d(TAG, "addLocalSource end");
    }

    /**
     * JSON取得 Source
     * @param context コンテキスト
     */
    private static String getInitialSourceJsonString(Context context) throws IOException, Resources.NotFoundException {
        if (DBG)  android.util.Log.d(TAG, "getInitialSourceJsonString start");

        InputStream inStream = null;
        InputStreamReader reader = null;
        try {
            inStream = context.getResources().openRawResource(R_RAW_INITIAL_SOURCE_ITEMS);
            reader = new InputStreamReader(inStream);

            char[] work = new char[1024];
            int readsize = 0;
            StringBuilder buffer = new StringBuilder();
            // Reads 1024-character chunks until read() returns -1, decoding with the platform
            // default charset.
            while ((readsize = reader.read(work)) >= 0) {
                buffer.append(work,0,readsize);
            }

            if (DBG)  android.util.Log.d(TAG, "getInitialSourceJsonString end");
            return buffer.toString();
        } finally {
            // Closing the reader also closes the stream; the stream is closed directly only when
            // the reader was never created.
            if (reader != null) {
                reader.close();
            } else if (inStream != null) {
                inStream.close();
            }
        }
    }

    /**
     * JSON取得 Tab
     * @param context コンテキスト
     */
    private static String getInitialTabJsonString(Context context) throws IOException, Resources.NotFoundException {
        if (DBG)  android.util.Log.d(TAG, "getInitialTabJsonString start");

        InputStream inStream = null;
        InputStreamReader reader = null;
        try {
            inStream = context.getResources().openRawResource(R_RAW_INITIAL_TAB_ITEMS);
            reader = new InputStreamReader(inStream);

            char[] work = new char[1024];
            int readsize = 0;
            StringBuilder buffer = new StringBuilder();
            // Same chunked read as the source loader, but over the tab resource.
            while ((readsize = reader.read(work)) >= 0) {
                buffer.append(work,0,readsize);
            }
            if (DBG)  android.util.Log.d(TAG, "getInitialTabJsonString end");
            return buffer.toString();
        } finally {
            if (reader != null) {
                reader.close();
            } else if (inStream != null) {
                inStream.close();
            }
        }
    }

    /**
     * ソースのクリア
     * @param context コンテキスト
     */
    public static void clearSource(Context context){
        // Only the source list is dropped: the next getSourceList returns just the local entries,
        // while the selection and the authenticated list are left as they were.
        if (DBG)  android.util.Log.d(TAG, "clearSource start");
        MediaSourceManager mgr = getManager();
        synchronized (mgr) {
            mgr.mSourceItemList = null;
        }
        if (DBG)  android.util.Log.d(TAG, "clearSource end");
    }

    /**
     * スレッドクラス
     */
    private static class SetupAsyncTasck extends AsyncTask<Void, Void, Void> {

        /** 実行 */
        private static final ExecutorService EXECUTOR = MediaManager.EXECUTOR;
        /** コンテキスト */
        private Context mContext = null;

        /**
         * コンストラクタ
         * @param context コンテキスト
         */
        public SetupAsyncTasck(Context context) {
            // The context is kept for the background work and for the setup() call in
            // onPostExecute.
            mContext = context;
        }

        /**
         * 実行
         */
        public void doExecute() {
            // Runs on MediaManager's shared executor; a rejection propagates to load(), which
            // catches it.
            super.executeOnExecutor(EXECUTOR);
        }

        /**
         * バックグラウンド処理
         * @param params
         */
        @Override
        protected Void doInBackground(Void... params) {
            // A resource failure leaves jsonSource null and the parse step below handles that
            // outcome.
            String jsonSource = null;
            try {
                jsonSource = getInitialSourceJsonString(mContext);
            } catch (Resources.NotFoundException notFound) {
                notFound.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            // Only MediaSourceItem entries are kept, and setSourceItem then adds the two local
            // entries in front of them.
            List<MediaZyprDataItem> list = null;
            try {
                MediaJsonParser parser = MediaJsonParser.createJsonParser(mContext, jsonSource);
                JSONArray dataArray = parser.getDataArray();
                String v = MediaJsonParser.getVerb(parser.getInformation());
                list = MediaJsonParser.getDataItem(mContext, dataArray, v);

            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }

            if (list != null) {
                List<MediaSourceItem> ilist = new ArrayList<>();
                for (MediaZyprDataItem item : list) {
                    if (item instanceof MediaSourceItem) {
                        ilist.add((MediaSourceItem) item);
                    }
                }

                setSourceItem(mContext, ilist);
            }

            // The tab resource is re-read and parsed for each named source; it is a JSON object
            // keyed by service name, with "information" and "action" members under each key.
            List<MediaSourceItem> list2 = getSourceList(mContext);
            for (MediaSourceItem item : list2) {
                String serviceName = item.getServiceName();
                if (!TextUtils.isEmpty(serviceName)) {

                    String jsonTab = null;
                    try {
                        jsonTab = getInitialTabJsonString(mContext);
                    } catch (Resources.NotFoundException notFound) {
                        notFound.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    List<MediaZyprActionItem> tabList = null;
                    try {
                        JSONObject objectplayer = new JSONObject(jsonTab);
                        JSONObject viewlist = null;

                        // A source with no entry in the tab JSON gets no tabs from this pass.
                        if(objectplayer.has(serviceName)) {
                            viewlist = objectplayer.getJSONObject(serviceName);
                        }

                        if (viewlist != null) {
                            JSONObject informationObject = viewlist.getJSONObject("information");
                            JSONArray threadlist = viewlist.getJSONArray("action");

                            String v = MediaJsonParser.getVerb(informationObject);

                            tabList = MediaJsonParser.getTabItem(mContext, threadlist, v);
                        }
                    } catch (JSONException jsone) {
                        jsone.printStackTrace();
                    }


                    if (tabList != null) {
                        List<MediaTabItem> tabitemlist = new ArrayList<>();
                        for (MediaZyprActionItem actionItem : tabList) {

                            if (actionItem instanceof MediaTabItem) {
                                MediaTabItem item2 = ((MediaTabItem) actionItem);

                                // Rdio のタブはタブ名からタブ番号を割り当てる
                                if (item != null) {

                                    // Known tab names map case-insensitively to fixed tab numbers,
                                    // e.g. "album" gives 19 and "Stations" gives 1; "Playlist" and
                                    // "Playlists" are distinct names. Unlisted names are not
                                    // renumbered, and every tab of this source gets hierarchy 0.
                                    if (item.equalsService("rdio") == true) {
                                        String name = item2.getName();
                                        if ("Album".equalsIgnoreCase(name)) {
                                            item2.setTabNo(19);
                                        } else if ("Artist".equalsIgnoreCase(name)) {
                                            item2.setTabNo(20);
                                        } else if ("Playlist".equalsIgnoreCase(name)) {
                                            item2.setTabNo(21);
                                        } else if ("Track".equalsIgnoreCase(name)) {
                                            item2.setTabNo(22);
                                        } else if ("Station".equalsIgnoreCase(name)) {
                                            item2.setTabNo(23);
                                        } else if ("Stations".equalsIgnoreCase(name)) {
                                            item2.setTabNo(1);
                                        } else if ("Collection".equalsIgnoreCase(name)) {
                                            item2.setTabNo(2);
                                        } else if ("Heavy Rotation".equalsIgnoreCase(name)) {
                                            item2.setTabNo(4);
                                        } else if ("Playlists".equalsIgnoreCase(name)) {
                                            item2.setTabNo(3);
                                        } else if ("Top Charts".equalsIgnoreCase(name)) {
                                            item2.setTabNo(9);
                                        } else if ("New Releases".equalsIgnoreCase(name)) {
                                            item2.setTabNo(14);
                                        } else if ("History".equalsIgnoreCase(name)) {
                                            item2.setTabNo(24);
                                        }

                                        item2.setHierarchy(0);
                                    }
                                }
                                tabitemlist.add(item2);
                            }
                        }
                        // Stores the tabs on the first held source with this service name.
                        setTabItem(mContext, serviceName, tabitemlist);
                    }
                }
            }
            return null;
        }

        /**
         * ポスト処理
         * @param result
         */
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work; it marks the data complete so a
            // later save records it as finished, then starts the server refresh.
            MediaSourceManager mgr = getManager();
            synchronized (mgr) {
                mgr.mIsComplete = true;
            }

            setup(mContext);
        }
    }

    /**
     * Contextを設定
     *
     * @param ontext Context
     */
    public static void setContext(Context ontext) {
        android.util.Log.d(TAG, "setContext");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            // The context is held by the singleton until replaced.
            mgr.mCont = ontext;
        }
    }

    /**
     * Contextを取得
     *
     * @return Context　Context
     */
    public static Context getContext() {
        android.util.Log.d(TAG, "getContext");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            return mgr.mCont;
        }
    }

    /**
     * 前回アクセスAPIを設定
     *
     * @param api 前回アクセスAPI
     */
    public static void setBeforeApi(String api) {
        android.util.Log.d(TAG, "setBeforeApi");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            // One-shot rule: the URL is stored only when saveAllow() armed the flag and it
            // contains "field=", and the flag is cleared on every call. Example: saveAllow();
            // setBeforeApi("…?field=x") stores the URL, and the next call stores nothing.
            if (mgr.saveFlg) {
                if (api.indexOf("field=") >= 0) {
                    mgr.beforeApi = api;
                }
                android.util.Log.d(TAG, "setBeforeApi URL : " + api);
            }
            mgr.saveFlg = false;
        }
    }

    /**
     * 前回アクセスAPI を取得
     *
     * @return 前回アクセスAPI
     */
    public static String getBeforeApi() {
        android.util.Log.d(TAG, "getBeforeApi");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            return mgr.beforeApi;
        }
    }

    /**
     * 前回アクセスAPI をクリア
     *
     */
    public static void clearBeforeApi() {
        android.util.Log.d(TAG, "clearBeforeApi");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            // Leaves saveFlg as it is, so an armed flag still applies to the next setBeforeApi.
            mgr.beforeApi = null;
        }
    }

    /**
     * 前回アクセスAPI　保存許可
     *
     */
    public static void saveAllow() {
        android.util.Log.d(TAG, "saveAllow");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            // Arms recording for exactly one following setBeforeApi call.
            mgr.saveFlg = true;
        }
    }


    /**
     * URL保存の可否条件を取得
     *
     * @return 保存可否
     */
    public static boolean isSaveUrl() {
        android.util.Log.d(TAG, "isSaveUrl");

        MediaSourceManager mgr = getManager();

        synchronized (mgr) {
            // True only between a saveAllow() call and the next setBeforeApi() call.
            return mgr.saveFlg;
        }
    }

}
