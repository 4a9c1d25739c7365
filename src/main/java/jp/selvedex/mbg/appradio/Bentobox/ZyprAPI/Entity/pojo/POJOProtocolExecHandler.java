/*
 * Shapes the protocolExecHandler reply as response → ZyprResponse, with a status block and a list
 * of action objects.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO class describing the protocolExecHandler subAPI response
 */
public class POJOProtocolExecHandler {

    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * This list is the reply's only payload, since no data field is declared.
         */
        public ArrayList<ActionObjectEntity> action;
    }


}
