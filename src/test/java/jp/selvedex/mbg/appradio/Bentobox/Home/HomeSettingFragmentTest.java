/*
 * Opens home settings from the toolbar. It checks that a tap on the temperature row flips both the
 * stored boolean under key 65570 and the shown text. It also checks that the close button removes
 * the settings fragment and resets select to 0.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingFragmentTest {

    @Test
    public void theToolbarOpensHomeSettingsWhereAUnitChangeIsStoredAndCloseReturnsToHome() {
        HomeActivity home = HomeSteps.launch().get();
        HomeSteps.tap(home.findViewById(R.id.home_img_toolkey));
        assertTrue(home.findViewById(R.id.home_tool_icon_settings).isShown());
        HomeSteps.tap(home.findViewById(R.id.home_tool_icon_settings));
        assertTrue(home.aliveSetting());

        // The boolean and the label are read before the tap, so the test holds whichever way the
        // setting started.
        boolean celsius = BaseActivity.getBoolean(65570);
        TextView shown = (TextView) home.findViewById(R.id.home_setting_temp_set);
        String before = shown.getText().toString();
        HomeSteps.tap(home.findViewById(R.id.home_setting_temp_frame));
        assertNotEquals(celsius, BaseActivity.getBoolean(65570));
        assertNotEquals(before, shown.getText().toString());

        // Close returns to Home: no fragment is left under the settings tag, and select is back at
        // 0.
        HomeSteps.tap(home.findViewById(R.id.home_setting_esc));
        assertNull(home.getFragmentManager().findFragmentByTag("HomeSettingFragment"));
        assertEquals(0, home.select);
    }
}
