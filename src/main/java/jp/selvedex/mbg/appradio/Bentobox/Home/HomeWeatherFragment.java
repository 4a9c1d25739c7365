/*
 * Shows the current weather on the home screen. Each time the fragment starts, it asks NewsManager
 * for weather data, takes the first entry's current conditions, loads its icon from a URL and
 * draws the temperature as digit images in four ImageView slots. The temperature is treated as
 * Fahrenheit and converted to Celsius when the TEMP_UNIT preference is true. Values outside
 * -100..300 are shown as two asterisks. A missing list, entry or current reading ends the update
 * early and leaves the previous images in place.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 *
 * 天気のFragmentControl
 *
 */
public class HomeWeatherFragment extends Fragment {
	/** ログ */
	private Log mLog = Log.getLog(HomeWeatherFragment.class.getSimpleName());

	private UrlImageView imgWeather;
	/**
	 * Four digit slots filled left to right: an optional minus, then hundreds, tens and ones.
	 */
	private ImageView[] imgTemp = new ImageView[4];
	private ImageView imgUnit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_weather, container, false);

		imgWeather = (UrlImageView)view.findViewById(R.id.home_weather_icon);
		final int RESOUCES_NUMBER = 4;
		int charId[] = {R.id.home_weather_temp1, R.id.home_weather_temp2, R.id.home_weather_temp3, R.id.home_weather_temp4};
		for(int i=0; i<RESOUCES_NUMBER; i++) {
			imgTemp[i] = (ImageView) view.findViewById(charId[i]);
		}

		imgUnit = (ImageView)view.findViewById(R.id.home_weather_temp_unit);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		setWeather();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imgWeather = null;
		imgTemp = null;
		imgUnit = null;
	}

	/**
	 * 天気情報をviewにセット
	 */
	public void setWeather() {
		//天気情報を取得
		NewsManager manager = NewsManager.getInstance(getActivity());
		// Only the first element of the manager's result is used, cast to WeatherDataList.
		WeatherDataList weatherLists = (WeatherDataList) manager.getWeatherInfo(true, false).get(0);

		if(weatherLists == null) {
			mLog.d("bindView end");
			return;
		}

		WeatherData weatherMain = null;
		// 天気一覧の最初の天気を表示
		if(weatherLists.size() > 0) {
			weatherMain = weatherLists.get(0);
		}

		if(weatherMain == null) {
			mLog.d("bindView end");
			return;
		}else {
			WeatherCurrentEntity weather = weatherMain.second;
			if(weather == null) {
				mLog.d("bindView end");
				return;
			}
			//天気アイコン
			if(weather.icon_uri != null) {
				imgWeather.setImageUrl(weather.icon_uri);
			}

			//気温
			int temp = weather.current_temp;
			final int MIN = -100;
			final int MAX = 300;
			final int RESOUCES_NUMBER = 4;
			// The range check is done on the raw value before any Celsius conversion.
			if((MIN <= temp ) && (MAX >= temp)) {
				//摂氏表示なら華氏から変換する
				HomeActivity home = (HomeActivity)getActivity();
				Boolean setTemp = (Boolean)HomeActivity.get(PreferenceConst.TEMP_UNIT);
				if(setTemp) {
					//摂氏の場合
					final int ADJUST_NUMBER = 32;
					final float ADJUST_MULT = (float) 5/9;
					// Converts Fahrenheit to Celsius. For example, 50 gives (50-32)*5/9 = 10; the
					// int cast truncates toward zero, so 33 gives 0.55 and shows as 0.
					temp = (int)((temp - ADJUST_NUMBER) * ADJUST_MULT);
					imgUnit.setImageResource(R.drawable.p1044_c);
				}else {
					imgUnit.setImageResource(R.drawable.p1045_f);
				}

				boolean minus = false;
				if(temp < 0) minus = true;
				// The sign is split off so that the digit arithmetic works on the magnitude. For
				// example, -5 in Celsius gives -37*5/9 = -20.55, which truncates to -20 and is
				// shown as minus, 2, 0.
				if(minus) {
					//マイナスの処理
					temp = temp * (-1);
				}
				//1桁に分ける
				final int NUMBER_100_UP = temp / 100;
				// Splits the value into digits; for example, 123 gives hundreds 1, remainder 23,
				// tens 2 and ones 3.
				final int NUMBER_100_DOWN = temp - (NUMBER_100_UP * 100);
				final int NUMBER_10 = NUMBER_100_DOWN / 10;
				final int NUMBER_1 = temp % 10;

				//表示に使用するリソースのid
				final int offset = 0;
				final int imgtempId[] = {R.drawable.p1030_date, R.drawable.p1031_date, R.drawable.p1032_date, R.drawable.p1033_date,
						R.drawable.p1034_date, R.drawable.p1035_date, R.drawable.p1036_date, R.drawable.p1037_date, R.drawable.p1038_date,
						R.drawable.p1039_date};
				// A leading hundreds or tens digit that is zero still uses a slot, set to GONE.
				// For example, 72 with no minus gives slot 0 hidden, slot 1 '7', slot 2 '2', and
				// the loop below hides slot 3.
				int currentView = offset;
				//マイナス：点灯
				if(minus) {
					imgTemp[currentView].setVisibility(View.VISIBLE);
					imgTemp[currentView].setImageResource(R.drawable.p1042_minus);
					currentView++;
				}
				//100点灯
				if(NUMBER_100_UP > 0) {
					imgTemp[currentView].setVisibility(View.VISIBLE);
					imgTemp[currentView].setImageResource(imgtempId[NUMBER_100_UP]);
					currentView++;
				}else {
					imgTemp[currentView++].setVisibility(View.GONE);
				}
				//10点灯
				if(NUMBER_100_UP > 0 || NUMBER_10 > 0) {
					imgTemp[currentView].setVisibility(View.VISIBLE);
					imgTemp[currentView++].setImageResource(imgtempId[NUMBER_10]);
				}else {
					imgTemp[currentView++].setVisibility(View.GONE);
				}
				//1点灯
				imgTemp[currentView].setVisibility(View.VISIBLE);
				imgTemp[currentView++].setImageResource(imgtempId[NUMBER_1]);

				//残り消灯
				for(int i=currentView; i<RESOUCES_NUMBER; i++) {
					imgTemp[i++].setVisibility(View.GONE);
				}
			}else {
				// Out-of-range readings fill slots 0 and 1 with asterisks and hide the other two;
				// the unit image still follows the preference.
				final int asterisk = R.drawable.p1040_dateasterisk;
				imgTemp[0].setVisibility(View.VISIBLE);
				imgTemp[0].setImageResource(asterisk);
				imgTemp[1].setVisibility(View.VISIBLE);
				imgTemp[1].setImageResource(asterisk);
				imgTemp[2].setVisibility(View.GONE);
				imgTemp[3].setVisibility(View.GONE);

				HomeActivity home = (HomeActivity)getActivity();
				Boolean setTemp = (Boolean)HomeActivity.get(PreferenceConst.TEMP_UNIT);
				if(setTemp) {
					//摂氏の場合
					imgUnit.setImageResource(R.drawable.p1044_c);
				}else {
					imgUnit.setImageResource(R.drawable.p1045_f);
				}
			}
		}
	}

}//class
