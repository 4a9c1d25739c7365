/*
 * Shapes the poiItemGet reply as response → ZyprResponse, with a status block and a list of detail
 * action objects.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntityForDetails;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the poiItemGet subAPI response
 */
public class POJOPOIDetails {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Elements use ActionObjectEntityForDetails, and because Java generics are invariant, this
         * list is not assignable to ArrayList<ActionObjectEntity>.
         */
        public ArrayList<ActionObjectEntityForDetails> action;
    }
}
