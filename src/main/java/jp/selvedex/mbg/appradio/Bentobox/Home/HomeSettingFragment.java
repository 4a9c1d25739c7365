/*
 * Runs the home screen's settings panel. It reads four boolean unit preferences through
 * HomeActivity.get and shows each as a label. A tap on a row flips that preference, writes it back
 * with HomeActivity.set and records a change code in mChangeList. Address reset and
 * restore-defaults first open a confirmation dialog and store which one is open in dspNo; the
 * dialog's YES id comes back through onClick to yesDialog. On close or back, the collected codes
 * go to the activity's onSettingClose. mChangeList is only created in onStart, so the click
 * handlers and close paths rely on onStart having run first.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.Widget.HomeSettingScrollView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 *
 * 設定のFragmentControl
 *
 */
public class HomeSettingFragment extends BaseFragment implements View.OnClickListener {
	/** ログ */
	private Log mLog = Log.getLog(HomeSettingFragment.class.getSimpleName());
	private final static  boolean DEBUG = false;

	/** 時刻unitのマジックナンバー */
	public final static int SET_TIME_UNIT = 0;
	/** 距離unitのマジックナンバー */
	public final static int SET_DISTANCE_UNIT = 1;
	/** 気温unitのマジックナンバー */
	public final static int SET_TEMPERATURE_UNIT = 2;
	/** 日付unitのマジックナンバー */
	public final static int SET_DATEFORMAT_UNIT = 4;
	/** Addressリセットのマジックナンバー */
	public final static int SET_ADDRESS_RESET = 3;

	/**
	 * Values kept in dspNo so that yesDialog knows which confirmation a YES belongs to; only
	 * SETTING_DEFAULT adds the unit and flag reset on top of the address clearing.
	 */
	private final static int ADDRESS_RESET = 0;
	private final static int SETTING_DEFAULT = 1;

	private ImageView imgEsc;
	private TextView txtTitle;

	private TextView txtTime;
	private TextView txtTimeSet;
	private TextView txtDistance;
	private TextView txtDistanceSet;
	private TextView txtTemp;
	private TextView txtTempSet;
	private TextView txtDateformat;
	private TextView txtDateformatSet;
	private TextView txtAddress;
	private TextView txtDefault;

	private ImageView lstUp;
	private ImageView lstDown;

	private ScrollView lstSetting;

	/**
	 * Cached copies of the four preferences, loaded by displaySetting and flipped by the click
	 * handlers. true means 24-hour time, km, Celsius and the UK date format; false means 12-hour,
	 * miles, Fahrenheit and US.
	 */
	private boolean setTime;
	private boolean setDistance;
	private boolean setTemp;
	private boolean setDateformat;

	/** 表示管理用	0 アドレスリセット		1 デフォルト設定 */
	private int dspNo;

	/** 変更のあった設定を保持 */
	private ArrayList<Integer> mChangeList = null;

	/**
	 * フラグメント間の通信用定義
	 * フラグメントイベントリスナとの橋渡し
	 */
	private OnFragmentControl mOnFragmentControl = null;

	/**
	 * 設定のクローズリスナ<br>
	 * 設定画面から戻る場合のイベント
	 */
	public interface onSettingCloseListener {
		/**
		 * Fragmentを閉じる
		 * @param changeList 変更のあった設定
		 */
		void onSettingClose(ArrayList<Integer> changeList);
	}

	/**
	 * 日付フォーマットの変更リスナ<br>
	 * 日付フォーマットが変更された時に発生する
	 */
	public interface DateFormatChangedListener {
		/**
		 * 日付フォーマットが変更されたぞ
		 */
		void onChange();
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_setting, container, false);

		txtTitle = (TextView)view.findViewById(R.id.home_setting_title);
		imgEsc = (ImageView)view.findViewById(R.id.home_setting_esc);
		txtTime = (TextView)view.findViewById(R.id.home_setting_time);
		txtTimeSet = (TextView)view.findViewById(R.id.home_setting_time_set);
		txtDistance = (TextView)view.findViewById(R.id.home_setting_distance);
		txtDistanceSet = (TextView)view.findViewById(R.id.home_setting_distance_set);
		txtTemp = (TextView)view.findViewById(R.id.home_setting_temp);
		txtTempSet = (TextView)view.findViewById(R.id.home_setting_temp_set);
		txtDateformat = (TextView)view.findViewById(R.id.home_setting_dateformat);
		txtDateformatSet = (TextView)view.findViewById(R.id.home_setting_dateformat_set);
		txtAddress = (TextView)view.findViewById(R.id.home_setting_reset);
		txtDefault = (TextView)view.findViewById(R.id.home_setting_default);

