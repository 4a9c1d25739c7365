/*
 * Shapes the weatherFlowForecast reply as response → ZyprResponse, with a status block and a list
 * of weather records.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

/**
 * POJO describing the weatherFlowForecast subAPI response
 */
public class POJOWeatherFlowForecast {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Uses the same WeatherCurrentEntity element type as POJOWeatherFlowCurrent, and its
         * entries sit under action rather than data.
         */
        public ArrayList<WeatherCurrentEntity> action;
    }
}
