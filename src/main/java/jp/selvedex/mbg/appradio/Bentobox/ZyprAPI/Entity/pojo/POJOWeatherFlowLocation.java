/*
 * Shapes the weatherFlowLocation reply as response → ZyprResponse, with a status block, action
 * objects and data wrappers that each hold one location record.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherLocationEntity;

/**
 * POJO describing the weatherFlowLocation subAPI response
 */
public class POJOWeatherFlowLocation {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        public ArrayList<ActionObjectEntity> action;
        /**
         * Elements are the WeatherLocationDataObject wrappers declared below, and each record is
         * found at response.data.get(i).weather_location.
         */
        public ArrayList<WeatherLocationDataObject> data;
    }

    /**
     * Like ZyprResponse, this is a non-static inner class, so each instance is tied to an
     * enclosing POJOWeatherFlowLocation.
     */
    public class WeatherLocationDataObject {
        public WeatherLocationEntity weather_location;
    }
}
