package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

/**
 * リモートコントロールをコントローラからアプリに通知するインタフェース
 */
public interface IAAMRemoteCtrlListener {

    /**
     * リモートコントロール通知
     * @param cmd AAMControllerApi.AA_REMOTE_CTRL_*
     */
    void onReceiveRemoteCtrl(int cmd);
}
