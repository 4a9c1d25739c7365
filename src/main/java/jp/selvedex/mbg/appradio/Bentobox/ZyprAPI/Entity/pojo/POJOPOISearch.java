/*
 * Shapes the poiSearch reply as response → ZyprResponse, with a status block, a list of POI detail
 * objects under data and a list of action objects.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.POIDetailObjectEntity;

/**
 * POJO describing the poiSearch subAPI response
 */
public class POJOPOISearch {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Nothing here ties data to action, so the two lists may differ in length.
         */
        public ArrayList<POIDetailObjectEntity> data;
        public ArrayList<ActionObjectEntity> action;
    }
}
