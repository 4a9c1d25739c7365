/*
 * Runs the app's entry screen: it checks Google Play Services, then on start fetches the terms,
 * privacy and EULA versions on a background thread and compares them with the stored ones to
 * choose the initial guide, the login screen or, after sending device data, the logout screen.
 * checkVersion runs on thread thChk, blocks on the helper threads thGet and thSnd, and hands off
 * to getVersionEnd, which builds one FragmentTransaction in mFt. While instance state is saved
 * (saveFlg), that transaction, dialog shows and dismissals and fragment removals are held in mFt
 * and mWaitingList and replayed in onRestoreInstanceState or onResume. AAM start and stop events
 * and results from HomeActivity decide when Home is launched, when anonymous login runs, and when
 * the app shuts down. startFlg doubles as the cancel flag that onDestroy clears to stop the
 * background flow at its checkpoints.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.DialogManager;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnCommonDialogClickListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.Billing.StoreFragment;
import jp.selvedex.mbg.appradio.Bentobox.Login.manager.LoginConnectionManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthLoginEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthLoginDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import org.json.JSONException;

////////////////////////////////////////////////////////////////////////////////
/**
 * ログイン画面を行うクラス
 *
 * 当アプリの入り口となるクラスです。
 * AAMで接続されるとホーム画面へ遷移します。
 * zyper側のAPIを使用してユーザのログイン・認証・管理などを行います。
 */
