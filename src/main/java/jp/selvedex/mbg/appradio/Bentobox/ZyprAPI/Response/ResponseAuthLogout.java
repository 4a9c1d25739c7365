/*
 * APIResponse subtype with no fields of its own; its constructor only calls super.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;

public class ResponseAuthLogout extends APIResponse {

    public ResponseAuthLogout() {
        super();
    }
}
