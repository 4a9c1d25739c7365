package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;

/**
 * Client for the media entity. It offers only the shared schema and describe calls, both using the
 * entity name "media".
 */
public class APIMedia extends APIProtocol {
    
    /** ENTITY */
    protected String ENTITY = "media";
    
    
    /**
     * <p>Schema</p>
     * schema API
     * @param callback IBaseCallBackListaner
     * @return ResponseSchema
     */
    public ResponseSchema schema(IBaseCallBackListaner callback) {
        // Forwards with the "media" entity name.
        return super.schema(callback, ENTITY);
    }
    
    /**
     * <p>Describe</p>
     * describe API
     * @param callback IBaseCallBackListaner
     * @return ResponseDescribe
     */
    public ResponseDescribe describe(IBaseCallBackListaner callback) {
        return super.describe(callback, ENTITY);
    }
}
