/*
 * Runs the login screen: it binds the form and buttons, and for login or password reset it shows a
 * non-cancellable progress dialog, runs the network call on a new thread, then posts the dialog's
 * dismissal through a Handler created on the clicking thread. The showDlg flag is state shared by
 * every handler and acts as a busy gate: each button action returns early while it is true.
 * onStart clears it, onStop sets it, and the request paths and dialog callbacks set and clear it
 * as they go. A successful login stores the token and endpoint, runs the activity's post-login
 * steps and swaps this screen for LogoutFragment. The other buttons push account, setting or help
 * screens onto the back stack. Result and error dialogs are requested through the
 * OnFragmentControl host captured in onAttach.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Login.manager.LoginUrlManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIPCSAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthLoginEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthLoginDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthResetPassword;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthGetPubkey;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ログインフラグメント
 */

public class LoginFragment extends Fragment
        implements View.OnClickListener, IBaseCallBackListaner,
        View.OnFocusChangeListener, View.OnLongClickListener {
    /**
     * ログローカル
     */
    private Log mLog = Log.getLog(LoginFragment.class.getSimpleName());

    /**
     * デバッグフラグ
     */
    private static final boolean DEBUG = false;
    // ユーザ入力EditView
    private EditText edtUser;
    // パスワード入力EditView
    private EditText edtPassword;
    // パスワード忘れボタン
    private TextView txtMsgBtn;
    // ログインボタン
    private Button btnLoginBtn;
    // アカウント作成ボタン
    private Button btnCreateBtn;
    // 設定ボタン
    private ImageView imgToolBtn;
    // ヘルプボタン
    private ImageView imgHelpBtn;
    // プログレスバー
    private ProgressBar prgLoad;

    /**
     * ダイアログタグ
     */
    private static final String DIALOG_TAG_LOGIN_PASSWORD_CHANGE = "login_password_change";
    /**
     * Tags passed to onAddDialogFragment and compared in onDialogClick. A positive answer on the
     * password-change tag opens the password change screen, while the error tag only clears
     * showDlg.
     */
    private static final String DIALOG_TAG_LOGIN_ERR = "login_error";

    /**
     * インテントインタフェース
     */
    private OnFragmentControl mOnFragmentControl = null;

    /**
     * ダイアログ表示判定フラグ
     */
    private boolean showDlg;

    /**
     * A-AM関連定義
     */
    private boolean firstMessageDisplay = false;
    /**
     * Holds the first-run message dialog from startFirstMessage until endFirstMessage dismisses
     * and nulls it. Meanwhile firstMessageDisplay stays true, so a later onResume does not open a
     * second one.
     */
    FirstMessage firstDlg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutからViewを生成
        View view = inflater.inflate(R.layout.login_login, container, false);

        // ユーザEditText
        edtUser = (EditText) view.findViewById(R.id.login_user);
        // パスワードEditText
        edtPassword = (EditText) view.findViewById(R.id.login_password);
        // パスワード忘れボタン
        txtMsgBtn = (TextView)
                view.findViewById(R.id.login_message);

        // ログインボタン
        btnLoginBtn = (Button) view.findViewById(R.id.login_btn_login);
        btnCreateBtn = (Button) view.findViewById(R.id.login_btn_create);
        // 設定ボタン
        imgToolBtn = (ImageView)
                view.findViewById(R.id.login_tool);
        // ヘルプボタン
        imgHelpBtn = (ImageView)
                view.findViewById(R.id.login_help);
        // プログレスバー
        prgLoad = (ProgressBar) view.findViewById(R.id.login_progress);

        // ボタンクリックリスナ設定
        txtMsgBtn.setOnClickListener(this);
        btnLoginBtn.setOnClickListener(this);
        btnCreateBtn.setOnClickListener(this);
        imgToolBtn.setOnClickListener(this);
        imgHelpBtn.setOnClickListener(this);

        // フォーカス変更リスナ設定
        edtUser.setOnFocusChangeListener(this);
        edtPassword.setOnFocusChangeListener(this);

        // Long click is disabled on both fields, and onLongClick consumes the event by returning
        // true, so a long press on either field does nothing.
        edtUser.setLongClickable(false);
        edtUser.setOnLongClickListener(this);
        edtPassword.setLongClickable(false);
        edtPassword.setOnLongClickListener(this);

        // A-AM 関連
        LoginActivity act = (LoginActivity) getActivity();
        // getActivity() is null when the fragment is detached, so AAMConnection is registered and
        // started only when there is a host.
        if (act != null) {
            AAMConnection.registerActivity(act);
            AAMConnection.startAAMConnection(act);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-enables the buttons each time the screen becomes visible. This includes returning by
        // Back from the account, setting or help screens, which left showDlg true.
        showDlg = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activity取得
        LoginActivity activity = (LoginActivity) getActivity();
        if (activity == null) {
            return;
        }
        // ログイン状態初期化
        LoginData.setLoginStatus(activity, false);

        // The login status was just forced to false. The first-run message opens only if this
        // instance has not shown it, the stored connect status is false, and the activity's
        // FIRST_MESSAGE flag is still false.
        if (!firstMessageDisplay && !LoginData.getConnectStatus(activity)) {

            // 未接続かつ未表示の場合は初回メッセージを表示
            LoginActivity loginActivity = (LoginActivity)getActivity();
            if(!(Boolean)loginActivity.get(PreferenceConst.FIRST_MESSAGE)) {
                startFirstMessage();
            }
        }
    }

    public void startFirstMessage() {
        LoginActivity activity = (LoginActivity) getActivity();
        if (activity == null) {
            return;
        }

        firstDlg = new FirstMessage(activity);
        firstDlg.show();
        firstMessageDisplay = true;
    }

    /**
     * The FIRST_MESSAGE flag is set and written before the dialog check, so the message is marked
     * as seen even when no dialog is held here.
     */
    public void endFirstMessage() {
        LoginActivity activity = (LoginActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.set(PreferenceConst.FIRST_MESSAGE, true);
        LoginActivity.userDefaults.writeData(activity);

        if(firstDlg == null) {
            return;
        }
        firstDlg.dismiss();
        firstDlg = null;
        firstMessageDisplay = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mLog.d("onStop");

        // While stopped, every button action is ignored because each click handler returns early
        // when showDlg is true.
        showDlg = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mLog.d("onDestroy");

        edtUser = null;
        edtPassword = null;
        txtMsgBtn = null;
        btnLoginBtn = null;
        btnCreateBtn = null;
        imgToolBtn = null;
        imgHelpBtn = null;
        prgLoad = null;
    }

    /**
     * ダイアログボタン処理
     * @param view　ビュー
     * @param tag　タグ
     */
    public void onDialogClick(View view, String tag) {
        // The first dialog button maps to sel 0 and the second to sel 1, and both clear showDlg.
        // Any other id leaves sel at -1, so neither tag branch below acts on it.
        int id = view.getId();
        // 選択ボタン判定
        int sel = -1;
        // 選択ポジティブ
        int select_positive = 0;
        // 選択ネガティブ
        int select_negative = 1;
        // ポジティブ処理
        switch (id) {
            case R.id.dialog_btn_first:
                sel = select_positive;
                    showDlg = false;
                break;
            case R.id.dialog_btn_second:
                sel = select_negative;
                    showDlg = false;
                break;
            default:
                break;
        }

        // Only the positive button of the password-change dialog opens PasswordChangeFragment,
        // using the name currently in the user field. A tag such as "dialog" matches neither
        // branch.
        if (DIALOG_TAG_LOGIN_PASSWORD_CHANGE.equals(tag)) {
            // パスワード変更確認のダイアログ
            if (sel == select_positive) {
                showPasswordChange();
                    showDlg = false;
            }
        } else if (DIALOG_TAG_LOGIN_ERR.equals(tag)) {
            // 入力エラー時のダイアログ
            showDlg = false;
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches the buttons wired in onCreateView. The dialog_btn_first case also clears
        // showDlg when this fragment receives that click.
        int id = view.getId();
        switch (id) {
            case R.id.login_btn_login:
                clickLogin();
                break;
            case R.id.login_btn_create:
                clickCreateAccount();
                break;
            case R.id.login_tool:
                clickTool();
                break;
            case R.id.dialog_btn_first:
                showDlg = false;
                break;
            case R.id.login_help:
                clickHelp();
                break;
            case R.id.login_message:
                clickResetPassword();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // When a field loses focus, the soft keyboard is hidden using that field's window token.
        // This needs the fragment to be attached, because getActivity() is dereferenced.
        if (!b) {
            // ソフトキーボード非表示処理
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    /**
     * リセットボタン押下時の処理
     */
    private void clickResetPassword() {
        // Ignored while another dialog, request or screen is active.
        if (showDlg == true) {
            return;
        }
        // プログレスダイアログ生成
        final LoginProgressDialog progress = new LoginProgressDialog(getActivity());
        // ハンドラ生成
        Handler mHandler = new Handler();

        // The Handler was created on the clicking thread, so the progress dialog is hidden and
        // dismissed there once the worker thread finishes.
        final Runnable showProgressTask = new Runnable() {
            @Override
            public void run() {
                // ローディングダイアログを終了する。
                progress.hide();
                progress.dismiss();
            }
        };

        // ロード処理
        progress.show();
        // パスワードリセット処理をスレッド化。
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // The reset result is discarded. The progress dialog is dismissed whether the
                // reset succeeded, failed or was skipped for an empty user name.
                resetPassword(true);
                mHandler.post(showProgressTask);
            }
        });
        th.start();
    }

    /**
     * パスワードリセット処理
     *
     * @return  パスワードリセット結果
     */
    private boolean resetPassword(boolean resend) {
        // Starting values of -1 and "" make a null response count as a failure. An empty user name
        // returns false before showDlg is set or any request is sent. Success needs both
        // STATUS_SUCCESSFUL and a status of "OK". On success, dialog 102 is requested with the
        // plain tag "dialog", which onDialogClick matches to neither known tag.
        int stCode = -1;
        String msg = "";
        boolean ret = true;

        mLog.d("Reset password!!");

        // ユーザ取得
        String user = edtUser.getText().toString();
        if (user.equals("")) {
            // ユーザ未入力の場合はエラー
            return false;
        }

        // ダイアログ表示
        showDlg = true;
        // パスワードリセット実施
        APIAuth auth = new APIAuth();
        // 入力情報設定
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("username", user);
        // パスワードリセットAPI実行
        ResponseAuthResetPassword ret_data = auth.resetPassword(args, this);

        // レスポンスエラー以外
        if (ret_data != null) {
            stCode = ret_data.getApiStatusCode();
            msg = ret_data.getStatus();
        }
        // リセット成功
        if ((stCode == APIConstant.STATUS_SUCCESSFUL) && ("OK".equals(msg))){
            mLog.d("Reset OK");
            // On failure no dialog is requested, so the only visible effect is the progress dialog
            // closing.
            mOnFragmentControl.onAddDialogFragment(102,
                    LoginFragment.class.getSimpleName(), "dialog");
        } else {
            mLog.d("Reset NG");
            ret = false;
        }

        // ダイアログ非表示
        showDlg = false;

        return ret;
    }

    /**
     * ログインボタン押下時の処理
     */
    private void clickLogin() {
        // The name is lowercased only for this comparison, so "Anonymous" or "ANONYMOUS" is
        // rejected silently with no progress dialog. login() later reads the field again and sends
        // it in its original case.
        if (showDlg == true) {
            return;
        }
        // anonymousは大文字小文字を区別せずログイン不可
        String userName = edtUser.getText().toString();
        if (userName != null) {
            userName = userName.toLowerCase();
        }
        if ("anonymous".equals(userName)) {
            return;
        }

        // プログレスダイアログ生成
        final LoginProgressDialog progress = new LoginProgressDialog(getActivity());
        // ハンドラ生成
        Handler mHandler = new Handler();

        // This is the same worker-thread and Handler pattern as the password reset: the progress
        // dialog closes after login() returns, whatever the outcome.
        final Runnable showProgressTask = new Runnable() {
            @Override
            public void run() {
                // ローディングダイアログを終了する。
                progress.hide();
                progress.dismiss();
            }
        };

        // ログインロード処理
        progress.show();
        // ログイン処理をスレッド化。
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                login();
                mHandler.post(showProgressTask);
            }
        });
        th.start();
    }

    /**
     * ログイン処理
     */
    private void login() {
        // If the user name or password is empty, nothing happens: no error dialog appears and
        // showDlg is unchanged. Otherwise showDlg is set for the request. If loginAuth fails, it
        // has already requested the error dialog and cleared showDlg, so this method just returns.
        // On success the steps below run in order: the activity's login process, saving the
        // credentials and fragment indices, the session, the YouTube login change, sending the
        // version, and finally the screen swap.
        mLog.d("login button");

        // ユーザ取得
        String user = edtUser.getText().toString();
        // パスワード取得
        String password = edtPassword.getText().toString();
        // 未入力判定
        if (user.equals("") || password.equals("")) {

        } else {
            // ダイアログ表示
            showDlg = true;

            mLog.d("U:[" + user.toString() + "]");
            // ログイン判定
            if (!loginAuth(user, password)) {
                return;
            }
            // インテントactivity取得
            LoginActivity activity = (LoginActivity) getActivity();
            if (activity != null) {
                // プロセス作成・実行
                activity.loginProc();
            }

            // ユーザ情報保持処理（設定画面用）
            LoginActivity.set(PreferenceConst.USER_NAME, user.toString());
            // The name and password are stored through static LoginActivity.set calls before the
            // null check, so they are saved even when there is no host activity.
            LoginActivity.set(PreferenceConst.PASSWORD, password.toString());

            if (activity == null) {
                return;
            }
            activity.set(PreferenceConst.FULL_SCREEN_FRAGMENT, 0);
            activity.set(PreferenceConst.CURRENT_FRAGMENT, 1);
            //ログインセッション情報保持処理
            activity.setSession();

            // YouTubeログイン状態を更新
            MediaYtUtil.setLoginChange(activity, true);
            activity.sendVersion();

            /* アカウントログイン画面表示 */
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            LogoutFragment fragment = new LogoutFragment();
            fragment.setParam(0);
            transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
                    0, R.animator.fragment_slide_out_bottom);
            transaction.replace(android.R.id.content,
                    fragment, LogoutFragment.class.getSimpleName());
            // The replace is not added to the back stack, so Back does not return to the login
            // form. commitAllowingStateLoss lets the commit go through even after the activity
            // state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * ログイン認証処理
     *
     * @param user     ユーザ名
     * @param password パスワード
     * @return ログイン認証成功可否
     */
    private boolean loginPcsAuth(String user, String password) {
        // 公開鍵取得
        String key = null;
        // 公開鍵取得API生成
        APIPCSAuth auth = new APIPCSAuth();
        // 公開鍵取得実行
        ResponsePcsAuthGetPubkey ret_data = auth.getPubkey(Constant.getApiKey());

        // データある場合は公開鍵格納
        if ((ret_data.getHttpStatusCode() == 200)) {
            // An HTTP 200 with empty data leaves key null, which the check below rejects with the
            // error dialog.
            if ((ret_data.getData() != null) && (0 < ret_data.getData().size())) {
                key = ((PcsAuthGetPubkeyDataEntity) ret_data.getData().get(0)).pubkey;
            } else {

            }
        } else {
            // 公開鍵実行時エラーの場合はエラー表示
            mOnFragmentControl.onAddDialogFragment(48,
                    LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);

            // Failures at the key stage return without changing showDlg, unlike the API-status
            // branches below.
            return false;
        }
        // 公開鍵確認
        if ((key == null) || (key.equals(""))) {
            // 公開鍵取得できない場合はエラー表示
            mOnFragmentControl.onAddDialogFragment(48,
                    LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);
            return false;
        }

        // ログイン処理
        ResponsePcsAuthLogin response = auth.login(Constant.getApiKey(), user, password, key);

        // ログインレスポンスが正常の場合
        if ((response.getHttpStatusCode() == 200)) {
            // データあるはず
            if ((response.getData() != null) && (0 < response.getData().size())) {
                // The token and endpoint are stored whenever HTTP 200 carries data, before the API
                // status is checked, so even a rejected login can overwrite them.
                PcsAuthLoginDataEntity entity = (PcsAuthLoginDataEntity) response.getData().get(0);
                LoginActivity.set(PreferenceConst.TOKEN, entity.token);
                LoginActivity.set(PreferenceConst.ENDPOINT, entity.endpoint);
            }
            // ログイン成功の場合
            if (response.getApiStatusCode() == 200) {
                // Only API status 200 succeeds. Codes 401, 1401, 4401 and any unlisted code
                // request dialog 48 with the error tag. Code 5401 requests dialog 9999 with the
                // password-change tag, whose positive button opens PasswordChangeFragment. Every
                // branch clears showDlg itself.
                showDlg = false;
                return true;
            } else if (response.getApiStatusCode() == 401) {
                // 認証エラーが返却された場合はエラー表示
                mOnFragmentControl.onAddDialogFragment(48,
                        LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);
                showDlg = false;
                return false;
            } else if (response.getApiStatusCode() == 1401) {
                // 認証エラーが返却された場合はエラー表示
                mOnFragmentControl.onAddDialogFragment(48,
                        LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);
                showDlg = false;
                return false;
            } else if (response.getApiStatusCode() == 4401) {
                // 認証エラーが返却された場合はエラー表示
                mOnFragmentControl.onAddDialogFragment(48,
                        LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);
                showDlg = false;
                return false;
            } else if (response.getApiStatusCode() == 5401) {
                // パスワード有効期間を超えている場合は認証エラーとして、パスワード変更を促すダイアログを表示
                mOnFragmentControl.onAddDialogFragment(9999,
                        LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_PASSWORD_CHANGE);
                showDlg = false;
                return false;
            } else {
                // その他のステータスコード
                mOnFragmentControl.onAddDialogFragment(48,
                        LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);
                showDlg = false;
                return false;
            }
        } else {
            // レスポンスコードが200以外場合
            mOnFragmentControl.onAddDialogFragment(48,
                    LoginFragment.class.getSimpleName(), DIALOG_TAG_LOGIN_ERR);
            return false;
        }
    }
    /**
     * ログインAPI実行
     */
    private boolean loginAuth(String user, String password) {
        // Starting values of -1 and "" make a null response fail. The latitude and longitude are
        // always sent as empty strings. On success the first data entry is read as
        // AuthLoginEntity, so an "OK" response must carry at least one entry. A failure requests
        // dialog 48 with the plain tag "dialog" rather than DIALOG_TAG_LOGIN_ERR, then clears
        // showDlg.
        int st_code = -1;
        String msg = "";

        // ログイン実施
        APIAuth auth = new APIAuth();
        // 入力情報設定
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("username", user);
        args.put("password", password);
        // 位置情報（未設定）
        args.put("lat", "");
        args.put("lng", "");

        // ログインAPI実行
        ResponseAuthLogin ret_data = auth.login(args, this);

        // レスポンスエラー以外
        if (ret_data != null) {
            // ステータスコード
            st_code = ret_data.getApiStatusCode();
            // メッセージ取得
            msg = ret_data.getStatus();
        }

        // ログイン成功
        if ((st_code == APIConstant.STATUS_SUCCESSFUL) && (msg.equals("OK"))) {
            mLog.d("Login OK");
            AuthLoginEntity entity = (AuthLoginEntity) ret_data.getData().get(0);
            // These values are written with the static BaseActivity.set, while the PCS path writes
            // them through LoginActivity.set.
            BaseActivity.set(PreferenceConst.TOKEN, entity.token);
            BaseActivity.set(PreferenceConst.ENDPOINT, entity.endpoint);
            showDlg = false;
            return true;
        } else {
            // ログインエラーの場合はエラー表示
            mOnFragmentControl.onAddDialogFragment(48,
                    LoginFragment.class.getSimpleName(), "dialog");

            mLog.d("Login NG");

            showDlg = false;

            return false;
        }

    }

    /**
     * アカウント作成ボタン選択時処理
     */
    private void clickCreateAccount() {
        if (showDlg == true) {
            return;
        }
        // ダイアログ表示
        showDlg = true;

        mLog.d("create Click");

        // フォーカス消去
        if (edtUser != null) {
            // Clearing focus triggers onFocusChange with false, which hides the soft keyboard
            // before the screen is replaced.
            edtUser.clearFocus();
        }
        if (edtPassword != null) {
            edtPassword.clearFocus();
        }

        // アカウント作成画面表示
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AccountFragment fragment = AccountFragment.newInstance(0);
        transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
                0, R.animator.fragment_slide_out_bottom);
        transaction.replace(android.R.id.content, fragment, AccountFragment.class.getSimpleName());
        // Added to the back stack, so Back returns to this login screen, where onStart clears the
        // showDlg that was set above.
        transaction.addToBackStack(getString(R.string.login_fragment_tag_account));
        transaction.commit();
    }

    /**
     * ツールボタン選択時処理
     */
    private void clickTool() {
        if (showDlg == true) {
            return;
        }
        // ダイアログ表示
        showDlg = true;

        mLog.d("tool button");

        // 設定画面表示
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SettingFragment fragment = new SettingFragment();
        transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
                0, R.animator.fragment_slide_out_bottom);
        // The setting screen uses the login_fragment_tag_setting string both as its fragment tag
        // and as its back-stack name.
        transaction.replace(android.R.id.content, fragment, getString(R.string.login_fragment_tag_setting));
        transaction.addToBackStack(getString(R.string.login_fragment_tag_setting));
        transaction.commit();
    }

    /**
     * パスワード変更画面表示処理
     */
    private void showPasswordChange() {
        // The current user name field is passed on to the password change screen. This needs the
        // view, since edtUser is null after onDestroy.
        PasswordChangeFragment.showPasswordChangeFragment(
                getFragmentManager(), edtUser.getText().toString());
    }

    /**
     * ヘルプボタン選択時処理
     */
    private void clickHelp() {
        if (showDlg == true) {
            return;
        }
        // ダイアログ表示
        showDlg = true;

        mLog.d("help button");

        // ヘルプ画面表示
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The help screen loads the URL supplied by LoginUrlManager, and it is also pushed on the
        // back stack so Back returns here.
        HelpFragment fragment = HelpFragment.newInstance(LoginUrlManager.getHelpUrl());

        transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
                0, R.animator.fragment_slide_out_bottom);
        transaction.replace(android.R.id.content, fragment, HelpFragment.class.getSimpleName());
        transaction.addToBackStack(getString(R.string.login_fragment_tag_help));
        transaction.commit();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement OnFragmentControl, the cast failure is swallowed and the
        // field stays null. The reset, login and error paths call onAddDialogFragment on this
        // field.
        try {
            // インテントインターフェース
            mOnFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
        }
    }


    /**
     * 通信参照処理開始
     */
    @Override
    public void startNotify() {
        // 処理なし
    }

    /**
     * 通信参照終了処理
     */
    @Override
    public void endNotify() {
        // 処理なし
    }

    /**
     * 通信キャンセル処理
     */
    @Override
    public void cancelNotify() {
        // 処理なし
    }

    /**
     * トークンExpire処理
     *
     */
    @Override
    public void tokenExpireNotify() {
        // 処理なし
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the long click as handled, so the fields show no long-press action.
        return true;
    }

}
