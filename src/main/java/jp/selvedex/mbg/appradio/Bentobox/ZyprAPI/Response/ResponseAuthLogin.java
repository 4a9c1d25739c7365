/*
 * Adds a list of AuthLoginEntity to APIResponse; setData stores the given list reference, not a
 * copy.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthLoginEntity;

public class ResponseAuthLogin extends APIResponse {

    /**
     * Starts null, so callers must null-check getData before they iterate over it.
     */
    ArrayList<AuthLoginEntity> data = null;

    public ArrayList<AuthLoginEntity> getData() {
        return data;
    }

    public void setData(ArrayList<AuthLoginEntity> data) {
        this.data = data;
    }
}
