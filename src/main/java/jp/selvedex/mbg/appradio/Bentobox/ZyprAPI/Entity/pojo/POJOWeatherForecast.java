/*
 * Shapes the weatherForecast reply as response → ZyprResponse, with a status block, action objects
 * and data wrappers that each hold a list of weather records.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

/**
 * POJO describing the weatherForecast subAPI response
 */
public class POJOWeatherForecast {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        public ArrayList<ActionObjectEntity> action;
        /**
         * There are two list levels, so response.data.get(i).weather_forecast.get(j) yields one
         * WeatherCurrentEntity.
         */
        public ArrayList<WeatherForecastDataObject> data;
    }

    /**
     * Unlike the current-weather wrapper, weather_forecast is itself a list, and it is null until
     * assigned.
     */
    public class WeatherForecastDataObject {
        public ArrayList<WeatherCurrentEntity> weather_forecast;
    }
}