		lstUp = (ImageView)view.findViewById(R.id.setting_list_up);
		lstDown = (ImageView)view.findViewById(R.id.setting_list_down);
		lstSetting = (ScrollView) view.findViewById(R.id.home_list);

		// The status listener is attached only when the layout really inflates the custom
		// HomeSettingScrollView. Status 0 enables both arrows, 1 disables only up, 2 disables only
		// down and 3 disables both; any other code leaves the arrows as they are.
		if(lstSetting instanceof HomeSettingScrollView) {
			HomeSettingScrollView lst = (HomeSettingScrollView)lstSetting;
			lst.setStatusChangeListener(new HomeSettingScrollView.IStatusChangeListener() {
				@Override
				public void onStatusChange(int statusCode) {
					switch (statusCode) {
						case 0:
							validUp(true);
							validDown(true);
							break;
						case 1:
							validUp(false);
							validDown(true);
							break;
						case 2:
							validUp(true);
							validDown(false);
							break;
						case 3:
							validUp(false);
							validDown(false);
							break;
					}
				}
			});
		}

		//行間の調整用
		LinearLayout frameTime = (LinearLayout)view.findViewById(R.id.home_setting_time_frame);
		// Every row frame gets the same minimum height, which setMinimumHeight takes in pixels, so
		// all six rows line up evenly.
		final int FRAME_MINIMUM_HEIGHT = 160;
		frameTime.setMinimumHeight(FRAME_MINIMUM_HEIGHT);
		LinearLayout frameDistance = (LinearLayout)view.findViewById(R.id.home_setting_discance_frame);
		frameDistance.setMinimumHeight(FRAME_MINIMUM_HEIGHT);
		LinearLayout frameTemp = (LinearLayout)view.findViewById(R.id.home_setting_temp_frame);
		frameTemp.setMinimumHeight(FRAME_MINIMUM_HEIGHT);
		LinearLayout frameDateformat = (LinearLayout)view.findViewById(R.id.home_setting_dateformat_frame);
		frameDateformat.setMinimumHeight(FRAME_MINIMUM_HEIGHT);
		LinearLayout frameAddress = (LinearLayout)view.findViewById(R.id.home_setting_reset_frame);
		frameAddress.setMinimumHeight(FRAME_MINIMUM_HEIGHT);
		LinearLayout frameDefault = (LinearLayout)view.findViewById(R.id.home_setting_default_frame);
		frameDefault.setMinimumHeight(FRAME_MINIMUM_HEIGHT);

		//クリックイベント
		txtTitle.setOnClickListener(this);
		imgEsc.setOnClickListener(this);
		// The row frames are registered rather than their inner labels, so a tap anywhere in a row
		// reaches onClick with the frame's id.
		frameTime.setOnClickListener(this);
		frameDistance.setOnClickListener(this);
		frameTemp.setOnClickListener(this);
		frameDateformat.setOnClickListener(this);
		frameAddress.setOnClickListener(this);
		frameDefault.setOnClickListener(this);

		lstUp.setOnClickListener(this);
		lstDown.setOnClickListener(this);

		// The list starts scrolled to the top, so the up arrow stays disabled until the scroll
		// view reports another status.
		validUp(false);

		//Settingでは表示するが、非活性の場合は色を変える
		HomeActivity home = (HomeActivity)getActivity();
		// While the home/work navigation flag is set, the address-reset row stays visible but is
		// greyed out, loses its listener and is disabled. Otherwise it gets the white colour back
		// and is clickable again.
		final Boolean naviHomeWork = HomeActivity.userDefaults.isNaviHomeWork();
		if(naviHomeWork) {
			txtAddress.setTextColor(getResources().getColor(R.color.home_darkgray_item));
			frameAddress.setOnClickListener(null);
			frameAddress.setEnabled(false);
		}else {
			txtAddress.setTextColor(getResources().getColor(R.color.home_white_item));
			frameAddress.setOnClickListener(this);
			frameAddress.setEnabled(true);
		}


		return view;
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Labels are refreshed from the preferences on every start, and the change list is
		// recreated empty. A stop/start cycle therefore drops any codes that were not yet
		// delivered through a close.
		displaySetting();

		mChangeList = new ArrayList<Integer>();
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLog.d("Setting Fragment Destroy (home)");

		// Drops the change list and view references; validUp and validDown check their arrows for
		// null, so a late scroll status after this point changes nothing.
		mChangeList = null;

