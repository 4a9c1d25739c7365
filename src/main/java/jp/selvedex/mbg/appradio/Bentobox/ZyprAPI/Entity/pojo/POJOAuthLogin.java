/*
 * Shapes the authLogin reply as response → ZyprResponse, which holds a status block, a list of
 * action objects and a list of login records.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthLoginEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the authLogin subAPI response
 */
public class POJOAuthLogin {
    public ZyprResponse response;

    /**
     * ZyprResponse is a non-static inner class, so each instance is bound to an enclosing
     * POJOAuthLogin.
     */
    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        public ArrayList<ActionObjectEntity> action;
        /**
         * Both lists start as null, so check them before iterating, and either may also be empty.
         */
        public ArrayList<AuthLoginEntity> data;
    }
}
