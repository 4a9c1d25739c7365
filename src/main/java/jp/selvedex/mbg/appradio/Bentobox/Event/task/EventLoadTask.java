/*
 * Loads events in the background for 30 days either side of now, around the current location,
 * through the shared EventScheduleManager. It reports the result to a listener by posting to the
 * given Handler. The listener is held only weakly, so results are dropped once it has been
 * collected. cancel() stops both the AsyncTask and the manager's work. Because it wraps a single
 * AsyncTask created in the constructor, each instance can be executed only once.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Event.EventFragment;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventScheduleManager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/** 
 * イベント情報をロードするためのタスククラス
 *
 */
public class EventLoadTask {
	/** ログ */
	private static final String TAG = EventLoadTask.class.getSimpleName();
	
	/**
	 * イベントロードタスクのuiスレッドへのコールバック
	 *
	 */
	public interface EventLoadTaskListner{
		/**
		 * タスクがキャンセルされた場合に呼び出される
		 */
		public void onCanceledLoadEvent();
		
		/**
		 * データのロードに成功した場合に呼び出される
		 * @param argResultList 取得したイベントリスト
		 */
		public void onSucceededLoadEvent(ArrayList<EventActionObject> argResultList);
		
		/**
		 * データのロードに失敗した場合に呼び出される
		 */
		public void onFailedLoadEvent();
	}

	/** UIスレッドへのコールバック */
	private final WeakReference<EventLoadTaskListner> mListner;
	
	/** Loadタスク本体 */
	private final EventLoadTaskInternal mTask;
	
	/** コンテキスト */
	private final Context mContext;
	
	/** 位置情報コールバック */
	private final LocationCallback mLocationCallback;

	/** Uiスレッドへのpostオブジェクト */
	private final Handler mHandler;
	
	/** スケジュールマネージャ */
	private EventScheduleManager mEventScheduleManager;
	
	/**
	 * タスクのインスタンスを生成する.
	 * 
	 * @param argContext			コンテキスト
	 * @param argLocationCallback 	位置情報コールバック
	 * @param argListner			呼び出し元コールバック
	 * @param argHandler			Uiスレッドへのpostオブジェクト
	 */
	public EventLoadTask(
			Context argContext,
			LocationCallback argLocationCallback,
			EventLoadTaskListner argListner,
			Handler argHandler){
		mContext 				= argContext;
		mLocationCallback 	= argLocationCallback;
		// A weak reference keeps a pending load from holding the caller, such as a fragment, in
		// memory.
		mListner 			= new WeakReference<EventLoadTaskListner>(argListner);
		
		mHandler				= argHandler;
		
		// The manager is fetched here as well as in onPreExecute, so a cancel() before execute()
		// still reaches it.
		mEventScheduleManager = EventScheduleManager.sharedManager(mContext);
		
		//タスクの初期化
		mTask = new EventLoadTaskInternal();
	}
	
	/**
	 * ロードタスクを実行する。
	 */
	public final void execute(){
		mTask.execute();
	}
	
	/**
	 * タスクをキャンセルする。
	 *
	 */
	public final void cancel(){
		Log.getLog(TAG).d("cancel:START ");
		// Passing true interrupts the background thread if doInBackground is running.
		mTask.cancel(true);
		
		// The field is copied to a local first because doInBackground nulls it on another thread;
		// checking and calling the field directly could see null in between.
		EventScheduleManager manager = mEventScheduleManager;
		if(manager != null){
			manager.cancel();
		}
		Log.getLog(TAG).d("cancel:END ");
	}
	
	/**
	 * イベントロードタスク本体
	 *
	 */
	final private class EventLoadTaskInternal extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();

			// Fetches the manager again, since the field may have been nulled after an earlier
			// load.
			mEventScheduleManager = EventScheduleManager.sharedManager(mContext);
		}
		
		@Override
		protected void onCancelled(Void argResult) {
			super.onCancelled(argResult);
			Log.getLog(TAG).d("onCancelled:START ");
			Log.getLog(TAG).d("onCancelled:END ");
		}

		@Override
		protected final Void doInBackground(Void... argParams) {
			Log.getLog(TAG).d("doInBackground:START ");

			// 位置情報
			LatLng location = mLocationCallback.getCurrentPoint(EventFragment.class);

			// 2.1 開始時間=30日前
			Calendar startCal = Calendar.getInstance();
			// Calendar handles month and year rollover; for example, now minus 30 days on the 10th
			// lands in the previous month.
			startCal.add(Calendar.DAY_OF_MONTH, -30);
			
			// 2.2 終了時間=30日後
			Calendar endCal = Calendar.getInstance();
			endCal.add(Calendar.DAY_OF_MONTH, +30);

			try {
				// This call blocks the background thread; any exception it throws goes to the
				// catch below and becomes onFailedLoadEvent.
				final ArrayList<EventActionObject> events = mEventScheduleManager.getMixedEvents(location, startCal.getTime(),  endCal.getTime());
				// Once loading has finished, cancel() no longer reaches the manager.
				mEventScheduleManager = null;
				// The listener is checked here and again inside the runnable, because it can be
				// collected between posting and running.
				if(mListner != null && mListner.get() != null){
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							final EventLoadTaskListner listner = mListner.get();
							if(listner == null){
								return;
							}
							// isCancelled is checked when the runnable runs on the Handler's
							// thread. A cancel that lands after loading but before delivery
							// reports onCanceledLoadEvent instead of success.
							if(isCancelled()){
								//キャンセルされた場合
								listner.onCanceledLoadEvent();
							}else{
								listner.onSucceededLoadEvent(events);
							}
						}
					});
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mListner != null && mListner.get() != null){
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							final EventLoadTaskListner listner = mListner.get();
							if(listner != null){
								listner.onFailedLoadEvent();
							}
						}
					});
				}
			}
			Log.getLog(TAG).d("doInBackground:END ");
			// The AsyncTask result is unused; results reach the listener only through the Handler
			// posts above.
			return null;
		}

	}

}
