/*
 * Carries a list of POJOWeatherForecast.WeatherForecastDataObject next to APIResponse via getData
 * and setData.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherForecast;

public class ResponseWeatherForecast extends APIResponse {

	/**
	 * Starts null, so callers must null-check getData; setData stores the list reference rather
	 * than a copy.
	 */
	ArrayList<POJOWeatherForecast.WeatherForecastDataObject> data = null;


	public ArrayList<POJOWeatherForecast.WeatherForecastDataObject> getData() {
		return data;
	}

	public void setData(
			ArrayList<POJOWeatherForecast.WeatherForecastDataObject> data) {
		this.data = data;
	}
}
