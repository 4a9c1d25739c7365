/*
 * Holds a list of WeatherCurrentEntity next to APIResponse under the name action, with getAction
 * and setAction.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

public class ResponseWeatherFlowCurrent extends APIResponse {

	/**
	 * Has no initializer, so getAction returns null until setAction stores a list.
	 */
	ArrayList<WeatherCurrentEntity> action;

	public ResponseWeatherFlowCurrent() {
		super();
	}

	public ArrayList<WeatherCurrentEntity> getAction() {
		return action;
	}

	public void setAction(ArrayList<WeatherCurrentEntity> action) {
		this.action = action;
	}

}
