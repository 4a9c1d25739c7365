/*
 * Exercises the settings screen that login_tool opens, once logged in and once logged out. The
 * first test logs in, dismisses the tutorial dialog, toggles each unit row, resets the addresses
 * and restores the defaults through confirm dialogs, and opens account management and services to
 * check their token-bearing URLs. It then closes back to the logged-in screen. Results are checked
 * both on the labels and under numeric keys in BaseActivity. The second test opens settings with
 * no login and checks that the account rows lead nowhere.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/** The login settings: units, address reset, defaults, account management, services, version. */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingTest {

    @Before
    public void setUp() {
        LoginHost.noUnit();
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
    }

    /**
     * Returns the current text of the TextView with this id as a String.
     */
    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsChangeUnitsResetAddressesAndOpenTheAccountPages() {
        LoginActivity activity = LoginHost.launch().get();
        LoginHost.logIn(activity, "driver@mail.example", "drive-safe-1");
        // The second button is pressed rather than the first, which would open the guided service
        // setup; whether a dialog was shown is not asserted.
        LoginHost.click(activity, "dialog", R.id.dialog_btn_second);

        activity.findViewById(R.id.login_tool).performClick();
        HostSupport.settle(1);
        // The version label must start with "Version ".
        assertTrue(text(activity, R.id.login_version).startsWith("Version "));

        // Units: each row toggles its setting.
        activity.findViewById(R.id.login_time_frame).performClick();
        activity.findViewById(R.id.login_distance_frame).performClick();
        activity.findViewById(R.id.login_temp_frame).performClick();
        activity.findViewById(R.id.login_dateformat_frame).performClick();
        assertEquals("24h", text(activity, R.id.login_time_set));
        assertEquals("km", text(activity, R.id.login_distance_set));
        assertEquals(true, BaseActivity.get(65568));
        assertEquals(true, BaseActivity.get(65569));
        assertEquals(true, BaseActivity.get(65570));
        assertEquals(true, BaseActivity.get(65571));

        // Reset home and work addresses, confirmed.
        BaseActivity.set(65616, "Home street 1");
        activity.findViewById(R.id.login_address_reset_frame).performClick();
        HostSupport.settle(0.3);
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        assertEquals("", BaseActivity.get(65616));
        assertEquals(true, BaseActivity.get(65568));

        // Restore defaults, confirmed: the units go back.
        activity.findViewById(R.id.login_setting_default_frame).performClick();
        HostSupport.settle(0.3);
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));
        assertEquals(false, BaseActivity.get(65568));
        assertEquals("12h", text(activity, R.id.login_time_set));
        assertEquals("mile", text(activity, R.id.login_distance_set));

        // Account management, then services.
        activity.findViewById(R.id.login_account_manager_frame).performClick();
        HostSupport.settle(1);
        String account = shadowOf((WebView) activity.findViewById(R.id.login_web_account)).getLastLoadedUrl();
        // The account page URL must embed, as its token, exactly the value stored under 65584 by
        // the login.
        assertTrue(account, account.contains("accountpage.html?token=" + BaseActivity.get(65584)));
        activity.findViewById(R.id.login_account_title_right).performClick();
        HostSupport.settle(2);
        activity.findViewById(R.id.login_setting_service).performClick();
        HostSupport.settle(1);
        String services = shadowOf((WebView) activity.findViewById(R.id.login_service_web)).getLastLoadedUrl();
        // Opened from settings, the services page loads with HTML5=false and a token, unlike the
        // guided URL the tutorial opens.
        assertTrue(services, services.contains("services.html?HTML5=false&token="));
        activity.findViewById(R.id.login_service_title_right).performClick();
        HostSupport.settle(1);

        // Closing settings removes SettingFragment and leaves LogoutFragment in the manager.
        activity.findViewById(R.id.login_setting_title_right).performClick();
        HostSupport.settle(1);
        assertNull(activity.getFragmentManager().findFragmentByTag("SettingFragment"));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("LogoutFragment"));
    }

    @Test
    public void signedOutSettingsKeepTheAccountRowsOff() {
        LoginActivity activity = LoginHost.launch().get();
        activity.findViewById(R.id.login_tool).performClick();
        HostSupport.settle(1);

        // With no login the services row is disabled, and a click on account management adds no
        // AccountFragment.
        assertFalse(activity.findViewById(R.id.login_setting_service).isEnabled());
        activity.findViewById(R.id.login_account_manager_frame).performClick();
        HostSupport.settle(0.5);
        assertNull(activity.getFragmentManager().findFragmentByTag("AccountFragment"));
    }
}
