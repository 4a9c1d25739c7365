/*
 * Holds a list of PcsAuthPasswordSetDataEntity next to APIResponse, with a getter and setter.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthPasswordSetDataEntity;

public class ResponsePcsAuthPasswordSet extends APIResponse {

    /**
     * Public as well as behind getData and setData, so callers may set it directly; it starts
     * null.
     */
    public ArrayList<PcsAuthPasswordSetDataEntity> data;

    public ArrayList<PcsAuthPasswordSetDataEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PcsAuthPasswordSetDataEntity> data) {
        this.data = data;
    }

}
