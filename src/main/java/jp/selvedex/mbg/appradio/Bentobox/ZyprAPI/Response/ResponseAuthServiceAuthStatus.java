/*
 * Holds a list of AuthServiceAuthEntity next to APIResponse, reached through getData and setData.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthServiceAuthEntity;

public class ResponseAuthServiceAuthStatus extends APIResponse {

    /**
     * Public as well as exposed by the accessors, so code can replace it directly without calling
     * setData; it starts null.
     */
    public ArrayList<AuthServiceAuthEntity> data;

    public ArrayList<AuthServiceAuthEntity> getData() {
        return data;
    }

    public void setData(ArrayList<AuthServiceAuthEntity> data) {
        this.data = data;
    }

}
