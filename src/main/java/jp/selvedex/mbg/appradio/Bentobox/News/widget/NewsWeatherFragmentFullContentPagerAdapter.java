/*
 * Builds the full-screen weather pages of a pager. Each page shows one location's current
 * conditions plus either a four-column daily strip or a four-slot hourly strip. instantiateItem
 * inflates a page and passes it to bindView, which fills, in order: the header, today's block, up
 * to four following days from the daily list, and up to four hourly entries from the hourly list.
 * In 12-hour mode bindView also sizes an AM/PM bar by layout weights. Every bound page is kept in
 * a position-keyed map, so onChangeWeatherViewType can switch all pages at once and fade only the
 * selected one. The fade state lives in two fields shared by changeView and its animation
 * callbacks, so an instant switch made during a fade can stop that fade from hiding the view it
 * brought back.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.News.item.WeatherLocation;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Fragemnt Pager Adapter for Weather(Full Screen Content View)
 */
public class NewsWeatherFragmentFullContentPagerAdapter extends NewsFragmentFullContentPagerAdapter<WeatherDataList> {
    /**
     * Class name
     */
    private static final String TAG = NewsWeatherFragmentFullContentPagerAdapter.class.getSimpleName();
    /**
     * Logger
     */
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Hourly Weather Data List
     */
    private ArrayList<WeatherDataList> mHourlyWeatherDataListArray = null;
    /**
     * Layout Map
     */
    private SparseArray<View> mViewMap = null;
    /**
     * Animation Control
     */
    private boolean mIsAnimationWeatherView = false;
    /**
     * View being faded out by the running animation
     */
    private View mFadingView = null;
    /**
     * Constructor
     *
     * @param context                     Context
     * @param weatherDataListArray        WeatherDataListArray
     * @param mHourlyWeatherDataListArray WeatherDataListArray(hourly)
     */
    public NewsWeatherFragmentFullContentPagerAdapter(Context context, ArrayList<WeatherDataList> weatherDataListArray,
                                                      ArrayList<WeatherDataList> mHourlyWeatherDataListArray) {
        // The daily lists go to the base class, and bindView reads them back through getData. The
        // hourly lists stay in this class and are indexed by the same page position.
        super(context, weatherDataListArray);
        this.mHourlyWeatherDataListArray = mHourlyWeatherDataListArray;
        // Starts empty. bindView puts each inflated page under its position, replacing any view
        // already kept for that position, and onChangeWeatherViewType walks every entry.
        mViewMap = new SparseArray<View>();
    }

