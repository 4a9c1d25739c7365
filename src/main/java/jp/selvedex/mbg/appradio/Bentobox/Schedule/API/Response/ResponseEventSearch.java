package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response;

/**
 * イベント情報 APIレスポンスクラス
 *
 */
public class ResponseEventSearch extends ResponseEventRecc {}
