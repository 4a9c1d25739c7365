package jp.selvedex.mbg.appradio.Bentobox.Common;

import java.util.EventListener;

/**
 * 各フラグメントでのコーナーメニュー操作を通知するリスナです。
 * 呼び出し元があり、吸い上げて処理するのでBooleanを返す設定になっています。
 *
 */
public interface OnCornerMenuControl extends EventListener {

	/**
	 * メニューの表示状態を操作することを通知されます。
	 * @param caller 呼び出し元のフラグメント
	 * @param modeKeyVisibility Mode,DestinationSrcキーの表示状態 View.VISIBLE / View.INVISIBLE
	 * @param toolMenuFrom3rd ToolメニューNoの３番目（左側から）の表示状態 View.VISIBLE / View.INVISIBLE
	 * @param toolMenuFrom2nd ToolメニューNoの２番目（左側から）の表示状態 View.VISIBLE / View.INVISIBLE
	 * @param toolMenuFrom1st ToolメニューNoの１番目（左側から）の表示状態 View.VISIBLE / View.INVISIBLE
	 * @return 処理を実行したかどうかを返します。
	 */
	boolean onRequestChangeMenuVisibility(BaseFragment caller, int modeKeyVisibility, int toolMenuFrom3rd, int toolMenuFrom2nd, int toolMenuFrom1st);

	/**
	 * メニューの有効状態を操作することを通知されます。
	 * @param caller 呼び出し元のフラグメント
	 * @param modeKeyEnabled Mode,DestinationSrcキーの有効状態 true / false
	 * @param toolMenuFrom3rd ToolメニューNoの３番目（左側から）の有効状態 true / false
	 * @param toolMenuFrom2nd ToolメニューNoの２番目（左側から）の有効状態 true / false
	 * @param toolMenuFrom1st ToolメニューNoの１番目（左側から）の有効状態 true / false
	 * @return 処理を実行したかどうかを返します。
	 */
	boolean onRequestChangeMenuEnabled(BaseFragment caller, boolean modeKeyEnabled, boolean toolMenuFrom3rd, boolean toolMenuFrom2nd, boolean toolMenuFrom1st);

	/**
	 * DestinationSrcキーの表示を変える通知です。
	 * @param caller 呼び出し元のフラグメント
	 * @param srcKey keys of destination source ModeMenu
	 * @return 処理を実行したかどうかを返します。
	 */
	boolean onRequestChangeSrcKeyGraphic(BaseFragment caller, int srcKey);

	/**
	 * ToolMenu controller
	 * 通常のツールメニュー操作を行います。
	 * @param caller 呼び出し元のフラグメント
	 * @param uids ツールメニューのUID群
	 * @return 処理を実行したかどうかを返します。
	 */
	boolean onRequestToolMenuVisibility(BaseFragment caller, int... uids);

    /**
     * ToolMenu controller
     * 通常のツールメニュー操作を行います。
     * @param caller 呼び出し元のフラグメント
     * @param toolMenuNo ツールメニューNo
     * @param enabled オンオフの指示
     * @return 処理を実行したかどうかを返します。
     */
	boolean onRequestToolMenuEnabled(BaseFragment caller, int toolMenuNo, boolean enabled);

	/**
	 * ToolMenu controller
	 * 実行したツールメニューのフラグメントを閉じるようにします。
	 * @param caller 呼び出し元のフラグメント
	 * @return 処理を実行したかどうかを返します。
	 */
	boolean onRequestCloseMenu(BaseFragment caller);

}
