/*
 * Shapes a login reply as response → ZyprResponse, with a status block and a list of login data
 * entries. The class comment names authLogin, as POJOAuthLogin's does, but the element type here
 * differs.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthLoginDataEntity;

/**
 * POJO describing the authLogin subAPI response
 */
public class POJOPcsAuthLogin {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        public ArrayList<PcsAuthLoginDataEntity> data;
    }
}
