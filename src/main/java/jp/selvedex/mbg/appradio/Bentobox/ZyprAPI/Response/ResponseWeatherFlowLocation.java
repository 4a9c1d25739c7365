/*
 * Adds a list of POJOWeatherFlowLocation.WeatherLocationDataObject to APIResponse through a getter
 * and setter.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherFlowLocation;

public class ResponseWeatherFlowLocation extends APIResponse {

	/**
	 * Has no initializer, so it stays null until setData runs; the setter keeps the caller's list
	 * reference.
	 */
	ArrayList<POJOWeatherFlowLocation.WeatherLocationDataObject> data;

	public ArrayList<POJOWeatherFlowLocation.WeatherLocationDataObject> getData() {
		return data;
	}

	public void setData(
			ArrayList<POJOWeatherFlowLocation.WeatherLocationDataObject> data) {
		this.data = data;
	}

}
