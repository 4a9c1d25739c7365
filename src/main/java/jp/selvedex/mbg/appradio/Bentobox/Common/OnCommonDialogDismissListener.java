/*
 * Callback for a dismissed common dialog, receiving the caller's class name and dialog tag.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import java.util.EventListener;

/**
 * ダイアログのDismiss時に呼び出されるます.
 *
 */
public interface OnCommonDialogDismissListener extends EventListener {

	void onDismiss(final String callClass, final String dialogTag);
}
