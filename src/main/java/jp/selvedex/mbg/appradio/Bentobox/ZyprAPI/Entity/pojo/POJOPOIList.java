/*
 * Shapes the poiList reply as response → ZyprResponse, with a status block and the listed items as
 * action objects.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the poiList subAPI response
 */
public class POJOPOIList {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Uses the same element type as the mediaList and poiSearch action lists, and is null
         * until assigned.
         */
        public ArrayList<ActionObjectEntity> action;
    }
}
