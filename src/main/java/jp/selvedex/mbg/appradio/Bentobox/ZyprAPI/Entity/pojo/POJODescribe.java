/*
 * Shapes the describe reply as response → ZyprResponse, which holds a status block and a list of
 * describe entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.DescribeEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

/**
 * POJO describing the describe subAPI response
 */
public class POJODescribe {

    public ZyprResponse response;

    public class ZyprResponse {
        /**
         * The empty body does no set-up, so every field keeps its null default until filled in.
         */
        public ZyprResponse() {

        }

        public InformationEntity information;
        public ArrayList<DescribeEntity> data;
    }

}
