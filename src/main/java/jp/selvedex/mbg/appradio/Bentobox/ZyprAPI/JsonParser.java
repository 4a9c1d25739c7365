/*
 * Calls startNotify and then endNotify on the listener when it is non-null, skips both calls for a
 * null listener, and always returns true.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;

public class JsonParser {
    public boolean parse(IBaseCallBackListaner callBackListaner) {
        if (callBackListaner != null) {
            callBackListaner.startNotify();
        }
        // TODO タグから情報を抽出するロジックを適宜実装
        if (callBackListaner != null) {
            callBackListaner.endNotify();
        }


        return true;
    }
}