		imgEsc = null;
		txtTitle = null;
		txtTime = null;
		txtTimeSet = null;
		txtDistance = null;
		txtDistanceSet = null;
		txtTemp = null;
		txtTempSet = null;
		txtDateformat = null;
		txtDateformatSet = null;
		txtAddress = null;
		txtDefault = null;

		lstUp = null;
		lstDown = null;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, including the dialog's YES and NO buttons. NO does nothing, so
		// the change codes and dspNo set when the dialog was opened remain.
		switch (v.getId()) {
		case R.id.home_setting_esc:			//X
			clickClose();
			break;
		case R.id.home_setting_time_frame:		//時刻行
		case R.id.home_setting_time:	//時刻
		case R.id.home_setting_time_set:	//時刻設定値
			clickTimeUnit();
			break;
		case R.id.home_setting_discance_frame:		//距離行
		case R.id.home_setting_distance:	//距離
		case R.id.home_setting_distance_set:	//距離設定値
			clickDistanceUnit();
			break;
		case R.id.home_setting_temp_frame:		//気温行
		case R.id.home_setting_temp:	//気温
		case R.id.home_setting_temp_set:	//気温設定値
			clickTempUnit();
			break;
		case R.id.home_setting_dateformat_frame:	//日付フォーマット行
		case R.id.home_setting_dateformat:	//日付フォーマット
		case R.id.home_setting_dateformat_set:	//日付フォーマット設定値
			clickDateformatUnit();
			break;
		case R.id.home_setting_reset_frame:		//アドレスリセット行
		case R.id.home_setting_reset:	//アドレスリセット
			HomeActivity home = (HomeActivity)getActivity();
			// The navigation flag is checked again at tap time, so a reset tap is ignored if the
			// flag is true now, even if the row was enabled when the view was built.
			final Boolean naviHomeWork = HomeActivity.userDefaults.isNaviHomeWork();
			if(!naviHomeWork) {
				clickResetAddress();
			}
			break;
		case R.id.home_setting_default_frame:		//デフォルト行
		case R.id.home_setting_default:		//デフォルト
			clickSettingDefault();
			break;
		case R.id.dialog_btn_first:		//DialogYES
			yesDialog();
			break;
		case R.id.dialog_btn_second:		//DialogNO
			break;
		case R.id.setting_list_up:
			listPageUp();
			break;
		case R.id.setting_list_down:
			listPageDown();
			break;
		}//switch
	}

	/**
	 * 設定を表示
	 */
	private void displaySetting() {
		//時刻
		setTime = (Boolean)HomeActivity.get(PreferenceConst.TIME_UNIT);
		// Each preference is cast to Boolean and unboxed; the two branches per setting match the
		// mapping on the cached fields.
		if(setTime) {
			txtTimeSet.setText(getText(R.string.login_setting_time_24));
		}else {
			txtTimeSet.setText(getText(R.string.login_setting_time_12));
		}
		//距離
		setDistance = (Boolean)HomeActivity.get(PreferenceConst.DISTANCE_UNIT);
		if(!setDistance) {
			txtDistanceSet.setText(getText(R.string.login_setting_distance_mile));
		}else {
			txtDistanceSet.setText(getText(R.string.login_setting_distance_km));
		}
		//温度
		setTemp = (Boolean)HomeActivity.get(PreferenceConst.TEMP_UNIT);
		if(setTemp) {
			txtTempSet.setText(getText(R.string.login_setting_temp_C));
		}else {
			txtTempSet.setText(getText(R.string.login_setting_temp_F));
		}
		//日付
		setDateformat = (Boolean)HomeActivity.get(PreferenceConst.DATEFORMAT_UNIT);
		if(!setDateformat) {
			txtDateformatSet.setText(getText(R.string.login_setting_dateformat_US));
		}else {
			txtDateformatSet.setText(getText(R.string.login_setting_dateformat_UK));
		}
	}

	/**
	 * 設定を閉じる<br>
	 * 変更があったら、その通知をActivityにする
	 */
	private void clickClose() {
		mLog.d("setting Close (home)");
		// The controller is the activity captured in onAttach. When it is present, its clock is
		// refreshed and its select counter is decremented before the fragment leaves.
		HomeActivity home = (HomeActivity)mOnFragmentControl;
		if(home!= null) {
			home.updateClock();
			home.select--;
		}
		// Codes are delivered only if at least one was recorded. Toggling time twice still
		// delivers [0], because the list records that a row was touched, not the net change.
		if(mChangeList.size() != 0) {
			((HomeActivity)mOnFragmentControl).onSettingClose(mChangeList);
		}
		// Removes this fragment from the back stack after the notifications have been sent.
		getFragmentManager().popBackStack();
	}

	/* (非 Javadoc)
	 * @see jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment#onBackKey()
	 */
	@Override
	public boolean onBackKey() {
		mLog.d("onBackKey");
		// Sends the same notifications as clickClose but does not pop the back stack itself, and
		// always returns true.
		HomeActivity home = (HomeActivity)mOnFragmentControl;
		if(home!= null) {
			home.updateClock();
			home.select--;
		}
		if(mChangeList.size() != 0) {
			((HomeActivity)mOnFragmentControl).onSettingClose(mChangeList);
		}
		return true;
	}

	/**
	 * 時刻単位<br>
	 * HOME・ログインで参照する共通のsetting値を変更<br>
	 * Dspを切り替える<br>
	 */
	private void clickTimeUnit() {
		mLog.d("change time unit (home)");
		// The code is recorded before the flip. The label, the cached flag and the stored
		// preference are all updated together so they stay consistent; for example, true (24-hour)
		// becomes false (12-hour).
		addChangeList(SET_TIME_UNIT);
		if(setTime) {
			txtTimeSet.setText(getText(R.string.login_setting_time_12));
			setTime = false;
		}else {
			txtTimeSet.setText(getText(R.string.login_setting_time_24));
			setTime = true;
		}

		HomeActivity home = (HomeActivity)getActivity();
		HomeActivity.set(PreferenceConst.TIME_UNIT, setTime);
	}

	/**
	 * 距離単位<br>
	 * HOME・ログインで参照する共通のsetting値を変更<br>
	 * Dspを切り替える<br>
	 */
	private void clickDistanceUnit() {
		mLog.d("change distance unit (home)");
		addChangeList(SET_DISTANCE_UNIT);
		// Flips between km (true) and miles (false) in the same way as the time row.
		if(!setDistance) {
			txtDistanceSet.setText(getText(R.string.login_setting_distance_km));
			setDistance = true;
		}else {
			txtDistanceSet.setText(getText(R.string.login_setting_distance_mile));
			setDistance = false;
		}

		HomeActivity home = (HomeActivity)getActivity();
		HomeActivity.set(PreferenceConst.DISTANCE_UNIT, setDistance);
	}

	/**
	 * 気温単位<br>
	 * HOME・ログインで参照する共通のsetting値を変更<br>
	 * Dspを切り替える<br>
	 */
	private void clickTempUnit() {
		mLog.d("change temperature unit (home)");
		addChangeList(SET_TEMPERATURE_UNIT);
		// Flips between Celsius (true) and Fahrenheit (false); HomeWeatherFragment reads the same
		// preference to choose its conversion and unit image.
		if(setTemp) {
			txtTempSet.setText(getText(R.string.login_setting_temp_F));
			setTemp = false;
		}else {
			txtTempSet.setText(getText(R.string.login_setting_temp_C));
			setTemp = true;
		}

		HomeActivity home = (HomeActivity)getActivity();
		HomeActivity.set(PreferenceConst.TEMP_UNIT, setTemp);
	}

	/**
	 * 日付単位<br>
	 * HOME・ログインで参照する共通のsetting値を変更<br>
	 * Dspを切り替える<br>
	 * ここでは、日付の表記を変更する
	 */
	private void clickDateformatUnit() {
		mLog.d("change temperature unit (home)");
		addChangeList(SET_DATEFORMAT_UNIT);
		// Flips between UK (true) and US (false) date formats.
		if(!setDateformat) {
			txtDateformatSet.setText(getText(R.string.login_setting_dateformat_UK));
			setDateformat = true;
		}else {
			txtDateformatSet.setText(getText(R.string.login_setting_dateformat_US));
			setDateformat = false;
		}

		HomeActivity home = (HomeActivity)getActivity();
		HomeActivity.set(PreferenceConst.DATEFORMAT_UNIT, setDateformat);
		// Unlike the other units, a date-format change is pushed to the activity at once through
		// DateFormatChangedListener, besides being recorded for onSettingClose.
		DateFormatChangedListener home2 = (HomeActivity)getActivity();
		if(home2 != null) {
			home2.onChange();
		}
	}

	/**
	 * Address初期化<br>
	 * Dialogの表示用
	 */
	private void clickResetAddress() {
		mLog.d("reset address (home)");
		// The reset code is recorded when the dialog opens, before the user answers, so it stays
		// in the list even after NO.
		addChangeList(SET_ADDRESS_RESET);
		// Asks the controller to show the confirmation dialog, tagged with this class name; dspNo
		// then routes a later YES to the address-only branch of yesDialog.
		mOnFragmentControl.onAddDialogFragment(19, HomeSettingFragment.class.getSimpleName() , "dialog");
		dspNo = ADDRESS_RESET;
	}

	/**
	 * default設定に戻す<br>
	 * Dialogの表示用
	 */
	private void clickSettingDefault() {
		mLog.d("default setting (home)");
		//すべての項目で変更があった場合の処理
		addChangeList(SET_TIME_UNIT);
		addChangeList(SET_DISTANCE_UNIT);
		addChangeList(SET_TEMPERATURE_UNIT);
		addChangeList(SET_DATEFORMAT_UNIT);
		addChangeList(SET_ADDRESS_RESET);
		mOnFragmentControl.onAddDialogFragment(21, HomeSettingFragment.class.getSimpleName() , "dialog");
		dspNo = SETTING_DEFAULT;
	}

	/**
	 * YESボタン<br>
	 * アドレスリセットか、設定リストの初期化か、判断し、それぞれの処理を行う
	 */
	private void yesDialog() {
		mLog.d("confirm yes" + String.valueOf(dspNo) + " (home)");

		//save地にnilを入れる
		HomeActivity home = (HomeActivity)getActivity();
		//保存地情報をクリアする
		HomeActivity.set(PreferenceConst.HOME_LAT, "");
		// Saved home and work places are cleared for both confirmations, because restoring
		// defaults includes the address reset.
		HomeActivity.set(PreferenceConst.HOME_LNG, "");
		HomeActivity.set(PreferenceConst.HOME_NAME, "");
		HomeActivity.set(PreferenceConst.HOME_MARK, "");

		HomeActivity.set(PreferenceConst.WORK_LAT, "");
		HomeActivity.set(PreferenceConst.WORK_LNG, "");
		HomeActivity.set(PreferenceConst.WORK_NAME, "");
		HomeActivity.set(PreferenceConst.WORK_MARK, "");

		// Only the defaults confirmation also sets the four units to false (12-hour, miles,
		// Fahrenheit, US) and resets the other stored flags. displaySetting then re-reads them so
		// the labels and cached fields match.
		if(dspNo == SETTING_DEFAULT) {
			//単位設定とニュース設定を初期化
			HomeActivity.set(PreferenceConst.TIME_UNIT, false);
			HomeActivity.set(PreferenceConst.DISTANCE_UNIT, false);
			HomeActivity.set(PreferenceConst.TEMP_UNIT, false);
			HomeActivity.set(PreferenceConst.DATEFORMAT_UNIT, false);

			HomeActivity.set(PreferenceConst.WCITIES, true);
			HomeActivity.set(PreferenceConst.FACEBOOK, true);
			HomeActivity.set(PreferenceConst.PRIVACY, true);
			HomeActivity.set(PreferenceConst.CURRENT_VIEW, false);

			displaySetting();
		}
	}

	/**
	 * 設定の変更があった項目の<br>
	 * マジックナンバーをArrayListに入れる
	 * @param unit マジックナンバー
	 */
	private void addChangeList(int unit) {
		// Keeps each code at most once, in first-touch order; for example, time, temp, time gives
		// [0, 2].
		if(!mChangeList.contains(unit)) {
			mChangeList.add(unit);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// アクティビティをコントローラーにセット
		try {
			// An activity that does not implement OnFragmentControl leaves mOnFragmentControl
			// null, because the cast failure is swallowed.
			mOnFragmentControl = (OnFragmentControl)activity;
		} catch (ClassCastException e) { }

	}


	private void listPageUp() {
		// fullScroll jumps straight to the very top or bottom of the list rather than moving by
		// one page.
		lstSetting.fullScroll(ScrollView.FOCUS_UP);
	}

	private void listPageDown() {
		lstSetting.fullScroll(ScrollView.FOCUS_DOWN);
	}

	// up使用可、不可の設定
	private void validUp(Boolean isValid ){
		// The null check covers status callbacks that arrive after onDestroy has cleared the
		// arrows.
		if(lstUp != null) lstUp.setEnabled(isValid);
	}

	// Down使用可、不可の設定
	private void validDown(Boolean isValid){
		if(lstDown != null) lstDown.setEnabled(isValid);
	}

}//class
