/*
 * Loading indicator shown by LoginFragment during login and password reset. It uses the loading
 * theme and layout and is made non-cancellable, so it stays up until the caller hides and
 * dismisses it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Dialog;
import android.content.Context;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * プログレスダイアログ
 */
public class LoginProgressDialog extends Dialog {

    /**
     * ログローカル
     */
    private Log mLog = Log.getLog(LoginActivity.class.getSimpleName());
    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */

    LoginProgressDialog(Context context) {
        // ダイアログ生成。
        super(context, R.style.Theme_LodingProgressDialog);
        mLog.d("progress start");

        // Layoutからビューの生成。
        setContentView(R.layout.loading);

        // キャンセル無効化。
        setCancelable(false);
    }
}
