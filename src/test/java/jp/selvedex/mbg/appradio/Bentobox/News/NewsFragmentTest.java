package jp.selvedex.mbg.appradio.Bentobox.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;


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

    private static ActivityController<HomeActivity> sHome;

    /**
     * The unit leaves and Home closes, so the head-unit connection and the checks Home started end
     * with the test.
     */
    @After
    public void closeHome() {
        HostSupport.unit(new String[] {"unit", "detach"});
        HostSupport.settle(0.5);
        sHome.pause().stop().destroy();
        HostSupport.settle(0.5);
    }

    static HomeActivity launchHome() {
        sHome = HostSupport.launchHome();
        return sHome.get();
    }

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
        sHome = Robolectric.buildActivity(HomeActivity.class, home).setup();
        HostSupport.settle(3);
        return sHome.get();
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
        HomeActivity home = launchHome();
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
        // The header is today's date as the current weather writes it; the four columns are the
        // days after it, one by one: the forecast's entry for today itself is passed over.
        java.time.LocalDate today = java.time.LocalDate.parse(NewsManager.getInstance(home)
                .getWeatherInfo(false, false).get(0).get(0).second.date.substring(0, 10));
        assertDay(full, R.id.news_weather_today_text, R.id.news_weather_today_of_the_week_text, today);
        View daily = full.findViewById(R.id.news_weather_daily_layout);
        int[][] columns = {
                {R.id.news_weather_tommorow_text, R.id.news_weather_tommorow_of_the_week_text},
                {R.id.news_weather_two_day_after_tommorow_text, R.id.news_weather_two_day_after_tommorow_of_the_week_text},
                {R.id.news_weather_three_day_after_tommorow_text, R.id.news_weather_three_day_after_tommorow_of_the_week_text},
                {R.id.news_weather_four_day_after_tommorow_text, R.id.news_weather_four_day_after_tommorow_of_the_week_text}};
        for (int i = 0; i < columns.length; i++) {
            assertDay(daily, columns[i][0], columns[i][1], today.plusDays(i + 1));
        }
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

    /** The day of month and the short English weekday of the day. */
    static void assertDay(View root, int dayId, int weekdayId, java.time.LocalDate day) {
        assertEquals(String.valueOf(day.getDayOfMonth()), text(root, dayId));
        assertEquals(day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH),
                text(root, weekdayId));
    }

    @Test
    public void feedlyNewsWithoutALoginShowsTheLoginDialogAndKeepsTheWeather() {
        HomeActivity home = launchHome();
        NewsFragment f = news(home);
        f.setViewType(3);
        HostSupport.settle(1);

        chooseSource(home, f, R.id.news_source_feedly_news);

        Fragment dialog = home.getFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals(NewsFragment.DIALOG_ID_28, dialog.getArguments().getInt("DIALOG_ID"));
        assertNotNull(f.getView().findViewById(R.id.news_layout_source_select));
    }

    /** The menu's list now on screen. */
    static android.widget.ListView menuList(HomeActivity home) {
        View menu = home.getFragmentManager().findFragmentByTag("SearchNewsFragment").getView();
        for (int id : new int[] {R.id.news_feedly_search_list_a, R.id.news_feedly_search_list_b, R.id.news_feedly_search_list_c}) {
            android.widget.ListView l = (android.widget.ListView) menu.findViewById(id);
            if (l != null && l.isShown()) {
                return l;
            }
        }
        return null;
    }

    static void tapRow(android.widget.ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        HostSupport.settle(3);
    }

    static String rowText(android.widget.ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.map_search_list_text).trim();
    }

    @Test
    public void feedlyNewsMenuExploreInTwoLevelsTheReaderAndSubscribing() {
        HomeActivity home = launchHomeAs("driver@mail.example", "drive-safe-1");
        NewsFragment f = news(home);
        f.setViewType(3);
        HostSupport.settle(1);
        chooseSource(home, f, R.id.news_source_feedly_news);

        // Nothing chosen yet: the empty page opens the news menu.
        f.getView().findViewById(R.id.news_feedly_no_data).performClick();
        HostSupport.settle(2);
        android.widget.ListView list = menuList(home);
        assertEquals("Home", rowText(list, 0));
        assertEquals("My  Subscriptions", rowText(list, 1));
        assertEquals("Explore", rowText(list, 2));
        tapRow(list, 0);

        View reader = f.getView();
        assertEquals("Phones get faster car pairing", text(reader, R.id.news_feedly_news_title));
        assertEquals("2 hours ago", text(reader, R.id.news_feedly_news_info_time));
        assertEquals(0, f.getCurrentShowPageIndex());
        reader.findViewById(R.id.news_full_next_button).performClick();
        HostSupport.settle(1);
        assertEquals(1, f.getCurrentShowPageIndex());
        reader.findViewById(R.id.news_full_prev_button).performClick();
        HostSupport.settle(1);
        assertEquals(0, f.getCurrentShowPageIndex());

        // Explore, two levels: a topic, then one of its feeds, whose articles the reader shows.
        reader.findViewById(R.id.news_feedly_list).performClick();
        HostSupport.settle(2);
        tapRow(menuList(home), 2);
        assertEquals("Tech", rowText(menuList(home), 0));
        tapRow(menuList(home), 0);
        assertEquals("Road Test Weekly", rowText(menuList(home), 1));
        tapRow(menuList(home), 1);
        HostSupport.settle(2);
        assertEquals("Electric hatchback review", text(f.getView(), R.id.news_feedly_news_title));

        // The feed is not subscribed (status 1): the button subscribes it (status 2).
        View favorite = f.getView().findViewById(R.id.news_feedly_favorite);
        assertEquals(1, favorite.getTag());
        favorite.performClick();
        HostSupport.settle(2);
        assertEquals(2, favorite.getTag());

        // The list button reopens the menu where it was left (Explore's second level); back at
        // the root, My Subscriptions now lists the feed, and choosing it shows it subscribed.
        f.getView().findViewById(R.id.news_feedly_list).performClick();
        HostSupport.settle(2);
        assertEquals("Road Test Weekly", rowText(menuList(home), 1));
        openMySubscriptions(home);
        assertTrue(rowTexts(menuList(home)).contains("Road Test Weekly"));
        tapRow(menuList(home), rowTexts(menuList(home)).indexOf("Road Test Weekly"));
        HostSupport.settle(2);
        favorite = f.getView().findViewById(R.id.news_feedly_favorite);
        assertEquals(2, favorite.getTag());

        // Unsubscribing: the button offers subscribing again and My Subscriptions drops the feed.
        favorite.performClick();
        HostSupport.settle(2);
        assertEquals(1, favorite.getTag());
        f.getView().findViewById(R.id.news_feedly_list).performClick();
        HostSupport.settle(2);
        openMySubscriptions(home);
        assertFalse(rowTexts(menuList(home)).contains("Road Test Weekly"));
        assertTrue(rowTexts(menuList(home)).contains("Gadget Wire"));
    }

    /**
     * Goes to the menu's root (the first tab from Explore, the back button from My
     * Subscriptions) and opens My Subscriptions.
     */
    static void openMySubscriptions(HomeActivity home) {
        View menu = home.getFragmentManager().findFragmentByTag("SearchNewsFragment").getView();
        ((android.view.ViewGroup) menu.findViewById(R.id.feedly_tab_layout)).getChildAt(0).performClick();
        HostSupport.settle(2);
        if (!"Home".equals(rowText(menuList(home), 0))) {
            menu.findViewById(R.id.news_feedly_btn_back).performClick();
            HostSupport.settle(2);
        }
        tapRow(menuList(home), 1);
    }

    static java.util.List<String> rowTexts(android.widget.ListView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(rowText(list, i));
        }
        return rows;
    }

    /** Logs in, picks Feedly news in the full view and chooses Home in the news menu. */
    static NewsFragment feedlyHome(HomeActivity home) {
        NewsFragment f = news(home);
        f.setViewType(3);
        HostSupport.settle(1);
        chooseSource(home, f, R.id.news_source_feedly_news);
        f.getView().findViewById(R.id.news_feedly_no_data).performClick();
        HostSupport.settle(2);
        tapRow(menuList(home), 0);
        return f;
    }

    /** The fragment's own speech engine (the map has one of its own). */
    static ShadowTextToSpeech speech(NewsFragment f) throws Exception {
        java.lang.reflect.Field field = NewsFragment.class.getDeclaredField("mSpeech");
        field.setAccessible(true);
        return shadowOf((TextToSpeech) field.get(f));
    }


}
