package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response;

//NOTE: ResponseNewsSearchCategoriesとResponseNewsListの結果データ構造が同一の為
public class ResponseNewsList extends ResponseNewsSearchCategories {
}
