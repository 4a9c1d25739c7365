/*
 * Shapes the userSettingSet reply as response → ZyprResponse with only a status block, so the
 * result is read from information.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the userSettingSet subAPI response
 */
public class POJOUserSettingSet {

    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
    }

}