    /**
     * Inflates with attachToRoot false and adds the page itself, so the page is attached exactly
     * once. The cast requires the adapter's context to be an Activity. The returned view is the
     * object the pager uses to identify this page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflate Layout
        View vlayout = ((Activity) getContext()).getLayoutInflater().inflate(
            R.layout.news_weather_full_layout_page_item, container, false);
        // Binding happens before addView, so texts, images and the daily/hourly choice are already
        // set when the page enters the container.
        bindView(vlayout, position);
        container.addView(vlayout);
        return vlayout;
    }

    /**
     * Alter view
     */
    private void bindView(View vlayout, int position) {
        // Registers the page first, then fills the header, today's block, the daily columns and
        // the hourly strip, in that order. It ends by applying NewsManager's current view type
        // without animation. Each early return skips everything after it, including that final
        // view-type step.
        mLog.d("bindView start");
        unbindLayout();
        // Layout Map
        mViewMap.put(position, vlayout);
        // Weather Place Icon
        int icon = NewsManager.getInstance(getContext()).getLocationTypeIconResource(position);
        // Icon and address depend only on position, so they are set before any data check. A page
        // with no weather data still shows them.
        UrlImageView placeIcon = (UrlImageView) vlayout.findViewById(R.id.news_weather_place_icon);
        placeIcon.setImageResource(icon);
        // Weather Address Text
        int address = NewsManager.getInstance(getContext()).getAddressResource(position);
        TextView addressText =
                (TextView) vlayout.findViewById(R.id.news_weather_address_text);
        addressText.setText(address);
        // Layout Partition Horizontal
        ImageView partitionHorizontal =
                (ImageView) vlayout.findViewById(R.id.news_weather_partition_horizontal);
        partitionHorizontal.setImageResource(R.drawable.p3206_textunderline);
        // Periodic Data
        if (getData(position) == null) {
            mLog.d("bindView end");
            return;
        }
        WeatherDataList weatherDataList = getData(position);
        if (weatherDataList == null) {
            mLog.d("bindView end");
            return;
        }
        // Weather Data（Today)
        WeatherData weatherTodayData = null;
        // Index 0 is today, and indexes 1 to 4 fill the four daily columns. Each column is filled
        // only when the list is long enough. For example, a list of size 3 fills the first two
        // columns and leaves the last two as inflated.
        if (weatherDataList.size() > 0) {
            weatherTodayData = weatherDataList.get(0);
        }
        // Weather Data（Tomorrow)
        WeatherData weatherTomorrowData;
        // Weather Data（Two Day After Tomorrow)
        WeatherData weatherTwoDayAfterTomorrowData;
        // Weather Data（Three Day After Tomorrow)
        WeatherData weatherThreeDayAfterTomorrowData;
        // Weather Data（Four Day After Tomorrow)
        WeatherData weatherFourDayAfterTomorrowData;
        // Without today's entry, or without its weather values, nothing beyond the header is
        // drawn. Both strips stay as inflated, and the view type is not applied here.
        if (weatherTodayData == null) {
            mLog.d("bindView end");
            return;
        }
        // Throughout this method, first is the location and second the weather values of a
        // WeatherData.
        WeatherCurrentEntity weatherTodayCurrentEntity = weatherTodayData.second;
        if (weatherTodayCurrentEntity == null) {
            mLog.d("bindView end");
            return;
        }
        // Get Weather Address in Geocoder
        WeatherLocation weatherLocation = weatherTodayData.first;
        // The resource address set above is replaced only when the location carries coordinates.
        // Otherwise the resource text stays.
        if ((weatherLocation != null)
                && (weatherLocation.getLocationLatLng() != null)) {
            // Create Latitude, Longtitude
            LatLng location = weatherLocation.getLocationLatLng();
            // Address
            String addressGeo =
                    NewsManager.getInstance(getContext()).getAddressName(getContext(), position, location.latitude,
                            location.longitude);
            // Weather Address Text
            TextView addressText2 = (TextView) vlayout.findViewById(R.id.news_weather_address_text);
            addressText2.setText(addressGeo);
        }
        // Weather Icon
        if (weatherTodayCurrentEntity.icon_uri != null) {
            // With no icon URI, the icon view keeps its inflated state.
            UrlImageView iconwd = (UrlImageView) vlayout.findViewById(R.id.news_weather_today_weather_icon);
            iconwd.setImageUrl(weatherTodayCurrentEntity.icon_uri);
        }
        // [A-1]Date(Today)
        Date todayQuery = toDate(weatherTodayCurrentEntity.date);
        // toDate expects yyyy-MM-dd. A null or unparsable date gives null, and getDate and
        // getDayOfTheWeek then return null instead of throwing.
        TextView todayText = (TextView) vlayout.findViewById(R.id.news_weather_today_text);
        // getDate gives the day of the month without padding, so the fifth shows as 5. The weekday
        // goes into its own text below.
        todayText.setText(getDate(todayQuery));
        // [A-2]Day of The Week
        TextView todayOfTheWeekText = (TextView) vlayout.findViewById(R.id.news_weather_today_of_the_week_text);
        todayOfTheWeekText.setText(getDayOfTheWeek(todayQuery));
        // [B]Temperature
        // [B-1]Temperature(Today)
        TextView todayTemperatureText = (TextView) vlayout.findViewById(R.id.news_weather_today_temperature_text);
        // The unit preference is read once and reused for every temperature on the page. When
        // true, each value goes through WeatherData.getCentigrade. When false, the entity value is
        // shown unchanged under the Fahrenheit label.
        boolean celsius = HomeActivity.getBoolean(PreferenceConst.TEMP_UNIT);
        if (celsius) {
            todayTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherTodayCurrentEntity.current_temp)));
        } else {
            todayTemperatureText.setText(String.valueOf(weatherTodayCurrentEntity.current_temp));
        }
        // Fahrenheit(Today)
        TextView todayFahrenheitText = (TextView) vlayout.findViewById(R.id.news_weather_today_fahrenheit_text);
        // The unit label follows the same flag, so the number and its label always agree.
        if (celsius) {
            todayFahrenheitText.setText(R.string.news_weather_centigrade);
        } else {
            todayFahrenheitText.setText(R.string.news_weather_fahrenheit);
        }
        // Daily Data Layout Partition
        View vselectLayout = vlayout.findViewById(R.id.news_weather_daily_layout);
        // The daily partitions and texts are looked up inside the daily layout because the hourly
        // layout uses the same ids. A lookup from vlayout could return the hourly view instead.
        ImageView partition1 = (ImageView) vselectLayout.findViewById(R.id.news_weather_partition1);
        partition1.setImageResource(R.drawable.weather_vline_long);
        ImageView partition2 = (ImageView) vselectLayout.findViewById(R.id.news_weather_partition2);
        partition2.setImageResource(R.drawable.weather_vline_long);
        ImageView partition3 = (ImageView) vselectLayout.findViewById(R.id.news_weather_partition3);
        partition3.setImageResource(R.drawable.weather_vline_long);
        ImageView partition4 = (ImageView) vselectLayout.findViewById(R.id.news_weather_partition4);
        partition4.setImageResource(R.drawable.weather_vline_long);
        // Period Data
        // Weather Data（Tomorrow)
        weatherTomorrowData = null;
        // Tomorrow is index 1 and goes into the first daily column. Unlike today's block, the
        // following days show high_temp and low_temp rather than current_temp.
        if (weatherDataList.size() > 1) {
            weatherTomorrowData = weatherDataList.get(1);
        }
        // A column without an entry is left exactly as inflated, with no text cleared or hidden.
        if (weatherTomorrowData != null) {
            WeatherCurrentEntity weatherTomorrowCurrentEntity = weatherTomorrowData.second;
            // [A]Date(Tomorrow)
            Date tomorrowQuery = toDate(weatherTomorrowCurrentEntity.date);
            TextView tomorrowText = (TextView) vselectLayout.findViewById(R.id.news_weather_tommorow_text);
            // getDay, like getDate, formats only the day of the month.
            tomorrowText.setText(getDay(tomorrowQuery));
            // [A-2]Day of The Week
            TextView tomorrowOfTheWeekText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_tommorow_of_the_week_text);
            tomorrowOfTheWeekText.setText(getDayOfTheWeek(tomorrowQuery));
            // Weather Icon(Tomorrow)
            if (weatherTomorrowCurrentEntity.icon_uri != null) {
                UrlImageView iconwd = (UrlImageView) vselectLayout.findViewById(R.id.news_weather_tommorow_weather_icon);
                iconwd.setImageUrl(weatherTomorrowCurrentEntity.icon_uri);
            }
            // [B]Tempretire
            // Max Temperature(Tomorrow)
            TextView tomorrowMaxTemperatureText = (TextView) vselectLayout.findViewById(
                    R.id.news_weather_tommorow_max_temperature_text);
            // The celsius flag read for today is reused here, so every column converts the same
            // way.
            if (celsius) {
                tomorrowMaxTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherTomorrowCurrentEntity.high_temp)));
            } else {
                tomorrowMaxTemperatureText.setText(String.valueOf(weatherTomorrowCurrentEntity.high_temp));
            }
            // Min Temperature(Tomorrow)
            TextView tomorrowMinTemperatureText = (TextView) vselectLayout.findViewById(
                    R.id.news_weather_tommorow_min_temperature_text);
            if (celsius) {
                tomorrowMinTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherTomorrowCurrentEntity.low_temp)));
            } else {
                tomorrowMinTemperatureText.setText(String.valueOf(weatherTomorrowCurrentEntity.low_temp));
            }
        }
        // Weather Data（Two Day After Tomorrow)
        weatherTwoDayAfterTomorrowData = null;
        // Same steps as tomorrow, using index 2 and the second column's ids.
        if (weatherDataList.size() > 2) {
            weatherTwoDayAfterTomorrowData = weatherDataList.get(2);
        }
        // Skipped entirely when the list has fewer than three entries.
        if (weatherTwoDayAfterTomorrowData != null) {
            WeatherCurrentEntity weatherTwoDayAfterTomorrowCurrentEntity =
                    weatherTwoDayAfterTomorrowData.second;
            // [A]Date(Two Day After Tomorrow)
            Date twoDayAfterTomorrowQuery = toDate(weatherTwoDayAfterTomorrowCurrentEntity.date);
            TextView twoDayAfterTomorrowText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_two_day_after_tommorow_text);
            twoDayAfterTomorrowText.setText(getDay(twoDayAfterTomorrowQuery));
            // [A-2]Day of The Week
            TextView twoDayAfterTomorrowOfTheWeekText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_two_day_after_tommorow_of_the_week_text);
            twoDayAfterTomorrowOfTheWeekText.setText(getDayOfTheWeek(twoDayAfterTomorrowQuery));
            // Weather Icon(Two Day After Tomorrow)
            if (weatherTwoDayAfterTomorrowCurrentEntity.icon_uri != null) {
                UrlImageView iconwd =
                        (UrlImageView) vselectLayout.findViewById(R.id.news_weather_two_day_after_tommorow_weather_icon);
                iconwd.setImageUrl(weatherTwoDayAfterTomorrowCurrentEntity.icon_uri);
            }
            // [B]Temperature
            // Max Temperature(Two Day After Tomorrow)
            TextView twoDayAfterTomorrowMaxTemperatureText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_two_day_after_tommorow_max_temperature_text);
            if (celsius) {
                twoDayAfterTomorrowMaxTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherTwoDayAfterTomorrowCurrentEntity.high_temp)));
            } else {
                twoDayAfterTomorrowMaxTemperatureText.setText(
                        String.valueOf(weatherTwoDayAfterTomorrowCurrentEntity.high_temp));
            }
            // Min Temperature(Two Day After Tomorrow)
            TextView twoDayAfterTomorrowMinTemperatureText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_two_day_after_tommorow_min_temperature_text);
            if (celsius) {
                twoDayAfterTomorrowMinTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherTwoDayAfterTomorrowCurrentEntity.low_temp)));
            } else {
                twoDayAfterTomorrowMinTemperatureText.setText(
                        String.valueOf(weatherTwoDayAfterTomorrowCurrentEntity.low_temp));
            }
        }
        // Weather Data（Three Day After Tomorrow)
        weatherThreeDayAfterTomorrowData = null;
        // Same steps as tomorrow, using index 3 and the third column's ids.
        if (weatherDataList.size() > 3) {
            weatherThreeDayAfterTomorrowData = weatherDataList.get(3);
        }
        // Skipped when the list has fewer than four entries.
        if (weatherThreeDayAfterTomorrowData != null) {
            WeatherCurrentEntity weatherThreeDayAfterTomorrowCurrentEntity =
                    weatherThreeDayAfterTomorrowData.second;
            // [A]Date(Three Day After Tomorrow)
            Date threeDayAfterTomorrowQuery = toDate(weatherThreeDayAfterTomorrowCurrentEntity.date);
            TextView threeDayAfterTomorrowText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_three_day_after_tommorow_text);
            threeDayAfterTomorrowText.setText(getDay(threeDayAfterTomorrowQuery));
            // [A-2]Day of The Week
            TextView threeDayAfterTomorrowOfTheWeekText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_three_day_after_tommorow_of_the_week_text);
            threeDayAfterTomorrowOfTheWeekText.setText(getDayOfTheWeek(threeDayAfterTomorrowQuery));
            // Weather Icon(Three Day After Tomorrow)
            if (weatherThreeDayAfterTomorrowCurrentEntity.icon_uri != null) {
                UrlImageView iconwd =
                        (UrlImageView) vselectLayout.findViewById(R.id.news_weather_three_day_after_tommorow_weather_icon);
                iconwd.setImageUrl(weatherThreeDayAfterTomorrowCurrentEntity.icon_uri);
            }
            // [B]Temperature
            // Max Temperature
            TextView threeDayAfterTomorrowMaxTemperatureText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_three_day_after_tommorow_max_temperature_text);
            if (celsius) {
                threeDayAfterTomorrowMaxTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherThreeDayAfterTomorrowCurrentEntity.high_temp)));
            } else {
                threeDayAfterTomorrowMaxTemperatureText.setText(
                        String.valueOf(weatherThreeDayAfterTomorrowCurrentEntity.high_temp));
            }
            // Min Temperaturure
            TextView threeDayAfterTomorrowMinTemperatureText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_three_day_after_tommorow_min_temperature_text);
            if (celsius) {
                threeDayAfterTomorrowMinTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherThreeDayAfterTomorrowCurrentEntity.low_temp)));
            } else {
                threeDayAfterTomorrowMinTemperatureText.setText(
                        String.valueOf(weatherThreeDayAfterTomorrowCurrentEntity.low_temp));
            }
        }
        // Weather Data（Four Day After Tomorrow)
        weatherFourDayAfterTomorrowData = null;
        // Same steps as tomorrow, using index 4 and the fourth column's ids. Entries past index 4
        // are never shown.
        if (weatherDataList.size() > 4) {
            weatherFourDayAfterTomorrowData = weatherDataList.get(4);
        }
        // Skipped when the list has fewer than five entries.
        if (weatherFourDayAfterTomorrowData != null) {
            WeatherCurrentEntity weatherFourDayAfterTomorrowCurrentEntity =
                    weatherFourDayAfterTomorrowData.second;
            // [A]Date(Four Day After Tomorrow)
            Date fourDayAfterTomorrowQuery = toDate(weatherFourDayAfterTomorrowCurrentEntity.date);
            TextView fourDayAfterTomorrowText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_four_day_after_tommorow_text);
            fourDayAfterTomorrowText.setText(getDay(fourDayAfterTomorrowQuery));
            // [A-2]Day of The Week
            TextView fourDayAfterTomorrowOfTheWeekText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_four_day_after_tommorow_of_the_week_text);
            fourDayAfterTomorrowOfTheWeekText.setText(getDayOfTheWeek(fourDayAfterTomorrowQuery));
            // Weather Icon(Four Day After Tomorrow)
            if (weatherFourDayAfterTomorrowCurrentEntity.icon_uri != null) {
                UrlImageView iconwd =
                        (UrlImageView) vselectLayout.findViewById(R.id.news_weather_four_day_after_tommorow_weather_icon);
                iconwd.setImageUrl(weatherFourDayAfterTomorrowCurrentEntity.icon_uri);
            }
            // [B]Temperature
            TextView fourDayAfterTomorrowMaxTemperatureText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_four_day_after_tommorow_max_temperature_text);
            if (celsius) {
                fourDayAfterTomorrowMaxTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherFourDayAfterTomorrowCurrentEntity.high_temp)));
            } else {
                fourDayAfterTomorrowMaxTemperatureText.setText(
                        String.valueOf(weatherFourDayAfterTomorrowCurrentEntity.high_temp));
            }
            TextView fourDayAfterTomorrowMinTemperatureText =
                    (TextView) vselectLayout.findViewById(R.id.news_weather_four_day_after_tommorow_min_temperature_text);
            if (celsius) {
                fourDayAfterTomorrowMinTemperatureText.setText(
                        String.valueOf(WeatherData.getCentigrade(weatherFourDayAfterTomorrowCurrentEntity.low_temp)));
            } else {
                fourDayAfterTomorrowMinTemperatureText.setText(
                        String.valueOf(weatherFourDayAfterTomorrowCurrentEntity.low_temp));
            }
        }
        // Hourly Data
        WeatherDataList hourlyWeatherData = getHourlyWeatherDataList(position);
        // getHourlyWeatherDataList returns an empty list, not null, when this position has no
        // hourly data. Either way this test skips the whole hourly strip and the AM/PM bar,
        // leaving them as inflated.
        if (hourlyWeatherData != null && hourlyWeatherData.size() > 0) {
            // The hourly strip reuses the daily column ids (tommorow, two_day_after_tommorow and
            // so on) for its four slots, so every lookup below starts from vhourlyLayout.
            View vhourlyLayout = vlayout.findViewById(R.id.news_weather_hourly_layout);
            // Hourly Weather Data
            WeatherData weatherData;
            // Hourly current Entity
            WeatherCurrentEntity weatherCurrentEntity;
            // Now 24 / 12 Hours
            boolean is24Hours = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
            // Hourly Layout Partition
            ImageView hourlyPartition1 = (ImageView) vhourlyLayout.findViewById(R.id.news_weather_partition1);
            hourlyPartition1.setImageResource(R.drawable.weather_vline_long);
            ImageView hourlyPartition2 = (ImageView) vhourlyLayout.findViewById(R.id.news_weather_partition2);
            hourlyPartition2.setImageResource(R.drawable.weather_vline_long);
            ImageView hourlyPartition3 = (ImageView) vhourlyLayout.findViewById(R.id.news_weather_partition3);
            hourlyPartition3.setImageResource(R.drawable.weather_vline_long);
            ImageView hourlyPartition4 = (ImageView) vhourlyLayout.findViewById(R.id.news_weather_partition4);
            hourlyPartition4.setImageResource(R.drawable.weather_vline_long);
            // Count of AM hours
            int hoursCount = 0;
            // First AMPM is AM(1) or PM(0)
            int amBarFirst = 0;
            // Show AM Bar
            boolean isAmBar1 = false;
            // Show PM Bar
            boolean isPmBar = false;
            // Slot 1 shows entry 0. This size test repeats the outer one, so it always takes the
            // first branch here.
            if (hourlyWeatherData.size() > 0) {
                weatherData = hourlyWeatherData.get(0);
            } else {
                weatherData = null;
            }
            if (weatherData != null) {
                weatherCurrentEntity = weatherData.second;
                // [A]Time
                Date query = toDateToTimezone(weatherCurrentEntity.date);
                TextView text = (TextView) vhourlyLayout.findViewById(R.id.news_weather_tommorow_text);
                text.setText(getTime(query));
                // Only this first slot sets amBarFirst. If it is AM, the bar reads AM then PM;
                // otherwise it reads PM then AM. hoursCount counts the AM slots among the up to
                // four shown.
                if (isAMTime(query)) {
                    // AM
                    amBarFirst = 1;
                    hoursCount++;
                }
                // [A-2]Day of The Week
                TextView dayText = (TextView) vhourlyLayout.findViewById(R.id.news_weather_tommorow_of_the_week_text);
                // In 24-hour mode the weekday line is INVISIBLE and keeps its space. In 12-hour
                // mode it is GONE and takes no space, and the AM/PM bar is shown instead.
                if (is24Hours) {
                    dayText.setVisibility(View.INVISIBLE);
                } else {
                    dayText.setVisibility(View.GONE);
                }
                // Weather Icon
                if (weatherCurrentEntity.icon_uri != null) {
                    // Same icon rule as the daily columns: with no URI the slot keeps its inflated
                    // image.
                    UrlImageView iconwd = (UrlImageView) vhourlyLayout.findViewById(R.id.news_weather_tommorow_weather_icon);
                    iconwd.setImageUrl(weatherCurrentEntity.icon_uri);
                }
                // [B]Tempretire
                // Max Temperature
                TextView maxTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_tommorow_max_temperature_text);
                // Each hourly slot shows the high_temp and low_temp of its own entry, converted by
                // the same celsius flag as the rest of the page.
                if (celsius) {
                    maxTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.high_temp)));
                } else {
                    maxTemperatureText.setText(String.valueOf(weatherCurrentEntity.high_temp));
                }
                // Min Temperature
                TextView minTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_tommorow_min_temperature_text);
                if (celsius) {
                    minTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.low_temp)));
                } else {
                    minTemperatureText.setText(String.valueOf(weatherCurrentEntity.low_temp));
                }
            }
            // Slots 2 to 4 repeat slot 1 with entries 1 to 3. They only add to hoursCount;
            // amBarFirst stays as slot 1 set it.
            if (hourlyWeatherData.size() > 1) {
                weatherData = hourlyWeatherData.get(1);
            } else {
                weatherData = null;
            }
            if (weatherData != null) {
                weatherCurrentEntity = weatherData.second;
                // [A]Time
                Date query = toDateToTimezone(weatherCurrentEntity.date);
                TextView text = (TextView) vhourlyLayout.findViewById(R.id.news_weather_two_day_after_tommorow_text);
                text.setText(getTime(query));
                if (isAMTime(query)) {
                    // AM
                    hoursCount++;
                }
                // [A-2]Day of The Week
                TextView dayText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_two_day_after_tommorow_of_the_week_text);
                if (is24Hours) {
                    dayText.setVisibility(View.INVISIBLE);
                } else {
                    dayText.setVisibility(View.GONE);
                }
                // Weather Icon
                if (weatherCurrentEntity.icon_uri != null) {
                    UrlImageView iconwd =
                            (UrlImageView) vhourlyLayout.findViewById(R.id.news_weather_two_day_after_tommorow_weather_icon);
                    iconwd.setImageUrl(weatherCurrentEntity.icon_uri);
                }
                // [B]Temperature
                // Max Temperature
                TextView maxTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_two_day_after_tommorow_max_temperature_text);
                if (celsius) {
                    maxTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.high_temp)));
                } else {
                    maxTemperatureText.setText(String.valueOf(weatherCurrentEntity.high_temp));
                }
                // Min Temperature
                TextView minTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_two_day_after_tommorow_min_temperature_text);
                if (celsius) {
                    minTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.low_temp)));
                } else {
                    minTemperatureText.setText(String.valueOf(weatherCurrentEntity.low_temp));
                }
            }
            // Slot 3 takes entry 2 when it exists.
            if (hourlyWeatherData.size() > 2) {
                weatherData = hourlyWeatherData.get(2);
            } else {
                weatherData = null;
            }
            if (weatherData != null) {
                weatherCurrentEntity = weatherData.second;
                // [A]Time
                Date query = toDateToTimezone(weatherCurrentEntity.date);
                TextView text = (TextView) vhourlyLayout.findViewById(R.id.news_weather_three_day_after_tommorow_text);
                text.setText(getTime(query));
                if (isAMTime(query)) {
                    // AM
                    hoursCount++;
                }
                // [A-2]Day of The Week
                TextView dayText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_three_day_after_tommorow_of_the_week_text);
                if (is24Hours) {
                    dayText.setVisibility(View.INVISIBLE);
                } else {
                    dayText.setVisibility(View.GONE);
                }
                // Weather Icon
                if (weatherCurrentEntity.icon_uri != null) {
                    UrlImageView iconwd =
                            (UrlImageView) vhourlyLayout.findViewById(R.id.news_weather_three_day_after_tommorow_weather_icon);
                    iconwd.setImageUrl(weatherCurrentEntity.icon_uri);
                }
                // [B]Temperature
                // Max Temperature
                TextView maxTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_three_day_after_tommorow_max_temperature_text);
                if (celsius) {
                    maxTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.high_temp)));
                } else {
                    maxTemperatureText.setText(String.valueOf(weatherCurrentEntity.high_temp));
                }
                // Min Temperature
                TextView minTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_three_day_after_tommorow_min_temperature_text);
                if (celsius) {
                    minTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.low_temp)));
                } else {
                    minTemperatureText.setText(String.valueOf(weatherCurrentEntity.low_temp));
                }
            }
            // Slot 4 takes entry 3. Any later hourly entries are never shown.
            if (hourlyWeatherData.size() > 3) {
                weatherData = hourlyWeatherData.get(3);
            } else {
                weatherData = null;
            }
            if (weatherData != null) {
                weatherCurrentEntity = weatherData.second;
                // [A]Time
                Date query = toDateToTimezone(weatherCurrentEntity.date);
                TextView text = (TextView) vhourlyLayout.findViewById(R.id.news_weather_four_day_after_tommorow_text);
                text.setText(getTime(query));
                if (isAMTime(query)) {
                    // AM
                    hoursCount++;
                }
                // [A-2]Day of The Week
                TextView dayText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_four_day_after_tommorow_of_the_week_text);
                if (is24Hours) {
                    dayText.setVisibility(View.INVISIBLE);
                } else {
                    dayText.setVisibility(View.GONE);
                }
                // Weather Icon
                if (weatherCurrentEntity.icon_uri != null) {
                    UrlImageView iconwd =
                            (UrlImageView) vhourlyLayout.findViewById(R.id.news_weather_four_day_after_tommorow_weather_icon);
                    iconwd.setImageUrl(weatherCurrentEntity.icon_uri);
                }
                // [B]Temperature
                // Max Temperature
                TextView maxTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_four_day_after_tommorow_max_temperature_text);
                if (celsius) {
                    maxTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.high_temp)));
                } else {
                    maxTemperatureText.setText(String.valueOf(weatherCurrentEntity.high_temp));
                }
                // Min Temperature
                TextView minTemperatureText = (TextView) vhourlyLayout.findViewById(
                        R.id.news_weather_four_day_after_tommorow_min_temperature_text);
                if (celsius) {
                    minTemperatureText.setText(String.valueOf(WeatherData.getCentigrade(weatherCurrentEntity.low_temp)));
                } else {
                    minTemperatureText.setText(String.valueOf(weatherCurrentEntity.low_temp));
                }
            }
            // In 12-hour mode, three bar segments (AM before, PM, AM after) share a weight total
            // of 4, one unit per slot.
            if (is24Hours) {
                // AM/PM Bar Invisible
                LinearLayout ampmBar = (LinearLayout) vhourlyLayout.findViewById(R.id.news_weather_hourly_am_pm_bar);
                // GONE removes the bar's space, so the hourly strip has no empty row beneath it in
                // 24-hour mode.
                ampmBar.setVisibility(View.GONE);
            } else {
                LinearLayout ampmBar = (LinearLayout) vhourlyLayout.findViewById(R.id.news_weather_hourly_am_pm_bar);
                View ampmBarAm1 = ampmBar.findViewById(R.id.news_weather_am_bar1);
                View ampmBarPm = ampmBar.findViewById(R.id.news_weather_pm_bar);
                View ampmBarAm2 = ampmBar.findViewById(R.id.news_weather_am_bar2);
                LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) ampmBarAm1.getLayoutParams();
                LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) ampmBarPm.getLayoutParams();
                LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) ampmBarAm2.getLayoutParams();
                // Four AM slots give one full AM segment. Zero AM slots give a full PM segment,
                // which also covers a strip with fewer than four entries that are all PM.
                if (hoursCount >= 4) {
                    param1.weight = 4;
                    param2.weight = 0;
                    param3.weight = 0;
                    isAmBar1 = true;
                    isPmBar = false;
                } else if (hoursCount <= 0) {
                    param1.weight = 0;
                    param2.weight = 4;
                    param3.weight = 0;
                    isAmBar1 = false;
                    isPmBar = true;
                } else {
                    // Get Weight
                    float weight = 0;
                    // The weight is the AM slot count itself (1, 2 or 3), and PM takes the rest of
                    // the total of 4.
                    if (hoursCount == 2) {
                        weight = 2;
                    } else if (hoursCount == 1) {
                        weight = 1;
                    } else {
                        weight = 3;
                    }
                    // Example: 10:00, 11:00, 12:00, 1:00 starting in the morning gives hoursCount
                    // 2 (noon is PM) with the first slot AM, so AM1=2, PM=2, AM2=0. Starting at
                    // 10:00 PM, the slots 10:00 PM, 11:00 PM, 12:00 AM, 1:00 AM give hoursCount 2
                    // with amBarFirst 0, so AM1=0, PM=2, AM2=2.
                    if (amBarFirst == 1) {
                        // AM -> PM
                        param1.weight = weight;
                        param2.weight = 4 - weight;
                        param3.weight = 0;
                    } else {
                        // PM -> AM
                        param1.weight = 0;
                        param2.weight = 4 - weight;
                        param3.weight = weight;
                    }
                    // Both kinds of segment appear in a mixed strip. Which AM segment is shown is
                    // decided below from amBarFirst.
                    isAmBar1 = true;
                    isPmBar = true;
                }
                // The params objects were changed in place. Setting them back on each view makes
                // the new weights take effect on the next layout pass.
                ampmBarAm1.setLayoutParams(param1);
                ampmBarPm.setLayoutParams(param2);
                ampmBarAm2.setLayoutParams(param3);
                // At most one AM segment is visible: AM1 when the strip starts in the morning, AM2
                // when it starts in the afternoon or evening.
                if (isAmBar1) {
                    if (amBarFirst == 1) {
                        // AM -> PM
                        ampmBarAm1.setVisibility(View.VISIBLE);
                        ampmBarAm2.setVisibility(View.GONE);
                    } else {
                        // PM -> AM
                        ampmBarAm1.setVisibility(View.GONE);
                        ampmBarAm2.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached only when hoursCount is 0, so the PM segment alone fills the bar.
                    ampmBarAm1.setVisibility(View.GONE);
                    ampmBarAm2.setVisibility(View.GONE);
                }
                // The PM segment is hidden only when all four slots are AM.
                if (isPmBar) {
                    ampmBarPm.setVisibility(View.VISIBLE);
                } else {
                    ampmBarPm.setVisibility(View.GONE);
                }
                // Set last, after weights and segment visibility are settled, so the bar never
                // shows a stale split.
                ampmBar.setVisibility(View.VISIBLE);
            }
        }
        // Daily / Hourly Layout
        onChangeWeatherViewType(NewsManager.getInstance(getContext()).getWeatherViewType(), position, false, null);
        mLog.d("bindView end");
    }

    /**
     * Gets hourly weather data list
     *
     * @param index Index
     * @return Weather Data List(hourly)
     */
    private final WeatherDataList getHourlyWeatherDataList(int index) {
        // Positions past the end, and a null hourly array, both give a new empty list. The
        // caller's size check then skips the hourly strip.
        if (mHourlyWeatherDataListArray != null && mHourlyWeatherDataListArray.size() > index) {
            return mHourlyWeatherDataListArray.get(index);
        }
        return new WeatherDataList();
    }

    /**
     * Animation Callback Listener
     */
    public interface IAimationCallbackListener {
        /**
         * start animation
         */
        void onAnimationStart();

        /**
         * end animation
         */
        void onAnimationEnd();
    }

    /**
     * Switches every page between daily (0) and hourly (1) layout, animating the selected page
     *
     * @param weatherViewType Selected Type
     * @param position        Selected Position
     * @param isInit          Animate the selected position
     * @param listener        Listener
     * @return Result of the animated change
     */
    public final boolean onChangeWeatherViewType(int weatherViewType, int position, boolean isInit,
                                                 IAimationCallbackListener listener) {
        // Walks every cached page, not only the visible one, so pages bound earlier change along
        // with the selected page. Unknown view types leave a page unchanged.
        boolean result = false;
        for (int i = 0; i < mViewMap.size(); i++) {
            // Keys are the page positions stored by bindView, so a key matches the position
            // argument for the selected page.
            int key = mViewMap.keyAt(i);
            View view = mViewMap.get(key);
            if (view != null) {
                // Type 0 shows the daily strip. The variable weekView holds the daily layout and
                // dailyView holds the hourly layout, so the hourly one is passed as the view to
                // hide.
                if (weatherViewType == 0) {
                    View weekView = view.findViewById(R.id.news_weather_daily_layout);
                    View dailyView = view.findViewById(R.id.news_weather_hourly_layout);
                    // Only the page at position animates, and only when isInit is true. Every
                    // other page, and the selected page during binding, switches at once.
                    boolean isAnime = (position == key) ? isInit : false;
                    boolean changed = changeView(dailyView, weekView, isAnime, listener);
                    // Only the selected page's outcome is returned. The others' changeView results
                    // are dropped.
                    if (isAnime) {
                        result = changed;
                    }
                } else if (weatherViewType == 1) {
                    // Type 1 hides the daily layout and shows the hourly layout, with the same
                    // animation rule as type 0.
                    View weekView = view.findViewById(R.id.news_weather_daily_layout);
                    View dailyView = view.findViewById(R.id.news_weather_hourly_layout);
                    boolean isAnime = (position == key) ? isInit : false;
                    boolean changed = changeView(weekView, dailyView, isAnime, listener);
                    if (isAnime) {
                        result = changed;
                    }
                }
            }
        }
        // Returns false when no page is cached at position, when isInit is false, or when either
        // layout is missing. Otherwise it returns true, including when a fade was already running
        // and the page switched at once.
        return result;
    }

    /**
     * Change View
     *
     * @param currnetView Current View
     * @param nextView    Next View
     * @param isInit      Is Init Animation
     * @param listener    ChangeView Listener
     */
    private final boolean changeView(final View currnetView, final View nextView, boolean isInit,
                                     final IAimationCallbackListener listener) {
        // Performs either a fade-out then fade-in, or an instant visibility swap. It returns false
        // only when either view is null, and then changes nothing.
        if (currnetView != null && nextView != null) {
            // While a fade is running, a further animated request falls through to the instant
            // swap instead of queueing a second fade.
            if (isInit && !mIsAnimationWeatherView) {
                // Fade Out
                final AlphaAnimation alphaTo = new AlphaAnimation(1F, 0F);
                // Fade In
                final AlphaAnimation alphaFeedIn = new AlphaAnimation(0F, 1F);
                // Durations
                alphaTo.setDuration(300);
                // Each half lasts 300 ms, so a full animated switch takes about 600 ms.
                alphaFeedIn.setDuration(300);
                // Fade Out
                alphaTo.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The listener hears about the start only once the fade-out actually
                        // begins running, not when changeView is called.
                        if (listener != null) {
                            listener.onAnimationStart();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If an instant swap during the fade showed currnetView again, it cleared
                        // mFadingView. The fade then ends without hiding that view, but the
                        // listener still gets onAnimationEnd and the busy flag is cleared, so the
                        // next animated switch can run.
                        if (mFadingView != currnetView) {
                            // A later instant switch has already set both views.
                            if (listener != null) {
                                listener.onAnimationEnd();
                            }
                            mIsAnimationWeatherView = false;
                            return;
                        }
                        // Delete From-View
                        currnetView.setVisibility(View.GONE);
                        // The faded view is hidden before the fade-in starts, so the two strips
                        // never share space.
                        nextView.startAnimation(alphaFeedIn);
                    }
                });
                // Fade In
                alphaFeedIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set To-View
                        if (mFadingView == currnetView) {
                            // Checked again because an instant swap can clear mFadingView after
                            // the fade-out ended but before this start callback runs.
                            nextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Together with the early return in the fade-out callback, this gives the
                        // listener exactly one onAnimationEnd per animated switch.
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                        mIsAnimationWeatherView = false;
                    }
                });
                // The busy flag and the fading view are set before startAnimation, so the
                // callbacks and any instant swap see the current fade.
                mIsAnimationWeatherView = true;
                mFadingView = currnetView;
                currnetView.startAnimation(alphaTo);
            } else {
                // When an instant swap shows the very view a fade is hiding, clearing mFadingView
                // tells that fade to leave it visible. For example, fading to hourly and switching
                // back to daily within 300 ms keeps daily visible.
                if (nextView == mFadingView) {
                    mFadingView = null;
                }
                // Delete From-View
                currnetView.setVisibility(View.GONE);
                // Set To-View
                nextView.setVisibility(View.VISIBLE);
            }
        } else {
            // Missing layout: nothing is hidden or shown, and the caller gets false.
            return false;
        }
        return true;
    }

    /**
     * Release Layout
     */
    private void unbindLayout() {
        // Only writes the start and end debug lines. bindView calls it before registering and
        // filling a page.
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }

    /**
     * Get Date from String
     *
     * @param date Date String(yyyy-MM-dd)
     * @return Date
     */
    private Date toDate(String date) {
        // Null input returns null without parsing. A new formatter is made on each call, so no
        // formatter state is shared between calls.
        Date result = null;
        if (date != null) {
            SimpleDateFormat dateFormat = null;
            try {
                // Locale.ENGLISH keeps parsing independent of the device locale. The result is
                // midnight at the start of that day in the default time zone, and parse may ignore
                // text after the date part.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                result = dateFormat.parse(date);
            } catch (ParseException e) {
                // An unparsable value becomes null. The date and weekday texts for that column are
                // then set from null results.
                result = null;
            }
        }
        return result;
    }

    /**
     * Get Date from String
     *
     * @param date Date String(yyyy-MM-dd'T'HH:mm:ssZ)
     * @return Date
     */
    private Date toDateToTimezone(String date) {
        Date result = null;
        if (date != null) {
            SimpleDateFormat dateFormat = null;
            try {
                // The Z letter reads an offset such as +0900, so the parsed instant does not
                // depend on the device's time zone.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                result = dateFormat.parse(date);
            } catch (ParseException e) {
                // On failure the hourly slot gets null time text, and isAMTime counts it as PM.
                result = null;
            }
        }
        return result;
    }

    /**
     * Get Date String
     *
     * @return Date String(d)
     */
    private String getDate(Date date) {
        String result = null;
        if (date != null) {
            // d gives the day of the month without padding. Formatting uses the default time zone,
            // which matches the zone toDate parsed in.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.ENGLISH);
            result = dateFormat.format(date);
        }
        return result;
    }

    /**
     * Get Date String
     *
     * @return Date String(d)
     */
    private String getDay(Date date) {
        String result = null;
        if (date != null) {
            // Produces the same output as getDate; the daily columns call this one.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.ENGLISH);
            result = dateFormat.format(date);
        }
        return result;
    }

    /**
     * Get Day of The Week
     *
     * @param date Date String
     * @return Day of The Week String(E)
     */
    private String getDayOfTheWeek(Date date) {
        String result = null;
        if (date != null) {
            // E with Locale.ENGLISH gives the short weekday, such as Mon, whatever the device
            // language.
            SimpleDateFormat dayOfTheWeekFormat = new SimpleDateFormat("E", Locale.ENGLISH);
            result = dayOfTheWeekFormat.format(date);
        }
        return result;
    }

    /**
     * Get Time String
     *
     * @return Time String(H:mm or h:mm)
     */
    private String getTime(Date date) {
        String result = null;
        if (date != null) {
            // Reads the same time preference that bindView reads for the hourly strip, on each
            // call. H:mm gives 13:05, while h:mm gives 1:05 with no AM/PM marker, because the bar
            // supplies that.
            boolean is24Hours = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
            String format;
            if (is24Hours) {
                format = "H:mm";
            } else {
                format = "h:mm";
            }
            // Formats in the default time zone, so the shown hour can differ from the hour written
            // in the source string when the offsets differ.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            result = dateFormat.format(date);
        }
        return result;
    }

    /**
     * Whether AM Time
     *
     * @return AM is True
     */
    private boolean isAMTime(Date date) {
        boolean result = false;
        if (date != null) {
            // The calendar uses the default zone and locale. AM_PM is AM from 00:00 to 11:59, so
            // midnight counts as AM and noon as PM. A null date returns false and is counted as
            // PM.
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            int amOrPm = calendar.get(Calendar.AM_PM);
            result = (amOrPm == Calendar.AM);
        }
        return result;
    }
}
