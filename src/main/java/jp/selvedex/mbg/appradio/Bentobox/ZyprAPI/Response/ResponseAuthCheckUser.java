/*
 * Carries a single AuthCheckUserEntity next to whatever APIResponse holds, through a plain getter
 * and setter pair.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthCheckUserEntity;

public class ResponseAuthCheckUser extends APIResponse {

    /**
     * Package-private and unset by default, so getData returns null until setData runs.
     */
    AuthCheckUserEntity data;

    public AuthCheckUserEntity getData() {
        return data;
    }

    public void setData(AuthCheckUserEntity data) {
        this.data = data;
    }
}
