/*
 * Renders one weather page: an icon, a location-type icon, the temperature and its unit label.
 * setParam stores the page's WeatherDataList and position, and must be called before the view is
 * created. onCreateView then inflates the page layout and fills it from the first entry of that
 * list. The location icon resource comes from the NewsManager instance, and the Celsius or
 * Fahrenheit choice comes from the TEMP_UNIT preference read through HomeActivity.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NewsWeatherFragmentContentSmallPageItem extends Fragment {

	////////////////////////////////////////////////////////////////////////
	// Static
	////////////////////////////////////////////////////////////////////////
	/** LOG TAG */
	private static final String TAG = NewsWeatherFragmentContentSmallPageItem.class.getSimpleName();
	/** ログ出力クラス */
	private static final Log mLog = Log.getLog(TAG);

	////////////////////////////////////////////////////////////////////////
	// Field
	////////////////////////////////////////////////////////////////////////

	/** page番号 */
	private int mPosition = 0;
	/** 天気data */
	private WeatherDataList mData;

	////////////////////////////////////////////////////////////////////////
	// Method
	////////////////////////////////////////////////////////////////////////

	/**
	 * 天気データ,page番号のセット処理
	 *
	 * @param mData
	 * @param position
	 */
	public void setParam(WeatherDataList mData, int position) {
		mLog.d( "setParam start" );

		// Keeps the list reference as given; bindView reads it later, when onCreateView runs.
		this.mData = mData;
		this.mPosition = position;
		mLog.d( "setParam end" );
	}

	/* (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_weather_small_layout_page_item, container, false);
		// Data is bound once per view creation, so a changed mData shows only after the view is
		// created again.
		bindView(rootView);
		return rootView;
	}

	/**
	 * layoutとデータの紐づけ
	 *
	 * @param rootView
	 */
	private void bindView(View rootView) {
		mLog.d( "bindView start" );

		// リンクを解除
		unbindLayout();

		// 天気icon変更
		WeatherData dataTemp = null;
		// Only the first entry of the list is displayed. With a null or empty list, or no current
		// entity, every view keeps its inflated default.
		if(mData != null && mData.size() > 0) {
			dataTemp = mData.get(0);
		} else {
			dataTemp = null;
		}
		if(dataTemp == null) {
			mLog.d( "bindView end" );
			return;
		}
		// second holds the current conditions used for icon and temperature; first supplies the
		// location type for the place icon.
		WeatherCurrentEntity currentTemp = dataTemp.second;
		if(currentTemp == null){
			mLog.d( "bindView end" );
			return;
		}
		// Without an icon URI the icon view keeps its layout default.
		if (currentTemp.icon_uri != null) {
			UrlImageView weatherIcon = (UrlImageView) rootView.findViewById(R.id.news_weather_icon);
			weatherIcon.setImageUrl(currentTemp.icon_uri);
		}

		// 天気地域icon変更
		NewsManager manager = NewsManager.getInstance(getActivity());
		int locId  = manager.getLocationTypeIconResource(dataTemp.first.getLocationType());

		UrlImageView weatherLocationic = (UrlImageView) rootView.findViewById(R.id.news_weather_place_icon);
		weatherLocationic.setImageResource(locId);
		// 気温テキスト変更
		TextView weatherTemperature = (TextView) rootView.findViewById(R.id.news_weather_temperature_text);
		// 華氏/摂氏の設定値取得
		boolean isCentigrade = HomeActivity.getBoolean(PreferenceConst.TEMP_UNIT);
		// current_temp is shown unchanged in Fahrenheit mode, so it is treated as Fahrenheit. When
		// the preference is true it goes through WeatherData.getCentigrade before display.
		if(isCentigrade){
			// 摂氏表示の場合
			weatherTemperature.setText(String.valueOf(WeatherData.getCentigrade(currentTemp.current_temp)));
		}else{
			// 華氏表示の場合
			weatherTemperature.setText(String.valueOf(currentTemp.current_temp));
		}

		// 華氏/摂氏テキスト変更
		TextView weatherFahrenheitText = (TextView) rootView.findViewById(R.id.news_weather_fahrenheit_text);
		// The same preference value picks the label, so the number and its unit always agree.
		if(isCentigrade){
			// 摂氏表示の場合
			weatherFahrenheitText.setText(R.string.news_weather_centigrade);
		}else{
			// 華氏表示の場合
			weatherFahrenheitText.setText(R.string.news_weather_fahrenheit);
		}


		mLog.d( "bindView end" );
	}

	/**
	 * リンク解除
	 *
	 */
	private void unbindLayout() {
		// Only logs; it runs at the start of every bindView.
		mLog.d( "unbindLayout start" );

		mLog.d( "unbindLayout end" );
	}

}
