/*
 * Carries a list of PcsAuthGetPubkeyDataEntity next to APIResponse, with a getter and setter.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;

public class ResponsePcsAuthGetPubkey extends APIResponse {

    /**
     * Public as well as reachable through the accessors, so it can be assigned directly; it has no
     * initializer and starts null.
     */
    public ArrayList<PcsAuthGetPubkeyDataEntity> data;

    public ArrayList<PcsAuthGetPubkeyDataEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PcsAuthGetPubkeyDataEntity> data) {
        this.data = data;
    }

}