////////////////////////////////////////////////////////////////////////////////
public class LoginActivity extends BaseActivity implements
        IBaseCallBackListaner, OnFragmentControl, OnCommonDialogClickListener {
    /** ログ用のクラス名 */
    private static final String CLASS = LoginActivity.class.getSimpleName();
    /** 設定フラグメントを閉じる要求のIntentフラグ */
    public static final String FLAG_BOOL_CLOSE_SETTING_FRAGMENT = "FLAG_BOOL_CLOSE_SETTING_FRAGMENT";
    /** ホーム画面起動結果(画面終了) */
    public static final int HOME_RESULT_FINISH = 100;
    /** ホーム画面起動結果(ログイン画面へ戻る) */
    public static final int HOME_RESULT_BACK_LOGIN = 101;
    /** デバッグフラグ */
    private static final boolean DEBUG = false;
    /** ログ */
    private Log mLog = jp.selvedex.mbg.appradio.Bentobox.util.Log
            .getLog(LoginActivity.class.getSimpleName());
    /** タイマー(認証チェック用) */
    private Timer usrTimer = null;
    /** 使用許諾契約最新バージョン */
    private float newTOS = 0;
    /** プライバシーポリシー最新バージョン */
    private float newPP = 0;
    /** EULA最新バージョン */
    private float newEULA = 0;
    /** 認証チェック間隔 */
    private static final int ChkTime = 1000 * 60 * 60;
    /** フラグ(起動チェック) */
    private boolean startFlg = false;
    /** フラグ(オープン完了チェック) */
    private boolean openFlg = false;
    /** フラグ(バージョン情報取得完了) */
    private boolean getFlg = true;
    /** スレッド(チェック) */
    private Thread thChk = null;
    /** スレッド(バージョン情報取得処理) */
    private Thread thGet = null;
    /** スレッド(バージョン送信処理) */
    private Thread thSnd = null;
    /** Fragment(初回起動時表示) */
    private InitialFragment initFragment;
    /** フラグ(有効なGoogle Play Services) */
    private boolean googlePlay = false;
    /** エラーダイアログ */
    Dialog mDialog = null;
    /** リクエストコード(エラーダイアログ) */
    private static final int RESULT_CODE = 4096;
    /** フラグ(ホーム画面から遷移処理) */
    private boolean mIsFromHome = false;
    /** ログイン画面のインスタンス */
    private static LoginActivity mLoginActivity = null;

    /** 課金Fragmentの参照 */
    public StoreFragment storeFragment = null;

    /** Activityのレジューム回数 */
    static int sResumePauseCnt = 0;

    /** Fragment待機リスト */
    private List<Runnable> mWaitingList = new ArrayList<Runnable>();
    /**
     * ユーザに許可要求するリスト
     * */
    private ArrayList<String> mCheckPermissionList = new ArrayList<>();
    /**
     * リクエスト時に設定しているリクエストコード
     * */
    private static final int REQUEST_MULTI_PERMISSIONS = 101;
    /** 許可対象となるパーミッションリスト */
    private final List<String> dangerousPermissionsList = Arrays.asList(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_CALENDAR",
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE");

    /** フラグ(バージョン情報チェック) */
    private boolean Chkflg = true;
    /** フラグ(ディバイス接続判断) */
    private boolean connectDrive = false;
    /** フラグ(フラグメントの保存) */
    private boolean saveFlg = false;

    /** 保留中のフラグメントトランザクション */
    private FragmentTransaction mFt = null;

    /**
     * アプリ起動で最初に1回呼び出される
     * サービスの利用可否チェック
     * 保存済み認証情報のチェックを行う
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set here because onResume looks up request_focus_dummy in it.
        setContentView(R.layout.login_base);

        // 外部アプリケーションから遷移して起動した場合の初期化
        CustomApplication.setHomeResult(0);

        // Google Play Servicesの利用可否チェック
        checkServiceAvailable();
        // 有効ならば起動処理を実施
        if (googlePlay) {
            // 保存済み認証情報のチェック
            createProc();
        }
        // Registered even when Play Services is missing; isActiveLoginActivity reads this static,
        // and onDestroy clears it only if it still points at this instance.
        mLoginActivity = this;
    }

    /**
     * Intentへ新しいフラグメントの閉じる要求を取得
     *
     * @param intent
     *            Intent(nullの場合あり)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A null intent is ignored; only the close-setting extra is acted on.
        if (null == intent) {
            return;
        }
        // 設定フラグメントを閉じる要求の場合
        if (intent.getBooleanExtra(FLAG_BOOL_CLOSE_SETTING_FRAGMENT, false)) {
            // フラグメントマネージャを取得
            final FragmentManager manager = this.getFragmentManager();
            // 設定フラグメントを取得し取得できた場合のみ履歴を指定箇所まで戻す
            final Fragment fragment = manager.findFragmentByTag(SettingFragment.class
                    .getSimpleName());
            // The lookup uses the class simple name as a fragment tag, but the pop uses a string
            // resource as the back stack name; POP_BACK_STACK_INCLUSIVE removes that named entry
            // as well as everything above it.
            if (fragment != null) {
                manager.popBackStack(this.getString(R.string.login_fragment_tag_setting),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * パスワードかトークンが未設定ならログイン状態を解除する
     */
    private void createProc() {
        // Both values are cast to String and then compared with equals, so get must return a
        // non-null String for these keys.
        final String pass = (String) get(PreferenceConst.PASSWORD);
        final String token = (String) get(PreferenceConst.TOKEN);

        // Only the logged-out direction is set here; a non-empty pass and token leave the stored
        // login status as it was.
        if (pass.equals("") || token.equals("")) {
            LoginData.setLoginStatus(this, false);
        }
    }

    /**
     * Google Play Servicesが使用可能か判断する
     */
    private void checkServiceAvailable() {
        // Google Play Servicesが有効か判断
        final int result = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // 有効な場合
        if (result == ConnectionResult.SUCCESS) {
            mLog.d("Google Play Services is available.");
            // googlePlay gates both createProc in onCreate and startProc in every onStart, so
            // without Play Services no version check or screen selection happens.
            googlePlay = true;
        } else {
            // 無効の場合、エラーダイアログを表示させる
            final Dialog dialog = GooglePlayServicesUtil
                    .getErrorDialog(result, this, RESULT_CODE);
            // The tag check stops a second error dialog fragment from being shown when onCreate
            // runs again while the earlier one is still attached.
            if (dialog != null && null == getFragmentManager()
                    .findFragmentByTag("error_dialog_fragment")) {
                final ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.setDialog(dialog);
                final Bundle args = new Bundle();
                // The result code goes into the arguments because the mDialog field is not kept
                // across recreation; ErrorDialogFragment.onCreateDialog rebuilds the dialog from
                // it.
                args.putInt("error_code", result);
                errorDialog.setArguments(args);
                errorDialog.show(getFragmentManager(), "error_dialog_fragment");
            }
            googlePlay = false;
        }
    }

    /**
     * アプリ初回起動時のバージョン取得と画面選択処理
     */
    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, but startProc acts only once per
        // instance.
        if (googlePlay) {
            // 起動時処理
            startProc();
        }
    }

    /**
     * アプリ起動時処理 バージョン情報の取得
     */
    private void startProc() {
        // startFlg stays true after the first start; onDestroy resets it to false, and
        // checkVersion and getVersionEnd treat false as a cancel.
        if (!startFlg) {
            startFlg = true;
            // 取得スレッドを開始
            thChk = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkVersion();
                }
            });
            // checkVersion, and through it getVersionEnd and the fragment setup, runs on this
            // thread rather than on the thread that called onStart.
            thChk.start();
        }
    }

    /**
     * 復帰時処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // Activityのレジューム回数
        sResumePauseCnt++;

        // AppicationからHOME遷移後の戻るキーを強制終了に設定
        if (HOME_RESULT_FINISH == CustomApplication.getHomeResult()) {
            // A FINISH result recorded by the application closes this screen at once and skips the
            // remaining resume steps.
            finish();
            return;
        }
        // 保留していたトランザクションをコミット
        if (saveFlg) {
            saveFlg = false;
            if (null != mFt) {
                mFt.commit();
                mFt = null;
            }
        }
        // 待機中の処理を実行
        for (Runnable runnable : mWaitingList) {
            // Runs the dialogs, dismissals and fragment removals that were deferred while the state
            // was saved.
            runnable.run();
        }
        // Each deferred action runs once; the list is emptied so nothing is replayed on the next
        // resume.
        mWaitingList.clear();

        CustomApplication.setShowCustomTab(false);
        // mIsFromHome is set by onActivityResult for a back-to-login result from Home; it clears
        // the Flurry-sent flag once and is then reset, and any other resume marks the flag as
        // sent.
        if (mIsFromHome) {
            if (mLog.isDebug()) {
                Toast.makeText(
                        LoginActivity.this,
                        "Login setIsFlurrySent = "
                                + CustomEventSender.isFlurrySent(),
                        Toast.LENGTH_SHORT).show();
            }
            CustomEventSender.setIsFlurrySent(false);
            mIsFromHome = false;
        } else {
            CustomEventSender.setIsFlurrySent(true);
        }
        // While AAM is active, each resume goes through startApplication, which may start
        // anonymous login or open Home.
        if (AAMConnection.isAdvancedAppMode()) {
            startApplication();
        }

        // Each resume moves input focus onto the placeholder view from the layout.
        findViewById(R.id.request_focus_dummy).requestFocus();

        mLog.d("Logout resume");
    }

    /**
     * プロバイダ接続用セッションに認証情報をセットする
     */
    public void setSession() {
        // セッション情報を取得
        final Session session = new Session();
        // 保存済みの認証情報を取得
        final String user = (String) get(PreferenceConst.USER_NAME);
        final String pass = (String) get(PreferenceConst.PASSWORD);
        final String endPoint = (String) get(PreferenceConst.ENDPOINT);
        final String token = (String) get(PreferenceConst.TOKEN);
        // 未設定チェック
        if (user.equals("") || pass.equals("") || endPoint.equals("")
                || token.equals("")) {
        } else {
            // Credentials are copied only when all four values are non-empty; otherwise the new
            // Session keeps its constructor defaults, and it still replaces the previous session
            // on the next line.
            session.setUserName(user);
            session.setPassword(pass);
            session.setEndPoint(endPoint);
            session.setToken(token);
        }
        APIProtocol.setSession(session);
    }

    /**
     * バージョン文字列の取得・比較処理
     */
    private void checkVersion() {
        final Log mLog = jp.selvedex.mbg.appradio.Bentobox.util.Log
                .getLog(LoginActivity.class.getSimpleName());
        android.util.Log.d("login", "checkVersion start");
        // getFlg is cleared only by a getVersion run that reaches its end, so each failed fetch
        // makes the loop below start another attempt.
        getFlg = true;
        // スレッドで実行
        do {
            try {
                // A new fetch thread is made on every pass and joined at once, so this thread
                // waits for each attempt; the ten-second sleep follows only an interrupted join,
                // not a failed fetch.
                thGet = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getVersion();
                    }
                });
                thGet.start();
                if (thGet != null) {
                    thGet.join();
                }
                thGet = null;
            } catch (InterruptedException e) {
                mLog.e("Get Version");
                e.printStackTrace();
                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        } while (startFlg && getFlg);
        // 起動キャンセルチェック
        if (!startFlg) {
            return;
        }
        // 取得したバージョンと現バージョンを比較
        final float tos = LoginData.getTOS(this);
        final float pp = LoginData.getPP(this);
        final float eula = LoginData.getEULA(this);
        // 新バージョンをセット
        LoginData.setTOS(this, newTOS);
        LoginData.setPP(this, newPP);
        LoginData.setEULA(this, newEULA);
        // ログイン状態と、バージョンが一致している場合
        if (((Boolean) get(65536)) && (newTOS == tos) && (newPP == pp)
                && (newEULA == eula)) {
            // ログイン画面へ遷移
            getVersionEnd(false);
        } else {
            // 初期ガイド画面へ遷移
            getVersionEnd(true);
            set(65536, false);
        }
    }

    /**
     * バージョン情報をAPIを用いて取得する
     *
     */
    private void getVersion() {
        final Log mLog = jp.selvedex.mbg.appradio.Bentobox.util.Log
                .getLog(LoginActivity.class.getSimpleName());
        android.util.Log.d("login", "getVersion start");
        LoginConnectionManager.Versions versions = null;
        // JSON用バージョン変数
        try {
            // This network request runs on thGet; checkVersion blocks in join until it returns.
            versions = LoginConnectionManager.getVersion();
        } catch (IOException e) {
            mLog.e("getViersion : HttpURLConnection IOException");
            e.printStackTrace();
            // Returning here leaves getFlg true, which makes checkVersion try again.
            return;
        } catch (JSONException e) {
            mLog.e("Parse Version JSON");
            e.printStackTrace();
            return;
        }
        // A null result still counts as done: getFlg is cleared and newTOS, newPP and newEULA keep
        // their earlier values, which are 0 on the first run.
        if (versions != null) {
            newTOS = versions.mmTosVer;
            newPP = versions.mmPpVer;
            newEULA = versions.mmEulaVer;
            android.util.Log.d("login", "TOS:" + newTOS);
            android.util.Log.d("login", "PP:" + newPP);
            android.util.Log.d("login", "EULA:" + newEULA);
        }
        // 取得完了
        getFlg = false;
    }

    /**
     * バージョン情報や端末情報を送信する
     *
     * @return 送信成否
     */
    public boolean sendVersion() {
        final Log mLog = jp.selvedex.mbg.appradio.Bentobox.util.Log
                .getLog(LoginActivity.class.getSimpleName());
        // The three server calls run in order and the first failure returns false, so language
        // settings and user info are not requested after a failed version send.
        if (!LoginConnectionManager.sendVersion(LoginActivity.this, newTOS,
                newPP, newEULA, userDefaults.getCurrentLat(),
                userDefaults.getCurrentLng())) {
            mLog.e("Error infoSet");
            return false;
        }
        // 言語設定送信
        if (!LoginConnectionManager.sendLanguage(this)) {
            mLog.e("Error settingSet");
            return false;
        }

        // Unlike the two calls above, a failed user-info request returns false without writing to
        // the log.
        if (!LoginConnectionManager.getUserInfo(this)) {
            return false;
        }
        return true;
    }

    /**
     * バージョン取得・比較後処理 表示画面の選択処理を行う
     *
     * @param f
     *            true:初期ガイド画面を表示する
     */
    private final void getVersionEnd(final boolean f) {
        final String tag = CLASS + ".getVersionEnd ";
        // フラグメントトランザクションを開始
        final FragmentManager m = getFragmentManager();
        // The transaction is opened before permissions are requested. It is either committed at
        // the end of this method or kept in mFt for onResume or onRestoreInstanceState.
        mFt = m.beginTransaction();
        // 権限リクエスト処理
        tryRequestPermissions();
        // 初期ガイド表示の場合
        if (f) {
            // 無ければ、初期画面表示。初期ガイド表示
            initFragment = new InitialFragment();
            // フラグメントのアニメーションを設定する
            mFt.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom,
                    R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
            // Tagging with the class simple name lets onCommonDialogClick route dialog clicks to
            // this fragment, although it reaches it through the initFragment field.
            mFt.replace(android.R.id.content, initFragment,
                    initFragment.getClass().getSimpleName());
            // The initial-guide path is not added to the back stack. After the state is saved,
            // its commit is held like the other paths.
            commitUnlessSaved();
            set(PreferenceConst.TOKEN, "");
            // openFlg marks that this instance has opened a screen; the login and logout path
            // returns early when it is set.
            openFlg = true;
            return;
        } else {
            // 前画面がログイン画面なら、リターン
            final int count = m.getBackStackEntryCount();
            // The back stack is scanned from the top entry down; for example with one entry named
            // LoginFragment, i starts at 0, matches and returns, so a screen already shown is not
            // pushed again.
            int i = count - 1;
            while (i >= 0) {
                final FragmentManager.BackStackEntry entry = m.getBackStackEntryAt(i);
                final String s = entry.getName();
                if (LoginFragment.class.getSimpleName().equals(s)) {
                    return;
                } else if (LogoutFragment.class.getSimpleName().equals(s)) {
                    return;
                }
                i--;
            }
            if (openFlg) {
                return;
            }
            // ログインIDと、パスワードをセット
            final String user = (String) get(PreferenceConst.USER_NAME);
            final String pass = (String) get(PreferenceConst.PASSWORD);
            // AccessToken,Endpointをセット
            final String token = (String) get(PreferenceConst.TOKEN);
            final String endPoint = (String) get(PreferenceConst.ENDPOINT);

            // Only whether the token is empty is logged; its value is masked.
            mLog.d("Token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));

            // openFlg is set before the blocking send below, so the screen counts as opened from
            // here on even if the send fails.
            openFlg = true;
            // 未設定チェック
            if (pass.equals("") || token.equals("")) {
                // ログイン画面へ遷移
                final LoginFragment fragment = new LoginFragment();
                // フラグメントのアニメーションを設定する
                mFt.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom,
                        R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
                // The back stack entry is named with the class simple name, which is what the scan
                // above compares against.
                mFt.replace(android.R.id.content, fragment, fragment
                        .getClass().getSimpleName());
                mFt.addToBackStack(fragment.getClass().getSimpleName());
            } else {
                // Chkflg starts true and is set false by the send thread when sendVersion fails,
                // or below when the join is interrupted.
                Chkflg = true;
                // プロバイダ接続セッションに認証情報をセット
                setSession();
                try {
                    // sendVersion runs on thSnd and is joined at once, so this thread (thChk)
                    // waits for all three server calls before choosing a screen.
                    thSnd = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!sendVersion()) {
                                Chkflg = false;
                            }
                        }
                    });
                    thSnd.start();
                    if (thSnd != null) {
                        thSnd.join();
                    }
                    thSnd = null;
                } catch (InterruptedException e) {
                    mLog.e("Get User Info");
                    e.printStackTrace();
                    Chkflg = false;
                }
                // 起動キャンセルチェック
                if (!startFlg) {
                    return;
                }
                // On success the hourly check timer starts, the login status is stored as true,
                // and LogoutFragment is shown with parameter 1.
                if (Chkflg) {
                    loginProc();
                    // ログアウト画面へ遷移
                    LoginData.setLoginStatus(this, true);
                    final LogoutFragment fragment = new LogoutFragment();
                    fragment.setParam(1);
                    // フラグメントのアニメーションを設定する
                    mFt.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom,
                            R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
                    mFt.replace(android.R.id.content, fragment, fragment
                            .getClass().getSimpleName());
                    mFt.addToBackStack(fragment.getClass().getSimpleName());
                } else {
                    set(PreferenceConst.TOKEN, "");
                    // ログイン画面へ遷移
                    final LoginFragment fragment = new LoginFragment();
                    // フラグメントのアニメーションを設定する
                    mFt.setCustomAnimations(R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom,
                            R.animator.fragment_slide_in_bottom, R.animator.fragment_slide_out_bottom);
                    // The stored token was cleared just above, so on the next launch the
                    // empty-token check sends the user straight to the login screen.
                    mFt.replace(android.R.id.content, fragment, fragment
                            .getClass().getSimpleName());
                    mFt.addToBackStack(fragment.getClass().getSimpleName());
                }
            }
        }
        commitUnlessSaved();
    }

    /**
     * 状態保存後はコミットを復帰時まで保留する
     */
    private void commitUnlessSaved() {
        if (!saveFlg) {
            // After onSaveInstanceState, a commit would not be allowed, so mFt is kept and
            // committed on resume or restore. An IllegalStateException drops the transaction, and mFt is
            // cleared either way.
            try {
                mFt.commit();
            } catch (IllegalStateException e) {
                mLog.e("Login Asynchronous");
            }
            mFt = null;
        }
    }

    /**权限请求*/
    private void tryRequestPermissions() {
        // 对所有危险权限做相关操作,不需要的权限可以注释掉或者删除
        setupRequestPermissions();
        // 根据mCheckPermissionList是否为空来判断是否需要申请权限
        requestPermissionsForUser();
    }

    /**設定はリクエスト許可*/
    private void setupRequestPermissions() {
        // The list is cleared first so repeated calls hold only the permissions that are still
        // missing.
        mCheckPermissionList.clear();
        for (String permission : dangerousPermissionsList) {
            // 判断权限列表中的该条权限是否已经申请成功
            int result = ContextCompat.checkSelfPermission(this, permission);
            // Granted permissions are skipped; every other result is queued for the request.
            if (result == PackageManager.PERMISSION_GRANTED) {
                // 表示已经获取该权限
            } else {
                // 表示没有权限，将没有的权限存储到mCheckPermissionList列表中
                mCheckPermissionList.add(permission);
            }
        }
    }

    /** ユーザに許可をリクエストします*/
    private void requestPermissionsForUser() {
        // No request is made when everything is already granted; otherwise the answer comes back
        // to onRequestPermissionsResult under request code 101.
        if (!mCheckPermissionList.isEmpty()) {
            // 申请权限
            ActivityCompat.requestPermissions(LoginActivity.this,
                    mCheckPermissionList.toArray(new String[mCheckPermissionList.size()]),
                    REQUEST_MULTI_PERMISSIONS);
        }
    }

    /** 申請結果*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not examined here; screen selection in getVersionEnd goes on
        // whether or not the user grants them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ログイン画面が生存しているか判定する
     * @return true ログイン画面生存, false ログイン画面非表示
     */
    public static boolean isActiveLoginActivity() {
        final LoginActivity activity = LoginActivity.mLoginActivity;
        // False when no instance is registered (never created, or already destroyed) or when the
        // registered one is finishing.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        return true;
    }

    /**
     * 画面終了処理
     *
     * @param requestCode
     *            呼び出し元にreturnするコード
     * @param resultCode
     *            リザルトコード
     * @param data
     *            データ
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // 課金ヘルパーに結果を渡す
        if (20001 == requestCode && null != storeFragment) {
            // For request code 20001 with a store fragment present, the billing helper gets the
            // result first; a missing helper or a handled result ends here, and an unhandled one
            // falls through.
            if (null == storeFragment.mHelper) {
                return;
            }
            if (storeFragment.mHelper
                    .handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        // 接続チェック
        connectDrive = (255 != AAMConnection.getConntection());
        // ホーム画面起動結果(アプリ終了)の場合
        if (HOME_RESULT_FINISH == CustomApplication.getHomeResult()) {
            // 終了処理を実行
            AAMConnection.unregisterActivity(this);
            AAMConnection.unregisterExtDeviceListener();
            AAMConnection.stopAAMConnection(this);
            AAMConnection.onFinishApplication();
            // This teardown mirrors the HOME_RESULT_FINISH case further down; both end the AAM
            // connection before finishing.
            finish();
            return;
        }
        // ホーム画面起動結果(ログイン画面へ戻る)の場合
        else if (HOME_RESULT_BACK_LOGIN == CustomApplication.getHomeResult()) {
            // AAMが接続状態の場合
            if (connectDrive) {
                // ホーム画面に遷移
                startHomeActivity();
            }
            // The next onResume sees mIsFromHome and clears the Flurry-sent flag; this branch
            // returns without calling super.
            mIsFromHome = true;
            return;
        } else {
            // リクエストコードの下位16ビットが0の場合
            if ((requestCode & 0xFFFF) == 0) {
                // 処理結果フラグを判断
                switch (resultCode) {
                    // A canceled result from Home reopens Home while AAM is connected and does not
                    // set mIsFromHome.
                    case RESULT_CANCELED:
                        // AAMが接続状態の場合
                        if (connectDrive) {
                            // ホーム画面に遷移
                            startHomeActivity();
                        }
                        mIsFromHome = false;
                        break;

                    case HOME_RESULT_FINISH:
                        // 終了処理を実行
                        AAMConnection.unregisterActivity(this);
                        AAMConnection.unregisterExtDeviceListener();
                        AAMConnection.stopAAMConnection(this);
                        AAMConnection.onFinishApplication();
                        finish();
                        break;

                    case HOME_RESULT_BACK_LOGIN:
                        // AAMが接続状態の場合
                        if (connectDrive) {
                            // ホーム画面に遷移
                            startHomeActivity();
                        }
                        mIsFromHome = true;
                        break;

                    default:
                        break;
                }
                if (mLog.isDebug()) {
                    Toast.makeText(
                            LoginActivity.this,
                            "Login setIsFlurrySent = "
                                    + CustomEventSender.isFlurrySent(),
                            Toast.LENGTH_SHORT).show();
                }
                // The Flurry-sent flag is cleared after every result from Home, whatever the
                // result code.
                CustomEventSender.setIsFlurrySent(false);
            }
        }
        // The billing, FINISH and BACK_LOGIN branches above return without reaching this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 停止時処理
     */
    @Override
    public void onPause() {
        super.onPause();
        // Activityのレジューム回数
        sResumePauseCnt--;
    }

    /**
     * 終了処理
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * ログイン・・・時間毎に認証チェックを行う
     */
    public void loginProc() {
        // Only one timer exists at a time; the first check runs at once and then every ChkTime,
        // which is 1000 × 60 × 60 = 3,600,000 ms, one hour.
        if (null == usrTimer) {
            // タイマーを登録
            usrTimer = new Timer();
            // 実行スレッドを実装
            usrTimer.schedule(new CheckUserTask(this), 0, ChkTime);
        }
    }

    /**
     * ログアウト処理
     */
    public void logoutProc() {
        // 現在のタイマーがあれば、いったん終了
        if (null != usrTimer) {
            // The timer is nulled after cancel so a later loginProc can schedule a new one.
            usrTimer.cancel();
            usrTimer = null;
        }
    }

    /**
     * ログイン画面Activity終了処理 関連スレッドの停止を行う。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 検索キャッシュをクリア
        SearchFragment.onClearCacheAll();
        // スレッド処理中断
        startFlg = false;
        // Nulling the thread fields does not stop them; the background flow stops at its next
        // startFlg check.
        thChk = null;
        thGet = null;
        thSnd = null;
        // 現在のタイマーがあれば、いったん終了
        logoutProc();
        // The static is cleared only when it still refers to this instance, so a newer instance
        // that has already registered stays registered.
        if (mLoginActivity == this) {
            mLoginActivity = null;
        }
    }

    /**
     * ホーム画面表示
     */
    private void startHomeActivity() {

        // 検索キャッシュをクリア
        SearchFragment.onClearCacheAll();

        // Home is started by explicit package and class name in this app.
        final Intent i = new Intent();
        i.setClassName(this.getPackageName(),
                HomeActivity.class.getName());
        // The request code RESULT_CANCELED is what the low-16-bit test in onActivityResult relies
        // on.
        startActivityForResult(i, RESULT_CANCELED);
    }

    /**
     * 認証結果の通知
     *
     * @param result
     *            認証結果(true:成功、false:失敗)
     */
    @Override
    public void onCertifiedResult(final boolean result) {
        // The result only leads to a debug log line; no screen change follows from it here.
        if (!result || !AAMConnection.isAdvancedAppMode()) {
            mLog.d("Screen transition from HOME");
        }
    }

    /**
     * The four notification callbacks here are empty; this screen takes no action on them.
     */
    @Override
    public void cancelNotify() {
    }

    @Override
    public void endNotify() {
    }

    @Override
    public void startNotify() {
    }

    @Override
    public void tokenExpireNotify() {
    }

    /**
     * AAM開始時の処理
     *
     * @param info
     *            AAMの仕様情報
     */
    @Override
    public void onStartAdvancedAppMode(final AAMSpecInfo info) {
        super.onStartAdvancedAppMode(info);
        // The password change screen is removed now, or queued for onResume if state has been
        // saved.
        if (!saveFlg) {
            // パスワード変更画面を除去
            PasswordChangeFragment.removePasswordChangeFragment(getFragmentManager());
        } else {
            // 状態保存後は復帰時まで待機させる
            mWaitingList.add(new Runnable() {
                @Override
                public void run() {
                    PasswordChangeFragment.removePasswordChangeFragment(getFragmentManager());
                }
            });
        }

        // The connected state is stored in LoginData so setLoginResult and other readers see it.
        connectDrive = true;
        LoginData.setConnectStatus(this, connectDrive);

        // If this screen is not resumed, the launch below is skipped; onResume later reaches the
        // same logic through startApplication.
        if (sResumePauseCnt <= 0) {
            return;
        }

        if (Constant.APP_MODE) {
            // Nothing further happens unless the boolean preference under key 65536 is true.
            final boolean isShowContract = (Boolean) get(65536);
            if (!isShowContract) {
                return;
            }

            // 誓約なしログインの誓約表示
            final boolean isShowFirst = (Boolean) get(PreferenceConst.FIRST_MESSAGE);
            // When FIRST_MESSAGE is false, an attached LoginFragment is told to end its first
            // message.
            if (!isShowFirst) {
                final FragmentManager manager = getFragmentManager();
                final LoginFragment loginFragment = (LoginFragment) manager
                        .findFragmentByTag(LoginFragment.class.getSimpleName());
                if (null != loginFragment) {
                    loginFragment.endFirstMessage();
                }
            }

            // Get the AccessToken
            final String accessToken = (String) get(PreferenceConst.TOKEN);
            // Get the password
            final String password = (String) get(PreferenceConst.PASSWORD);

            // A missing or empty token, or an empty password, leads to anonymous login; with both
            // present, the saved session is loaded and Home opens directly.
            if ((null == accessToken) || (accessToken.isEmpty())
                    || TextUtils.isEmpty(password)
            ) {
                // 匿名ログイン処理
                loginAnonymous();
            } else {
                // プロバイダ接続用セッションに認証情報をセットする
                setSession();
                // ホーム画面を開く
                startHomeActivity();
            }
        }
    }

    /**
     * Same sequence as the tail of onStartAdvancedAppMode, but without the resume-count check,
     * since onResume calls it.
     */
    void startApplication() {
        if (Constant.APP_MODE) {
            final boolean isShowContract = (Boolean) get(65536);
            if (!isShowContract) {
                return;
            }

            // 誓約なしログインの誓約表示
            final boolean isShowFirst = (Boolean) get(PreferenceConst.FIRST_MESSAGE);
            if (!isShowFirst) {
                final FragmentManager manager = getFragmentManager();
                final LoginFragment loginFragment = (LoginFragment) manager
                        .findFragmentByTag(LoginFragment.class.getSimpleName());
                if (null != loginFragment) {
                    loginFragment.endFirstMessage();
                }
            }

            // Get the AccessToken
            final String accessToken = (String) get(PreferenceConst.TOKEN);
            // Get the password
            final String password = (String) get(PreferenceConst.PASSWORD);

            if ((null == accessToken) || (accessToken.isEmpty())
                    || TextUtils.isEmpty(password)
            ) {
                // 匿名ログイン処理
                loginAnonymous();

            } else {
                // プロバイダ接続用セッションに認証情報をセットする
                setSession();
                // ホーム画面を開く
                startHomeActivity();
            }
        }
    }

    /**
     * AAM終了時の処理
     */
    @Override
    public void onStopAdvancedAppMode() {
        // ログイン画面へ遷移
        CustomApplication.setHomeResult(HOME_RESULT_BACK_LOGIN);
        // The BACK_LOGIN result set above makes the next onActivityResult take its back-to-login
        // branch; connectDrive is cleared before super and stored with setConnectStatus after it.
        connectDrive = false;
        super.onStopAdvancedAppMode();
        LoginData.setConnectStatus(this, connectDrive);
    }

    /**
     * Backキーの押下を画面終了に割り当て
     */
    @Override
    public boolean onKeyDown(final int keycode, final KeyEvent event) {
        mLog.d("KeyDown (login)");

        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                final FragmentManager manager = getFragmentManager();
                // With zero or one back stack entries, for example only LogoutFragment, back
                // closes the screen; super is still called afterwards.
                if (1 >= manager.getBackStackEntryCount()) {
                    finish();
                } else {
                    final StoreFragment fragment = (StoreFragment) manager.findFragmentByTag(StoreFragment.class.getSimpleName());
                    // BACKキー処理があれば実行
                    if (null != fragment) {
                        // An attached StoreFragment handles back itself and the key is consumed;
                        // otherwise the event goes to super for the platform's default handling.
                        fragment.onKeyDown();
                        // Fragment管理に戻す
                        return true;
                    } else{
                        break;
                    }
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * アクティビティ保存時のイベント
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        final String tag = CLASS + ".onSaveInstanceState ";
        // From here until onResume or onRestoreInstanceState, transactions, dialog dismissals and fragment
        // removals are deferred.
        saveFlg = true;
    }

    /**
     * アクティビティ復帰時のイベント
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        final String tag = CLASS + ".onRestoreInstanceState ";

        // Clearing saveFlg here lets the later onResume run directly; the waiting list is still
        // replayed only in onResume.
        saveFlg = false;
        // 保留していたトランザクションをコミット
        if (null != mFt) {
            mFt.commit();
            mFt = null;
        }
    }

    /**
     * フラグメントを追加する
     *
     * @param class1
     *            追加するフラグメント
     * @param args
     *            フラグメントに渡す情報
     */
    @Override
    public <T> Fragment onAddFragment(final Class<T> class1, final Bundle args) {
        // This screen adds no fragments through this interface and always returns null.
        return null;
    }

    /**
     * フラグメントを削除する
     *
     * @param class1
     *            削除するフラグメント
     * @param args
     *            フラグメントに渡す情報
     */
    @Override
    public <T> boolean onRemoveFragment(final Class<T> class1, final Bundle args) {
        // Always reports that no fragment was removed.
        return false;
    }

    /**
     * ダイアログ追加
     *
     * @param type
     *            ダイアログの種類
     *
     * @param str
     *            ダイアログに設定するメッセージ
     *
     * @param tag
     *            ダイアログのtag
     */
    @Override
    public DialogFragment onAddDialogFragment(final int type, final String str, final String tag) {
        // The dialog is created at once and returned even when its show is deferred, so the caller
        // can keep the reference and later pass it to onDeleteDialogFragment.
        final DialogFragment dialog = DialogManager.createDialog(this, type, str);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.show(getFragmentManager(), tag);
            }
        };
        // Showing after the state is saved would fail, so the dialog waits for onResume.
        if (saveFlg) {
            mWaitingList.add(runnable);
        } else {
            runnable.run();
        }

        return dialog;
    }

    @Override
    public void onDeleteDialogFragment(final DialogFragment dialogFragment) {
        // A null dialog is ignored; otherwise the dismiss runs now or waits in mWaitingList until
        // onResume.
        if (dialogFragment != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    dialogFragment.dismiss();
                }
            };
            // 状態保存後は復帰時まで待機させる
            if (saveFlg) {
                mWaitingList.add(runnable);
            } else {
                runnable.run();
            }

        }
    }

    @Override
    public void onCommonDialogClick(View v, String fragmentTag, String dialogTag) {
        // Dialog clicks are routed by the fragment tag, which is the class simple name used when
        // each fragment was added.
        final boolean isMatch = InitialFragment.class.getSimpleName().equals(fragmentTag);
        if (isMatch) {
            // InitialFragment is reached through the initFragment field, which only the guide path
            // in getVersionEnd sets, not through a tag lookup.
            initFragment.onClick(v);
        } else if (LoginFragment.class.getSimpleName().equals(fragmentTag)) {
            final LoginFragment fragment = (LoginFragment) getFragmentManager()
                    .findFragmentByTag(fragmentTag);
            // The other fragments are looked up by tag, and a click for one that is not attached
            // is dropped.
            if (null != fragment) {
                fragment.onDialogClick(v, dialogTag);
            }
        } else if (SettingFragment.class.getSimpleName().equals(fragmentTag)) {
            final SettingFragment fragment = (SettingFragment) getFragmentManager()
                    .findFragmentByTag(fragmentTag);
            if (null != fragment) {
                fragment.onClick(v);
            }
        } else if (LogoutFragment.class.getSimpleName().equals(fragmentTag)) {
            final LogoutFragment fragment = (LogoutFragment) getFragmentManager()
                    .findFragmentByTag(fragmentTag);
            if (null != fragment) {
                fragment.onClick(v);
            }
        } else if (PasswordChangeFragment.class.getSimpleName().equals(
                fragmentTag)) {
            final PasswordChangeFragment fragment = (PasswordChangeFragment) getFragmentManager()
                    .findFragmentByTag(fragmentTag);
            if (null != fragment) {
                fragment.onDialogClick(v, dialogTag);
            }
        }

    }

    public class AnonymousLoginTask {

        private LoginTask mmLoginTask;
        private PcsAuthLoginTask mmPcsLoginTask;

        public AnonymousLoginTask() {
            // The task logs in with user "anonymous" and an empty password; only this task is
            // created and started by start.
            mmLoginTask = createLoginTask();
        }

        /**
         * 匿名ログイン処理
         */
        public void start() {
            // The server response comes back in the onPostExecute override built in
            // createLoginTask.
            mmLoginTask.execute();
        }

        private PcsAuthLoginTask createPcsAuthLoginTask() {
            return new PcsAuthLoginTask("anonymous", "") {
                @Override
                protected void onPostExecute(ResponsePcsAuthLogin response) {
                    super.onPostExecute(response);
                    // リクエスト成功
                    String accessToken = null;
                    String endPoint = null;
                    // Success needs a non-null response, the STATUS_SUCCESSFUL code, status "OK"
                    // and a non-empty data list; only the first entry's token and endpoint are
                    // used.
                    boolean bResult = ((null != response) && (response
                            .getApiStatusCode() == APIConstant.STATUS_SUCCESSFUL));
                    if (bResult) {
                        final String retStatus = (response.getStatus());
                        if (retStatus.equals("OK")) {
                            LoginActivity.this.mLog.d("Login OK");
                            final ArrayList<PcsAuthLoginDataEntity> data = response.getData();
                            if (null != data && data.size() != 0) {
                                final PcsAuthLoginDataEntity entity = data.get(0);
                                accessToken = entity.token;
                                endPoint = entity.endpoint;
                            }
                        }
                    }

                    // Called on failure too, with null token and endpoint.
                    setLoginResult(accessToken, endPoint);
                }
            };
        }

        private LoginTask createLoginTask() {
            return new LoginTask("anonymous", "") {
                @Override
                protected void onPostExecute(ResponseAuthLogin response) {
                    super.onPostExecute(response);
                    // リクエスト成功
                    String accessToken = null;
                    String endPoint = null;
                    // Same checks as the PCS variant: any failed step leaves accessToken and
                    // endPoint null.
                    boolean bResult = ((null != response) && (response
                            .getApiStatusCode() == APIConstant.STATUS_SUCCESSFUL));
                    if (bResult) {
                        final String retStatus = (response.getStatus());
                        if (retStatus.equals("OK")) {
                            LoginActivity.this.mLog.d("Login OK");
                            final ArrayList<AuthLoginEntity> data = response.getData();
                            if (null != data && data.size() != 0) {
                                final AuthLoginEntity entity = data.get(0);
                                accessToken = entity.token;
                                endPoint = entity.endpoint;
                            }
                        }
                    }

                    // setLoginResult runs whether or not the login succeeded.
                    setLoginResult(accessToken, endPoint);
                }
            };
        }

        /**
         * The anonymous name and an empty password are stored every time; since the password is
         * empty, later AAM starts take the anonymous path again.
         */
        private void setLoginResult(String accessToken, String endPoint) {
            BaseActivity.set(PreferenceConst.USER_NAME, "anonymous");
            BaseActivity.set(PreferenceConst.PASSWORD, "");
            BaseActivity.set(PreferenceConst.TOKEN, accessToken);
            BaseActivity.set(PreferenceConst.ENDPOINT, endPoint);

            // mDialog, a field of the enclosing activity, is dismissed and cleared when set.
            if (null != mDialog) {
                mDialog.dismiss();
                mDialog = null;
            }
            // 接続チェック
            connectDrive = (255 != AAMConnection.getConntection());
            LoginData.setConnectStatus(LoginActivity.this, connectDrive);
            // Home opens only if the connection value just stored counts as connected (not 255).
            if (LoginData.getConnectStatus(LoginActivity.this)) {
                // ホーム画面に遷移
                startHomeActivity();
            }
        }
    }

    public void loginAnonymous() {
        // A new task object is built for each call.
        AnonymousLoginTask loginAnonymousTask = new AnonymousLoginTask();
        loginAnonymousTask.start();
    }

    /**
     * Error Dialog表示用Fragment
     *
     */
    public static class ErrorDialogFragment extends DialogFragment {
        /** エラーダイアログ */
        private Dialog mDialog = null;

        /**
         * 作成時処理
         *
         * @param savedInstanceState
         *            状態保存Bundle(onSaveInstanceStateで保存したデータ、nullの場合あり)
         * @return エラーダイアログのインスタンス
         */
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            // Returns whatever setDialog stored before show, or rebuilds it after recreation.
            if (null == this.mDialog && null != getArguments()) {
                // When the fragment is recreated without setDialog, the dialog is rebuilt from the
                // stored error code with the same request code.
                this.mDialog = GooglePlayServicesUtil.getErrorDialog(
                        getArguments().getInt("error_code"), getActivity(), RESULT_CODE);
            }
            // This may be null if getErrorDialog returned no dialog for the stored code.
            return this.mDialog;
        }

        /**
         * エラーダイアログを設定する
         *
         * @param dialog
         *            エラーダイアログ
         */
        public void setDialog(final Dialog dialog) {
            mDialog = dialog;
        }

        /**
         * 破棄時処理
         * Activityも破棄する
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Destroying the error dialog also finishes the host activity, unless it is only being recreated.
            if (null != getActivity() && !getActivity().isChangingConfigurations()) {
                getActivity().finish();
            }
        }
    }
}
