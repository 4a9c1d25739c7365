/*
 * Walks one test through every page the login screen opens: a forgotten-password request, the
 * new-account page, a terms page reached from it, and help. Each step clicks a control, settles
 * time, and checks the fragment tag and the URL its WebView last loaded. Title-bar close buttons
 * are pressed between steps so the next control is on screen again, and the walk ends back on
 * LoginFragment.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;

/** The pages the login screen opens: forgotten password, new account, terms, help. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    @Before
    public void setUp() {
        LoginHost.noUnit();
        LoginHost.agreedBefore(1.0f, 1.0f, 1.0f, true);
    }

    /**
     * Returns the last URL Robolectric recorded as loaded by the WebView with this id.
     */
    private static String loaded(LoginActivity activity, int webId) {
        return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
    }

    @Test
    public void theLoginScreenOpensItsPages() {
        LoginActivity activity = LoginHost.launch().get();

        // Forgotten password: the server mails a reset link and the app says so.
        ((android.widget.EditText) activity.findViewById(R.id.login_user)).setText("driver@mail.example");
        // With a user name filled in, login_message sends the reset request; the reply is a dialog
        // whose first button dismisses it.
        activity.findViewById(R.id.login_message).performClick();
        HostSupport.settle(2);
        assertTrue(LoginHost.click(activity, "dialog", R.id.dialog_btn_first));

        // Create account: the new-account page with the agreed versions.
        activity.findViewById(R.id.login_btn_create).performClick();
        HostSupport.settle(1);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("AccountFragment"));
        String url = loaded(activity, R.id.login_web_account);
        // The new-account URL carries the privacy, tos and eula versions, all 1.0 here because
        // setUp stored them so.
        assertTrue(url, url.contains("en/createaccount1.html?privacy=1.0&tos=1.0&eula=1.0"));

        // A link off the account host there opens the terms page.
        String terms = "https://terms.example/tos.html";
        // A new AccountWebViewClient is built on the shown fragment, and its
        // shouldOverrideUrlLoading is called directly with a URL off the account host, as the
        // WebView would call it for a tapped link.
        new AccountWebViewClient((AccountFragment) activity.getFragmentManager()
                .findFragmentByTag("AccountFragment")).shouldOverrideUrlLoading(
                        (WebView) activity.findViewById(R.id.login_web_account), terms);
        HostSupport.settle(1);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("TacFragment"));
        assertEquals(terms, loaded(activity, R.id.login_web_tac));
        // Closing the terms page and then the account page returns to the login screen, where the
        // help control is found.
        activity.findViewById(R.id.login_tac_title_right).performClick();
        HostSupport.settle(1);
        activity.findViewById(R.id.login_account_title_right).performClick();
        HostSupport.settle(1);

        // Help.
        activity.findViewById(R.id.login_help).performClick();
        HostSupport.settle(1);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("HelpFragment"));
        // Help loads its page with both the GTU and YT flags set to true.
        assertTrue(loaded(activity, R.id.login_web_help).endsWith("en/help.html?GTU=true&YT=true"));
        activity.findViewById(R.id.login_help_title_right).performClick();
        HostSupport.settle(1);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("LoginFragment"));
    }
}
