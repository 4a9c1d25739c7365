/*
 * Shapes the authCheckUser reply as response → ZyprResponse, which holds a status block and one
 * user-check record.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthCheckUserEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the authCheckUser subAPI response
 */
public class POJOAuthCheckUser {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        /**
         * This is a single object, unlike the data lists in most sibling replies, and it stays
         * null until assigned.
         */
        public AuthCheckUserEntity data;
    }

}
