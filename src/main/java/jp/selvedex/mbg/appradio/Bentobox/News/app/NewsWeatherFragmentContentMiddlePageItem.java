/*
 * Renders one middle-size weather page from the first entry of its list: place icon, weather icon,
 * address and current temperature with a unit label. setParam must run before onCreateView, which
 * binds immediately. A null or empty list, or an entry without a reading, leaves the inflated
 * layout unchanged.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.News.item.WeatherLocation;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NewsWeatherFragmentContentMiddlePageItem extends Fragment {
    private final static String TAG = "NewsWeatherFragmentContentMiddlePageItem";
    private final static Log mLog = Log.getLog(TAG);

    private WeatherDataList mData;
    /**
     * Passed to getAddressName together with the coordinates when resolving the address.
     */
    private int mPosition = 0;

    /**
     * Keeps only references; views are filled later, when onCreateView calls bindView.
     */
    public void setParam(WeatherDataList data, int position) {
        mLog.d("setParam start");
        mData = data;
        mPosition = position;
        mLog.d("setParam end");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_weather_middle_layout_page_item, container, false);

        bindView(view);

        return view;
    }

    private void bindView(View view){
        mLog.d("bindView start");
        unbindLayout();

        // Unlike the other early returns, this one skips the end log.
        if(mData == null){
            return;
        }

        WeatherData wdata = null;
        if (mData != null && mData.size() > 0) {
            wdata = mData.get(0);
        }

        if(wdata == null){
            mLog.d("bindView end");
            return;
        }

        WeatherCurrentEntity data = wdata.second;
        if(data == null){
            mLog.d("bindView end");
            return;
        }

        // Dereferences wdata.first directly, so the entry is expected to carry a location at this
        // point.
        int res = NewsManager.getInstance(getActivity()).getLocationTypeIconResource(wdata.first.getLocationType());
        UrlImageView icon = (UrlImageView)view.findViewById(R.id.news_weather_place_icon);
        icon.setImageResource(res);

        // Without an icon URI, the weather icon keeps its layout default.
        if(data.icon_uri != null){
            icon = (UrlImageView)view.findViewById(R.id.news_weather_icon);
            icon.setImageUrl(data.icon_uri);
        }

        WeatherLocation location = wdata.first;
        // With no coordinates, the address text stays as inflated.
        if(location!= null && location.getLocationLatLng() != null){
            LatLng latLng = location.getLocationLatLng();
            NewsManager newsManager = NewsManager.getInstance(getActivity());

            String cityName = newsManager.getAddressName(getActivity(), mPosition, latLng.latitude, latLng.longitude);
            TextView address = (TextView)view.findViewById(R.id.news_weather_address_text);
            address.setText(cityName);
        }

        TextView temperature = (TextView)view.findViewById(R.id.news_weather_temperature_text);

        // true: show temperatures in centigrade, false: in fahrenheit
        boolean b = HomeActivity.getBoolean(PreferenceConst.TEMP_UNIT);
        if(b){
            temperature.setText(String.valueOf(WeatherData.getCentigrade(data.current_temp)));
        }else {
            temperature.setText(String.valueOf(data.current_temp));
        }

        // Despite the id, this label shows whichever unit b selects.
        TextView mark = (TextView)view.findViewById(R.id.news_weather_fahrenheit_text);
        if(b){
            mark.setText(R.string.news_weather_centigrade);
        }else{
            mark.setText(R.string.news_weather_fahrenheit);
        }

        mLog.d("bindView end");
    }

    private void unbindLayout(){
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }

}
