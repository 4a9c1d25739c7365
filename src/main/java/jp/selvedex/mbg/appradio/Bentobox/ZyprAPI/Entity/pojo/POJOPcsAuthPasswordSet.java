/*
 * Shapes the authPasswordSet reply as response → ZyprResponse, with a status block and a list of
 * password-set data entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthPasswordSetDataEntity;

/**
 * POJO describing the authPasswordSet subAPI response
 */
public class POJOPcsAuthPasswordSet {

    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Null until assigned, and a null list and an empty list are separate states to check.
         */
        public ArrayList<PcsAuthPasswordSetDataEntity> data;
    }

}
