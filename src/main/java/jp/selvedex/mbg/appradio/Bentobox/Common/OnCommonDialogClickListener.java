package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.view.View;

import java.util.EventListener;

/**
 * Callback for a common dialog button press. callClass identifies the caller that requested the
 * dialog.
 */
public interface OnCommonDialogClickListener extends EventListener {

	/**
	 * ダイアログのボタンが押された場合に呼び出されるます.
	 *
	 * @param view
	 * @param buttonName
	 * @param callClass
	 */
	void onCommonDialogClick(View view, String buttonName, String callClass);
}
