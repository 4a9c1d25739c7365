/*
 * Carries a list of POJOWeatherCurrent.WeatherCurrentDataObject next to APIResponse via getData
 * and setData.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherCurrent;

public class ResponseWeatherCurrent extends APIResponse {

	/**
	 * Has no initializer, so it is null until setData runs; setData keeps the caller's list
	 * reference.
	 */
	ArrayList<POJOWeatherCurrent.WeatherCurrentDataObject> data;


	public ArrayList<POJOWeatherCurrent.WeatherCurrentDataObject> getData() {
		return data;
	}

	public void setData(
			ArrayList<POJOWeatherCurrent.WeatherCurrentDataObject> data) {
		this.data = data;
	}
}
