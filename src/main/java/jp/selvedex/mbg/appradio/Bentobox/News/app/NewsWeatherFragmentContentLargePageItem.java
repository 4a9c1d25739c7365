/*
 * Renders one large weather page. It shows today's reading from the first entry of the daily list,
 * then either the next day's forecast or the first hourly entry, depending on the manager's
 * weather view type. setParam must run before the view is created, because onCreateView binds
 * straight from the stored lists. Temperatures follow the temperature-unit preference and are
 * converted with WeatherData.getCentigrade when it is true. Date strings are parsed and formatted
 * with fixed English-locale patterns.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class NewsWeatherFragmentContentLargePageItem extends Fragment {
    private final static String TAG = "NewsWeatherFragmentContentLargePageItem";
    private final static Log mLog = Log.getLog(TAG);

    /**
     * Passed to getAddressName together with the location's coordinates to resolve the address
     * text.
     */
    private int mPosition = 0;
    /**
     * Daily list: index 0 fills the today block and index 1 fills the next-day block.
     */
    private WeatherDataList mData;
    /**
     * Hourly list: only index 0 is read, and only when the view type is 1.
     */
    private WeatherDataList mHourlyData;

    /**
     * Stores the list references without touching any view, so calling it after onCreateView has
     * no visible effect until the view is rebuilt.
     */
    public void setParam(WeatherDataList data, WeatherDataList hData, int position) {
        mLog.d("setParam start");
        mData = data;
        mHourlyData = hData;
        mPosition = position;
        mLog.d("setParam end");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.news_weather_large_layout_page_item, container, false);

        bindView(view);

        return view;
    }

    private void bindView(View view){
        mLog.d("bindView start");
        // Only logs; no earlier bindings are cleared.
        unbindLayout();

        WeatherData data = null;
        // mData must be non-null; an empty list leaves every field as inflated.
        if (mData.size() > 0) {
            data = mData.get(0);
        }

        // Returning here keeps the layout's default contents, including the address.
        if(data == null){
            mLog.d("bindView end");
            return;
        }

        WeatherCurrentEntity current = data.second;

        if(current == null){
            mLog.d("bindView end");
            return;
        }

        UrlImageView icon;
        // The place icon is set only when the entry has a location; otherwise the layout default
        // stays.
        if(data.first != null){
            int resId = NewsManager.getInstance(getActivity()).getLocationTypeIconResource(data.first.getLocationType());
            icon = (UrlImageView)view.findViewById(R.id.news_weather_place_icon);
            icon.setImageResource(resId);
        }

        if(current.icon_uri != null){
            icon = (UrlImageView)view.findViewById(R.id.news_weather_today_weather_icon);
            icon.setImageUrl(current.icon_uri);
        }

        // Null or unparsable dates give null here, and getDate and getDayOfTheWeek then also
        // return null.
        Date today = toDate(current.date);

        TextView date = (TextView)view.findViewById(R.id.news_weather_today_text);
        date.setText(getDate(today));

        TextView day = (TextView)view.findViewById(R.id.news_weather_today_of_the_week_text);
        day.setText(getDayOfTheWeek(today));

        TextView temperature = (TextView)view.findViewById(R.id.news_weather_today_temperature_text);

        // true: show temperatures in centigrade, false: in fahrenheit
        boolean b = HomeActivity.getBoolean(PreferenceConst.TEMP_UNIT);
        if(b){
            temperature.setText(String.valueOf(WeatherData.getCentigrade(current.current_temp)));
        }else{
            temperature.setText(String.valueOf(current.current_temp));
        }

        // Despite the id, this label shows whichever unit b selects.
        TextView mark = (TextView)view.findViewById(R.id.news_weather_today_fahrenheit_text);
        if(b){
            mark.setText(R.string.news_weather_centigrade);
        }else{
            mark.setText(R.string.news_weather_fahrenheit);
        }

        ImageView partition = (ImageView)view.findViewById(R.id.news_weather_partition);
        partition.setImageResource(R.drawable.weather_vline_long);

        // 0 selects the daily block and 1 the hourly block; any other value leaves both blocks at
        // their inflated visibility and fills neither.
        int weatherViewType = NewsManager.getInstance(getActivity()).getWeatherViewType();

        View dailyview = view.findViewById(R.id.news_weather_daily_layout);
        View hourlyview = view.findViewById(R.id.news_weather_hourly_layout);
        if(weatherViewType == 0) {
            dailyview.setVisibility(View.VISIBLE);
            hourlyview.setVisibility(View.GONE);
            WeatherData nextdata = null;
            // With fewer than two daily entries the daily block is still shown, but its next-day
            // fields keep their layout defaults.
            if (mData.size() > 1) {
                nextdata = mData.get(1);
            }
            if(nextdata != null && nextdata.second != null) {
                // current now points to the next-day reading; the address below still uses today's
                // entry through data.first.
                current = nextdata.second;

                Date day2 = toDate(current.date);
                date = (TextView) dailyview.findViewById(R.id.news_weather_tommorow_text);
                date.setText(getDate(day2));
                day = (TextView) dailyview.findViewById(R.id.news_weather_tommorow_of_the_week_text);
                day.setText(getDayOfTheWeek(day2));

                if (current.icon_uri != null) {
                    UrlImageView img = (UrlImageView) dailyview.findViewById(R.id.news_weather_tommorow_weather_icon);
                    img.setImageUrl(current.icon_uri);
                }

                temperature = (TextView) dailyview.findViewById(R.id.news_weather_tommorow_max_temperature_text);
                if(b){
                    temperature.setText(String.valueOf(WeatherData.getCentigrade(current.high_temp)));
                }else{
                    temperature.setText(String.valueOf(current.high_temp));
                }

                temperature = (TextView) dailyview.findViewById(R.id.news_weather_tommorow_min_temperature_text);
                if(b){
                    temperature.setText(String.valueOf(WeatherData.getCentigrade(current.low_temp)));
                }else{
                    temperature.setText(String.valueOf(current.low_temp));
                }
            }

        } else if (weatherViewType == 1) {
            dailyview.setVisibility(View.GONE);
            hourlyview.setVisibility(View.VISIBLE);
            WeatherData nextdata = null;
            // mHourlyData must be non-null whenever the view type is 1.
            if (mHourlyData.size() > 0) {
                nextdata = mHourlyData.get(0);
            }
            if (nextdata != null && nextdata.second != null) {
                current = nextdata.second;

                // The hourly pattern includes a time and an RFC 822 offset such as +0900; the
                // parsed instant is shown in the device's default zone.
                Date time = toDateToTimezone(current.date);
                // The hourly block reuses the next-day view ids, so lookups are scoped to
                // hourlyview to reach its copies.
                date = (TextView) hourlyview.findViewById(R.id.news_weather_tommorow_text);

                // 24-hour clock setting
                if (BaseActivity.getBoolean(PreferenceConst.TIME_UNIT)) {
                    date.setText(getTime(time));
                    day = (TextView) hourlyview.findViewById(R.id.news_weather_tommorow_of_the_week_text);
                    day.setVisibility(View.INVISIBLE);
                } else {
                    // Example: 13:05 local formats as "1:05" with the PM string appended; a null
                    // time counts as not AM.
                    boolean AMTime = isAMTime(time);;
                    String sampm = null;
                    if (AMTime) {
                        sampm = getString(R.string.event_am);
                    } else {
                        sampm = getString(R.string.event_pm);
                    }

                    String sTime = getTime(time);
                    date.setText(sTime + " " + sampm);

                    day = (TextView) hourlyview.findViewById(R.id.news_weather_tommorow_of_the_week_text);
                    day.setVisibility(View.GONE);

                }

                if (current.icon_uri != null) {
                    UrlImageView img = (UrlImageView) hourlyview.findViewById(R.id.news_weather_tommorow_weather_icon);
                    img.setImageUrl(current.icon_uri);
                }

                // The hourly entry is shown with its high_temp and low_temp fields, just like the
                // daily entry.
                temperature = (TextView) hourlyview.findViewById(R.id.news_weather_tommorow_max_temperature_text);
                if (b) {
                    temperature.setText(String.valueOf(WeatherData.getCentigrade(current.high_temp)));
                } else {
                    temperature.setText(String.valueOf(current.high_temp));
                }

                temperature = (TextView) hourlyview.findViewById(R.id.news_weather_tommorow_min_temperature_text);
                if (b) {
                    temperature.setText(String.valueOf(WeatherData.getCentigrade(current.low_temp)));
                } else {
                    temperature.setText(String.valueOf(current.low_temp));
                }

            }
        }

        // The address comes from today's entry, whichever block is visible.
        WeatherLocation location = data.first;
        if(location!= null && location.getLocationLatLng() != null){
            LatLng latLng = location.getLocationLatLng();
            NewsManager newsManager = NewsManager.getInstance(getActivity());

            String cityName = newsManager.getAddressName(getActivity(), mPosition, latLng.latitude, latLng.longitude);
            TextView address = (TextView)view.findViewById(R.id.news_weather_address_text);
            address.setText(cityName);
        }

        mLog.d("bindView end");
    }

    private void unbindLayout(){
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }

    private Date toDate(String string){
        Date date = null;
        if(string != null) {
            try {
                // DateFormat.parse reads only from the start of the string, so a longer date-time
                // string still yields its date part at midnight in the default zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                date = sdf.parse(string);
            } catch (ParseException e) {
                date = null;
            }
        }
        return date;
    }

    private Date toDateToTimezone(String string){
        Date date = null;
        if(string != null) {
            try {
                // Parses both date and time plus the offset, so the resulting instant is absolute
                // rather than local midnight.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                date = sdf.parse(string);
            } catch (ParseException e) {
                date = null;
            }
        }
        return date;
    }

    private String getDate(Date date){
        String day = null;
        if(date != null){
            // "d" gives the day of month without padding, so the 5th shows as "5".
            SimpleDateFormat sdf  = new SimpleDateFormat("d", Locale.ENGLISH);
            day = sdf.format(date);
        }
        return day;
    }

    private String getDayOfTheWeek(Date date){
        String day = null;
        if(date != null){
            // "E" gives the short English weekday name, such as "Mon".
            SimpleDateFormat sdf  = new SimpleDateFormat("E", Locale.ENGLISH);
            day = sdf.format(date);
        }
        return day;
    }

    private String getTime(Date date){
        String time = null;
        if(date != null){
            // The preference is read again here; "h" runs from 1 to 12, so 00:30 formats as
            // "12:30", while "H" formats it as "0:30".
            boolean b = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);

            String timestr = "h:mm";
            if(b) {
                timestr = "H:mm";
            }
            SimpleDateFormat sdf  = new SimpleDateFormat(timestr, Locale.ENGLISH);
            time = sdf.format(date);
        }
        return time;
    }

    private boolean isAMTime(Date date){
        boolean isAM = false;
        if(date != null){
            // Uses the default zone, matching getTime, so the AM/PM choice agrees with the
            // displayed hour.
            Calendar cal = GregorianCalendar.getInstance();
            cal.setTime(date);
            int check = cal.get(Calendar.AM_PM);
            // Calendar.AM_PM is 0 for AM and 1 for PM.
            if(check == 0) isAM = true;
            else isAM = false;
        }
        return isAM;
    }
}
