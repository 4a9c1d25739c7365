/*
 * Shapes the weatherCurrent reply as response → ZyprResponse, with a status block, an action list
 * and data wrappers around current-weather records.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

/**
 * POJO describing the weatherCurrent subAPI response
 */
public class POJOWeatherCurrent {
    public ZyprResponse response;

    /**
     * Each data element wraps one record under weather_current, so the first reading is
     * response.data.get(0).weather_current.
     */
    public class WeatherCurrentDataObject {
        public WeatherCurrentEntity weather_current;
    }

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Elements are typed as ActionsEntity rather than the ActionObjectEntity used by most
         * sibling replies.
         */
        public ArrayList<ActionsEntity> action;
        public ArrayList<WeatherCurrentDataObject> data;
    }
}
