/*
 * Shows the same Bundle-driven message dialog as CommonAAM2Dialog, but as a DialogFragment whose
 * settings live in its arguments. newInstance stores the Bundle. onCreateDialog supplies a
 * CustomDialog, and onCreateView inflates the layout and shows only the parts whose Params key was
 * given. onActivityCreated then sizes the window and its frame. onAttach takes the click listener
 * from the host Activity if it implements one. A click reports once and dismisses, and onDismiss
 * saves the checkbox under the dialog id.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ダイアログ表示クラス<br>
 *
 */
public final class CommonAAM2DialogFragment extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

	static final String CLASS = CommonAAM2DialogFragment.class.getSimpleName();

	/**
	 * Logger
	 */
	private static final String TAG = CommonAAM2DialogFragment.class.getSimpleName();
	/**
	 * DEBUG is read from this logger once, when the class loads.
	 */
	static final Log mLog = Log.getLog(TAG);
	static final boolean DEBUG = mLog.isDebug();

	/**
	 * Taken from the host Activity in onAttach; it stays null when the Activity does not implement
	 * the interface.
	 */
	private OnCommonDialogClickListener mOnClickListener = null;
	private boolean mIsNotAgain = false;
	/**
	 * -1 means no id, so nothing is saved on dismiss.
	 */
	private int mDialogId = -1;
	private boolean mIsClick = false;

	/**
	 * ダイアログフラグメントのインスタンスを取得。<br>
	 *
	 * @param cont context
	 * @param bundle 表示内容パラメータ
	 * @return 画面に表示するフラグメント
	 */
	public static CommonAAM2DialogFragment newInstance(Context cont, Bundle bundle) {

		CommonAAM2DialogFragment fragment = new CommonAAM2DialogFragment();

		// Keeping the settings as arguments means they are available again when the framework
		// recreates the fragment.
		fragment.setArguments(bundle);

		return fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Creating a CustomDialog here is what lets onCreateView cast getDialog() to set the show
		// time.
		Dialog dialog = new CustomDialog(getActivity(), R.style.Dialog2);
		// Outside touches are ignored by default; onCreateView allows them only when there are no
		// buttons.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments must have been set, for example through newInstance; without them this read
		// fails.
		Bundle bundle = getArguments();
		mDialogId = bundle.getInt(Params.DIALOG_ID.getKey(), -1);

		View rootView = inflater.inflate(R.layout.dialog2, container);

		//メッセージ設定
		TextView text = (TextView) rootView.findViewById(R.id.dialog_text);
		// Message and button texts are string resource ids; -1 means the part stays hidden.
		int msgId = bundle.getInt(Params.MESSAGE_TEXT.getKey(), -1);
		if (msgId != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set message text");
			}
			((TextView) rootView.findViewById(R.id.dialog_text)).setText(msgId);
			rootView.findViewById(R.id.dialog_text).setVisibility(View.VISIBLE);
		}

		//positiveボタン
		int strIdPositive = bundle.getInt(Params.POSITIVE_BUTTON_TEXT.getKey(), -1);
		if (strIdPositive != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set left button");
			}
			setButton(rootView, R.id.dialog_btn_first, strIdPositive, "positive");
		}

		//negativeボタン
		int strIdNegative = bundle.getInt(Params.NEGATIVE_BUTTON_TEXT.getKey(), -1);
		if (strIdNegative != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set right button");
			}
			setButton(rootView, R.id.dialog_btn_second, strIdNegative, "negative");
		}

		//チェックボックス
		int strIdBox = bundle.getInt(Params.CHECK_BOX_TEXT.getKey(), -1);
		if (strIdBox != -1) {
			if (DEBUG) {
				Log.getLog(TAG).i("set check box");
			}
			((CheckBox) rootView.findViewById(R.id.dialog_cb_again)).setText(strIdBox);
			((CheckBox) rootView.findViewById(R.id.dialog_cb_again)).setOnCheckedChangeListener(this);
			rootView.findViewById(R.id.dialog_cb_again).setVisibility(View.VISIBLE);
		}

		//稼働時間
		int showTime = bundle.getInt(Params.DIALOG_SHOW_TIME.getKey(), -1);
		// The time is passed on only when it was supplied.
		if (showTime != -1) {
			((CustomDialog) getDialog()).setShowTime(showTime);
		}

		//ボタンがない場合の処理
		if ((strIdPositive == -1) && (strIdNegative == -1)) {
			// With no buttons, a tap on the content or outside the dialog closes it.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			Dialog dialog = getDialog();
			// getDialog is null when the fragment is not shown as a dialog, so only the view's
			// click handling applies then.
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(true);
			}
		}

		return rootView;
	}

	private void setButton(View dialogView, int resourceId, int strId, String tag) {
		Button btn = (Button) dialogView.findViewById(resourceId);
		btn.setText(strId);
		btn.setOnClickListener(this);
		btn.setTag("positive");
		//ボタンの幅変更
		if (getActivity().getResources().getConfiguration().orientation == 1) {
			btn.getLayoutParams().width = (int) (getActivity().getResources().getDimension(
					R.dimen.common_dialog_button_width_v));
		}
		btn.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onActivityCreated <");
		}
		// Sizing is done here, after the view has been placed in the dialog; without a dialog
		// there is no window to size.
		Dialog dialog = getDialog();
		if (dialog == null) {
			if (DEBUG) {
				Log.getLog(TAG).d(CLASS + ".onActivityCreated > dialog is null");
			}
			return;
		}

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout base = (RelativeLayout) dialog.findViewById(R.id.base_dilog);
		if (DEBUG) {
			Log.getLog(TAG).i(String.format("base : %s", base));
		}
		// The frame gets a fixed width of 460 and wraps its content's height inside a full-screen
		// window.
		LinearLayout frame = (LinearLayout) dialog.findViewById(R.id.frame_dialog);
		ViewGroup.LayoutParams params = frame.getLayoutParams();
		params.width = 460;
		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onActivityCreated width : " + params.width);
		}
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		frame.setLayoutParams(params);

		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onActivityCreated >");
		}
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

		// Only the first click reports. The listener gets the view tagged with this fragment's tag
		// and the CALL_CLASS string from the arguments, which is null if none was given.
		if (!mIsClick) {
			if (mOnClickListener != null) {
				v.setTag(getTag());
				mOnClickListener.onCommonDialogClick(v, getArguments().getString(Params.CALL_CLASS.getKey()),
						getTag());
			}
			mIsClick = true;
			if (getDialog() != null) {
				// Dismissing leads to onDismiss, where the checkbox state may be saved.
				getDialog().dismiss();
			}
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
	 * @see android.app.DialogFragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onAttach <");
		}

		try {
			// The listener is optional; when the cast fails, clicks only dismiss the dialog.
			mOnClickListener = (OnCommonDialogClickListener) activity;
		} catch (ClassCastException e) {
			if (DEBUG) {
				Log.getLog(TAG).i("呼び元ActivityにOnCommonDialogClickListenerを実装してください");
			}
		}

		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onAttach >");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.DialogFragment#onDismiss(android.content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		// The superclass runs first, then the preference is written.
		super.onDismiss(dialog);
		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onDismiss <");
		}
		Activity activuty = getActivity();

		// For example, DIALOG_ID 7 with the box checked stores "7" = true in "dialog_pref"; commit
		// writes synchronously before returning.
		if ((mDialogId != -1) && (mIsNotAgain)) {
			SharedPreferences preferences = activuty.getSharedPreferences("dialog_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(String.valueOf(mDialogId), mIsNotAgain);
			editor.commit();
		}

		if (DEBUG) {
			Log.getLog(TAG).d(CLASS + ".onDismiss >");
		}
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

			// The key is the constant's name, for example "MESSAGE_TEXT", the same string
			// CommonAAM2Dialog.Params produces.
			return this.name();
		}
	}
}
