/*
 * Shapes the weatherFlowCurrent reply as response → ZyprResponse, with a status block and a list
 * under action.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;

/**
 * POJO describing the weatherFlowCurrent subAPI response
 */
public class POJOWeatherFlowCurrent {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * The action list holds WeatherCurrentEntity records directly, with no wrapper object and
         * no data field.
         */
        public ArrayList<WeatherCurrentEntity> action;
    }

}
