package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

/**
 * アプリの表示状態を通知するインタフェース
 */
public interface IAAMAppFocusListener {

    /** AAMコントローラAPIでアプリがフォアグラウンドにあることを通知する */
    void onStartFocus();

    /** AAMコントローラAPIでアプリがバックグラウンドにあることを通知する */
    void onStopFocus();
}
