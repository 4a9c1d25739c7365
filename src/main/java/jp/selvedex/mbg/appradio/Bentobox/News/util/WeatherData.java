/*
 * Pairs a weather location with its current-weather entity and offers a Fahrenheit-to-Celsius
 * helper.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import android.util.Pair;

import jp.selvedex.mbg.appradio.Bentobox.News.item.WeatherLocation;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

//First : location
//Second : current weather
public class WeatherData extends Pair<WeatherLocation, WeatherCurrentEntity> {

	public WeatherData(WeatherLocation first, WeatherCurrentEntity second) {
		super(first, second);
	}

	/**
	 * Integer arithmetic truncates toward zero: 100 gives 37 (68*5/9 = 37.7), and 0 gives -17.
	 */
	public static int getCentigrade(int fahrenheit){
		return ((fahrenheit - 32) * 5) / 9;
	}

}
