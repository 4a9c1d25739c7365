/*
 * Shapes the mapGet reply as response → ZyprResponse, with only a status block and no map payload
 * field.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the mapGet subAPI response
 */
public class POJOMapGet {
    public ZyprResponse response;

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;

    }
}
