/*
 * Gives one shared access point for weather and news API calls. getInstance creates the single
 * instance on first use, and its constructor builds the static APIWeather and APINews clients that
 * every method uses. Most methods turn a request item into request data with getRequestData, then
 * pass it to the matching client call with null as the last argument. The two getAPINewsItemId
 * overloads pass a URL, and optionally a value, instead. Each method logs START and END and
 * returns the client's response unchanged.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.APINews;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseExecuteByHander;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsItemGet;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsList;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsSearchCategories;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsSubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsUnsubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIFeedlyCategoryRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIFeedlyNewsItemIdRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIFeedlySubScriptionRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIWeatherRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIWeather;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherForecast;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ZyprManager Class
 *
 */
 public final class ZyprManager {

    private static final String TAG = "ZyprManager";
    private static final Log mLog = Log.getLog(TAG);
   
    /**
     * Only getInstance sets this, and the private constructor stops other code from making a
     * second instance.
     */
    private static ZyprManager sZyprManager = null;
    /**
     * Static but assigned in the constructor, so these stay null until getInstance has run once.
     */
    private static APIWeather sAPIWeather = null;
    private static APINews sAPINews = null;

	
    private ZyprManager(){
		sAPIWeather = new APIWeather();
		sAPINews = new APINews();
    }

    public static ZyprManager getInstance() {
        // Built on the first call, and each later call returns the same object.
        if (null == sZyprManager ) {
        	sZyprManager = new ZyprManager();
        }
        return sZyprManager;
    }

	public ResponseWeatherCurrent getAPIWeatherCurrent(APIWeatherRequestItem param) {
		mLog.d("getAPIWeatherCurrent:START ");
		// A null param throws NullPointerException here before any request. The response is
		// returned as received, with no check in this class.
		ResponseWeatherCurrent response = sAPIWeather.current(param.getRequestData(), null);
		mLog.d("getAPIWeatherCurrent:END ");
        return response;
	}

    public ResponseWeatherForecast getAPIWeatherForecast(APIWeatherRequestItem param){
        mLog.d("getAPIWeatherForecast:START ");
        ResponseWeatherForecast response = sAPIWeather.forecast(param.getRequestData(), null);
        mLog.d("getAPIWeatherForecast:END ");
        return response;
    }

    public ResponseNewsSearchCategories getAPINewsCategory(APIFeedlyCategoryRequestItem param) {
        mLog.d("getAPINewsCategory:START ");
        ResponseNewsSearchCategories response = sAPINews.searchCategories(param.getRequestData(), null);
        mLog.d("getAPINewsCategory:END ");
        return response;
    }

    @Deprecated
    public ResponseNewsSearchCategories getAPIExploreCategory(APIFeedlyCategoryRequestItem param){
        mLog.d("getAPIExploreCategory:START ");
        ResponseNewsList response = sAPINews.list(param.getRequestData(), null);
        mLog.d("getAPIExploreCategory:END ");
        return response;
    }

    /**
     * No request item is built, and the caller's URL goes straight to execute.
     */
    public ResponseExecuteByHander getAPINewsItemId(String url) {
        mLog.d("getAPINewsItemId:START ");
        ResponseExecuteByHander response = sAPINews.execute(url, null);
        mLog.d("getAPINewsItemId:END ");
        return response;
    }

    /**
     * Does the same as the one-argument overload but also passes value to execute. Both log the
     * same START and END text, so the log does not tell them apart.
     */
    public ResponseExecuteByHander getAPINewsItemId(String url, String value){
        mLog.d("getAPINewsItemId:START ");
        ResponseExecuteByHander response = sAPINews.execute(url, value, null);
        mLog.d("getAPINewsItemId:END ");
        return response;
    }

    public ResponseNewsItemGet getAPINewsItem(APIFeedlyNewsItemIdRequestItem param) {
        mLog.d("getAPINewsItem:START ");
        ResponseNewsItemGet response = sAPINews.getItem(param.getRequestData(), null);
        mLog.d("getAPINewsItem:END ");
        return response;
    }

    /**
     * Subscribe and unsubscribe take the same request item type, so one built item can serve
     * either call.
     */
    public ResponseNewsSubscribe getAPINewsSubscribe(APIFeedlySubScriptionRequestItem param) {
        mLog.d("getAPINewsSubscribe:START ");
        ResponseNewsSubscribe response = sAPINews.subscribe(param.getRequestData(), null);
        mLog.d("getAPINewsSubscribe:END ");
        return response;
    }

    public ResponseNewsUnsubscribe getAPINewsUnSubscribe(APIFeedlySubScriptionRequestItem param) {
        mLog.d("getAPINewsUnSubscribe:START ");
        ResponseNewsUnsubscribe response = sAPINews.unsubscribe(param.getRequestData(), null);
        mLog.d("getAPINewsUnSubscribe:END ");
        return response;
    }
}
