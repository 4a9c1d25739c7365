/*
 * Shapes the authGetPubkey reply as response → ZyprResponse, with a status block and a list of
 * public-key data entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;

/**
 * POJO describing the authGetPubkey subAPI response
 */
public class POJOPcsAuthGetPubkey {

    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Kept as a list that starts as null, so reading an element needs a null check and a size
         * check first.
         */
        public ArrayList<PcsAuthGetPubkeyDataEntity> data;

    }

}
