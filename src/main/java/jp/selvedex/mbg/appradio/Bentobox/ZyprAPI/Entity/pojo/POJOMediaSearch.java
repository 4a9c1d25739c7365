/*
 * Shapes the mediaSearch reply as response → ZyprResponse, with a status block, a list of action
 * objects and a list of geography entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.GeographyEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the mediaSearch subAPI response
 */
public class POJOMediaSearch {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        public ArrayList<ActionObjectEntity> action;
        /**
         * Elements are typed as GeographyEntity, unlike the action list, and both lists start as
         * null.
         */
        public ArrayList<GeographyEntity> data;
    }
}
