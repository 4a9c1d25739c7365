/*
 * Shapes the authServiceAuthStatus reply as response → ZyprResponse, with a status block and a
 * list of per-service authorization entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthServiceAuthEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the authServiceAuthStatus subAPI response
 */
public class POJOAuthServiceAuthStatus {

    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * Holds one entry per element of the reply's data array and is null until assigned.
         */
        public ArrayList<AuthServiceAuthEntity> data;

    }

}
