/*
 * Holds two separate lists of WeatherCurrentEntity, one for daily entries and one for hourly
 * entries, next to APIResponse. Each list has its own getter and setter.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

public class ResponseWeatherFlowForecast extends APIResponse {

	/**
	 * Both lists start null and are set independently, so one may hold entries while the other is
	 * still null.
	 */
	ArrayList<WeatherCurrentEntity> actionOfDaily = null;
	ArrayList<WeatherCurrentEntity> actionOfHourly = null;

	public ResponseWeatherFlowForecast() {
		super();
	}

	public ArrayList<WeatherCurrentEntity> getActionOfDaily() {
		return actionOfDaily;
	}

	/**
	 * Stores the given reference as is, so later edits by the caller show through
	 * getActionOfDaily.
	 */
	public void setActionOfDaily(ArrayList<WeatherCurrentEntity> actionOfDaily) {
		this.actionOfDaily = actionOfDaily;
	}

	public ArrayList<WeatherCurrentEntity> getActionOfHourly() {
		return actionOfHourly;
	}

	public void setActionOfHourly(ArrayList<WeatherCurrentEntity> actionOfHourly) {
		this.actionOfHourly = actionOfHourly;
	}

}
