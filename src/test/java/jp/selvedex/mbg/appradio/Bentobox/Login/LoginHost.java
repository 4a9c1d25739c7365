package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.pioneerkit.PioneerKit;

/** What the login tests set up before the launch and do on the screen, as a user would. */
final class LoginHost {

    private LoginHost() {}

    /** Launches the login as the app starts and waits for the screen the version check picks. */
    static ActivityController<LoginActivity> launch() {
        ActivityController<LoginActivity> controller = HostSupport.launchLogin();
        startUpScreen(controller.get());
        return controller;
    }

    /** Waits (up to 60 s) until the start-up check has put a screen in the content. */
    static void startUpScreen(Activity activity) {
        for (int i = 0; i < 600 && activity.getFragmentManager().findFragmentById(android.R.id.content) == null; i++) {
            HostSupport.settle(0.1);
        }
    }

    /** No head unit left attached by an earlier test of the same run. */
    static void noUnit() {
        AAM2Kit.detach();
        PioneerKit.detach();
    }

    /** The settings a previous run left: terms agreed to at these versions. */
    static void agreedBefore(float tos, float pp, float eula, boolean firstMessageSeen) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.userdefaults_setting_file), Activity.MODE_MULTI_PROCESS)
                .edit().putBoolean(app.getString(R.string.userdefaults_key_initial), true)
                .putBoolean(app.getString(R.string.userdefaults_key_first_message), firstMessageSeen).commit();
        LoginData.setTOS(app, tos);
        LoginData.setPP(app, pp);
        LoginData.setEULA(app, eula);
    }

    /** Presses a button of the common dialog shown under the tag; false if none is shown. */
    static boolean click(Activity activity, String tag, int buttonId) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return false;
        }
        dialog.getDialog().findViewById(buttonId).performClick();
        HostSupport.settle(0.5);
        return true;
    }

    /** Whether the activity has started Home since last asked (other starts are passed over). */
    static boolean startedHome(Activity activity) {
        boolean home = false;
        android.content.Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            home |= next.getComponent() != null
                    && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return home;
    }

    /** Logs in with the user name and password from the login screen. */
    static void logIn(LoginActivity activity, String user, String password) {
        ((android.widget.EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((android.widget.EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn_login).performClick();
        HostSupport.settle(3);
    }
}
