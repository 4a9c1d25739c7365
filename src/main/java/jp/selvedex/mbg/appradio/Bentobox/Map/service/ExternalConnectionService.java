/*
 * Runs a bound Android service that lets other apps fetch POI, event, detail and service-icon data
 * through an AIDL binder, with results delivered back through listener callbacks. Clients register
 * listeners into five RemoteCallbackLists, then call a request method; each request starts a new
 * thread, which asks the ZyprManager singleton for data and broadcasts the outcome to every
 * listener registered at that moment. The search paths page through results, then download each
 * category icon, scale it into a map pin and keep it in a static descriptor cache shared by all
 * threads. Listeners must be registered before a request finishes, because results are not stored
 * for later delivery.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ZyprManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEFSearch;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseEventDetail;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response.ResponseWcities;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.DescribeEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOIDetail;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOIList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePOISearch;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Classes that perform inter-APP communication
 */
public class ExternalConnectionService extends Service {
    /**
     * Log tag built from the class name, so every START/END trace below is grouped under this
     * service.
     */
    private final static String TAG = ExternalConnectionService.class.getSimpleName();

    /**
     * Pin icons already built, keyed by icon URI; keys end in "2" for the cropped variant, so
     * plain and cropped forms of one URI never collide. It is static, so it is shared by all
     * threads and service instances; every access is wrapped in synchronized(sCache), and nothing
     * in this class removes entries.
     */
    private static HashMap<String, BitmapDescriptor> sCache = new HashMap<>();

    /** Event List Callback */
    private final RemoteCallbackList<IEventItemListener> mEventItemListener = new RemoteCallbackList<IEventItemListener>();

    /** POI List Callback */
    private final RemoteCallbackList<IPoiItemListener> mPoiItemListener = new RemoteCallbackList<IPoiItemListener>();

    /** POI Detail Callback */
    private final RemoteCallbackList<IDetailsItemListener> mDetailsItemListener = new RemoteCallbackList<IDetailsItemListener>();

    /** ServiceIcon Callback */
    private final RemoteCallbackList<IServiceIconListener> mServiceIconListener = new RemoteCallbackList<IServiceIconListener>();

