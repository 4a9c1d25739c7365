package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response;

/**
 * イベント詳細情報 APIレスポンスクラス
 *
 */
public class ResponseEventDetail extends ResponseEventRecc {}
