/*
 * Shows a settings screen inside LoginActivity. It offers four two-state unit toggles (time,
 * distance, temperature, date format), which are read through the activity's get and written back
 * through its set on each tap. Two rows open confirmation dialogs, one for address reset and one
 * for restoring defaults. Three entries move to the account, service or store screens, and those
 * are enabled only when the user is logged in. onStart repaints the values and clears the showDlg
 * latch; each guarded action sets the latch so repeated taps are ignored until a dialog button or
 * the next onStart clears it. dspNo records which dialog was opened, so that yesDialog knows
 * whether to reset the unit settings as well as the saved home and work entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Login.Billing.StoreFragment;
import jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.CustomTabsIntent;
import jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.halper.CustomTabsHelper;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * One listener serves every clickable view, and onClick dispatches by view id, so a new row only
 * needs its id added to the switch and setOnClickListener(this) called on it.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private Log mLog = Log.getLog(SettingFragment.class.getSimpleName());
    private final boolean DEBUG = false;

    /**
     * Filled in onAttach by casting the host activity, and used to open numbered dialogs; it stays
     * null if the activity does not implement OnFragmentControl.
     */
    private OnFragmentControl mOnFragmentControl = null;
    /* Blocks further actions while a dialog or another screen is being opened */
    private boolean showDlg= false;

    /**
     * Values for dspNo, which is set when a confirmation dialog opens and read by yesDialog when
     * its first button is pressed.
     */
    private static final int ADDRESS_RESET   = 0;
    private static final int SETTING_DEFAULT = 1;
    private int dspNo;

    /* Handle parts of the layout */
    private TextView txtTitle;
    private TextView txtBack;
    private TextView txtClose;
    private TextView txtTime;
    private TextView txtTimeSet;
    private LinearLayout timeLayout;
    private TextView txtDistance;
    private TextView txtDistanceSet;
    private LinearLayout distLayout;
    private TextView txtTemp;
    private TextView txtTempSet;
    private LinearLayout tempLayout;
    private TextView txtDateformat;
    private TextView txtDateformatSet;
    private LinearLayout dateformatLayout;
    private TextView txtAddress;
    private LinearLayout addrLayout;
    private TextView txtDefault;
    private LinearLayout defLayout;
    private TextView txtVersion;
    private TextView txtCopyright;
    private TextView txtAccount;
    private LinearLayout accLayout;
    private Button btnService;
    private Button btnStore;

    /**
     * Cached copies of the four unit preferences, filled by displaySetting and flipped by the
     * click handlers: true means 24-hour, km, Celsius and U.K. format respectively.
     */
    private Boolean setTime;
    private Boolean setDistance;
    private Boolean setTemp;
    private Boolean setDateformat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so dspNo, showDlg and the cached flags
        // survive while onCreateView rebuilds the views.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before the activity check; if there is no activity, null is returned and no
        // view is shown.
        View view = inflater.inflate(R.layout.login_setting, container, false);
        LoginActivity activity = (LoginActivity) getActivity();
        if (activity == null) {
            return null;
        }

        /* Locate parts of the layout */
        txtTitle      = (TextView) view.findViewById(R.id.login_setting_title);
        txtBack       = (TextView) view.findViewById(R.id.login_setting_title_left);
        txtClose      = (TextView) view.findViewById(R.id.login_setting_title_right);
        txtAccount    = (TextView) view.findViewById(R.id.login_account_manager);
        txtTime       = (TextView) view.findViewById(R.id.login_time_title);
        txtTimeSet    = (TextView) view.findViewById(R.id.login_time_set);
        txtDistance   = (TextView) view.findViewById(R.id.login_distance_title);
        txtDistanceSet= (TextView) view.findViewById(R.id.login_distance_set);
        txtTemp       = (TextView) view.findViewById(R.id.login_temp_title);
        txtTempSet    = (TextView) view.findViewById(R.id.login_temp_set);
        txtDateformat    = (TextView) view.findViewById(R.id.login_dateformat_title);
        txtDateformatSet = (TextView) view.findViewById(R.id.login_dateformat_set);
        txtAddress    = (TextView) view.findViewById(R.id.login_address_reset);
        txtDefault    = (TextView) view.findViewById(R.id.login_setting_default);

        accLayout = (LinearLayout) view.findViewById(R.id.login_account_manager_frame);
        // Minimum row height is given in raw pixels, not dp, so rows look shorter on denser
        // screens.
        accLayout.setMinimumHeight(165);
        timeLayout = (LinearLayout) view.findViewById(R.id.login_time_frame);
        timeLayout.setMinimumHeight(165);
        distLayout = (LinearLayout) view.findViewById(R.id.login_distance_frame);
        distLayout.setMinimumHeight(165);
        tempLayout = (LinearLayout) view.findViewById(R.id.login_temp_frame);
        tempLayout.setMinimumHeight(165);
        dateformatLayout = (LinearLayout) view.findViewById(R.id.login_dateformat_frame);
        dateformatLayout.setMinimumHeight(165);
        addrLayout = (LinearLayout) view.findViewById(R.id.login_address_reset_frame);
        addrLayout.setMinimumHeight(165);
        defLayout = (LinearLayout) view.findViewById(R.id.login_setting_default_frame);
        defLayout.setMinimumHeight(165);

        btnService    = (Button) view.findViewById(R.id.login_setting_service);
        btnStore      = (Button) view.findViewById(R.id.login_setting_store);
        // The store button is hidden in both login states, even though the code below still styles
        // and wires it.
        btnStore.setVisibility(View.GONE);

        /*
         * Service main button
         * Left and right margins are 10% of the screen width
         */
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        // Side margin is 10% of the full display width as reported by getRealSize, which includes
        // system bars; for example, a 1080-pixel-wide screen gives 1080 * 10 / 100 = 108 pixels on
        // each side.
        int margin = (size.x * 10 / 100);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) btnService.getLayoutParams();
        mlp.setMargins(margin, mlp.topMargin, margin, mlp.bottomMargin);
        btnService.setLayoutParams(mlp);
        btnService.setCompoundDrawables(null, null, null, null);

        txtVersion    = (TextView) view.findViewById(R.id.login_version);
        txtCopyright   = (TextView) view.findViewById(R.id.login_copyright);

        /* Set actions for views */
        txtClose.setOnClickListener(this);
        // Only the frame rows get the listener, so taps on the title or value text inside a row
        // reach onClick through the frame id.
        timeLayout.setOnClickListener(this);
        distLayout.setOnClickListener(this);
        tempLayout.setOnClickListener(this);
        dateformatLayout.setOnClickListener(this);
        addrLayout.setOnClickListener(this);
        defLayout.setOnClickListener(this);

        // Logged in gives white text, working listeners and opaque icons; logged out gives dark
        // gray text, disabled buttons and faded icons, and the account row gets no listener.
        if (LoginData.getLoginStatus(activity) == true) {
            txtAccount.setTextColor(getResources().getColor(R.color.login_white_item));
            btnService.setTextColor(getResources().getColor(R.color.login_white_item));
            btnStore.setTextColor(getResources().getColor(R.color.login_white_item));

            accLayout.setOnClickListener(this);
            btnService.setOnClickListener(this);
            btnService.setEnabled(true);
            btnStore.setOnClickListener(this);
            btnStore.setEnabled(true);
            Drawable[] drawables;
            drawables = btnService.getCompoundDrawables();
            if (drawables != null && drawables.length > 0) {
                Drawable drawableLeft = drawables[0];
                if (drawableLeft != null) {
                    /* Set Alpha */
                    drawableLeft.setAlpha(255);
                    btnService.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }
            drawables = btnStore.getCompoundDrawables();
            if (drawables != null && drawables.length > 0) {
                Drawable drawableLeft = drawables[0];
                if (drawableLeft != null) {
                    /* Set Alpha */
                    drawableLeft.setAlpha(255);
                    btnStore.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }

        } else {
            txtAccount.setTextColor(getResources().getColor(R.color.login_darkgray_item));
            btnService.setTextColor(getResources().getColor(R.color.login_darkgray_item));
            btnStore.setTextColor(getResources().getColor(R.color.login_darkgray_item));

            btnService.setEnabled(false);
            btnStore.setEnabled(false);
            Drawable[] drawables;
            drawables = btnService.getCompoundDrawables();
            if (drawables != null && drawables.length > 0) {
                Drawable drawableLeft = drawables[0];
                if (drawableLeft != null) {
                    /* Set Alpha */
                    drawableLeft.setAlpha(48);
                    btnService.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }
            drawables = btnStore.getCompoundDrawables();
            if (drawables != null && drawables.length > 0) {
                Drawable drawableLeft = drawables[0];
                if (drawableLeft != null) {
                    /* Set Alpha */
                    drawableLeft.setAlpha(48);
                    btnStore.setCompoundDrawables(drawableLeft, null, null, null);
                }
            }
        }

        // Shown as the version label, a space, then the package versionName; the name part is
        // empty if the version cannot be read.
        txtVersion.setText(getResources().getText(R.string.login_set_version) + " " + getVersionName());

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-reads the preferences every time the screen becomes visible again, for example after
        // returning from a screen that replaced this one, so the labels match any change made
        // there.
        displaySetting();
        // Reopens the latch that a navigating click or onStop set, so taps work again once the
        // screen is back in front.
        showDlg = false;

    }

    @Override
    public void onStop() {
        super.onStop();

        // Sets the latch so guarded actions are ignored while the fragment is not started.
        showDlg = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops view references; because the instance is retained, this runs only at final
        // teardown, not on rotation.
        txtTitle        = null;
        txtBack         = null;
        txtClose        = null;
        txtAccount      = null;
        txtTime         = null;
        txtTimeSet      = null;
        txtDistance     = null;
        txtDistanceSet  = null;
        txtTemp         = null;
        txtTempSet      = null;
        txtDateformat   = null;
        txtDateformatSet= null;
        txtAddress      = null;
        txtDefault      = null;
        btnService      = null;
        btnStore        = null;
        txtVersion      = null;
        txtCopyright    = null;
        accLayout       = null;
        timeLayout      = null;
        distLayout      = null;
        tempLayout      = null;
        dateformatLayout= null;
        addrLayout      = null;
        defLayout       = null;

        // Clearing the caches is harmless because displaySetting refills them on the next onStart.
        setTime         = null;
        setDistance     = null;
        setTemp         = null;
        setDateformat   = null;
    }

    /**
     * Handles click events
     */
    @Override
    public void onClick(View v) {

        // Several ids map to one handler, so a tap on a row frame or on its text behaves the same;
        // ids not listed are ignored.
        switch (v.getId()) {
            // The first dialog button confirms: it applies the reset chosen by dspNo and then
            // reopens the latch.
            case R.id.dialog_btn_first:
                yesDialog();
                showDlg = false;
                break;

            // The second dialog button only reopens the latch, which cancels without changing
            // anything.
            case R.id.dialog_btn_second:
                showDlg = false;
                break;

            case R.id.login_account_manager:
            case R.id.login_account_manager_frame:
                clickAccountManagement();
                break;

            case R.id.login_time_frame:
            case R.id.login_time_title:
            case R.id.login_time_set:
                clickTimeUnit();
                break;

            case R.id.login_distance_frame:
            case R.id.login_distance_title:
            case R.id.login_distance_set:
                clickDistanceUnit();
                break;

            case R.id.login_temp_frame:
            case R.id.login_temp_title:
            case R.id.login_temp_set:
                clickTempUnit();
                break;

            case R.id.login_dateformat_frame:
            case R.id.login_dateformat_title:
            case R.id.login_dateformat_set:
                clickDateformat();
                break;

            case R.id.login_address_reset:
            case R.id.login_address_reset_frame:

                clickResetAddress();
                break;

            case R.id.login_setting_default:
            case R.id.login_setting_default_frame:

                clickSettingDefault();
                break;

            case R.id.login_setting_service:
                clickServiceSetting();
                break;

            case R.id.login_setting_store:
                clickStore();
                break;

            case R.id.login_setting_title_right:
                clickClose();
                break;
        }
    }

    /**
     * Display Settings
     */
    private void  displaySetting() {

        LoginActivity activity = (LoginActivity) getActivity();
        // get returns an Object that must be a non-null Boolean, because comparing it with true
        // unboxes it.
        setTime = (Boolean) activity.get(PreferenceConst.TIME_UNIT);
        // true shows the 24-hour label and false the 12-hour label.
        if (setTime == true) {
            txtTimeSet.setText(getText(R.string.login_setting_time_24));
        } else {
            txtTimeSet.setText(getText(R.string.login_setting_time_12));
        }

        activity = (LoginActivity) getActivity();
        setDistance = (Boolean) activity.get(PreferenceConst.DISTANCE_UNIT);
        // false shows miles and true shows kilometres.
        if (setDistance == false) {
            txtDistanceSet.setText(getText(R.string.login_setting_distance_mile));
        } else {
            txtDistanceSet.setText(getText(R.string.login_setting_distance_km));
        }

        activity = (LoginActivity) getActivity();
        setTemp = (Boolean) activity.get(PreferenceConst.TEMP_UNIT);
        // true shows Celsius and false Fahrenheit.
        if (setTemp == true) {
            txtTempSet.setText(getText(R.string.login_setting_temp_C));
        } else {
            txtTempSet.setText(getText(R.string.login_setting_temp_F));
        }

        activity = (LoginActivity) getActivity();
        setDateformat = (Boolean) activity.get(PreferenceConst.DATEFORMAT_UNIT);
        // false shows the U.S. date format and true the U.K. one.
        if (setDateformat == false) {
            txtDateformatSet.setText(getText(R.string.login_setting_dateformat_US));
        } else {
            txtDateformatSet.setText(getText(R.string.login_setting_dateformat_UK));
        }
    }

    /**
     * Handle when close setting button has been pressed
     * Return to the previous fragment
     */
    private void clickClose() {
        mLog.d("setting Close (login)");

        // Latch pattern: the first tap sets showDlg and later taps return early until onStart or a
        // dialog button clears it.
        if (showDlg) {
            return;
        } else {
            showDlg = true;
        }

        FragmentManager manager = getFragmentManager();
        // Returns to the previous back-stack entry, which is the screen that pushed this one.
        manager.popBackStack();
    }

    /**
     * Handle when set account management has been pressed
     * START new fragment with animation
     */
    private void clickAccountManagement() {
        mLog.d("account management button");
        if (showDlg) {
            return;
        } else {
            showDlg = true;
        }

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AccountFragment accountFragment = AccountFragment.newInstance(1);

        // The new screen slides in from the bottom and slides out to the bottom when popped; the 0
        // values mean no animation for this fragment leaving or returning.
        transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0, 0, R.animator.fragment_slide_out_bottom);
        // Replaces the whole activity content area, so this fragment is stopped and onStart runs
        // again when the entry is popped.
        transaction.replace(android.R.id.content, accountFragment, AccountFragment.class.getSimpleName());
        // Adding the entry to the back stack lets Back, or the close action on the next screen,
        // return here.
        transaction.addToBackStack(getString(R.string.login_fragment_tag_account));
        transaction.commit();
    }

    /**
     * Handle when time unit has been pressed
     */
    private void clickTimeUnit() {
        mLog.d("change time unit (login)");

        // Flips the cached flag and its label together: true (24-hour) becomes 12-hour and false
        // becomes 24-hour. The toggles are not guarded by showDlg.
        if (setTime) {
            txtTimeSet.setText(getText(R.string.login_setting_time_12));
            setTime = false;
        } else {
            txtTimeSet.setText(getText(R.string.login_setting_time_24));
            setTime = true;
        }

        LoginActivity activity = (LoginActivity) getActivity();
        // Persisted on every tap, so there is no separate save step.
        activity.set(PreferenceConst.TIME_UNIT, setTime.booleanValue());
    }

    /**
     * Handle when distance unit has been pressed
     */
    private void clickDistanceUnit() {
        mLog.d("change distance unit (login)");

        // false (mile) becomes km and true becomes mile, and the new value is written straight
        // through below.
        if (setDistance == false) {
            txtDistanceSet.setText(getText(R.string.login_setting_distance_km));
            setDistance = true;
        } else {
            txtDistanceSet.setText(getText(R.string.login_setting_distance_mile));
            setDistance = false;
        }

        LoginActivity activity = (LoginActivity) getActivity();
        activity.set(PreferenceConst.DISTANCE_UNIT, setDistance.booleanValue());
    }

    /**
     * Handle when temperature unit has been pressed
     */
    private void clickTempUnit() {
        mLog.d("change temperature unit (login)");

        // Celsius becomes Fahrenheit and Fahrenheit becomes Celsius, mirroring the labels set in
        // displaySetting.
        if (setTemp == true) {
            txtTempSet.setText(getText(R.string.login_setting_temp_F));
            setTemp = false;
        } else {
            txtTempSet.setText(getText(R.string.login_setting_temp_C));
            setTemp = true;
        }

        LoginActivity activity = (LoginActivity) getActivity();
        activity.set(PreferenceConst.TEMP_UNIT, setTemp.booleanValue());
    }

    /**
     * Handle when dateformat has been pressed
     */
    private void clickDateformat() {
        mLog.d("change dateformat unit (login)");

        if (setDateformat == false) {
            //UI表示：　U.K.に更新　mm/dd/yyyy→dd/mm/yyyy
            txtDateformatSet.setText(getText(R.string.login_setting_dateformat_UK));
            setDateformat = true;

        } else {
            //UI表示：　U.S.に更新　mm/dd/yyyy←dd/mm/yyyy
            txtDateformatSet.setText(getText(R.string.login_setting_dateformat_US));
            setDateformat = false;
        }

        LoginActivity activity = (LoginActivity) getActivity();
        // Written immediately, like the other toggles.
        activity.set(PreferenceConst.DATEFORMAT_UNIT, setDateformat.booleanValue());
    }

    /**
     * Handle when reset address button has been pressed
     */
    private void clickResetAddress() {
        mLog.d("reset address (login)");

        if (showDlg) {
            return;
        } else {
            showDlg = true;
        }

        // Asks the host to show dialog 19 tagged with this class name; dspNo is recorded so the
        // later confirm knows which reset was requested.
        mOnFragmentControl.onAddDialogFragment( 19, SettingFragment.class.getSimpleName(), "dialog");
        dspNo = ADDRESS_RESET;

    }

    /**
     * Handle when setting default button has been pressed
     */
    private void clickSettingDefault() {
        mLog.d("default setting (login)");

        if (showDlg) {
            return;
        } else {
            showDlg = true;
        }

        // Dialog 21 works the same way, but on confirm it restores the unit settings in addition
        // to clearing the addresses.
        mOnFragmentControl.onAddDialogFragment( 21, SettingFragment.class.getSimpleName(), "dialog");
        dspNo = SETTING_DEFAULT;

    }

    /**
     * Handle set yes dialog
     */
    private void yesDialog() {
        mLog.d("confirm yes" + String.valueOf(dspNo) + " (login)");

        LoginActivity activity = (LoginActivity) getActivity();
        // Both confirmations first clear the saved home and work entries (latitude, longitude,
        // name, mark) to empty strings.
        activity.set(PreferenceConst.HOME_LAT, "");
        activity.set(PreferenceConst.HOME_LNG, "");
        activity.set(PreferenceConst.HOME_NAME, "");
        activity.set(PreferenceConst.HOME_MARK, "");
        activity.set(PreferenceConst.WORK_LAT, "");
        activity.set(PreferenceConst.WORK_LNG, "");
        activity.set(PreferenceConst.WORK_NAME, "");
        activity.set(PreferenceConst.WORK_MARK, "");

        switch(dspNo) {
            case SETTING_DEFAULT:
                // Defaults are false for all four units, which means 12-hour, mile, Fahrenheit and
                // U.S. format; WCITIES, FACEBOOK and PRIVACY are set to true and CURRENT_VIEW to
                // false.
                activity.set(PreferenceConst.TIME_UNIT, false);
                activity.set(PreferenceConst.DISTANCE_UNIT, false);
                activity.set(PreferenceConst.TEMP_UNIT, false);
                activity.set(PreferenceConst.DATEFORMAT_UNIT, false);
                activity.set(PreferenceConst.WCITIES, true);
                activity.set(PreferenceConst.FACEBOOK, true);
                activity.set(PreferenceConst.PRIVACY, true);
                activity.set(PreferenceConst.CURRENT_VIEW, false);
                // Repaints and recaches the flags, so the next toggle flips from the new default
                // rather than from the stale cached value.
                displaySetting();
                break;

            // An address reset needs nothing beyond the location clearing above.
            case ADDRESS_RESET:
            default:
                break;
        }
    }

    /**
     * Handle when service button has been pressed
     * Open the service page in a custom tab, or in a new fragment with animation
     */
    private void clickServiceSetting() {
        mLog.d("service_main button");

        if (showDlg) {
            return;
        } else {
            showDlg = true;
        }

        /*
         * Google Chrome / Custom Tabs
         */
        boolean result = false;

        // A Custom Tab is used only when the helper reports Chrome's package; any other result,
        // including null, goes to the in-app ServiceFragment below.
        String packageName = CustomTabsHelper.getPackageName(getActivity());
        if (packageName != null && packageName.equals("com.android.chrome")) {
            String url = ServiceFragment.getServiceUrl(getActivity());

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setStartAnimations(getActivity(), R.anim.common_slide_in_bottom, 0);
            builder.setExitAnimations(getActivity(), 0, R.anim.common_slide_out_bottom);

            builder.enableUrlBarHiding();
            CustomTabsIntent customTabsIntent = builder.build();

            // Pins the intent to the detected Chrome package.
            customTabsIntent.intent.setPackage(packageName);
            try {
                customTabsIntent.launchUrl(getActivity(), Uri.parse(url) );
                // result becomes true only after launchUrl returns without throwing, and the
                // application is then flagged that a custom tab is showing.
                result = true;
                ((CustomApplication)CustomApplication.getApplication()).setShowCustomTab(true);

            } catch (ActivityNotFoundException e) {
                // On ActivityNotFoundException, result stays false, so the fragment fallback below
                // runs.
                e.printStackTrace();
            }
        }

        // Fallback path: ServiceFragment with the same slide animations and a back-stack entry
        // named by a string resource.
        if (result == false) {

            /* START new fragment with animation */
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            ServiceFragment serviceFragment = new ServiceFragment();
            serviceFragment.setParam(0);

            transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0, 0, R.animator.fragment_slide_out_bottom);
            transaction.replace(android.R.id.content, serviceFragment, ServiceFragment.class.getSimpleName());
            transaction.addToBackStack(getString(R.string.login_fragment_tag_service));
            transaction.commit();
        }

    }

    /**
     * Opens the store screen when purchasing is possible. If it is not, dialog 303 is shown and
     * the latch is left unset.
     */
    private void clickStore() {

        if (showDlg) {
            return;
        }

        // One StoreFragment instance is used both to ask isCanBuy and, if allowed, as the fragment
        // that is pushed.
        StoreFragment storeFragment = new StoreFragment();
        if (storeFragment.isCanBuy(getActivity()) == false) {
            mOnFragmentControl.onAddDialogFragment( 303, SettingFragment.class.getSimpleName(), "dialog");
            return;
        } else {
            showDlg = true;
        }

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.setCustomAnimations(R.animator.fragment_slide_in_bottom, 0, 0, R.animator.fragment_slide_out_bottom);
        transaction.replace(android.R.id.content, storeFragment, StoreFragment.class.getSimpleName());
        // This back-stack entry is named after the class, while the other screens use
        // string-resource names.
        transaction.addToBackStack(StoreFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnFragmentControl makes the cast throw; the exception
            // is caught, which leaves mOnFragmentControl null.
            mOnFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Get software version
     */
    private String getVersionName() {

        // Returns an empty string when the fragment is detached, so the version line then shows
        // only its label.
        Activity activity = getActivity();
        if (activity == null)
            return "";

        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";

        try {
            // Looks up this app's own package with no extra flags; if NameNotFoundException is
            // thrown, versionName keeps its empty-string start value.
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
