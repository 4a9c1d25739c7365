/*
 * Keeps process-wide state and is the single route from screens to the map connection service.
 * onCreate first stores the instance for the static getApplication accessor. It then sets an MD5
 * hash of the device's Android ID as the analytics user id, starts analytics, and binds the
 * service. The binder arrives later in onServiceConnected. Every register, unregister and request
 * method forwards straight to that binder, so it may only be called after connection and before
 * disconnection. The other fields are in-memory flags and map search items that screens set and
 * read; clearTempData resets most of them.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DestInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.ExternalConnectionService;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IAutoSearchItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IDetailsItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IEventItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IExternalConnectionService;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IPoiItemListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.IServiceIconListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.thirdnavi.ThirdNaviUtility;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiDetailsRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Implements ServiceConnection itself, so the application object is the callback for the bind it
 * makes in onCreate.
 */
public class CustomApplication extends MultiDexApplication implements ServiceConnection {
	private static final String TAG = CustomApplication.class.getSimpleName();

	/**
	 * Null until onCreate runs. getApplication and showToast both depend on it being set.
	 */
	private static CustomApplication sApplication;
	/**
	 * The one toast currently shown. It is read and written only inside runnables posted to the
	 * main looper, so it is never touched from two threads at once.
	 */
	private static Toast mToast;
	/**
	 * Null until onServiceConnected receives a local Stub, and set back to null on disconnect. The
	 * wrapper methods use it without a null check, so calling one while it is null throws
	 * NullPointerException.
	 */
	private IExternalConnectionService mIExternalConnectionService = null;

	private boolean mAuthFeedly = false;
	private boolean mAuthRdio = false;
	private boolean mAuthStitcher = false;
	private boolean mAuthYoutube = false;
	private boolean mAuthFacebook = false;
	private boolean mAuthWcities = false;

	public static boolean mRenewYT = false;

	public static boolean sFirstServiceAuth = false;

	//mapの状態保存用.
	private DirectionItem mMapDirectionItem = null;
	private DestInformationItem mDestInformation = null;
	private PoiSearchListRequestItem mMapPoiRequestItem = null;
	private EventSearchListRequestItem mMapEventRequestItem = null;
	private EventFlowSearchListRequestItem mMapEventFlowRequestItem = null;
	/**
	 * Starts at 0, and clearTempData puts it back to 0.
	 */
	private int mAutoSerchMode = 0;

	//ready check　用
	public boolean mIsInitFinished = false;
	/**
	 * Static, so one value is shared across the whole process rather than held per instance.
	 */
	private static int mHomeResult = 0;

	public static boolean mIsShowCustomTab = false;

	@Override
	public void onCreate() {
		Log.getLog(TAG).d("onCreate:START ");
		super.onCreate();

		// Assigned before the rest of onCreate, so anything started below can already reach
		// getApplication.
		sApplication = this;

		//androd_id md5値をユーザーIDとして設定する
		String userId = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
		// The user id is set before build() starts the session. A null Android ID would make md5
		// throw NullPointerException on getBytes.
		FlurryAgent.setUserId(this.md5(userId));
		new FlurryAgent.Builder()
				.withLogEnabled(false)
				.build(this, CustomEventSender.getApiKey());

		// BIND_AUTO_CREATE creates the service if it is not running. Binding is asynchronous, so
		// the binder field is still null when onCreate returns.
		CustomApplication.this.bindService(
				new Intent(CustomApplication.this, ExternalConnectionService.class),
				CustomApplication.this,
				Context.BIND_AUTO_CREATE);

		// サードパーティーナビアイコン取得
		ThirdNaviUtility.updateThridNaviList(180000L, getApplicationContext());

		Log.getLog(TAG).d("onCreate:END ");
	}

