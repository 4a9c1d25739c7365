package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInformationEntity;

/**
 * 検索情報(APIレスポンス) JSON-POJOバインディングクラス
 */
public class POJOEFSearch {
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
        public ArrayList<EFActionEntity> action;

    }
}
