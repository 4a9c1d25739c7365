/*
 * Shows a message dialog built from a Bundle, with up to two buttons and a checkbox, and can
 * remember the checkbox in shared preferences. The constructor takes the caller's class name, a
 * tag and the Bundle. onCreate reads each Params key, where -1 means absent, shows only the parts
 * that were given, and sets up the touch rules. A button click reports to the listener once and
 * then dismisses. onDismiss writes the checkbox state when the dialog has an id.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ダイアログ表示クラス<br>
 *
 */
public final class CommonAAM2Dialog extends CustomDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener {

	/**
	 * Holds the same simple class name as TAG; it prefixes the method names in the debug log.
	 */
	private static final String CLASS = CommonAAM2Dialog.class.getSimpleName();

	/**
	 * Logger
	 */
	private static final String TAG = CommonAAM2Dialog.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	/**
	 * Read once when the class loads, so a change to the logger's debug state later has no effect
	 * here.
	 */
	private static final boolean DEBUG = mLog.isDebug();

	/**
	 * Must not be null, because onCreate reads every setting from it.
	 */
	private Bundle mBundle = null;
	private String mClassName = null;
	private String mTag = null;
	private OnCommonDialogClickListener mOnClickListener = null;
	/**
	 * Follows the checkbox's latest state, so unchecking it again means nothing is saved.
	 */
	private boolean mIsNotAgain = false;
	/**
	 * -1 means the dialog has no id, and then no preference is written on dismiss.
	 */
	private int mDialogId = -1;
	/**
	 * Set on the first button click so that later clicks neither report nor dismiss again.
	 */
	private boolean mIsClick = false;

	public CommonAAM2Dialog(Context context, String className, String tag, Bundle bundle) {
		super(context, R.style.Dialog2);
		mClassName = className;
		mTag = tag;
		mBundle = bundle;
	}

	/* (非 Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog2);
		View dialogView = getWindow().getDecorView();

		//メッセージ設定
		int msgId = mBundle.getInt(Params.MESSAGE_TEXT.getKey(), -1);
		if (msgId != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set message text");
			}
			((TextView) dialogView.findViewById(R.id.dialog_text)).setText(msgId);
			dialogView.findViewById(R.id.dialog_text).setVisibility(View.VISIBLE);
		}

		//positiveボタン
		int strIdPositive = mBundle.getInt(Params.POSITIVE_BUTTON_TEXT.getKey(), -1);
		if (strIdPositive != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set left button");
			}
			// The first button carries the positive text and the second carries the negative text;
			// both report through onClick.
			setButton(dialogView, R.id.dialog_btn_first, strIdPositive, "positive");
		}

		//negativeボタン
		int strIdNegative = mBundle.getInt(Params.NEGATIVE_BUTTON_TEXT.getKey(), -1);
		if (strIdNegative != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set right button");
			}
			setButton(dialogView, R.id.dialog_btn_second, strIdNegative, "negative");
		}

		//チェックボックス
		int strIdBox = mBundle.getInt(Params.CHECK_BOX_TEXT.getKey(), -1);
		if (strIdBox != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set check box");
			}
			((CheckBox) dialogView.findViewById(R.id.dialog_cb_again)).setText(strIdBox);
			((CheckBox) dialogView.findViewById(R.id.dialog_cb_again)).setOnCheckedChangeListener(this);
			dialogView.findViewById(R.id.dialog_cb_again).setVisibility(View.VISIBLE);
		}

		//ダイアログID
		mDialogId = mBundle.getInt(Params.DIALOG_ID.getKey(), -1);

		//稼働時間
		int showTime = mBundle.getInt(Params.DIALOG_SHOW_TIME.getKey(), -1);
		if (showTime != -1) {
			// Passed through to CustomDialog only when a time was given.
			setShowTime(showTime);
		}

		//ボタンがない場合の処理
		if ((strIdPositive == -1) && (strIdNegative == -1)) {
			dialogView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			setCanceledOnTouchOutside(true);
		} else {
			setCanceledOnTouchOutside(false);
		}

		// The window fills the screen while the inner frame gets a fixed width of 460 and wraps
		// its content's height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout frame = (LinearLayout) findViewById(R.id.frame_dialog);
		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.width = 460;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		frame.setLayoutParams(params);

		//ダイアログリスナー
		setOnDismissListener(this);
	}

	private void setButton(View dialogView, int resourceId, int strId, String tag) {
		Button btn = (Button) dialogView.findViewById(resourceId);
		btn.setText(strId);
		btn.setOnClickListener(this);
		btn.setTag("positive");
		//ボタンの幅変更
		if (getContext().getResources().getConfiguration().orientation == 1) {
			btn.getLayoutParams().width = (int) (getContext().getResources().getDimension(
					R.dimen.common_dialog_button_width_v));
		}
		btn.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onClick <");
		}

		if (!mIsClick) {
			if (mOnClickListener != null) {
				// The view's tag is replaced with this dialog's tag before the listener sees it.
				v.setTag(mTag);
				mOnClickListener.onCommonDialogClick(v, mClassName, mTag);
			}
			mIsClick = true;
			// dismiss leads to onDismiss, which may save the checkbox.
			dismiss();
		}
		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onClick >");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mIsNotAgain = isChecked;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onDismiss <");
		}
		// For example, DIALOG_ID 7 with the box checked stores the key "7" = true in
		// "dialog_pref". An unchecked box writes nothing, so an earlier true is left in place.
		if ((mDialogId != -1) && (mIsNotAgain)) {
			SharedPreferences preferences = getContext().getSharedPreferences("dialog_pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(String.valueOf(mDialogId), mIsNotAgain);
			// apply writes in the background, so the value may not be on disk yet when this method
			// returns.
			editor.apply();
		}

		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onDismiss >");
		}
	}

	/**
	 * Without a listener, a button click only dismisses the dialog.
	 */
	public void setOnClickListener(OnCommonDialogClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * ダイアログ設定項目列挙型。<br>
	 */
	public enum Params {

		/** 表示メッセージ */
		MESSAGE_TEXT,
		/** 左側のボタンのテキスト */
		POSITIVE_BUTTON_TEXT,
		/** 右側のボタンのテキスト */
		NEGATIVE_BUTTON_TEXT,
		/** チェックボックスのテキスト */
		CHECK_BOX_TEXT,
		/** ダイアログ稼働時間 */
		DIALOG_SHOW_TIME,
		/** ダイアログID */
		DIALOG_ID,
		/** 呼び先クラス */
		CALL_CLASS;

		/**
		 * 渡す項目に対するキーを生成。<br>
		 *
		 * @return 渡す項目に対するキー名
		 */
		public String getKey() {

			// The key is the constant's name, for example "DIALOG_ID". It matches the strings in
			// CommonAAM2DialogFragment.Params, so the same Bundle works for both classes.
			return this.name();
		}
	}
}