	/**
	 * Hashes the string's bytes and renders the 16-byte digest as 32 lowercase hex characters.
	 */
	public String md5(String org) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the hash depends on that charset
			// for non-ASCII input. A null argument throws NullPointerException here.
			md.update(org.getBytes());
			byte[] digestBytes = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digestBytes.length; i++) {
				// Masking gives the unsigned value before formatting. For example, byte -85
				// becomes 171 and is written "ab"; byte 5 is padded to "05".
				sb.append(String.format("%02x", digestBytes[i] & 0xFF));
			}
			return sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// On failure, callers receive this fixed text instead of a hex string, with no
			// exception thrown.
			return "NoSuchAlgorithmException";
		}
	}

	@Override
	public void onTerminate() {
		Log.getLog(TAG).d("onTerminate:START ");
		super.onTerminate();
		// Releases the binding made in onCreate with the same connection object. Android calls
		// onTerminate only in emulated processes.
		CustomApplication.this.unbindService(this);
		Log.getLog(TAG).d("onTerminate:END ");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.getLog(TAG).d("onServiceConnected:START ");
		// Only a same-process Stub is accepted. A proxy to another process is not a Stub, and in
		// that case the field stays null.
		if(service instanceof IExternalConnectionService.Stub){
			mIExternalConnectionService = IExternalConnectionService.Stub.asInterface((IBinder)service);
		}

		Log.getLog(TAG).d("onServiceConnected:END ");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.getLog(TAG).d("onServiceDisconnected:START ");
		// Until the next onServiceConnected, every wrapper below throws NullPointerException.
		mIExternalConnectionService = null;

		Log.getLog(TAG).d("onServiceDisconnected:END ");
	}

	/**
	 * This and each wrapper below pass their arguments unchanged to the bound service and log on
	 * entry and exit. A RemoteException from the binder propagates to the caller.
	 */
	public void registerPoiItemListCallback(IPoiItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("registerPoiItemListCallback:START ");
		mIExternalConnectionService.registerPoiItemListCallback(listener);
		Log.getLog(TAG).d("registerPoiItemListCallback:END ");
	}

	public void unregisterPoiItemListCallback(IPoiItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("registerPoiItemListCallback:START ");
		mIExternalConnectionService.unregisterPoiItemListCallback(listener);
		Log.getLog(TAG).d("registerPoiItemListCallback:END ");
	}

	public void registerEventItemListCallback(IEventItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("registerEventItemListCallback:START ");
		mIExternalConnectionService.registerEventItemListCallback(listener);
		Log.getLog(TAG).d("registerEventItemListCallback:END ");
	}

	public void unregisterEventItemListCallback(IEventItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("unregisterEventItemListCallback:START ");
		mIExternalConnectionService.unregisterEventItemListCallback(listener);
		Log.getLog(TAG).d("unregisterEventItemListCallback:END ");
	}

	public void registerDetailsItemCallback(IDetailsItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("registerDetailsItemCallback:START ");
		mIExternalConnectionService.registerDetailsItemCallback(listener);
		Log.getLog(TAG).d("registerDetailsItemCallback:END ");
	}

	public void unregisterDetailsItemCallback(IDetailsItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("unregisterDetailsItemCallback:START ");
		mIExternalConnectionService.unregisterDetailsItemCallback(listener);
		Log.getLog(TAG).d("unregisterDetailsItemCallback:END ");
	}

	public void registerServiceIconCallback(IServiceIconListener listener) throws RemoteException{
		Log.getLog(TAG).d("registerDetailsItemCallback:START ");
		mIExternalConnectionService.registerServiceIconCallback(listener);
		Log.getLog(TAG).d("registerDetailsItemCallback:END ");
	}

	public void unregisterServiceIconCallback(IServiceIconListener listener) throws RemoteException{
		Log.getLog(TAG).d("unregisterDetailsItemCallback:START ");
		mIExternalConnectionService.unregisterServiceIconCallback(listener);
		Log.getLog(TAG).d("unregisterDetailsItemCallback:END ");
	}

	public void registerAutoSearchItemCallback(IAutoSearchItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("registerAutoSearchItemCallback:START ");
		mIExternalConnectionService.registerAutoSearchItemCallback(listener);
		Log.getLog(TAG).d("registerAutoSearchItemCallback:END ");
	}

	public void unregisterAutoSearchItemCallback(IAutoSearchItemListener listener) throws RemoteException{
		Log.getLog(TAG).d("unregisterAutoSearchItemCallback:START ");
		mIExternalConnectionService.unregisterAutoSearchItemCallback(listener);
		Log.getLog(TAG).d("unregisterAutoSearchItemCallback:END ");
	}

	public void requestPoiList(PoiListRequestItem requestItem) throws RemoteException{
		Log.getLog(TAG).d("requestPoiList:START ");
		mIExternalConnectionService.requestPoiList(requestItem);
		Log.getLog(TAG).d("requestPoiList:END ");
	}

	public void requestPoiSubList(String vendor, String exCatID) throws RemoteException{
		Log.getLog(TAG).d("requestPoiSubList:START ");
		mIExternalConnectionService.requestPoiSubList(vendor, exCatID);
		Log.getLog(TAG).d("requestPoiSubList:END ");
	}

	public void requestPoiSearchList(PoiSearchListRequestItem requestItem, String keyword) throws RemoteException{
		Log.getLog(TAG).d("requestSearchPoiList:START ");
		mIExternalConnectionService.requestPoiSearchList(requestItem, keyword);
		Log.getLog(TAG).d("requestSearchPoiList:END ");
	}

	public void requestSearchList(PoiSearchListRequestItem requestItem, String keyword) throws RemoteException{
		Log.getLog(TAG).d("requestSearchList:START ");
		mIExternalConnectionService.requestSearchList(requestItem, keyword);
		Log.getLog(TAG).d("requestSearchList:END ");
	}

	public void requestPoiDetails(PoiDetailsRequestItem requestItem) throws RemoteException{
		Log.getLog(TAG).d("requestPoiDetails:START ");
		mIExternalConnectionService.requestPoiDetails(requestItem);
		Log.getLog(TAG).d("requestPoiDetails:END ");
	}

	public void requestEventFlowCategoryList() throws RemoteException{
		Log.getLog(TAG).d("requestEventList:START ");
		mIExternalConnectionService.requestEventFlowCategoryList();
		Log.getLog(TAG).d("requestEventList:END ");
	}

	/**
	 * Forwards to the service method, which is spelled requestEventFlowSerchList in its interface.
	 */
	public void requestEventFlowSearchList(EventFlowSearchListRequestItem requestItem, String keyword) throws RemoteException{
		Log.getLog(TAG).d("requestEventSearchList:START ");
		mIExternalConnectionService.requestEventFlowSerchList(requestItem, keyword);
		Log.getLog(TAG).d("requestEventSearchList:END ");
	}

	public void requestEventDetails(EventDetailsRequestItem requestItem) throws RemoteException{
		Log.getLog(TAG).d("requestEventDetails:START ");
		mIExternalConnectionService.requestEventDetails(requestItem);
		Log.getLog(TAG).d("requestEventDetails:END ");
	}

	public void requestServiceIcon() throws RemoteException{
		Log.getLog(TAG).d("requestServiceIcon:START ");
		mIExternalConnectionService.requestServiceIcon();
		Log.getLog(TAG).d("requestServiceIcon:END ");
	}


	/**
	 * The auth flags are plain in-memory booleans that default to false, are lost with the
	 * process, and are reset by clearTempData.
	 */
	public boolean isAuthFeedly() {
		return mAuthFeedly;
	}

	public void setAuthFeedly(boolean authFeedly) {
		this.mAuthFeedly = authFeedly;
	}

	public boolean isAuthRdio() {
		return mAuthRdio;
	}

	public void setAuthRdio(boolean authRdio) {
		this.mAuthRdio = authRdio;
	}

	public boolean isAuthStitcher() {
		return mAuthStitcher;
	}

	public void setAuthYoutube(boolean youtube) {
		this.mAuthYoutube = youtube;
	}

	public boolean isAuthYoutube() {
		return mAuthYoutube;
	}

	public void setAuthStitcher(boolean stitcher) {
		this.mAuthStitcher = stitcher;
	}

	public boolean isAuthFacebook() {
		return mAuthFacebook;
	}

	public void setAuthFacebook(boolean facebook) {
		this.mAuthFacebook = facebook;
	}

	public boolean isAuthWcities() {
		return mAuthWcities;
	}

	public void setAuthWcities(boolean wcities) {
		this.mAuthWcities = wcities;
	}

	/**
	 * The map items are stored and returned by reference. Callers share the same objects.
	 */
	public void setDirectionItem(DirectionItem item) {
		mMapDirectionItem = item;
	}

	public DirectionItem getDirectionItem() {
		return mMapDirectionItem;
	}

	public void setPoiRequestItem(PoiSearchListRequestItem item) {
		mMapPoiRequestItem = item;
	}

	public PoiSearchListRequestItem getPoiRequestItem() {
		return mMapPoiRequestItem;
	}

	public void setEventRequestItem(EventSearchListRequestItem item) {
		mMapEventRequestItem = item;
	}

	public EventSearchListRequestItem getEventRequestItem() {
		return mMapEventRequestItem;
	}

	public void setEventFlowRequestItem(EventFlowSearchListRequestItem item) {
		mMapEventFlowRequestItem = item;
	}

	public EventFlowSearchListRequestItem getEventFlowRequestItem() {
		return mMapEventFlowRequestItem;
	}

	public void setDestInformation(DestInformationItem item) {
		mDestInformation = item;
	}

	public DestInformationItem getDestInformation() {
		return mDestInformation;
	}

	public int getAutoSerchMode() {
		return mAutoSerchMode;
	}

	public void setAutoSerchMode(int autoSerchMode) {
		mAutoSerchMode = autoSerchMode;
	}

	/**
	 * These static accessors share one value across the process and need no instance.
	 */
	public static int getHomeResult() {
		return mHomeResult;
	}

	public static void setHomeResult(int homeResult) {
		CustomApplication.mHomeResult = homeResult;
	}

	/**
	 * mIsShowCustomTab is also public, so other code can write it directly without going through
	 * this setter.
	 */
	public static void setShowCustomTab(boolean showCustomTab) {
		CustomApplication.mIsShowCustomTab = showCustomTab;
	}

	public static boolean isShowCustomTab() {
		return mIsShowCustomTab;

	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static CustomApplication getApplication() {
		return sApplication;
	}

	/**
	 * Resets five of the six auth flags, the three search request items, and the auto-search mode.
	 * mAuthYoutube, mMapDirectionItem and mDestInformation keep their values.
	 */
	public void clearTempData(){
		mAuthFeedly = false;
		mAuthRdio = false;
		mAuthStitcher = false;
		mAuthFacebook = false;
		mAuthWcities = false;
		mMapPoiRequestItem = null;
		mMapEventRequestItem = null;
		mMapEventFlowRequestItem = null;
		mAutoSerchMode = 0;
	}

	/**
	 * Builds a snapshot of the calling thread's stack with one frame per line, each followed by a
	 * newline. The top frames include Thread.getStackTrace and this method.
	 */
	public static String getStackTrace()
	{
		StringBuilder sb = new StringBuilder();

		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			for (StackTraceElement stackTraceElement : stackTrace) {
				sb.append(stackTraceElement.toString());
				sb.append("\n");
			}
		}

		return  sb.toString();
	}

	public static void showToast(final String msg){
		// Posting to the main looper lets any thread call this. It requires getApplication to be
		// non-null, so it can be used only after onCreate.
		Handler mHandler = new Handler(CustomApplication.getApplication().getMainLooper());
		mHandler.post(new Runnable(){
			public void run(){
				// Cancelling the previous toast makes rapid calls replace each other instead of
				// queueing up.
				if(null != mToast){
					mToast.cancel();
					mToast = null;
				}

				mToast = Toast.makeText(CustomApplication.getApplication(), msg, Toast.LENGTH_SHORT);
				mToast.show();
				// The message is also logged at error level under the tag "showToast".
				Log.getLog("showToast").e(msg);
			}
		});
	}
}
