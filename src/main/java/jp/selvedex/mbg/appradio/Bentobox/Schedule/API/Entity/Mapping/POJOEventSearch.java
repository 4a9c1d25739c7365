package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInformationEntity;

/**
 * イベント情報(APIレスポンス) JSON-POJOバインディングクラス
 */
public class POJOEventSearch {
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
        public ArrayList<EventActionEntity> action;
    }
}
