/*
 * Shows the password change screen for the user name given in its arguments. On a button press it
 * starts a worker thread that fetches a public key and calls the password set API. On success the
 * thread stores the token, endpoint, user name and password, then swaps this screen for
 * LogoutFragment. showPasswordChangeFragment pushes the screen under BACK_STACK_TAG, and
 * removePasswordChangeFragment and the success path both pop by that tag. If the fragment is not
 * resumed when the thread finishes, the screen switch is parked in mAfterLoginTask and replayed by
 * onResume.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIPCSAuth;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthPasswordSetDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthGetPubkey;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthPasswordSet;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * このクラスはパスワード変更画面を表示するクラスです。
 */
public class PasswordChangeFragment extends Fragment {

	/**
	 * Back stack entry name used both when pushing this screen and when popping it inclusively, so
	 * one pop removes this entry and anything stacked above it.
	 */
	public static final String BACK_STACK_TAG = "password_change_fragment";

	/**
	 * Argument key read in onCreate; a missing value becomes the empty string.
	 */
	public static final String ARG_KEY_USERNAME			= "username";	// ユーザ名

	private Log mLog = Log.getLog( PasswordChangeFragment.class.getSimpleName() );

	private static final boolean DEBUG = false;

	/**
	 * Passed as the second argument of onAddDialogFragment for every failure except API status
	 * 5400.
	 */
	private static final String DIALOG_TAG_ERR = "password_set_error";			// エラー用タグ
	/**
	 * Used only for API status 5400, together with dialog number 10000.
	 */
	private static final String DIALOG_TAG_OTCODE = "password_set_otcode";		// ワンタイムコード用タグ

	private static final String TAG	= "PasswordChangeFragment";

	/**
	 * Set once in onCreate, shown in initView and handed to each ChangePasswordTask.
	 */
	private String mUsername = null;

	private OnClickListener mOnClickListener = new OnClickListener();

	/**
	 * Set by init only when the activity implements OnFragmentControl; showDialog falls back to
	 * casting getActivity() while it is still null.
	 */
	private OnFragmentControl mOnFragmentControl = null;

	/**
	 * Created and dismissed on the UI thread through posted runnables; each new show dismisses the
	 * previous dialog first.
	 */
	private LoginProgressDialog mProgress = null;

	/**
	 * Last dialog returned by onAddDialogFragment; onStop asks the host to remove it.
	 */
	private DialogFragment mDialog = null;

	/** A successful change whose screen switch waits for onResume. */
	private ChangePasswordTask mAfterLoginTask = null;

