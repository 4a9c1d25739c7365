/*
 * Shapes an authLogout reply as response → ZyprResponse with only the status block. With no
 * payload fields, the outcome is read from information alone.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the authLogout subAPI response
 */
public class POJOPcsAuthLogout {

    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
    }

}
