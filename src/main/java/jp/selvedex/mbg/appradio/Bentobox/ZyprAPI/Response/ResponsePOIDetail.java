/*
 * Holds a list of POJOWeatherForecast.WeatherForecastDataObject next to APIResponse, the same
 * element type that ResponseWeatherForecast uses.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherForecast;

public class ResponsePOIDetail extends APIResponse {

    /**
     * Null until setData; setData keeps the caller's list reference, so later changes to that list
     * show here.
     */
    ArrayList<POJOWeatherForecast.WeatherForecastDataObject> data = null;


    public ArrayList<POJOWeatherForecast.WeatherForecastDataObject> getData() {
        return data;
    }

    public void setData(ArrayList<POJOWeatherForecast.WeatherForecastDataObject> data) {
        this.data = data;
    }
}
