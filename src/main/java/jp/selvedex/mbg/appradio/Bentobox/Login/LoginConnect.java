package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Dialog;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 起動中スプラッシュ
 * Full-screen splash that HomeActivity shows while its tiles start; HomeActivity dismisses it.
 */
public class LoginConnect extends Dialog {

    private static final String TAG = LoginConnect.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /**
     * コンストラクタ
     *
     * @param activity 表示元のHomeActivity
     */
    public LoginConnect(HomeActivity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mLog.d("splash start");

        setContentView(R.layout.loading);

        // Not cancelable: only HomeActivity closes the splash, once the tiles have started.
        setCancelable(false);
    }
}
