package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Requests from fragments to their host to add or remove fragments and dialog fragments.
 * DialogManager.createDialog can return null for suppressed or unknown ids.
 */
public interface OnFragmentControl {

	/**
	 * フラグメントの追加します。
	 * @param clazz フラグメントのクラス
	 * @param args 拡張データ
	 */
	public <T> Fragment onAddFragment(Class<T> clazz, Bundle args);

	/**
	 * フラグメントの削除します。
	 * @param clazz フラグメントのクラス
	 * @param args 拡張データ
	 */
	public <T> boolean onRemoveFragment(Class<T> clazz, Bundle args);


    /**
     * ダイアログフラグメントをを追加します。
     *
     * @param dialogId
     * @param callClass
     * @param dialogTag
     * @return 追加結果
     */
    public DialogFragment onAddDialogFragment(int dialogId, String callClass, String dialogTag);

    /**
     * ダイアログフラグメントをを削除します。
     *
     * @param fragment
     */
    public void onDeleteDialogFragment(DialogFragment fragment);
}
