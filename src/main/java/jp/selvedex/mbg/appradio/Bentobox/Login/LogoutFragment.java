/*
 * Shows the signed-in screen with a welcome line and logout, settings and help buttons. It drives
 * logout and a first-run tutorial through a dialog requested from the host activity. The host must
 * be a LoginActivity implementing OnFragmentControl. Dialogs are requested through
 * onAddDialogFragment, and the showDialog field records which one was asked for. A later click on
 * dialog_btn_first in onClick reads that field to choose between tutorial and logout. Logout runs
 * the API call and local clean-up on a worker thread under a progress dialog, then swaps the
 * screen for LoginFragment.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Login.manager.LoginUrlManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.CustomTabsIntent;
import jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.halper.CustomTabsHelper;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIConstant;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class LogoutFragment extends Fragment implements View.OnClickListener, IBaseCallBackListaner {
    /***************************************************************************
     * 定数
     **************************************************************************/
	
	public static final int LOGIN = 0;
	
	/**
	 * Default start type. Any value other than LOGIN keeps onResume from opening the tutorial
	 * dialog.
	 */
	public static final int CONTINUATION = 1;

	
	/***************************************************************************
     * 変数
     **************************************************************************/
	/** Logger */
	private Log mLog = Log.getLog(LogoutFragment.class.getSimpleName());

    /**	Logデバック */
    @SuppressWarnings("unused")
	private final boolean DEBUG = false;

	/** ログアウトボタン */
	private Button btnLogoutBtn;
	/** ツール（設定画面）ボタン */
	private ImageView imgToolBtn;
	/** ヘルプボタン */
	private ImageView imgHelpBtn;
	/** ようこそメッセージ */
	private TextView txtWelcome;

	/** ログイン中ユーザ名 */
	private String txtUserName;

	/** メイン画面イベント通知用インターフェース */
	private OnFragmentControl mOnFragmentControl = null;
	/** 表示するダイアログ */
	private enum DialogType{
		TutorialDialog,
		LogoutDialog,
		None
	}
	/**
	 * Last dialog requested. onClick reads it to decide what dialog_btn_first does. The click does
	 * not reset it, so it changes only when another dialog is requested.
	 */
	private DialogType showDialog = DialogType.None;
	
	/**ServiceTutorialを起動するかの判断用*/
	private int startType = CONTINUATION;
	
    /***************************************************************************
     * メソッド
     **************************************************************************/
	public LogoutFragment() {
    }

	/**
	 * フレグメント生成時に他にパラメータを追加する以下のメソッドを生成
	 * @param type
	 */
	public void setParam(final int type){
		// Must be called before onResume for LOGIN to take effect. onResume resets it to
		// CONTINUATION after showing the tutorial once.
		this.startType = type;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        /* Viewを取得 */
        View view = inflater.inflate(R.layout.login_logout, container, false);

        txtWelcome =  (TextView) view.findViewById(R.id.login_welcome);
        btnLogoutBtn =  (Button) view.findViewById(R.id.login_btn_logout);
        imgToolBtn =  (ImageView) view.findViewById(R.id.login_tool);
        imgHelpBtn =  (ImageView) view.findViewById(R.id.login_help);

        /* ハンドラーを設定 */
        btnLogoutBtn.setOnClickListener(this);
        imgToolBtn.setOnClickListener(this);
        imgHelpBtn.setOnClickListener(this);


        // The name is read from LoginData each time the view is created, and the welcome text
        // joins the welcome string and the name with one space.
        txtUserName = LoginData.getUserName(getActivity());
        txtWelcome.setText(getString(R.string.login_welcome) + " "+txtUserName);

        //ログイン状態をログイン完了に設定
        LoginData.setLoginStatus(getActivity(), true);

        //ログアウト状態のボタンをログイン中に戻す
        LoginData.setBillingIndex(getActivity(), -1);

        return view;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// The cast throws ClassCastException under any other host activity. The null check skips
		// AAM registration when no activity is attached.
		LoginActivity a = (LoginActivity)getActivity();
		if(a != null){
			AAMConnection.registerActivity(a);
			AAMConnection.startAAMConnection(a);
		}
		// Opens the tutorial dialog at most once per setParam(LOGIN). Resetting startType keeps
		// later resumes from reopening it. mOnFragmentControl must have been set in onAttach for
		// this call.
		if(startType == LOGIN){
			showDialog = DialogType.TutorialDialog;
			mOnFragmentControl.onAddDialogFragment(
					110,
					LogoutFragment.class.getSimpleName(),
					"dialog");
			startType = CONTINUATION;
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLog.d("Logout Fragment Destroy");

        // Drops the view and name references so the destroyed fragment no longer holds them.
        txtWelcome = null;
        btnLogoutBtn = null;
        imgToolBtn = null;
        imgHelpBtn = null;
        txtUserName = null;
    }

    /***********************************************************************************************
     * 記載(クリックリスナー)
     **********************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One button id serves both dialogs, and showDialog picks the action. With None the click
		// does nothing.
		case R.id.dialog_btn_first:
            android.util.Log.i("login", "YES : "+showDialog);
			if(DialogType.TutorialDialog == showDialog){
			    clickTutorialService();
            }else if(DialogType.LogoutDialog == showDialog){
			    startLogout();
            }
			break;
		case R.id.login_btn_logout:
            // Recorded before the dialog is requested, so the confirming click on dialog_btn_first
            // leads to startLogout.
            showDialog = DialogType.LogoutDialog;
            mOnFragmentControl.onAddDialogFragment(
                    204,
                    LogoutFragment.class.getSimpleName(),
                    "dialog");
			break;
		case R.id.login_tool:
            clickTool();
			break;
		case R.id.login_help:
            clickHelp();
			break;

		default:
			break;
		}
	}

    /**
     * The progress dialog is shown on the calling thread and the logout work runs on a new thread.
     * The Handler is bound to the calling thread's looper, so the dismissal posted later runs back
     * on that thread.
     */
    private void startLogout() {
        mLog.d("startLogout <");
        final LoginProgressDialog progress = new LoginProgressDialog(getActivity());
        final Handler handler = new Handler();
        final Runnable showProgressTask = new Runnable() {
            public void run() {
                // Hides and then dismisses the same dialog object captured when startLogout ran.
                progress.hide();
                progress.dismiss();
            }
        };
        progress.show();

		// clickLogout makes the network call, writes preferences and commits a fragment
		// transaction, all from this worker thread.
		Thread th = new Thread (new Runnable() {
			@Override
			public void run() {
		        clickLogout();

                // Posted once clickLogout returns, whatever the logout status was.
                handler.post( showProgressTask );
			}
		});

		th.start();
        mLog.d("startLogout >");
	}
	
    /**
     * ログアウト処理
     */
    private void clickLogout(){
    	mLog.d("logout button");
    	// These keep -1 and the empty string when logout returns no response, so the status check
    	// below logs NG.
    	int httpstatus = -1;
    	String status = "";
        APIAuth logoutApi = new APIAuth();
        ResponseAuthLogout responseLogout = logoutApi.logout(null);
        if(responseLogout != null){
        	httpstatus = responseLogout.getApiStatusCode();
        	status = responseLogout.getStatus();
        }

        // Local logout happens whenever an activity is still attached, regardless of the server
        // result. logoutProc runs, the stored user name, password, endpoint and token are emptied,
        // fragment indexes are reset, caches are cleared, setSession is called and the media login
        // change is flagged.
        LoginActivity parent = (LoginActivity)getActivity();
        if(parent != null){
        	parent.logoutProc();
    	    BaseActivity.set(PreferenceConst.USER_NAME,"");//不正な値を代入
    	    BaseActivity.set(PreferenceConst.PASSWORD,"");//クリア
            BaseActivity.set(PreferenceConst.ENDPOINT,"");//クリア
            BaseActivity.set(PreferenceConst.TOKEN,"");//クリア
            parent.set(PreferenceConst.FULL_SCREEN_FRAGMENT,0);
            parent.set(PreferenceConst.CURRENT_FRAGMENT,1);
            CustomApplication.getApplication().clearTempData();
            SearchFragment.onClearCacheAll();
        	parent.setSession();
        	MediaYtUtil.setLoginChange(parent, true);
        }

        //APIステータス
        if( httpstatus == APIConstant.STATUS_SUCCESSFUL && "OK".equals(status) ){
        	mLog.d("Logout OK");

        }else{
        	mLog.d("Logout NG");
        }

        // ログイン画面に遷移する
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager returns null once the fragment is no longer added, and then no
        // navigation takes place.
        if(fragmentManager == null){
            return;
        }
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        LoginFragment fragment = new LoginFragment();
        //アニメーション設定
		fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_bottom  , 0 ,
				0, R.animator.fragment_slide_out_bottom);
        // No back stack entry is added, so Back does not return to this signed-in screen.
        fragmentTransaction.replace(
                android.R.id.content, fragment, LoginFragment.class.getSimpleName());
        // Allows the commit even after the activity has saved its state. That can happen because
        // the commit runs after a network call of unknown length.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * ツールボタンクリック処理
     */
    private void clickTool(){
    	mLog.d("tool button");

        // 設定画面に遷移する
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        @SuppressWarnings("deprecation")
        SettingFragment fragment = new SettingFragment();
        //アニメーション設定
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
        		0, R.animator.fragment_slide_out_bottom);
        // Unlike the logout path, settings and help are pushed onto the back stack under their tag
        // strings, so Back returns here.
        fragmentTransaction.replace(
                android.R.id.content, fragment, getString(R.string.login_fragment_tag_setting));
        fragmentTransaction.addToBackStack(getString(R.string.login_fragment_tag_setting));
        fragmentTransaction.commit();
    }

    /**
     * ヘルプボタンクリック処理
     */
    private void clickHelp(){
    	mLog.d("help button");

        // ヘルプ画面に遷移する
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        // HelpFragment is created with the URL from LoginUrlManager.getHelpUrl.
        HelpFragment fragment = HelpFragment.newInstance(LoginUrlManager.getHelpUrl());
        //アニメーション設定
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
        		0, R.animator.fragment_slide_out_bottom);
        fragmentTransaction.replace(
                android.R.id.content, fragment, HelpFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(getString(R.string.login_fragment_tag_help));
        fragmentTransaction.commit();
    }

    private void clickTutorialService(){
        mLog.d("tutorial start");
        boolean flg = false;
        // Custom Tabs are used only when CustomTabsHelper reports exactly com.android.chrome. A
        // null or any other package goes straight to the in-app ServiceFragment.
        String packageName = CustomTabsHelper.getPackageName(getActivity());
        if(packageName != null && packageName.equals("com.android.chrome")) {
            String url = ServiceFragment.getServiceTutorialUrl(getActivity());
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setStartAnimations(
                    getActivity(),
                    R.anim.common_fade_in,
                    0);
            builder.setExitAnimations(
                    getActivity(),
                    0,
                    R.anim.common_fade_out);
            builder.enableUrlBarHiding();

            CustomTabsIntent customTabsIntent = builder.build();
            // Pinning the intent to that package makes launchUrl target Chrome. If no activity
            // handles it, ActivityNotFoundException leaves flg false and the fallback runs.
            customTabsIntent.intent.setPackage(packageName);
            try {
                customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
                // Marked only after launchUrl returns without throwing.
                CustomApplication.getApplication().setShowCustomTab(true);
                flg = true;
            }catch(ActivityNotFoundException e){
                flg = false;
                e.printStackTrace();
            }
        }
        // Falls back to ServiceFragment when Chrome is not the reported package or the launch
        // failed. It is added to the back stack like settings and help.
        if(!flg) {
            // Service画面に遷移する
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            @SuppressWarnings("deprecation")
            ServiceFragment fragment = new ServiceFragment();
            fragment.setParam(1);
            //アニメーション設定
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
                    0, R.animator.fragment_slide_out_bottom);
            fragmentTransaction.replace(
                    android.R.id.content, fragment, ServiceFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(getString(R.string.login_fragment_tag_service));
            fragmentTransaction.commit();
        }
    }

    /***********************************************************************************************
     * 記載(フラグメント通信)
     **********************************************************************************************/
    /** アクティビティからイベント通知用インターフェースを取得 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement OnFragmentControl, the field stays null. The dialog
        // requests in onResume and onClick dereference it.
        try {
            mOnFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
            //処理なし
        }
    }

    /**
     * The IBaseCallBackListaner callbacks have empty bodies, so none of these notifications change
     * this screen.
     */
    @Override
    public void startNotify() {

    }

	@Override
	public void endNotify() {

	}

	@Override
	public void cancelNotify() {

	}

	@Override
	public void tokenExpireNotify() {
	}
}
