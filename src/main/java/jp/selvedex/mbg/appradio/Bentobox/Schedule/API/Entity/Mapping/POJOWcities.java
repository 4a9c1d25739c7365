package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.WcitiesActionEntity;

/**
 * ウィジット設定情報(APIレスポンス) JSON-POJOバインディングクラス
 */
public class POJOWcities {
    /**
     * レスポンスルート下のオブジェクト
     */
    public APIResponse response;

    /**
     * レスポンスルート直下のオブジェクト
     */
    public class APIResponse {
        /**
         * ステータス系のオブジェクト
         */
        public EventInformationEntity information;
        /**
         * アクションリスト
         */
        public ArrayList<WcitiesActionEntity> action;
    }
}