	/**
	 * Retaining the instance keeps mAfterLoginTask, mProgress and mDialog across activity
	 * recreation, so a task that ends during a rotation still finds its deferred screen switch in
	 * onResume. getArguments() must be non-null, as showPasswordChangeFragment ensures, or reading
	 * the user name throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// リテインインスタンスに設定
		setRetainInstance(true);

		super.onCreate(savedInstanceState);

		// 設定から取得
		mUsername = getArguments().getString(ARG_KEY_USERNAME, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// レイアウト設定
		View view = inflater.inflate(R.layout.login_password_change_layout, container, false);

		// initView needs mUsername, which onCreate has already set because it runs before
		// onCreateView.
		initView(view);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// マシュマロ(API Level 23)以上の場合onAttach(Context)が呼ばれるためこちらの処理は必要なし
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			return;
		}

		// 初期化処理
		init(activity);
	}

	/**
	 * Only the platform from API 23 on calls this overload; a context that is not an Activity is
	 * skipped because init needs its Window.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity){
			// 初期化処理
			init((Activity)context);
		}
	}

	/**
	 * 初期化処理を実施する。
	 *
	 * @param activity
	 */
	private void init(Activity activity) {

		if(activity instanceof OnFragmentControl) {
			mOnFragmentControl = (OnFragmentControl)activity;
		}

		// ソフトキーボード表示系を設定する
		Window window = activity.getWindow();
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens; onDestroy sets
		// ADJUST_NOTHING again.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The screen switch of a change that ended while this screen was not resumed runs now.
		if(mAfterLoginTask != null) {
			ChangePasswordTask task = mAfterLoginTask;
			// The field is cleared before the call so the switch runs once; if the fragment is
			// still not resumed, showAfterLoginScreen stores the task again.
			mAfterLoginTask = null;
			task.showAfterLoginScreen();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// ダイアログが表示されていれば削除する
		if(mDialog != null) {
			// Asks the host activity to remove the dialog last added through showDialog.
			mOnFragmentControl.onDeleteDialogFragment(mDialog);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Because the instance is retained, this runs only when the fragment is really finished,
		// not on recreation. getActivity() can already be null at this point.
		Activity activity = getActivity();
		if( null != activity ) {
			Window window = activity.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
	}

	/**
	 * 画面UIを初期設定する。
	 *
	 * @param view:ベースView
	 */
	private void initView(@NonNull View view) {

		// パスワード変更を配置
		final Button passwordChange = view.findViewById(R.id.login_password_change_password_button);
		// Shared listener that dispatches on view id.
		passwordChange.setOnClickListener(mOnClickListener);

		// ユーザ名を表示する
		TextView userName = view.findViewById(R.id.login_password_mail_address);
		userName.setText(mUsername);
	}

	/**
	 * パスワード変更画面を開く
	 *
	 * @param fragmentManager:フラグメントマネージャ
	 * @param username:ユーザ名
	 */
	public static void showPasswordChangeFragment(@NonNull FragmentManager fragmentManager, @NonNull String username) {
		// Replaces the content of android.R.id.content and records the transaction under
		// BACK_STACK_TAG, so Back or removePasswordChangeFragment restores the previous screen.
		// The fragment tag is the simple class name, which is separate from the back stack name.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Bundle args = new Bundle();
		args.putString(ARG_KEY_USERNAME, username);

		PasswordChangeFragment passwordChangeFragment = new PasswordChangeFragment();
		passwordChangeFragment.setArguments(args);

		// 画面切替アニメーションを設定する
		fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
				0, R.animator.fragment_slide_out_bottom);

		// バックスタックに積む
		fragmentTransaction.addToBackStack(PasswordChangeFragment.BACK_STACK_TAG);

		// 画面を表示する
		fragmentTransaction.replace(android.R.id.content, passwordChangeFragment, PasswordChangeFragment.class.getSimpleName());
		// commit only schedules the transaction; the fragment is added when the main thread runs
		// it.
		fragmentTransaction.commit();
	}

	/**
	 * パスワード変更画面を閉じる
	 *
	 * @param fragmentManager:フラグメントマネージャ
	 */
	public static void removePasswordChangeFragment(FragmentManager fragmentManager) {
		// Pops only if a fragment is found under the class-name tag; POP_BACK_STACK_INCLUSIVE
		// removes the BACK_STACK_TAG entry itself and every entry above it.
		PasswordChangeFragment passwordChangeFragment = (PasswordChangeFragment) fragmentManager
				.findFragmentByTag(PasswordChangeFragment.class.getSimpleName());
		if (passwordChangeFragment != null) {
			fragmentManager.popBackStack(PasswordChangeFragment.BACK_STACK_TAG,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * ダイアログを表示する。
	 *
	 * @param param1
	 * @param param2
	 */
	private void showDialog(int param1, String param2) {
		// Runs on the ChangePasswordTask thread without posting to the UI thread; param1 and
		// param2 go to the host unchanged, together with this class's simple name.
		if(mOnFragmentControl != null) {

			mDialog = mOnFragmentControl.onAddDialogFragment(param1, PasswordChangeFragment.class.getSimpleName(), param2);

		}
		else {
			// 未設定の場合はアクティビティから取得する

			mOnFragmentControl = (OnFragmentControl)getActivity();
			mDialog = mOnFragmentControl.onAddDialogFragment(param1, PasswordChangeFragment.class.getSimpleName(), param2);
		}
	}

	/**
	 * プログレスダイアログを表示する。
	 */
	private void showProgressDialog() {

		// With no attached activity nothing is shown; otherwise the runnable replaces any earlier
		// dialog, so mProgress holds at most one live dialog from this fragment.
		if(getActivity() != null) {

			getActivity().runOnUiThread (new Runnable() {
				@Override
				public void run() {

					if( mProgress != null) {
						mProgress.dismiss();
					}

					mProgress = new LoginProgressDialog(getActivity());
					mProgress.show();
				}
			});
		}
	}

	/**
	 * プログレスダイアログを閉じる。
	 */
	private void dismissProgressDialog() {

		// This is posted from the same worker thread as the show request, so it runs after it in
		// queue order. A fragment already detached has no activity to post through; the dialog
		// then posts its own dismissal.
		Activity activity = getActivity();
		if(activity == null) {
			if( mProgress != null) {
				mProgress.dismiss();
			}
			return;
		}
		activity.runOnUiThread (new Runnable() {
			@Override
			public void run() {

				if( mProgress != null) {
					mProgress.dismiss();
				}
			}
		});
	}

	/**
	 * ダイアログクリック時コールバックメソッド
	 *
	 * @param view
	 * @param tag
	 */
	public void onDialogClick(View view, String tag) {

		// No id has a case, so every dialog click is ignored here.
		switch(view.getId()) {
			default:
				break;
		}
	}

	/**
	 * クリック処理を行うクラス
	 */
	private class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			// initView wires only the change button to this listener.
			if (view.getId() == R.id.login_password_change_password_button) {
				// パスワード変更
				clickChangePassword();
			}
		}

		/**
		 * パスワード変更ボタンのクリック処理を行う
		 */
		private void clickChangePassword() {

			// ビューの取得
			View view = getView();

			// getView() is null before onCreateView or after the view is destroyed; the click is
			// then dropped.
			if( view == null) {
				return;
			}

			// Each value defaults to the empty string, so a missing field or text still gives
			// ChangePasswordTask the non-null strings its @NonNull parameters require.
			String newPassword = "";
			String confirmPassword = "";
			String oneTimeCode = "";

			// 新しいパスワードを取得
			TextView newPassText = view.findViewById(R.id.login_password_change_new_password);
			if ((newPassText != null) && (newPassText.getText() != null)) {
				newPassword = newPassText.getText().toString();
			}

			// 新しいパスワード(確認用)を取得
			TextView confirmPassText = view.findViewById(R.id.login_password_change_confirm_password);
			if ((confirmPassText != null) && (confirmPassText.getText() != null)) {
				confirmPassword = confirmPassText.getText().toString();
			}

			// ワンタイムコードを取得
			TextView oneTimeCodeText = view.findViewById(R.id.login_password_change_one_time_code);
			if ((oneTimeCodeText != null) && (oneTimeCodeText.getText() != null)) {
				oneTimeCode = oneTimeCodeText.getText().toString();
			}

			// 非同期タスクを実行する
			ChangePasswordTask task = new ChangePasswordTask(mUsername,
					newPassword, confirmPassword, oneTimeCode);
			// Both API calls run on this new thread, off the UI thread.
			task.start();
		}
	}

	/**
	 * パスワード変更(API呼び出し)を実行するクラス
	 */
	private class ChangePasswordTask extends Thread {

		private final String TAG = PasswordChangeFragment.TAG  + "$" + ChangePasswordTask.class.getSimpleName();

		private String username = null;
		private String newPassword = null;
		private String confirmPassword = null;
		private String otCode = null;

		/**
		 * Written by run from getPublicKey and read by changePassword, which passes it to
		 * passwordSet along with isEncrypt true.
		 */
		private String publicKey = null;

		/**
		 * コンストラクタ
		 *
		 * @param username:ユーザ名
		 * @param newPassword:新しいパスワード
		 * @param confirmPassword:新しいパスワード(確認用)
		 * @param otCode:ワンタイムコード
		 */
		ChangePasswordTask(@NonNull String username, @NonNull String newPassword, @NonNull String confirmPassword, @NonNull String otCode) {

			this.username = username;
			this.newPassword = newPassword;
			this.confirmPassword = confirmPassword;
			this.otCode = otCode;
		}

		/**
		 * Steps run in order: show progress, fetch key, attempt change, dismiss progress. Neither
		 * branch returns early, so both paths reach dismissProgressDialog. A null key, from a
		 * non-200 status or empty data, skips the change call and shows dialog 48.
		 */
		@Override
		public void run() {

			// プログレスダイアログを表示
			showProgressDialog();

			// 公開鍵を取得する
			publicKey = getPublicKey();

			if(publicKey != null) {

				// パスワード変更実行
				changePassword();
			}
			else {

				// エラーダイアログを表示
				showDialog(48, DIALOG_TAG_ERR);
			}

			// プログレスダイアログを閉じる
			dismissProgressDialog();
		}

		/**
		 * 公開鍵を取得する
		 *
		 * @return 公開鍵
		 */
		private String getPublicKey() {

			String publicKey = null;

			// API実行
			APIPCSAuth api = new APIPCSAuth();
			ResponsePcsAuthGetPubkey response = api.getPubkey(Constant.getApiKey());

			// A key comes back only with HTTP 200 and at least one data entry; the first entry's
			// pubkey is used, and any other entries are ignored.
			if(response.getHttpStatusCode() == 200) {

				if((response.getData() != null) && (response.getData().size() != 0)) {

					PcsAuthGetPubkeyDataEntity data = (PcsAuthGetPubkeyDataEntity) response.getData().get(0);
					publicKey = data.pubkey;
				}
			}

			return publicKey;
		}

		/**
		 * パスワード変更(API実行)を行う
		 */
		private void changePassword() {

			boolean isEncrypt = true;

			// API実行
			APIPCSAuth api = new APIPCSAuth();
			// Both the password and its confirmation are sent; this code does not compare them
			// itself.
			ResponsePcsAuthPasswordSet response = api.passwordSet(Constant.getApiKey(), username, newPassword,
					confirmPassword, otCode, isEncrypt, publicKey);

			// Routing: HTTP 200 with API 200 and data means save and switch screens. API 5400
			// shows dialog 10000 with the one-time code tag. API 401, 2401, any other API status,
			// API 200 without data, and non-200 HTTP all show dialog 48 with the error tag.
			if(response.getHttpStatusCode() == 200) {

				if((response.getApiStatusCode() == 200) &&
						(response.getData() != null) && (response.getData().size() != 0)) {

					// パスワード設定できたら自動ログイン処理を行う
					PcsAuthPasswordSetDataEntity entity = (PcsAuthPasswordSetDataEntity) response.getData().get(0);

					// トークン保存
					LoginActivity.set(PreferenceConst.TOKEN, entity.token);

					// エンドポイント保存
					LoginActivity.set(PreferenceConst.ENDPOINT, entity.endpoint);

					// ユーザ名保存
					LoginActivity.set(PreferenceConst.USER_NAME, username);

					// パスワード保存
					LoginActivity.set(PreferenceConst.PASSWORD, newPassword);

					// メイン画面への表示要求を設定する
					if(PasswordChangeFragment.this.getActivity() instanceof BaseActivity) {
						// These two values are written only when the host is a BaseActivity; a
						// detached fragment skips them.
						BaseActivity act = (BaseActivity)PasswordChangeFragment.this.getActivity();
						act.set(PreferenceConst.FULL_SCREEN_FRAGMENT, 0);
						act.set(PreferenceConst.CURRENT_FRAGMENT, 1);
					}

					// ログイン状態を変更
					MediaYtUtil.setLoginChange(CustomApplication.getApplication(), true);

					// ログアウト画面を表示する
					showAfterLoginScreen();
				}
				else if(response.getApiStatusCode() == 401) {

					// 認証失敗
					showDialog(48, DIALOG_TAG_ERR);
				}
				else if(response.getApiStatusCode() == 2401) {

					// エラー
					showDialog(48, DIALOG_TAG_ERR);
				}
				else if(response.getApiStatusCode() == 5400) {

					// ワンタイムコードのエラー
					showDialog(10000, DIALOG_TAG_OTCODE);
				}
				else {

					// その他エラー
					showDialog(48, DIALOG_TAG_ERR);
				}
			}
			else {

				// エラー発生
				showDialog(48, DIALOG_TAG_ERR);
			}
		}

		/**
		 * ログアウト処理画面を表示する
		 */
		private void showAfterLoginScreen() {

			// The pop is queued before the replace commit, so this screen's entry is removed
			// first. LogoutFragment is not added to the back stack, so Back does not return to the
			// password screen. While this screen is not resumed (its state may be saved, or it is
			// detached) the switch waits for onResume.
			if(!isResumed()) {
				mAfterLoginTask = this;
				return;
			}
			// Reached only while resumed, so the fragment is attached and has a FragmentManager.
			FragmentManager fragmentManager = PasswordChangeFragment.this.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// バックスタックからパスワード変更画面を削除します。
			fragmentManager.popBackStack(PasswordChangeFragment.BACK_STACK_TAG,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

			// 画面を表示する
			LogoutFragment logoutFragment = new LogoutFragment();
			logoutFragment.setParam(0);

			// 画面切替アニメーションを設定する
			fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0,
					0, R.animator.fragment_slide_out_bottom);

			// 画面を表示する
			fragmentTransaction.replace(android.R.id.content, logoutFragment, LogoutFragment.class.getSimpleName());
			// The fragment is resumed here, so its state has not been saved and commit does not
			// hit the state-loss exception.
			fragmentTransaction.commit();
		}
	}
}