    /** AutoSearchItem Callback */
    private final RemoteCallbackList<IAutoSearchItemListener> mAutoSearchItemListener = new RemoteCallbackList<IAutoSearchItemListener>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The intent is ignored, so every binding client receives the same stub and shares the same
     * five listener lists.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.getLog(TAG).d("onBind:START ");
        Log.getLog(TAG).d("onBind:END ");
        return mExternalConnectionService;
    }

    /** Interface to enable other applications to connect */
    private IExternalConnectionService.Stub mExternalConnectionService = new IExternalConnectionService.Stub() {

        /* (Non Javadoc) Registers the callback for POI notification */
        @Override
        public void registerPoiItemListCallback(IPoiItemListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("registerPoiItemListCallback:START ");
            // RemoteCallbackList ignores a second registration of the same binder and drops a
            // callback on its own once the client's process dies, so a client that disconnects
            // without unregistering is not called again.
            mPoiItemListener.register(callback);
            Log.getLog(TAG).d("registerPoiItemListCallback:END ");
        }

        /* (Non Javadoc) Release the callback for POI notification */
        @Override
        public void unregisterPoiItemListCallback(IPoiItemListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("unregisterPoiItemListCallback:START ");
            mPoiItemListener.unregister(callback);
            Log.getLog(TAG).d("unregisterPoiItemListCallback:END ");
        }

        /* (Non Javadoc) Register Callback for Event List Notification */
        @Override
        public void registerEventItemListCallback(IEventItemListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("registerEventItemListCallback:START ");
            mEventItemListener.register(callback);
            Log.getLog(TAG).d("registerEventItemListCallback:END ");
        }

        /** (Non Javadoc) Release callback for event list notification */
        @Override
        public void unregisterEventItemListCallback(IEventItemListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("unregisterEventItemListCallback:START ");
            mEventItemListener.unregister(callback);
            Log.getLog(TAG).d("unregisterEventItemListCallback:END ");
        }

        /** (Non Javadoc) Register Callback for POI Details Notification */
        @Override
        public void registerDetailsItemCallback(IDetailsItemListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("registerDetailsItemCallback:START ");
            mDetailsItemListener.register(callback);
            Log.getLog(TAG).d("registerDetailsItemCallback:END ");
        }

        /** (Non Javadoc) Release Callback for POI details notification */
        @Override
        public void unregisterDetailsItemCallback(IDetailsItemListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("unregisterDetailsItemCallback:START ");
            mDetailsItemListener.unregister(callback);
            Log.getLog(TAG).d("unregisterDetailsItemCallback:END ");
        }

        /** (Non Javadoc) Register Callback for ServiceIcons Notifications */
        @Override
        public void registerServiceIconCallback(IServiceIconListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("registerServiceIconCallback:START ");
            mServiceIconListener.register(callback);
            Log.getLog(TAG).d("registerServiceIconCallback:END ");
        }

        /** (Non Javadoc) Release Callback for ServiceIcon Notifications */
        @Override
        public void unregisterServiceIconCallback(IServiceIconListener callback)
                throws RemoteException {
            Log.getLog(TAG).d("unregisterServiceIconCallback:START ");
            mServiceIconListener.unregister(callback);
            Log.getLog(TAG).d("unregisterServiceIconCallback:END ");
        }

        /** Registering Callback to Autosearch Item Notifications */
        @Override
        public void registerAutoSearchItemCallback(IAutoSearchItemListener callback) throws RemoteException {
            Log.getLog(TAG).d("registerAutoSearchItemCallback:START ");
            mAutoSearchItemListener.register(callback);
            Log.getLog(TAG).d("registerAutoSearchItemCallback:END ");
        }

        /** (Non Javadoc) Release Callback for Autosearchitem Notification */
        @Override
        public void unregisterAutoSearchItemCallback(IAutoSearchItemListener callback) throws RemoteException {
            Log.getLog(TAG).d("unregisterAutoSearchItemCallback:START ");
            mAutoSearchItemListener.unregister(callback);
            Log.getLog(TAG).d("unregisterAutoSearchItemCallback:END ");
        }

        /* (Non Javadoc) Request to Get POI List */
        @Override
        public void requestPoiList(final PoiListRequestItem requestItem)
                throws RemoteException {
            Log.getLog(TAG).d("requestPoiList:START ");
            // The binder call returns at once, and the POI list arrives later through
            // onPoiListItems. Each request gets its own thread, so two requests made close
            // together can complete and broadcast in either order.
            new Thread(new Runnable() {
                public void run() {
                    getPoiList(requestItem);
                }
            }).start();
            Log.getLog(TAG).d("requestPoiList:END ");
        }

        /* (Non Javadoc) Request for sub POI list */
        @Override
        public void requestPoiSubList(final String item, final String cacheName) throws RemoteException {
            Log.getLog(TAG).d("requestPoiSubList:START ");
            new Thread(new Runnable() {
                public void run() {
                    // The cacheName is passed through to the listeners unchanged, so a client can
                    // tell which of its requests a sub-list answers.
                    getPoiSubList(item, cacheName);
                }
            }).start();
            Log.getLog(TAG).d("requestPoiSubList:END ");
        }

        /* (Non Javadoc) Request for POI search list */
        @Override
        public void requestPoiSearchList(final PoiSearchListRequestItem item, final String cacheName)
                throws RemoteException {
            Log.getLog(TAG).d("requestPoiSearchList:START ");
            new Thread(new Runnable() {
                public void run() {
                    // The POI search crops its icons through getIcon, and a null cacheName sends
                    // the result to auto-search listeners instead of POI listeners.
                    getPoiSearchList(item, cacheName);
                }
            }).start();
            Log.getLog(TAG).d("requestPoiSearchList:END ");
        }

        /* (Non Javadoc) Request for search list */
        @Override
        public void requestSearchList(final PoiSearchListRequestItem item, final String cacheName)
                throws RemoteException {
            Log.getLog(TAG).d("requestSearchList:START ");
            new Thread(new Runnable() {
                public void run() {
                    // The request and paging are the same as for the POI search, but icons are
                    // only scaled, not cropped, and the result always goes to POI listeners.
                    getSearchList(item, cacheName);
                }
            }).start();
            Log.getLog(TAG).d("requestSearchList:END ");
        }

        /* (Non Javadoc) Request event category list acquisition */
        @Override
        public void requestEventFlowCategoryList() throws RemoteException {
            Log.getLog(TAG).d("requestEventFlowCategoryList:START ");
            new Thread(new Runnable() {
                public void run() {
                    getEventFlowCategoryList();
                }
            }).start();
            Log.getLog(TAG).d("requestEventFlowCategoryList:END ");
        }

        /** (Non Javadoc) Requesting Eventflow Search List */
        @Override
        public void requestEventFlowSerchList(final EventFlowSearchListRequestItem item,
                                              final String cacheName) throws RemoteException {
            Log.getLog(TAG).d("requestEventFlowSerchList:START ");
            new Thread(new Runnable() {
                public void run() {
                    // Event search pages by HTTP status rather than by sub-name, and uses
                    // cacheName to choose between auto-search and event listeners.
                    getEventFlowSerchList(item, cacheName);
                }
            }).start();
            Log.getLog(TAG).d("requestEventFlowSerchList:END ");
        }

        /** (Non Javadoc) POI Details Request Acquisition */
        @Override
        public void requestPoiDetails(final PoiDetailsRequestItem item)
                throws RemoteException {
            Log.getLog(TAG).d("requestPoiDetails:START ");
            new Thread(new Runnable() {
                public void run() {
                    // POI and event details are both broadcast to the one details listener list,
                    // through different callback methods.
                    getPoiDetails(item);
                }
            }).start();
            Log.getLog(TAG).d("requestPoiDetails:END ");
        }

        /** (Non Javadoc) Event Details Request Acquisition */
        @Override
        public void requestEventDetails(final EventDetailsRequestItem item)
                throws RemoteException {
            Log.getLog(TAG).d("requestEventDetails:START ");
            new Thread(new Runnable() {
                public void run() {
                    getEventDetails(item);
                }
            }).start();
            Log.getLog(TAG).d("requestEventDetails:END ");
        }

        /* (Non Javadoc) Request ServiceIcon Retrieval */
        @Override
        public void requestServiceIcon() throws RemoteException {
            Log.getLog(TAG).d("requestServiceIcon:START ");
            new Thread(new Runnable() {
                public void run() {
                    // The icon lookup takes no arguments; listeners receive a single URL string,
                    // or null.
                    getServiceIcon();
                }
            }).start();
            Log.getLog(TAG).d("requestServiceIcon:END ");
        }
    };

    /**
     * POI Get Details
     */
    private void getPoiDetails(PoiDetailsRequestItem item) {
        Log.getLog(TAG).d("getPoiDetails:START ");
        // A null response, or one with no actions, leaves actionObjectEntity null, and listeners
        // are still notified with that null.
        ResponsePOIDetail response = ZyprManager.getInstance().getPoiDetails(item);
        ArrayList<ActionObjectEntity> jsonActionEntity = null;
        if (response != null){
            jsonActionEntity = response.getActionList();
        }
        ActionObjectEntity actionObjectEntity = null;
        // Only the first action is forwarded; any further entries in the response are dropped.
        if (jsonActionEntity != null && jsonActionEntity.size() > 0){
            actionObjectEntity = jsonActionEntity.get(0);
        }

        // RemoteCallbackList allows only one broadcast at a time per list and throws if
        // beginBroadcast is called again before finishBroadcast. Worker threads may reach this
        // point together, so they queue on the list itself.
        synchronized (mDetailsItemListener) {
            final int itemHeaderListenerNum = mDetailsItemListener.beginBroadcast();
            for (int i = 0; i < itemHeaderListenerNum; i++) {
                try {
                    // The call goes across processes through each client's binder.
                    mDetailsItemListener.getBroadcastItem(i).onPoiDetailItem(actionObjectEntity);
                } catch (RemoteException e) {
                    // A failing listener, for example one whose process has died, is logged and
                    // skipped, so the remaining listeners are still notified.
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            // This must pair with beginBroadcast; otherwise the next broadcast on this list would
            // throw.
            mDetailsItemListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getPoiDetails:END ");
    }

    /**
     * Get Event Details
     */
    private void getEventDetails(EventDetailsRequestItem item) {
        Log.getLog(TAG).d("getEventDetails:START ");
        // This mirrors getPoiDetails: only the first event action, or null, reaches the listeners.
        ResponseEventDetail response = ZyprManager.getInstance().getEventDetails(item);
        ArrayList<EventActionEntity> jsonActionEntity = null;
        if (response != null){
            jsonActionEntity = response.getActionList();
        }
        EventActionEntity eventActionEntity = null;
        if (jsonActionEntity != null && jsonActionEntity.size() > 0){
            eventActionEntity = jsonActionEntity.get(0);
        }

        synchronized (mDetailsItemListener) {
            final int itemHeaderListenerNum = mDetailsItemListener.beginBroadcast();
            for (int i = 0; i < itemHeaderListenerNum; i++) {
                try {
                    // The lock is the same details list as in getPoiDetails, so POI and event
                    // detail broadcasts never overlap.
                    mDetailsItemListener.getBroadcastItem(i).onEventDetailItem(eventActionEntity);
                } catch (RemoteException e) {
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            mDetailsItemListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getEventDetails:END ");
    }

    /**
     * Get service icon
     */
    private void getServiceIcon() {
        Log.getLog(TAG).d("getServiceIcon:START ");
        ResponseDescribe response = ZyprManager.getInstance().getServiceIcon();

        ArrayList<DescribeEntity> entityList = null;
        if (response != null){
            entityList = response.getData();
        }
        DescribeEntity entity = null;
        // Only the first described entity is examined.
        if (entityList != null && !entityList.isEmpty()){
            entity = entityList.get(0);
        }
        String inrixIconUrl = null;
        ArrayList<DescribeEntity.ServiceVerbs> serviceVerbs = null;
        if (entity != null){
            serviceVerbs = entity.mServiceVerbs;
        }
        if (serviceVerbs != null) {
            for (DescribeEntity.ServiceVerbs verbs : serviceVerbs) {
                String name = verbs.mServiceName;
                // The isEmpty check guards a null name before equals is called. The first verb
                // whose service name matches INRIX supplies the URL, and the loop stops there.
                if (!TextUtils.isEmpty(name) && name.equals(jp.selvedex.mbg.appradio.Bentobox.Map.zypr.ServiceName.INRIX.getServiceName())) {
                    inrixIconUrl = verbs.mServiceIconUri;
                    break;
                }
            }
        }
        synchronized (mServiceIconListener) {
            final int ServiceIconListenerNum = mServiceIconListener.beginBroadcast();
            for (int i = 0; i < ServiceIconListenerNum; i++) {
                try {
                    // If the response, the entity or a matching verb is missing, inrixIconUrl
                    // stays null and listeners receive null.
                    mServiceIconListener.getBroadcastItem(i).onInrixUrl(inrixIconUrl);
                } catch (RemoteException e) {
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            mServiceIconListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getServiceIcon:END ");
    }

    /**
     * POI List Get
     */
    private void getPoiList(PoiListRequestItem item) {
        Log.getLog(TAG).d("getPoiList:START ");
        // One request with no paging and no icon download; the actions go to listeners exactly as
        // parsed.
        ResponsePOIList jsonBase = ZyprManager.getInstance().getPoiList(item);
        ArrayList<ActionObjectEntity> mActionList = null;
        if( jsonBase != null ) {
            mActionList = jsonBase.getActionList();
        }

        synchronized (mPoiItemListener) {
            final int itemHeaderListenerNum = mPoiItemListener.beginBroadcast();
            for (int i = 0; i < itemHeaderListenerNum; i++) {
                try {
                    // The null second argument is what separates a top-level list from a sub-list
                    // reply, which carries the caller's cacheName.
                    mPoiItemListener.getBroadcastItem(i).onPoiListItems(mActionList, null);
                } catch (RemoteException e) {
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            mPoiItemListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getPoiList:END ");
    }

    /**
     * POI Sub List Get
     */
    private void getPoiSubList(String subName, String cacheName) {
        Log.getLog(TAG).d("getPoiSubList:START ");
        // The sub-list is fetched by name alone; the cacheName is never sent to the server and
        // only tags the reply.
        APIResponse jsonBase = ZyprManager.getInstance().getPoiSubList(subName);
        ArrayList<ActionObjectEntity> mActionList = null;
        if ( jsonBase != null ) {
            mActionList = jsonBase.getActionList();
        }

        synchronized (mPoiItemListener) {
            final int itemHeaderListenerNum = mPoiItemListener.beginBroadcast();
            for (int i = 0; i < itemHeaderListenerNum; i++) {
                try {
                    // On a failed fetch, mActionList stays null and is still broadcast with the
                    // cacheName.
                    mPoiItemListener.getBroadcastItem(i).onPoiListItems(mActionList, cacheName);
                } catch (RemoteException e) {
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            mPoiItemListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getPoiSubList:END ");
    }

    /**
     * POI Search List Get
     */
    private void getPoiSearchList(PoiSearchListRequestItem item, String cacheName) {
        Log.getLog(TAG).d("getPoiSearchList:START ");
        // Results from every page are gathered here, so a page that fails after earlier ones keeps
        // what was already received.
        ArrayList<ActionObjectEntity> mActionList = new ArrayList<>();
        boolean state = true;
        // The index is 1-based and moves forward by the number of items received. For example, a
        // first page of 10 moves it from 1 to 11 for the next request.
        int index = 1;
        // A null sub-name becomes "" so that indexOf below cannot throw.
        String subName = "";
        if (item.getSubName() != null) {
            subName = item.getSubName();
        }
        do {
            // This changes the caller's request object, which is left set to the last index
            // requested.
            item.setIndex(index);
            ResponsePOISearch jsonBase = ZyprManager.getInstance().getPoiSearchList(item);
            if (jsonBase == null || jsonBase.getActionList() == null) {
                state = false;
            } else {
                mActionList.addAll(jsonBase.getActionList());
                index = index + jsonBase.getActionList().size();
                // Paging continues only for sub-names containing the case-sensitive text
                // "Attractions", and only while pages are full. For example, pages of 10 and 10
                // give 20 and stop; pages of 10 and 6 give 16 and stop. Whole pages are appended,
                // so larger pages can take the total past 20.
                if (subName.indexOf("Attractions") == -1 ||
                        jsonBase.getActionList().size() < 10 || mActionList.size() >= 20) {
                    state = false;
                }
            }
        } while (state);

        for (ActionObjectEntity entity : mActionList) {
            try {
                // The "2" suffix marks the cropped pin, keeping it apart from getSearchList's
                // uncropped entry for the same URI.
                String requestUrl = entity.getCategoryIconUri() + "2";
                BitmapDescriptor descriptor;
                // The lock is held only for the lookup, so the network fetch and decoding below
                // run without blocking other threads' cache access.
                synchronized (sCache) {
                    descriptor = sCache.get(requestUrl);
                }
                if (descriptor == null) {
                    InputStream insStream = new URL(entity.getCategoryIconUri()).openStream();
                    try {
                    Bitmap iBitmap = BitmapFactory.decodeStream(insStream);
                    // decodeStream returns null for data it cannot decode. Throwing IOException
                    // sends that case to the catch below, so this entity keeps no pin icon and the
                    // loop goes on.
                    if (iBitmap == null) {
                        throw new IOException("Icon could not be decoded");
                    }

                    // PIN_ICON_SIZE is a float, so this is floating-point division. For example, a
                    // 64x98 icon gets scale 2.0 and becomes 128x196, which means every pin ends up
                    // 196 pixels high with its aspect ratio kept.
                    float scale = PIN_ICON_SIZE / iBitmap.getHeight();
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    // Passing true turns on bitmap filtering, so scaling up does not leave hard
                    // pixel edges.
                    iBitmap = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), m, true);
                    // The crop runs after scaling, so its fractions apply to the 196-pixel-high
                    // bitmap.
                    iBitmap = getIcon(iBitmap);

                    descriptor = BitmapDescriptorFactory.fromBitmap(iBitmap);
                    synchronized (sCache) {
                        // Later entities, and later calls from any thread, with the same icon URI
                        // reuse this descriptor and skip the download.
                        sCache.put(requestUrl, descriptor);
                    }

                    } finally {
                        // The stream is closed even when decoding fails or the exception is thrown
                        // above.
                        insStream.close();
                    }
                }
                // Entities whose icon failed never reach this line, but they are still sent to
                // listeners below.
                entity.setPinIcon(descriptor);
            } catch (MalformedURLException e) {
                Log.getLog(TAG).w("MalformedURLException", e);
            } catch (IOException e) {
                Log.getLog(TAG).w("IOException", e);
            }
        }

        // A null cacheName marks an auto-search, which is answered through the auto-search
        // listener list; otherwise the POI listeners get the list tagged with the cacheName.
        if (cacheName == null) {
            synchronized (mAutoSearchItemListener) {
                final int itemHeaderListenerNum = mAutoSearchItemListener.beginBroadcast();
                for (int i = 0; i < itemHeaderListenerNum; i++) {
                    try {
                        mAutoSearchItemListener.getBroadcastItem(i).onAutoSearchPoiItems(mActionList);
                    } catch (RemoteException e) {
                        Log.getLog(TAG).w("RemoteException", e);
                    }
                }
                mAutoSearchItemListener.finishBroadcast();
            }
        } else {
            synchronized (mPoiItemListener) {
                final int itemHeaderListenerNum = mPoiItemListener.beginBroadcast();
                for (int i = 0; i < itemHeaderListenerNum; i++) {
                    try {
                        mPoiItemListener.getBroadcastItem(i).onPoiSearchListItems(mActionList, cacheName);
                    } catch (RemoteException e) {
                        Log.getLog(TAG).w("RemoteException", e);
                    }
                }
                mPoiItemListener.finishBroadcast();
            }
        }
        Log.getLog(TAG).d("getPoiSearchList:END ");
    }

    /**
     * Search List Get
     */
    private void getSearchList(PoiSearchListRequestItem item, String cacheName) {
        Log.getLog(TAG).d("getSearchList:START ");
        // The paging loop below is the same as in getPoiSearchList, including the "Attractions"
        // condition and the stop at 20 or more.
        ArrayList<ActionObjectEntity> mActionList = new ArrayList<>();
        boolean state = true;
        int index = 1;
        String subName = "";
        if (item.getSubName() != null) {
            subName = item.getSubName();
        }
        do {
            item.setIndex(index);
            ResponsePOISearch jsonBase = ZyprManager.getInstance().getPoiSearchList(item);
            if (jsonBase == null || jsonBase.getActionList() == null) {
                state = false;
            } else {
                mActionList.addAll(jsonBase.getActionList());
                index = index + jsonBase.getActionList().size();
                if (subName.indexOf("Attractions") == -1 ||
                        jsonBase.getActionList().size() < 10 || mActionList.size() >= 20) {
                    state = false;
                }
            }
        } while (state);

        for (ActionObjectEntity entity : mActionList) {
            try {
                // With no "2" suffix, this key holds the scaled but uncropped icon.
                String requestUrl = entity.getCategoryIconUri();
                BitmapDescriptor descriptor;
                synchronized (sCache) {
                    descriptor = sCache.get(requestUrl);
                }
                if (descriptor == null) {
                    InputStream insStream = new URL(entity.getCategoryIconUri()).openStream();
                    try {
                    Bitmap iBitmap = BitmapFactory.decodeStream(insStream);
                    if (iBitmap == null) {
                        throw new IOException("Icon could not be decoded");
                    }

                    float scale = PIN_ICON_SIZE / iBitmap.getHeight();
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    // No getIcon crop here: the descriptor keeps the whole icon at a height of
                    // 196.
                    iBitmap = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), m, true);

                    descriptor = BitmapDescriptorFactory.fromBitmap(iBitmap);
                    synchronized (sCache) {
                        sCache.put(requestUrl, descriptor);
                    }

                    } finally {
                        insStream.close();
                    }
                }
                entity.setPinIcon(descriptor);
            } catch (MalformedURLException e) {
                Log.getLog(TAG).w("MalformedURLException", e);
            } catch (IOException e) {
                Log.getLog(TAG).w("IOException", e);
            }
        }
        // The result goes to POI listeners whether or not cacheName is null; unlike the other
        // search paths, there is no auto-search branch.
        synchronized (mPoiItemListener) {
            final int itemHeaderListenerNum = mPoiItemListener.beginBroadcast();
            for (int i = 0; i < itemHeaderListenerNum; i++) {
                try {
                    mPoiItemListener.getBroadcastItem(i).onSearchListItems(mActionList, cacheName);
                } catch (RemoteException e) {
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            mPoiItemListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getSearchList:END ");
    }

    /**
     * Event Search List Get
     */
    private void getEventFlowSerchList(EventFlowSearchListRequestItem item, String cacheName) {
        Log.getLog(TAG).d("EventFlowSerchList:START ");
        ArrayList<EventActionEntity> mActionList = new ArrayList<>();
        boolean state = true;
        int index = 1;
        ResponseEFSearch jsonBase;

        do {
            // This request type takes its index as a String; the counting is still numeric and
            // starts at 1.
            item.setIndex(String.valueOf(index));
            jsonBase = ZyprManager.getInstance().getEventFlowSerch(item);
            // Success here means the response's HTTP status equals STATUS_SUCCESSFUL. Any other
            // status, or no response, ends paging but keeps pages already gathered.
            if (jsonBase != null && jsonBase.getHttpStatusCode() == APIConstant.STATUS_SUCCESSFUL) {
                mActionList.addAll(jsonBase.getActionList());
                index = index + jsonBase.getActionList().size();
                // There is no sub-name condition, so event searches always page until a short page
                // or 20 items. For example, pages of 10 then 4 give 14 and stop.
                if (jsonBase.getActionList().size() < 10 || mActionList.size() >= 20) {
                    state = false;
                }
            } else {
                state = false;
            }
        } while (state);

        for (EventActionEntity item_data : mActionList) {
            try {
                // This uses the same "2"-suffixed key as getPoiSearchList, so an icon URI shared
                // by POI and event results is downloaded and cropped only once.
                String requestUrl = item_data.getCategoryIconUri() + "2";
                BitmapDescriptor descriptor;
                synchronized (sCache) {
                    descriptor = sCache.get(requestUrl);
                }
                if (descriptor == null) {
                    InputStream insStream = new URL(item_data.getCategoryIconUri()).openStream();
                    try {
                    Bitmap iBitmap = BitmapFactory.decodeStream(insStream);
                    if (iBitmap == null) {
                        throw new IOException("Icon could not be decoded");
                    }

                    float scale = PIN_ICON_SIZE / iBitmap.getHeight();
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    iBitmap = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), m, true);
                    // The crop matches the POI search, so event and POI pins of the same URI look
                    // the same.
                    iBitmap = getIcon(iBitmap);

                    descriptor = BitmapDescriptorFactory.fromBitmap(iBitmap);
                    synchronized (sCache) {
                        sCache.put(requestUrl, descriptor);
                    }

                    } finally {
                        insStream.close();
                    }
                }
                item_data.setPinIcon(descriptor);
            } catch (MalformedURLException e) {
                Log.getLog(TAG).w("MalformedURLException", e);
            } catch (IOException e) {
                Log.getLog(TAG).w("IOException", e);
            }
        }
        // A null cacheName routes the list to auto-search listeners; otherwise the event listeners
        // receive it with the cacheName.
        if (cacheName == null) {
            synchronized (mAutoSearchItemListener) {
                final int itemHeaderListenerNum = mAutoSearchItemListener.beginBroadcast();
                for (int i = 0; i < itemHeaderListenerNum; i++) {
                    try {
                        mAutoSearchItemListener.getBroadcastItem(i).onAutoSearchEventItems(mActionList);
                    } catch (RemoteException e) {
                        Log.getLog(TAG).w("RemoteException", e);
                    }
                }
                mAutoSearchItemListener.finishBroadcast();
            }
        } else {
            synchronized (mEventItemListener) {
                final int itemHeaderListenerNum = mEventItemListener.beginBroadcast();
                for (int i = 0; i < itemHeaderListenerNum; i++) {
                    try {
                        mEventItemListener.getBroadcastItem(i).onEventFlowSerchItems(mActionList, cacheName);
                    } catch (RemoteException e) {
                        Log.getLog(TAG).w("RemoteException", e);
                    }
                }
                mEventItemListener.finishBroadcast();
            }
        }
        Log.getLog(TAG).d("EventFlowSerchList:END ");
    }

    /**
     * Event Search List Category Get
     */
    private void getEventFlowCategoryList() {
        Log.getLog(TAG).d("getEventSearchList:START ");
        // A single request with no paging and no icon work.
        ResponseWcities jsonBase = ZyprManager.getInstance().getEventFlowSerchCategory();
        ArrayList jsonActionEntity = null;

        if (jsonBase != null){
            // This checks the API status code, not the HTTP status that getEventFlowSerchList
            // tests; any other code, or no response, leaves the list null.
            if (jsonBase.getApiStatusCode() == APIConstant.STATUS_SUCCESSFUL) {
                jsonActionEntity = jsonBase.getActionList();
            }
        }

        synchronized (mEventItemListener) {
            final int itemHeaderListenerNum = mEventItemListener.beginBroadcast();
            for (int i = 0; i < itemHeaderListenerNum; i++) {
                try {
                    // Listeners get null on failure, and the raw ArrayList as returned on success.
                    mEventItemListener.getBroadcastItem(i).onEventFlowCategoryItems(jsonActionEntity);
                } catch (RemoteException e) {
                    Log.getLog(TAG).w("RemoteException", e);
                }
            }
            mEventItemListener.finishBroadcast();
        }
        Log.getLog(TAG).d("getEventSearchList:END ");
    }

    /**
     * Crops the central part of the pin image and shrinks it to 85%
     */
    private Bitmap getIcon(Bitmap bitmap) {
        // getWidth()/8 is integer division, so floor has nothing left to round. For a 128x196
        // input, pLeft is 16.
        int pLeft = (int)Math.floor(bitmap.getWidth() / 8);
        int pTop = 0;
        // The source keeps the middle six eighths of the width: pixels 16 to 112 of 128, which is
        // 96 wide.
        int pWidth = pLeft * 6;
        // Only the top part of the image is kept, from row 0 down: round(196 / 1.7) =
        // round(115.29) = 115 rows.
        int pHeight = (int)Math.round(bitmap.getHeight() * 1 / 1.7);
        // The target is 85% of the cropped region, truncated to an integer: (int)(96 * 0.85) = 81
        // and (int)(115 * 0.85) = 97, giving an 81x97 ARGB_8888 bitmap.
        Bitmap expImgs = Bitmap.createBitmap((int)(pWidth * 0.85), (int)(pHeight * 0.85), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(expImgs);
        // drawBitmap scales the 96x115 source rectangle into the whole 81x97 target; a null paint
        // means a plain copy with no extra effects.
        canvas.drawBitmap(bitmap, new Rect(pLeft, pTop, pLeft + pWidth, pTop + pHeight), new Rect(0, 0, expImgs.getWidth(), expImgs.getHeight()), null);
        return expImgs;
    }

    /**
     * The target pin height in bitmap pixels. It is a float so that the scale division above keeps
     * its fraction.
     */
    private final static float PIN_ICON_SIZE = 196.0f;
}
