/*
 * Shapes the userInfoGet reply with one extra level of nesting. Each data element is a wrapper
 * whose info field holds the user record.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.UserInfoEntity;

/**
 * POJO describing the userInfoGet subAPI response
 */
public class POJOUserInfoGet {

    public ZyprResponse response;

    /**
     * This is a non-static inner class, so instances need an enclosing POJOUserInfoGet, and the
     * record is reached as response.data.get(i).info.
     */
    public class UserInfoGetDataObject {
        public UserInfoEntity info;
    }

    public class ZyprResponse {
        public ZyprResponse() {
        }

        public InformationEntity information;
        public ArrayList<UserInfoGetDataObject> data;
    }


}
