/*
 * Shows a full-screen, non-cancelable notice whose OK button stays disabled until the user scrolls
 * the text to the bottom. EndOfSupportDialogScrollView reports reaching the bottom, which enables
 * the button. A separate touch area laid over the button receives every touch and, once the button
 * is enabled, calls the listener registered through setPushVerificationButtonListener on touch
 * down.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * サービス終了ユーザーの説明を表示するダイアログフラグメント
 */
public class EndOfSupportDialogFragment extends DialogFragment {
	
	// ボタンのクリックリスナ
	public interface PushVerificationButtonListener {
		void onPushVerificationButton();
	}

	// スクロール領域
	private EndOfSupportDialogScrollView mScrollView = null;
	// OKボタン
	private TextView mOkButton = null;
	// OKボタンのタッチエリア
	private View mOkButtonTouchArea = null;
	// OKボタンのクリックリスナ
	private PushVerificationButtonListener mPushVerificationButtonListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.EndOfSupportDialog);
		// Back presses and touches outside the window do not dismiss this dialog.
		setCancelable(false);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_end_of_support, container, false);

		// スクロール領域
		mScrollView = (EndOfSupportDialogScrollView) rootView.findViewById(R.id.dialog_end_of_support_scroll_view);
		// 一番下までスクロールしたイベントを取得する
		mScrollView.setScrollToBottomListener(new EndOfSupportDialogScrollView.ScrollToBottomListener() {
			@Override
			public void onScrollToBottom(EndOfSupportDialogScrollView view) {
				mOkButton.setEnabled(true);
			}
		});

		// OKボタンの表示
		mOkButton = (TextView) rootView.findViewById(R.id.dialog_end_of_support_button);
		mOkButton.setEnabled(false);

		// OKボタンのタッチリスナの設定
		mOkButtonTouchArea = rootView.findViewById(R.id.dialog_end_of_support_button_touch_area);
		// Raised above the button so it receives the touches the button would otherwise get.
		mOkButtonTouchArea.bringToFront();
		mOkButtonTouchArea.setClickable(true);
		mOkButtonTouchArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ボタンが有効でタッチダウンが発生したときだけイベントを通知する
				if (mOkButton.isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
					// Called without a null check, so the listener must be set before the enabled
					// button can be touched; it fires once per press, on touch down only.
					mPushVerificationButtonListener.onPushVerificationButton();
				}

				// すべてのタッチイベントを読み捨てる
				return true;
			}
		});

		return rootView;
	}

	public void setPushVerificationButtonListener(
			PushVerificationButtonListener pushVerificationButtonListener) {
		this.mPushVerificationButtonListener = pushVerificationButtonListener;
	}
}
