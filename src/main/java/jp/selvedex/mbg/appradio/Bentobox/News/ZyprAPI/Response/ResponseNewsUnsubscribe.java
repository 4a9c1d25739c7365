package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response;

//NOTE: ResponseNewsUnsubscribeとResponsNewsSubscribeの結果データ構造が同一の為
public class ResponseNewsUnsubscribe extends ResponseNewsSubscribe {
}
