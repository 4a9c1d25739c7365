/*
 * Checks that the status bar's clock shows today's weekday and an AM/PM mark, and that each tap on
 * the bar swaps which of the date and weather fragments is visible. Both fragments are found by
 * their type among Home's fragments.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.android.appradio.live.R;

@RunWith(RobolectricTestRunner.class)
public class HomeStatusBarTest {

    @Test
    public void theStatusBarShowsTheClockAndATapSwitchesBetweenDateAndWeather() {
        HomeActivity home = HomeSteps.launch().get();
        Fragment date = null;
        Fragment weather = null;
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof HomeDateFragment) {
                date = f;
            } else if (f instanceof HomeWeatherFragment) {
                weather = f;
            }
        }
        // The expected weekday is the short English name in upper case, such as MON, so the test
        // holds only if Home formats it that way.
        String weekday = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date()).toUpperCase(Locale.ENGLISH);
        assertEquals(weekday, ((TextView) home.findViewById(R.id.home_clock_week)).getText().toString());
        assertTrue(home.findViewById(R.id.home_clock_ampm).isShown());

        // The first tap shows the weather fragment with its temperature unit, and the second tap
        // returns to the date fragment.
        HomeSteps.tap(home.findViewById(R.id.home_status));
        assertTrue(weather.isVisible());
        assertFalse(date.isVisible());
        assertTrue(home.findViewById(R.id.home_weather_temp_unit).isShown());
        HomeSteps.tap(home.findViewById(R.id.home_status));
        assertTrue(date.isVisible());
        assertFalse(weather.isVisible());
    }
}
