/*
 * Runs queued RestOperations through one singleton and reports once when they have all finished.
 * setOperation queues an operation, and start shows a progress dialog and executes the next one.
 * Each operation's onPostExecute calls start again, which either runs the next queued operation
 * or, once the queue is empty, calls cmnComplete. sParrallelOperationCnt counts how many execution
 * chains must reach cmnComplete before the dialog is dismissed and the Callback receives
 * onComplete. setActivity must be called before start if a progress dialog is wanted.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.rest;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.LinkedList;
import java.util.Queue;

import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaProgressDialogFragment;

public class RestManager {
	static final boolean IS_DEBUG_LOG = false;
	static final String TAG = RestManager.class.getSimpleName();

	public static final int REST_SUCCESS = 0;
	public static final int REST_ERROR = -1;

	public static final int OPERATION_SUCCESS = 0;
	public static final int OPERATION_ERROR_JSON_EXCEPTION = -1;
	public static final int OPERATION_ERROR_UNSUPPORTED_ENCODING_EXCEPTION = -2;

	static final String TAG_PROGRESS = "progress";

	/**
	 * There is one dialog for the whole process, and sProgressCnt rises only when it is actually
	 * shown.
	 */
	static MediaProgressDialogFragment sProgress = null;

	static int sProgressCnt;
	/**
	 * Set to 1 for sequential runs, or to the number of operations launched at once by
	 * startParrallel.
	 */
	static int sParrallelOperationCnt;

	static RestManager sInstance;

	static Activity sActivity;
	Callback mCallback;
	Queue<RestOperation> mOpQueue = new LinkedList<RestOperation>();

	RestOperation mCurOp;
	/**
	 * Every started operation is kept here so that cancelAllOperation can reach ones already
	 * executing.
	 */
	Queue<RestOperation> mRunningOps = new LinkedList<RestOperation>();

	boolean mIsShowProgress = true;

	RestManager() {
	}

	public static RestManager getInstance() {
		if (sInstance == null) {
			sInstance = new RestManager();
		}
		return sInstance;
	}

	public static void setActivity(Activity act) {
		sActivity = act;
	}

	public static void resetActivity() {
		sActivity = null;
	}

	public void setOperation(RestOperation op) {
		mOpQueue.offer(op);
	}

	/**
	 * Callbacks are removed before cancel(false), so an operation that is cancelled mid-run
	 * reports nothing through its own callback.
	 */
	public void cancelAllOperation() {
		if (mCurOp != null) {
			mCurOp.removeCallback();
			mCurOp.cancel(false);
			mCurOp = null;
		}
		while (mOpQueue.isEmpty() == false) {
			RestOperation op = mOpQueue.poll();
			if (op != null) {
				op.removeCallback();
				op.cancel(false);
			}
		}
		while (mRunningOps.isEmpty() == false) {
			RestOperation op = mRunningOps.poll();
			if (op != null) {
				op.removeCallback();
				op.cancel(false);
			}
		}
	}

	public int getOperationCount() {
		if (mOpQueue != null) {
			return mOpQueue.size();
		}
		return 0;
	}

	public boolean isInRest() {
		if (mCurOp != null) {
			return true;
		}
		return false;
	}

	// REST APIの成功可否に関係なく実行される
	// すべてのREST Operationが完了した時、通知される
	// Operation毎のエラー処理はRestOperation.Callbackのインタフェースで
	// 個々に処理されるようにする
	public interface Callback {
		void onComplete(int result);
	}

	public void start(Callback cb) {
		start(cb, true);
	}

	public void start(boolean isProgress) {
		start(mCallback, isProgress);
	}

	/**
	 * With an empty queue the method returns at once, and the callback is never invoked.
	 */
	public void start(Callback cb, boolean isProgress) {
		// progressの表示を行うかどうか
		mIsShowProgress = isProgress;
		mCallback = cb;
		if (mOpQueue.isEmpty()) {
			return;
		}
		sParrallelOperationCnt = 1;

		start();
	}

	/**
	 * Each start() call polls and executes one operation. For example, three queued operations set
	 * the count to 3 and run three tasks at the same time. mCurOp ends up pointing at the last one
	 * started.
	 */
	public void startParrallel(Callback cb) {
		mIsShowProgress = true;
		mCallback = cb;
		sParrallelOperationCnt = 0;
		while (mOpQueue.size() > 0) {
			sParrallelOperationCnt++;
			start();
		}
	}

	public void start() {
		if (mOpQueue.isEmpty() == false) {
			if (mIsShowProgress) {
				// The dialog is shown only when none is counted, an activity is set, and the
				// dialog is not already visible or added.
				if (sProgressCnt == 0) {
					if (sActivity != null) {
						FragmentManager manager = sActivity.getFragmentManager();
						FragmentTransaction trans = null;

						if (sProgress == null) {
							sProgress = MediaProgressDialogFragment.newInstance();
						}
						if ( !sProgress.isVisible() && !sProgress.isAdded() ) {
							sProgressCnt++;
							trans = manager.beginTransaction();
							sProgress.show(trans, null);
						}
					}
				}
			}
			startOperation();
		} else {
			cmnComplete();
		}
	}

	void startOperation() {
		mCurOp = mOpQueue.poll();
		if (mCurOp != null) {
			mRunningOps.offer(mCurOp);
			mCurOp.execute();
		}
	}

	void cmnComplete() {
		// In a parallel run with 3 operations, the count goes 3 to 2 to 1 to 0, and only the last
		// finishing chain goes on to dismiss and complete.
		sParrallelOperationCnt--;
		if (sParrallelOperationCnt > 0) { // すべてのOperationが終了するまで処理終了しない
			return;
		}
		if ((sProgress != null) && (sProgressCnt > 0)) {
			if (sProgress.isAdded()) {
				if (sActivity != null){
					sProgress.dismissAllowingStateLoss();
				}
				sProgressCnt--;
			}
			// Nulling the dialog makes the next start create a fresh one.
			sProgress = null;
		}
		complete();
	}

	void complete() {
		if (mCallback != null) {
			// onComplete always receives REST_SUCCESS; individual failures go through each
			// operation's own callback.
			mCallback.onComplete(RestManager.REST_SUCCESS);
		}
		// State is cleared only if the callback queued no new operations and no parallel chain is
		// still pending.
		if (mOpQueue.isEmpty() && sParrallelOperationCnt <= 0) {
			mCallback = null;
			mCurOp = null;
			mRunningOps.clear();
		}
	}

	public void onError(int error) {
	}
}
