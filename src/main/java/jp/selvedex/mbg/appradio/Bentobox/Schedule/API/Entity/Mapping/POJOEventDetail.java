package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.Mapping;

/**
 * イベント詳細情報(APIレスポンス) JSON-POJOバインディングクラス
 */
public class POJOEventDetail extends POJOEventRecc {}
