package jp.selvedex.mbg.appradio.Bentobox.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;

/**
 * The information tile's jobs through NewsFragment as Home joins it: Home calls setViewType with
 * the tile's size (0 large, 1 middle, 2 small, 3 full) and hands it the corner keys.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    /** Logs in with the account on the login screen, attaches a unit and opens the Home it starts. */
    static HomeActivity launchHomeAs(String user, String password) {
        LoginActivity login = HostSupport.launchLogin().get();
        login.findViewById(R.id.login_init_agree).performClick();
        HostSupport.settle(0.5);
        ((EditText) login.findViewById(R.id.login_user)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        HostSupport.settle(2);
        HostSupport.attachUnit(2);
        HostSupport.settle(1);
        Intent home = shadowOf(login).getNextStartedActivity();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, home).setup();
        HostSupport.settle(3);
        return c.get();
    }

    static NewsFragment news(HomeActivity home) {
        return (NewsFragment) home.getFragmentManager().findFragmentById(R.id.home_frag_news);
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Opens the source choice with the source key and taps a source. */
    static void chooseSource(HomeActivity home, NewsFragment f, int source) {
        f.onCornerMenuEvent(home.findViewById(R.id.home_img_srckey), 0);
        HostSupport.settle(1);
        f.getView().findViewById(source).findViewById(R.id.news_layout_source_icon_tap_area).performClick();
        HostSupport.settle(2);
    }

    @Test
    public void weatherShowsNowAndTheDailyAndHourlyForecastForPositionAndDestinationInFahrenheitOrCelsius() {
        HomeActivity home = HostSupport.launchHome().get();
        NewsFragment f = news(home);

        f.setViewType(2);
        HostSupport.settle(1);
        View small = f.getView();
        assertTrue(text(small, R.id.news_weather_temperature_text).matches("-?\\d+"));
        assertEquals("°F", text(small, R.id.news_weather_fahrenheit_text));

        f.setViewType(3);
        HostSupport.settle(1);
        View full = f.getView();
        assertTrue(text(full, R.id.news_weather_today_temperature_text).matches("-?\\d+"));
        assertTrue(text(full, R.id.news_weather_four_day_after_tommorow_max_temperature_text).matches("-?\\d+"));
        assertEquals(View.VISIBLE, full.findViewById(R.id.news_weather_daily_layout).getVisibility());
        full.findViewById(R.id.news_weather_hourly_btn).performClick();
        HostSupport.settle(1);
        View page = f.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.news_weather_hourly_layout).getVisibility());
        assertTrue(text(page.findViewById(R.id.news_weather_hourly_layout), R.id.news_weather_tommorow_text).matches("\\d+:00"));

        DirectionItem destination = new DirectionItem();
        destination.setEndPoint(new LatLng(37.7749, -122.4194));
        f.onDirectionChanged(destination);
        HostSupport.settle(2);
        // The destination's weather is fetched and kept under its own location type.
        assertFalse(NewsManager.getInstance(home).isLocationDiff(NewsManager.LOCATION_TYPE_DESTINATION,
                destination.getEndPoint()));

        HomeActivity.set(65570, true);
        f.setViewType(2);
        HostSupport.settle(1);
        assertEquals("°C", text(f.getView(), R.id.news_weather_fahrenheit_text));
    }

    @Test
    public void feedlyNewsWithoutALoginShowsTheLoginDialogAndKeepsTheWeather() {
        HomeActivity home = HostSupport.launchHome().get();
        NewsFragment f = news(home);
        f.setViewType(3);
        HostSupport.settle(1);

        chooseSource(home, f, R.id.news_source_feedly_news);

        Fragment dialog = home.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals(NewsFragment.DIALOG_ID_28, dialog.getArguments().getInt("DIALOG_ID"));
        assertNotNull(f.getView().findViewById(R.id.news_layout_source_select));
    }
}
