/*
 * Keeps an in-memory cache of weather forecasts and news for up to four keyed locations and serves
 * it to the UI. Callers pass location maps to optimizeCache, optimizeWeatherCache or
 * optimizeNewsCache. These route each location type through updateLocation, updateWeatherLocation
 * or updateNewsLocation, which fetch current, daily and hourly weather through the weather-flow
 * helpers. For the local types they also fetch news categories, item ids and item bodies through
 * ZyprManager and APINews, and non-empty results go into maps keyed by location type. Read methods
 * such as getWeatherInfo, getHourlyWeatherInfo and getNewsInfo build display lists from those maps
 * without new requests. Subscription lists, the selected news item and view settings are plain
 * fields on the one shared instance returned by getInstance.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.manager;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Map.MapUtil;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.APINews;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseExecuteByHander;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsItemGet;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsSearchCategories;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsSubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response.ResponseNewsUnsubscribe;
import jp.selvedex.mbg.appradio.Bentobox.News.item.WeatherAddressItem;
import jp.selvedex.mbg.appradio.Bentobox.News.item.WeatherLocation;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyCategory;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyCategoryList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlyItemIdList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsDataList;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsDataUnixTimeComparator;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherData;
import jp.selvedex.mbg.appradio.Bentobox.News.util.WeatherDataList;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.Category;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.ServiceName;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.ZyprManager;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIFeedlyCategoryRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIFeedlyNewsItemIdRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIFeedlySubScriptionRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.News.zypr.item.APIWeatherRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIWeather;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIWeatherFlow;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionObjectEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.WeatherCurrentEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOWeatherForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherFlowCurrent;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherFlowForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherFlowLocation;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseWeatherForecast;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Instance state is shared by every caller of getInstance, and locks cover only part of it.
 * mLocationMap guards initCache, getLocationType(LatLng) and the deprecated caching steps.
 * mNewsCategoryList guards its refill and its cloning, and updateNewsDataList is synchronized on
 * the instance. The weather maps are otherwise read and written without a lock.
 */
public class NewsManager {
	
	private static final String  TAG               = "NewsManager";
	private static final Log mLog = Log.getLog(TAG);

    /**
     * Base for all four asset URLs below, reached through ROOT_URL.
     */
    private static final String DEV_SERVER_URL = "https://content-server.example/";

    public static final String ROOT_URL                      = DEV_SERVER_URL;
    /**
     * Each source asset URL is ROOT_URL followed by a fixed path, so changing ROOT_URL moves all
     * four.
     */
    public static final String SOURCE_OPEN_WEATHER_MAP_ICON_URL = ROOT_URL + "_assets/service_adapter/openweathermap/icon.png";
    public static final String SOURCE_OPEN_WEATHER_MAP_BANNER_URL = ROOT_URL + "_assets/service_adapter/openweathermap/banner.png";
    public static final String SOURCE_FEEDLY_NEWS_ICON_URL = ROOT_URL + "_assets/service_adapter/feedly/icon.png";
    public static final String SOURCE_FEEDLY_NEWS_BANNER_URL = ROOT_URL + "_assets/service_adapter/feedly/banner.png";
    	
	/**
	 * Location types are the keys of mLocationMap and the three weather maps, and each fetched
	 * WeatherData is tagged with one through WeatherLocation; valid keys run from
	 * LOCATION_TYPE_MIN_INDEX to LOCATION_TYPE_MAX_INDEX, four in all.
	 */
	public static final int LOCATION_TYPE_LOCAL = 0;
	public static final int LOCATION_TYPE_DESTINATION = 1;
	public static final int LOCATION_TYPE_LOCAL_DUMMY = 2;
	public static final int LOCATION_TYPE_DESTINATION_DUMMY = 3;	
	public static final int LOCATION_TYPE_MAX = 4;
	public static final int LOCATION_TYPE_MIN_INDEX = 0;
	public static final int LOCATION_TYPE_MAX_INDEX = 3;
	/**
	 * The getLocationType overloads return -1, the same value, when no cached key matches.
	 */
	public static final int LOCATION_TYPE_NONE = -1;
	
	/**
	 * SOURCE_TYPE_DEFAULT equals SOURCE_TYPE_OPEN_WEATHER_MAP, so a new manager reports the
	 * weather source until setSourceType changes it.
	 */
	public static final int SOURCE_TYPE_DEFAULT = 0;
	public static final int SOURCE_TYPE_OPEN_WEATHER_MAP = 0;
	public static final int SOURCE_TYPE_FEEDLY_NEWS = 1;

	/**
	 * DISPLAY_TYPE_DEFAULT equals DISPLAY_TYPE_HOME; setDispType stores any value without checking
	 * it against these.
	 */
	public  static final int DISPLAY_TYPE_DEFAULT = 0;
	public  static final int DISPLAY_TYPE_HOME  = 0;
	public  static final int DISPLAY_TYPE_LIST  = 1;
	
	public static final int ALART_NOT_LOGIN_FEEDLY			= 1;
	public static final int ALART_NOT_LOGIN_APP_RADIO_LIVE = 2;

	/**
	 * setWeatherViewType accepts only these two values; getLocationType(int, WeatherDataList)
	 * searches the hourly map for HOURLY and the daily map for anything else.
	 */
	public static final int WEATHER_VIEW_TYPE_DAILY = 0; 
	public static final int WEATHER_VIEW_TYPE_HOURLY = 1;
	
	/**
	 * Created lazily by getInstance and reused afterwards.
	 */
	private static NewsManager sNewsManager = null;
	
	/**
	 * Used for reverse geocoding of place names when weather requests are built.
	 */
	private Context mContext = null;	
	/**
	 * Maps a location type to the coordinates whose weather was last stored. An entry is written
	 * only after at least one weather list for those coordinates came back non-empty, and removed
	 * when a null location is passed for that type.
	 */
	private HashMap<Integer, LatLng> mLocationMap = new HashMap<Integer, LatLng>(); 
	/**
	 * Maps a location type to a list holding at most one current-weather entry, the first one in
	 * the response.
	 */
	private HashMap<Integer, WeatherDataList> mTodayWeatherMap = new HashMap<Integer, WeatherDataList>();
	/**
	 * Maps a location type to daily forecast entries in response order; getWeatherDataList reads
	 * it for the days after today.
	 */
	private HashMap<Integer, WeatherDataList> mAllWeatherMap = new HashMap<Integer, WeatherDataList>();
	/**
	 * Maps a location type to hourly forecast entries in response order; getHourlyWeatherDataList
	 * drops the first of them.
	 */
	private HashMap<Integer, WeatherDataList> mAllHourlyWeatherMap = new HashMap<Integer, WeatherDataList>();
	private FeedlyCategory mCurrentCategory = null;													// current news category
	private FeedlyCategoryList mNewsCategoryList = new FeedlyCategoryList();			// all news categories
	/**
	 * Holds the HOME and FEATURE categories that getTargetCategory copies out; updateLocation
	 * clears it together with mNewsCategoryList before a refill.
	 */
	private FeedlyItemIdList mHomeList = new FeedlyItemIdList();
	/**
	 * mMySubscriptionsList and mCheckSubscriptList are separate list objects; isMySubscriptions
	 * reads only the check list, which refreshCheckSubscriptList can replace on its own.
	 */
	private FeedlyItemIdList mMySubscriptionsList = new FeedlyItemIdList();
	private FeedlyItemIdList mCheckSubscriptList = new FeedlyItemIdList();
	
	private FeedlyItemIdList mExploresCategoryList = new FeedlyItemIdList();
	private FeedlyItemIdList mSiteCategoryList = new FeedlyItemIdList();
	/**
	 * Both news update paths append the item ids fetched for the current category here.
	 */
	private FeedlyItemIdList mNewsItemIdList = new FeedlyItemIdList();					// news entity list
	/**
	 * updateNewsDataList empties and refills this object in place; getNewsInfo hands out the same
	 * object, so callers see later updates.
	 */
	private NewsDataList     mNewsDataList = new NewsDataList();							// news data list
	private FeedlyItemIdList mSearchResultList = new FeedlyItemIdList();
	/**
	 * Starts as an empty FeedlySelectedItem rather than null, so the news paths test its
	 * getSelectedItem result before using it.
	 */
	private FeedlySelectedItem mFeedlySelectedItem = new FeedlySelectedItem();
	
	private int              mCurrentSourceType = SOURCE_TYPE_DEFAULT;		
	private int              mCurrentDispType = DISPLAY_TYPE_DEFAULT;		
	
	/**
	 * Cache for getAddressName: one geocoded address per location type, together with the exact
	 * coordinates it was resolved for.
	 */
	private Map<Integer, WeatherAddressItem> mWeatherAddressItemList = new HashMap<Integer, WeatherAddressItem>();
	
	private int					mWeatherViewType = WEATHER_VIEW_TYPE_DAILY;
	
	// last resolved weather flow location
	private ResponseWeatherFlowLocation mTempResponseLocation = null;
	/**
	 * Coordinates for which mTempResponseLocation was fetched; while the next request carries
	 * equal lat and lng, the weather-flow helpers skip the location lookup.
	 */
	private LatLng mTempLocation = null;
	
	/**
	 * Count of new news items from the last comparison in setUpdatedNewsCount, or a value set
	 * through the public setter.
	 */
	private int mUpdatedNewsCount = 0;

	/**
	 * Callable wrapper that lets getNewsDataList fetch items in parallel; it is an inner class
	 * because call delegates to the outer instance's getNewsData.
	 */
	public class getNewsDataTask implements java.util.concurrent.Callable<NewsData> {
		
		private LatLng mLocation = null;
		private String mCategory = null;
		private String mItemId   = null;
		
		public getNewsDataTask(LatLng location, String category, String itemId) {
			super();
			this.mLocation = location;
			this.mCategory = category;
			this.mItemId = itemId;
		}

		
		@Override
		public NewsData call() throws Exception {
			// Runs on an executor thread; the returned NewsData carries a null news entry when the
			// fetch gets nothing back.
			return getNewsData(mLocation, mCategory, mItemId);
		}
		
	}
	
	/**
	 * init clears the location and weather maps, which are still empty on a new instance.
	 */
	public NewsManager(Context context) {
		super();
		this.mContext = context;
		init();
	}
	
	/**
	 * Only the first call's context is stored; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static NewsManager getInstance(Context context) {
		if(sNewsManager == null) {
			sNewsManager = new NewsManager(context);
		}
		return sNewsManager;
	}
	
	public final void init() {
		mLog.d("init start");
		initCache();
		mLog.d("init end");
	}

	/**
	 * return location type.
	 * @param location
	 * @return type
	 */
	public final int getLocationType(LatLng location) {

		// Scans every key under the mLocationMap lock without stopping at the first match, so if
		// two types hold equal coordinates the key reached last in iteration wins; a null location
		// throws on equals.
		int type = -1;
		synchronized(mLocationMap) {
			for(int i : mLocationMap.keySet()) {
				if(location.equals(mLocationMap.get(i))) {
					type = i;
				}
			}
		}
		return type;
	}
	
	/**
	 * return location type.
	 * @param weatherDataList
	 * @return type
	 */
	public final int getLocationType(WeatherDataList weatherDataList) {

		// Compares with the list's equals against the daily map only, without a lock; -1 when
		// nothing matches.
		int type = -1;
		for(int i : mAllWeatherMap.keySet()) {
			if(weatherDataList.equals(mAllWeatherMap.get(i))) {
				type = i;
			}
		}		
		return type;
	}

	/**
	 * return location type.
	 * @param weatherType
	 * @param weatherDataList
	 * @return type
	 */
	public final int getLocationType(int weatherType, WeatherDataList weatherDataList) {

		int type = -1;
		
		HashMap<Integer, WeatherDataList> targetMap = mAllWeatherMap;
		if(weatherType == WEATHER_VIEW_TYPE_HOURLY) {
			targetMap = mAllHourlyWeatherMap;
		}
		
		for(int i : targetMap.keySet()) {
			if(weatherDataList.equals(targetMap.get(i))) {
				type = i;
			}
		}
		return type;
	}
	
	public final int getLocationTypeIconResource(LatLng location) {
		// An unknown location gives type -1, which falls to the default case and yields the local
		// icon.
		int iconResource = getLocationTypeIconResource(getLocationType(location));
		return iconResource;
	}
	
	public final boolean isWeatherDataExist() {
		// True when at least one location type has a daily list stored; it says nothing about the
		// hourly map.
		boolean isExist = mAllWeatherMap.size() > 0; 
		return isExist;
	}

	public final boolean isHourlyWeatherDataExist() {
		boolean isExist = mAllHourlyWeatherMap.size() > 0; 
		return isExist;
	}
	
	/**
	 *  cache weather and location data.
	 * @param locations
	 */
	@Deprecated
	public final void cacheData(HashMap<Integer, LatLng> locations) {
		// Clears the caches and stores every given location before fetching weather for each one,
		// so a location is kept even when its fetch returns nothing.
		mLog.d("cacheData start");
		initCache();
		cacheLocationData(locations);
		cacheWeatherData();
		cacheNewsData();
		mLog.d("cacheData end");
	}
	
	/**
	 * re cache weather and news data
	 * @param locations
	 */
	public final void optimizeCache(HashMap<Integer, LatLng> locations) {

		mLog.d("optimizeCache start");
		
		// Each of the four types is refreshed in turn. A type missing from the map reaches
		// updateLocation as null and loses its cached location and weather, and only the two local
		// types also reload news.
		updateLocation(LOCATION_TYPE_LOCAL, 			locations.get(LOCATION_TYPE_LOCAL));
		updateLocation(LOCATION_TYPE_DESTINATION, 			locations.get(LOCATION_TYPE_DESTINATION));
		updateLocation(LOCATION_TYPE_LOCAL_DUMMY, 		locations.get(LOCATION_TYPE_LOCAL_DUMMY));
		updateLocation(LOCATION_TYPE_DESTINATION_DUMMY, locations.get(LOCATION_TYPE_DESTINATION_DUMMY));
		mLog.d("optimizeCache end");
	}

	/**
	 * re cache weather data
	 * @param locations, updatePotionType
	 */
	public void optimizeWeatherCache(HashMap<Integer, LatLng> locations, ArrayList<Integer> updatePotionType) {
		mLog.d("optimizeWeatherCache start");
		
		ArrayList<Integer> setPotionType = new ArrayList<Integer>();
		setPotionType.addAll(updatePotionType);
		// A value of 1 in the list refreshes the local pair and a value of 4 the destination pair.
		// Both can be present, and any other value refreshes nothing.
		if (setPotionType.contains(1)) {
			updateWeatherLocation(LOCATION_TYPE_LOCAL, 					locations.get(LOCATION_TYPE_LOCAL));
			updateWeatherLocation(LOCATION_TYPE_LOCAL_DUMMY, 			locations.get(LOCATION_TYPE_LOCAL_DUMMY));
		}
		if (setPotionType.contains(4)) {
			updateWeatherLocation(LOCATION_TYPE_DESTINATION, 			locations.get(LOCATION_TYPE_DESTINATION));
			updateWeatherLocation(LOCATION_TYPE_DESTINATION_DUMMY, 		locations.get(LOCATION_TYPE_DESTINATION_DUMMY));
		}
		
		mLog.d("optimizeWeatherCache end");
	}

	/**
	 * re cache news data
	 * @param locations
	 */
	public final void optimizeNewsCache(HashMap<Integer, LatLng> locations) {
		mLog.d("optimizeNewsCache start");
	
		// Only LOCATION_TYPE_LOCAL is passed, so the dummy and destination entries stay as they
		// are.
		updateNewsLocation(LOCATION_TYPE_LOCAL, locations.get(LOCATION_TYPE_LOCAL));
		
		mLog.d("optimizeNewsCache end");
	}
	
	/**
	 * return diff location
	 * @param type, location
	 * @return boolean
	 */
	public final boolean isLocationDiff(int type, LatLng location) {
		mLog.d("isLocationDiff start");
		// True when the type has no cached location or its cached coordinates differ, so a type
		// whose earlier fetch stored nothing still counts as different.
		boolean isDiff = (mLocationMap.containsKey(type) && mLocationMap.get(type).equals(location)) ? false : true;
		mLog.d("isLocationDiff end");
		return isDiff;
	}
	
	/**
	 * 
	 * @param type
	 * @param location
	 */
	public final void updateLocation(int type, LatLng location) {
		mLog.d("updateLocation start");
		// A null location removes the type from the location map and all three weather maps; if
		// the location map had no entry for the type, its weather entries are left in place.
		if(location == null){ 
			if(mLocationMap.containsKey(type)){
				mLocationMap.remove(type);
				mTodayWeatherMap.remove(type);
				mAllWeatherMap.remove(type);
				mAllHourlyWeatherMap.remove(type);
			}
		}else {
			// weather
			boolean isUpdate = false;		
			// The current-weather call runs before getAllWeatherFlowData; when both requests carry
			// the same coordinates, the second one reuses the location lookup cached in
			// mTempResponseLocation.
			WeatherDataList todayWeatherDataList = getTodayWeatherFlowData(type, location);
			if(todayWeatherDataList != null && todayWeatherDataList.size() > 0 && todayWeatherDataList.get(0) != null) {
				mTodayWeatherMap.put(type, todayWeatherDataList);
				isUpdate = true;
			}

			// Index 0 of the returned array holds daily entries and index 1 hourly ones; both
			// slots are always non-null lists.
			WeatherDataList[] getAllWeatherFlowDataList = getAllWeatherFlowData(type, location);
			WeatherDataList allWeatherDataList = getAllWeatherFlowDataList[0];
			WeatherDataList allHourlyWeatherDataList = getAllWeatherFlowDataList[1];
			if(allWeatherDataList != null && allWeatherDataList.size() > 0 && allWeatherDataList.get(0) != null) {
				mAllWeatherMap.put(type, allWeatherDataList);
				isUpdate = true;
			}
			if (allHourlyWeatherDataList != null && allHourlyWeatherDataList.size() > 0 && allHourlyWeatherDataList.get(0) != null) {
				mAllHourlyWeatherMap.put(type, allHourlyWeatherDataList);
				isUpdate = true;
			}
			// The location is recorded only when some weather arrived, so isLocationDiff keeps
			// reporting a change until a fetch succeeds.
			if(isUpdate) {
				mLocationMap.put(type, location);
			}
			
			// news
			if(type == LOCATION_TYPE_LOCAL || type == LOCATION_TYPE_LOCAL_DUMMY) {	// news is only loaded for the local location
				FeedlyCategoryList newsCategoryList = getNewsCategory(location);
				// An empty or failed category fetch keeps both the old categories and the old home
				// list.
				if(newsCategoryList != null && newsCategoryList.size() > 0 && newsCategoryList.get(0) != null) {
					synchronized(mNewsCategoryList) {
						// A fetched list replaces the categories and the HOME and FEATURE entries
						// that getTargetCategory collects, so a refresh adds no duplicates.
						mNewsCategoryList.clear();
						mHomeList.clear();
						mNewsCategoryList.addAll(newsCategoryList);
					}
				}

				// This also appends HOME and FEATURE entries to mHomeList.
				mCurrentCategory = getTargetCategory(newsCategoryList);
				
				if (mCurrentCategory != null) {
					FeedlyItemIdList newsItemIdList = getNewsItemIdList(mCurrentCategory);
					
					if (newsItemIdList != null && newsItemIdList.size() > 0
							&& newsItemIdList.get(0) != null) {
						mNewsItemIdList.addAll(newsItemIdList);
					}
	
					// The id list is passed on even when empty; updateNewsDataList then clears the
					// news list and sets the count to zero.
					updateNewsDataList(location, mCurrentCategory.first, newsItemIdList);
				}
			}
		}
		mLog.d("updateLocation end");
	}
	
	/**
	 * Synchronized on the manager so that two refreshes cannot interleave the count update and the
	 * list swap; the category label for each NewsData comes from mCurrentCategory at the time of
	 * the call.
	 */
	private synchronized void updateNewsDataList(LatLng location, String currentCategoryName, FeedlyItemIdList targetList){
		if (mCurrentCategory == null) {
			return;
		}
		
		// Blocks until every item fetch has finished.
		NewsDataList newsDataList = getNewsDataList(location, mCurrentCategory.first, targetList);
		
		if (newsDataList != null && newsDataList.size() > 0
				&& newsDataList.get(0) != null) {
			// The update count must be computed before mNewsDataList is cleared, because it
			// compares the new items against the old ones still in that list.
			setUpdatedNewsCount(newsDataList, this.mNewsDataList);
			mNewsDataList.clear();
			mNewsDataList.addAll(newsDataList);
		}else {
			mNewsDataList.clear();
			setUpdatedNewsCount(0);
		}
	}
	
	/**
	 * 
	 * @param type
	 * @param location
	 */
	public final void updateWeatherLocation(int type, LatLng location) {
		
		mLog.d("updateWeatherLocation start");
		
		// Same weather steps and rules as updateLocation, without the news part: a null location
		// removes the type, and each list replaces its cached entry only when non-empty.
		if (location == null) {
			if (mLocationMap.containsKey(type)) {
				mLocationMap.remove(type);
				mTodayWeatherMap.remove(type);
				mAllWeatherMap.remove(type);
				mAllHourlyWeatherMap.remove(type);
			}
		} else {
			// weather
			boolean isUpdate = false;		
			WeatherDataList todayWeatherDataList = getTodayWeatherFlowData(type, location);
			
			if(todayWeatherDataList != null && todayWeatherDataList.size() > 0 && todayWeatherDataList.get(0) != null) {
				mTodayWeatherMap.put(type, todayWeatherDataList);
				isUpdate = true;
			}

			WeatherDataList[] getAllWeatherFlowDataList = getAllWeatherFlowData(type, location);
			WeatherDataList allWeatherDataList = getAllWeatherFlowDataList[0];
			WeatherDataList allHourlyWeatherDataList = getAllWeatherFlowDataList[1];
			
			if(allWeatherDataList != null && allWeatherDataList.size() > 0 && allWeatherDataList.get(0) != null) {
				mAllWeatherMap.put(type, allWeatherDataList);
				isUpdate = true;
			}
			if (allHourlyWeatherDataList != null && allHourlyWeatherDataList.size() > 0 && allHourlyWeatherDataList.get(0) != null) {
				mAllHourlyWeatherMap.put(type, allHourlyWeatherDataList);
				isUpdate = true;
			}
			// As in updateLocation, the coordinates are recorded only after some weather for them
			// arrived.
			if(isUpdate) {
				mLocationMap.put(type, location);
			}
		}
		mLog.d("updateLocation end");
	}
	
	
	public final void updateNewsLocation(int type, LatLng location) {
		
		mLog.d("updateNewsLocation start");
		
		// A null location clears the type's location and weather entries, but not the news lists
		// or the news count.
		if(location == null){
			if(mLocationMap.containsKey(type)){
				mLocationMap.remove(type);
				mTodayWeatherMap.remove(type);
				mAllWeatherMap.remove(type);
				mAllHourlyWeatherMap.remove(type);			
			}
		} else if(type == LOCATION_TYPE_LOCAL || type == LOCATION_TYPE_LOCAL_DUMMY) {	// news is only loaded for the local location
			// Categories are fetched only while the cached list is empty. If no item is selected,
			// the method returns below with the category chosen here; otherwise the selected
			// item's category replaces it.
			if(mNewsCategoryList != null && mNewsCategoryList.size() == 0) {
				FeedlyCategoryList newsCategoryList = getNewsCategory(location);

				if (newsCategoryList != null
						&& newsCategoryList.size() > 0
						&& newsCategoryList.get(0) != null) {

					mNewsCategoryList.addAll(newsCategoryList);
					
					mCurrentCategory = getTargetCategory(newsCategoryList);
				}
			}
			
			
			// mFeedlySelectedItem starts non-null and changes only through setSelectedItem, so
			// this block runs unless a caller stored null.
			if (mFeedlySelectedItem != null) {

				// A second category fetch, for the case where the first one above returned
				// nothing.
				if (mNewsCategoryList == null || mNewsCategoryList.size() == 0) {
					FeedlyCategoryList newsCategoryList = getNewsCategory(location);

					if (newsCategoryList != null
							&& newsCategoryList.size() > 0
							&& newsCategoryList.get(0) != null) {
						synchronized (mNewsCategoryList) {
							mNewsCategoryList.addAll(newsCategoryList);
						}
					}
				}

				ItemActionEntity entity = mFeedlySelectedItem.getSelectedItem();

				// Without a selected item the news list and count are left as they were.
				if (entity == null) {
					mLog.e("updateNewsLocation ,entity.actions is null!");
					return;
				}
				// The selected item must carry at least one action; the URL of the first becomes
				// the request URL for item ids.
				ActionsEntity actionsEntity = entity.actions.get(0);

				mCurrentCategory = new FeedlyCategory(mFeedlySelectedItem.getCategory(),
						actionsEntity.url);

				if (mCurrentCategory != null) {
					// The subscribe variant fetches ids by the same rules as getNewsItemIdList: a
					// category name containing the HOME name takes the whole action list.
					FeedlyItemIdList newsItemIdList = getNewsItemIdList_Subscribe(mCurrentCategory);

					if (newsItemIdList != null && newsItemIdList.size() > 0
							&& newsItemIdList.get(0) != null) {
						mNewsItemIdList.addAll(newsItemIdList);
					}

					updateNewsDataList(location, mCurrentCategory.first, newsItemIdList);
				}
			}
		}
		mLog.d("updateNewsLocation end");
	}
	

	/**
	 * return map weather data
	 * @param isNullDisp
	 * @param isNeedDummy
	 * @return ArrayList<WeatherDataList> mapWeatherDataList
	 */
	public final ArrayList<WeatherDataList> getWeatherInfo(boolean isNullDisp, boolean isNeedDummy) {

		// Slot positions depend on isNullDisp. With it, an absent type is padded with an empty
		// list so local sits at index 0 and destination at index 1; without it, absent types are
		// skipped and later entries move forward. For example, with only the destination cached
		// the result is [empty, destination] when isNullDisp is true and [destination] when false.
		ArrayList<WeatherDataList> mapWeatherDataList = new ArrayList<WeatherDataList>();

		if (mLocationMap.containsKey(LOCATION_TYPE_LOCAL)) {
			mapWeatherDataList.add(getWeatherDataList(LOCATION_TYPE_LOCAL));
		}
		if (isNullDisp && mapWeatherDataList.size() <= 0) {
			mapWeatherDataList.add(new WeatherDataList());
		}

		if (mLocationMap.containsKey(LOCATION_TYPE_DESTINATION)) {
			mapWeatherDataList.add(getWeatherDataList(LOCATION_TYPE_DESTINATION));
		}
		if (isNullDisp && mapWeatherDataList.size() <= 1) {
			mapWeatherDataList.add(new WeatherDataList());
		}

		// The two extra slots repeat the LOCAL and DESTINATION lists; the dummy location types are
		// not read here. With both cached, the result is local, destination, local, destination,
		// and with neither cached and isNullDisp true it is four empty lists.
		if (isNeedDummy) {
			if (mLocationMap.containsKey(LOCATION_TYPE_LOCAL)) {
				mapWeatherDataList.add(getWeatherDataList(LOCATION_TYPE_LOCAL));
			}
			if (isNullDisp && mapWeatherDataList.size() <= 2) {
				mapWeatherDataList.add(new WeatherDataList());
			}

			if (mLocationMap.containsKey(LOCATION_TYPE_DESTINATION)) {
				mapWeatherDataList.add(getWeatherDataList(LOCATION_TYPE_DESTINATION));
			}
			if (isNullDisp && mapWeatherDataList.size() <= 3) {
				mapWeatherDataList.add(new WeatherDataList());
			}
		}

		return mapWeatherDataList;
	}

	/**
	 * return map weather data
	 * 
	 * @param isNullDisp
	 * @param isNeedDummy
	 * @return ArrayList<WeatherDataList> mapWeatherDataList
	 */
	public final ArrayList<WeatherDataList> getHourlyWeatherInfo(boolean isNullDisp, boolean isNeedDummy) {
		// Same slot rules as getWeatherInfo, filled from the hourly lists, each of which omits the
		// first stored hourly entry.
		ArrayList<WeatherDataList> mapWeatherDataList = new ArrayList<WeatherDataList>();

		if (mLocationMap.containsKey(LOCATION_TYPE_LOCAL)) {
			mapWeatherDataList.add(getHourlyWeatherDataList(LOCATION_TYPE_LOCAL));
		}
		if (isNullDisp && mapWeatherDataList.size() <= 0) {
			mapWeatherDataList.add(new WeatherDataList());
		}

		if (mLocationMap.containsKey(LOCATION_TYPE_DESTINATION)) {
			mapWeatherDataList.add(getHourlyWeatherDataList(LOCATION_TYPE_DESTINATION));
		}
		if (isNullDisp && mapWeatherDataList.size() <= 1) {
			mapWeatherDataList.add(new WeatherDataList());
		}

		if (isNeedDummy) {
			if (mLocationMap.containsKey(LOCATION_TYPE_LOCAL)) {
				mapWeatherDataList.add(getHourlyWeatherDataList(LOCATION_TYPE_LOCAL));
			}
			if (isNullDisp && mapWeatherDataList.size() <= 2) {
				mapWeatherDataList.add(new WeatherDataList());
			}

			if (mLocationMap.containsKey(LOCATION_TYPE_DESTINATION)) {
				mapWeatherDataList.add(getHourlyWeatherDataList(LOCATION_TYPE_DESTINATION));
			}
			if (isNullDisp && mapWeatherDataList.size() <= 3) {
				mapWeatherDataList.add(new WeatherDataList());
			}
		}

		return mapWeatherDataList;
	}

	/**
	 * return cached news data
	 * @return NewsDataList mNewsDataList
	 */
	public final NewsDataList getNewsInfo() {

		// Returns the live list object, which updateNewsDataList empties and refills in place.
		return mNewsDataList;
	}
	
	public final int getSourceType() {
		return mCurrentSourceType;
	}

	public final void setSourceType(int type) {
		this.mCurrentSourceType = type;
	}
	
	public final int getDispType() {
		return mCurrentDispType;
	}

	public void setDispType(int type) {
		this.mCurrentDispType = type;
	}
	
	/**
	 * cache init.
	 */
	private void initCache() {
		// Clears the location, daily and hourly maps under the location lock; mTodayWeatherMap,
		// the news state and the address cache keep their contents.
		mLog.d("initCache start");
		synchronized(mLocationMap) {
			mLocationMap.clear();
			mAllWeatherMap.clear();
			mAllHourlyWeatherMap.clear();			
		}
		mLog.d("initCache end");
	}
	
	/**
	 * cache user select locations.
	 * @param locations
	 */
	@Deprecated
	private void cacheLocationData(HashMap<Integer, LatLng> locations) {
		mLog.d("cacheLocationData start");
		synchronized(mLocationMap) {
			mLocationMap.putAll(locations);
		}
		mLog.d("cacheLocationData end");
	}
	
	/**
	 * cache location of weather data.
	 */
	@Deprecated
	private void cacheWeatherData() {
		mLog.d("cacheWeatherData start");
		synchronized (mLocationMap) {

			// Fetches weather for every stored location and puts the results into the maps without
			// checking whether they are empty.
			for (int key : mLocationMap.keySet()) {
				LatLng location = mLocationMap.get(key);
				WeatherDataList todayWeatherDataList = getTodayWeatherFlowData(LOCATION_TYPE_LOCAL, location);
				mTodayWeatherMap.put(key, todayWeatherDataList);

				WeatherDataList[] getAllWeatherFlowDataList = getAllWeatherFlowData(
						LOCATION_TYPE_LOCAL, location);
				mAllWeatherMap.put(key, getAllWeatherFlowDataList[0]);
				mAllHourlyWeatherMap.put(key, getAllWeatherFlowDataList[1]);
			}
		}
		mLog.d("cacheWeatherData end");
	}
	
	@SuppressWarnings("unused")
	@Deprecated
	private void cacheNewsData() {
		mLog.d("cacheNewsData start");
		
		if (mLocationMap.containsKey(LOCATION_TYPE_LOCAL)) {
			LatLng latLng = mLocationMap.get(LOCATION_TYPE_LOCAL);
		}
		
		mLog.d("cacheNewsData end");
	}
	
	/**
	 * Get today weather data form zypr api.openweathermap
	 * @param location, type
	 * @return toadyWeatherDataList
	 */
	private WeatherDataList getTodayWeatherData(int type, LatLng location) {
		
		mLog.d("getTodayWeatherData start");
		WeatherDataList toadyWeatherDataList = new WeatherDataList();
		
		// The request carries the coordinates as a point string and a reverse-geocoded place name
		// from MapUtil, and is sent straight to the current-weather endpoint with a null callback.
		String point = ZyprUtility.createPoint(location.latitude, location.longitude);
		String city  = MapUtil.getName(mContext, location.latitude, location.longitude);
		
		APIWeatherRequestItem weatherRequestItem = new APIWeatherRequestItem();
		weatherRequestItem.setPoint(point);
		weatherRequestItem.setCity(city);
		weatherRequestItem.setServiceName(ServiceName.OPEN_WEATHER_MAP);
		weatherRequestItem.setMyPosition(location);		
		
		ResponseWeatherCurrent response = new APIWeather().current(weatherRequestItem.getRequestData(), null);
		// A 2xx response with no usable data yields an empty list and is not logged; only a null
		// or non-2xx response reaches the error log.
		if(response != null && response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300) {
			if(response.getData() != null && response.getData().size() > 0 && response.getData().get(0) != null
					&& ((POJOWeatherCurrent.WeatherCurrentDataObject) response.getData().get(0)).weather_current != null) {			
				
				WeatherLocation  weatherLocation = new WeatherLocation(type, location);
				WeatherCurrentEntity currentEntity = ((POJOWeatherCurrent.WeatherCurrentDataObject) response.getData().get(0)).weather_current;				
				WeatherData weatherData = new WeatherData(weatherLocation, currentEntity);
				
				toadyWeatherDataList.add(weatherData);
				
			}
		}else {
			mLog.e("ZyprManager.getInstance().getAPIWeatherCurrent(requestItem)\n request: " + weatherRequestItem.getRequestData() + "\n return: " + response);
		}
		mLog.d("getTodayWeatherData end");
		
		return toadyWeatherDataList;
	}
	
	
	/**
	 * Get weather data form zypr api.openweathermap
	 * @param location, type
	 * @return allWeatherDataList
	 */
	private WeatherDataList getAllWeatherData(int type, LatLng location) {
		
		mLog.d("getAllWeatherData start");
		WeatherDataList allWeatherDataList = new WeatherDataList();
		
		String point = ZyprUtility.createPoint(location.latitude, location.longitude);
		String city  = MapUtil.getName(mContext, location.latitude, location.longitude);
		
		APIWeatherRequestItem weatherRequestItem = new APIWeatherRequestItem();
		weatherRequestItem.setPoint(point);
		weatherRequestItem.setCity(city);
		weatherRequestItem.setServiceName(ServiceName.OPEN_WEATHER_MAP);
		weatherRequestItem.setMyPosition(location);
		
		ResponseWeatherForecast response = new APIWeather().forecast(weatherRequestItem.getRequestData(), null);
		if (response != null
				&& response.getApiStatusCode() >= 200
				&& response.getApiStatusCode() < 300) {
			
			if (response.getData() != null && response.getData().size() > 0
					&& response.getData().get(0) != null
					&& ((POJOWeatherForecast.WeatherForecastDataObject) response.getData().get(0)).weather_forecast != null) {

				// Each forecast entry becomes its own WeatherData tagged with the same type and
				// location, in response order.
				for (WeatherCurrentEntity currentEntity : ((POJOWeatherForecast.WeatherForecastDataObject) response.getData().get(0)).weather_forecast) {
					WeatherLocation weatherLocation = new WeatherLocation(type, location);
					WeatherData weatherData = new WeatherData(weatherLocation, currentEntity);

					allWeatherDataList.add(weatherData);
				}
			}
		}else {
			mLog.e("ZyprManager.getInstance().getAPIWeatherForecast(requestItem)\n request: " + weatherRequestItem.getRequestData() + "\n return: " + response);
		}
		mLog.d("getAllWeatherData end");

		return allWeatherDataList;
	}
	
	
	/**
	 * Get today weather data form zypr api. openweathermap.flow
	 * @param location, type
	 * @return toadyWeatherDataList
	 */
	private WeatherDataList getTodayWeatherFlowData(int type, LatLng location) {
		
		mLog.d("getTodayWeatherData start");
		WeatherDataList toadyWeatherDataList = new WeatherDataList();
		
		String point = ZyprUtility.createPoint(location.latitude, location.longitude);
		String city  = MapUtil.getName(mContext, location.latitude, location.longitude);
		
		APIWeatherRequestItem weatherRequestItem = new APIWeatherRequestItem();
		weatherRequestItem.setPoint(point);
		weatherRequestItem.setCity(city);
		weatherRequestItem.setServiceName(ServiceName.OPEN_WEATHER_MAP);
		weatherRequestItem.setMyPosition(location);		
		
		// Goes through getWeatherFlowCurrent, which reuses the cached location lookup when the
		// coordinates match the previous request.
		ResponseWeatherFlowCurrent response = getWeatherFlowCurrent(weatherRequestItem.getRequestData(), null);
		if(response != null && response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300) {
			// Only the first current entry is kept, which gives getWeatherDataList the single head
			// entry it starts from.
			ArrayList<WeatherCurrentEntity> weatherCurrentEntityList = response.getAction();
			if (weatherCurrentEntityList != null
					&& weatherCurrentEntityList.size() > 0 && weatherCurrentEntityList.get(0) != null) {

				WeatherLocation weatherLocation = new WeatherLocation(type, location);
				WeatherCurrentEntity currentEntity = weatherCurrentEntityList.get(0);
				WeatherData weatherData = new WeatherData(weatherLocation, currentEntity);

				toadyWeatherDataList.add(weatherData);
			}
		}else {
			mLog.e("ZyprManager.getInstance().getAPIWeatherCurrent(requestItem)\n request: " + weatherRequestItem.getRequestData() + "\n return: " + response);
		}
		mLog.d("getTodayWeatherData end");
		
		return toadyWeatherDataList;
	}
	
	
	/**
	 * Get weather data form zypr api. openweathermap.flow
	 * @param location, type
	 * @return allWeatherDataList (index 0: daily, index 1: hourly)
	 */
	private WeatherDataList[] getAllWeatherFlowData(int type, LatLng location) {
		
		mLog.d("getAllWeatherData start");
		// Both slots start as empty lists, so callers can index 0 and 1 without null checks even
		// when the request fails.
		WeatherDataList[] allWeatherDataList = {new WeatherDataList(), new WeatherDataList()};
		
		String point = ZyprUtility.createPoint(location.latitude, location.longitude);
		String city  = MapUtil.getName(mContext, location.latitude, location.longitude);
		
		APIWeatherRequestItem weatherRequestItem = new APIWeatherRequestItem();
		weatherRequestItem.setPoint(point);
		weatherRequestItem.setCity(city);
		weatherRequestItem.setServiceName(ServiceName.OPEN_WEATHER_MAP);
		weatherRequestItem.setMyPosition(location);
		
		// A null response is logged and gives two empty lists; getWeatherFlowForecast returns null
		// when the location lookup fails or either forecast part is missing.
		ResponseWeatherFlowForecast response = getWeatherFlowForecast(weatherRequestItem.getRequestData(), null);
		if (response != null
				&& response.getApiStatusCode() >= 200
				&& response.getApiStatusCode() < 300) {
			
			ArrayList<WeatherCurrentEntity> dailyActionList = response.getActionOfDaily();
			// Daily and hourly lists are filled independently, so one can be empty while the other
			// has entries; the update methods store each one only if it is non-empty.
			if (dailyActionList != null && dailyActionList.size() > 0 && dailyActionList.get(0) != null) {
				for (WeatherCurrentEntity currentEntity : dailyActionList) {
					WeatherLocation weatherLocation = new WeatherLocation(type, location);
					WeatherData weatherData = new WeatherData(weatherLocation, currentEntity);
					allWeatherDataList[0].add(weatherData);
				}
			}
			
			ArrayList<WeatherCurrentEntity> hourlyActionList = response.getActionOfHourly();
			if (hourlyActionList != null && hourlyActionList.size() > 0 && hourlyActionList.get(0) != null) {
				for (WeatherCurrentEntity currentEntity:hourlyActionList) {
					WeatherLocation weatherLocation = new WeatherLocation(type, location);
					WeatherData weatherData = new WeatherData(weatherLocation, currentEntity);
					allWeatherDataList[1].add(weatherData);
				}
			}
		}else {
			mLog.e("ZyprManager.getInstance().getAPIWeatherForecast(requestItem)\n request: " + weatherRequestItem.getRequestData() + "\n return: " + response);
		}
		mLog.d("getAllWeatherData end");
		return allWeatherDataList;
	}
	
	
	/**
	 * Get news category list from zypr api.feedly
	 * @param location
	 * @return newsCategoryList
	 */
	private FeedlyCategoryList getNewsCategory(LatLng location) {

		mLog.d("getNewsCategory start");
		FeedlyCategoryList newsCategoryList = new FeedlyCategoryList();

		String point = ZyprUtility.createPoint(location.latitude,
				location.longitude);

		APIFeedlyCategoryRequestItem requestItem = new APIFeedlyCategoryRequestItem();
		requestItem.setServiceName(ServiceName.FEEDLY);
		requestItem.setPoint(point);

		// Requests the categories for this point through the shared ZyprManager instance.
		ResponseNewsSearchCategories response = ZyprManager.getInstance().getAPINewsCategory(requestItem);

		// The test passes only for a non-null response with a 2xx API status; anything else
		// returns the empty list without logging.
		if (response != null && (response == null || response != null
				&& response.getApiStatusCode() >= 200
				&& response.getApiStatusCode() < 300)) {
			
			if (response.getActionList() != null && response.getActionList().size() > 0) {
				newsCategoryList.addAll(response.getActionList());
			}
		}
		mLog.d("getNewsCategory end");
		return newsCategoryList;
	}

	
	/**
	 * Get target news category
	 * @param categoryList
	 * @return currentCategory
	 */
	private FeedlyCategory getTargetCategory(FeedlyCategoryList categoryList) {

		mLog.d("getTargetCategory start");
		FeedlyCategory currentCategory = null;
		String name = null;
		String url = null;

		// The chosen category pairs the selected item's category name with the URL of its first
		// action.
		FeedlySelectedItem feedlySelectedItem = this.getSelectedItem();
		if (feedlySelectedItem != null) {
			ItemActionEntity entity = feedlySelectedItem.getSelectedItem();

			if (entity != null) {
				name = feedlySelectedItem.getCategory();

				if (entity.actions != null && entity.actions.size() > 0) {
					url = entity.actions.get(0).url;
				}
			}
		}
        
        // Both parts must be non-empty, or null is returned; the home list below is still filled
        // either way.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
	        currentCategory = new FeedlyCategory(name, url);
        }
        
        // collect HOME and FEATURE categories into the home list
        for(ActionEntity actionEntity : categoryList) {
        	// Only HOME and FEATURE entries are copied, each one into a new ItemActionEntity
        	// holding its name and one action with its first URL. Entries are appended to
        	// mHomeList, so the caller decides when to clear it, and each matching entry needs at
        	// least one action.
        	if(Category.HOME.getParamName().equals(actionEntity.name) || Category.FEATURE.getParamName().equals(actionEntity.name)) {
        		ItemActionEntity entity = new ItemActionEntity();
				entity.name = actionEntity.name;
				ArrayList<ActionsEntity> actions = new ArrayList<ActionsEntity>();
				ActionsEntity actionsEntity = new ActionsEntity();
				actionsEntity.url = actionEntity.actions.get(0).url;
				actions.add(actionsEntity);
				entity.actions = actions;
				
				mHomeList.add(entity);
        	}
        }
		
		mLog.d("getTargetCategory end");
		return currentCategory;
	}
	
	
	/**
	 * Get target news object id list from zypr api.feedly
	 * @param currentCategory
	 * @return newsItemIdList
	 */
	private FeedlyItemIdList getNewsItemIdList(FeedlyCategory currentCategory) {
		
		mLog.d("getNewsItemIdList start");
		FeedlyItemIdList newsItemIdList = new FeedlyItemIdList();
		String requestUrl = null;
		
		// A missing category or URL returns an empty list without any request.
		if(currentCategory == null) {
			mLog.d("getNewsItemIdList end");
			return newsItemIdList;
		}  
		
		requestUrl = currentCategory.second;
		
		if(requestUrl == null) {
			mLog.d("getNewsItemIdList end");
			return newsItemIdList;			
		}
		
		ResponseExecuteByHander response = ZyprManager.getInstance().getAPINewsItemId(requestUrl);

		if (response != null && (response == null || response != null
				&& response.getApiStatusCode() >= 200
				&& response.getApiStatusCode() < 300)) {

			if (response.getActionList() != null && response.getActionList().size() > 0) {

				// Category names that contain the HOME name take every returned action as an item;
				// other categories take only the items of the first action.
				if (currentCategory.first
						.contains(FeedlySelectedItem.SELECTED_ITEM.HOME.getCategoryName())) {
					newsItemIdList.addAll(response.getActionList());

				} else {
					newsItemIdList.addAll(response.getActionList().get(0).items);
				}
			}
		} else {
			mLog.e("ZyprManager.getInstance().getAPINewsCategory(requestItem)\n request: " + requestUrl + "\n return: " + response);
		}
		mLog.d("getNewsItemIdList end");
		return newsItemIdList;
	}
	
	/**
	 * Get target news object id list from zypr api.feedly
	 * @param currentCategory
	 * @return newsItemIdList
	 */
	private FeedlyItemIdList getNewsItemIdList_Subscribe(FeedlyCategory currentCategory) {
		
		mLog.d("getNewsItemIdList_Subscribe start");
		FeedlyItemIdList newsItemIdList = new FeedlyItemIdList();
		String requestUrl = null;
		
		if(currentCategory == null) {
			mLog.d("getNewsItemIdList end");
			return newsItemIdList;
		}  
		
		requestUrl = currentCategory.second;
		
		if(requestUrl == null) {
			mLog.d("getNewsItemIdList end");
			return newsItemIdList;			
		}
		
		// Same request, status test and selection rules as getNewsItemIdList.
		ResponseExecuteByHander response = ZyprManager.getInstance().getAPINewsItemId(requestUrl);

		if (response != null && (response == null || response != null
				&& response.getApiStatusCode() >= 200
				&& response.getApiStatusCode() < 300)) {

			if (response.getActionList() != null && response.getActionList().size() > 0) {

				if (currentCategory.first
						.contains(FeedlySelectedItem.SELECTED_ITEM.HOME.getCategoryName())) {
					newsItemIdList.addAll(response.getActionList());

				} else {
					newsItemIdList.addAll(response.getActionList().get(0).items);
				}
			}
		} else {
			mLog.e("ZyprManager.getInstance().getAPINewsCategory(requestItem)\n request: " + requestUrl + "\n return: " + response);
		}
		mLog.d("getNewsItemIdList_Subscribe end");
		return newsItemIdList;
	}
	
	
	/**
	 * Get news entity
	 * @param location
	 * @param category
	 * @param newsItemIdList
	 * @return newsEntityList
	 */
	private NewsDataList getNewsDataList(LatLng location, String category, FeedlyItemIdList newsItemIdList) {
		
		mLog.d("getNewsDataList start");
		NewsDataList newsDataList = new NewsDataList();
		
		// A null id list gives an empty result; an empty id list runs no tasks and also gives an
		// empty result.
		if(newsItemIdList == null) {
			mLog.d("getNewsDataList end");
			return newsDataList;
		}
	
		// A new cached pool is made for each call and starts threads as tasks need them; the
		// finally block shuts it down whatever happens.
		ExecutorService threadExecutor = Executors.newCachedThreadPool();
		List<Future<NewsData>> futureList = new ArrayList<Future<NewsData>>();
		List<getNewsDataTask> getNewsDataTaskList = new ArrayList<getNewsDataTask>();
		
		try {

			for(ItemActionEntity entity : newsItemIdList) {
				// Entries without actions or without an id are skipped, so the result can be
				// shorter than the input.
				if(entity.actions != null && entity.id != null) {
					getNewsDataTaskList.add(new getNewsDataTask(location, category, entity.id));
				}
			}
			
			try {
				// invokeAll returns only after all tasks have completed; if it is interrupted,
				// futureList stays the empty list created above and the result is empty.
				futureList = threadExecutor.invokeAll(getNewsDataTaskList);
			} catch (InterruptedException e) {
				mLog.d("getNewsDataList.invokeAll: InterruptedException!");
			}
			
			for (Future<NewsData> newsData : futureList) {
				if (newsData != null) {
					try {
						NewsData item = newsData.get();
						// Items whose fetch found nothing are dropped; a task that threw is logged
						// and skipped, so one failure does not lose the other items.
						if(item.getNews() != null) {
							newsDataList.add(item);
						}
					} catch (InterruptedException e) {
						mLog.d("getNewsDataList.Future<NewsData>newsData.get(): InterruptedException!");
					} catch (ExecutionException e) {
						mLog.d("getNewsDataList.Future<NewsData>newsData.get(): ExecutionException!");
					}
				}
			}
		} finally {
			if(threadExecutor != null) {
				threadExecutor.shutdown();
			}
		}
		
		// Futures come back in task order, so the final order is set only by
		// NewsDataUnixTimeComparator.
		Collections.sort(newsDataList, new NewsDataUnixTimeComparator(false));
		
		mLog.d("getNewsDataList end");
		return newsDataList;
	}
	
	
	/**
	 * Get news entity
	 * @param location
	 * @param category
	 * @param feedlyId
	 * @return newsEntity
	 */
	private NewsData getNewsData(LatLng location, String category, String feedlyId) {
		
		mLog.d("getNewsData start");				
		// The NewsData is created up front with the category label, so a skipped or failed fetch
		// still returns an object whose news is null, which getNewsDataList filters out.
		NewsData newsData = new NewsData(category);
		
		if(feedlyId != null && !feedlyId.isEmpty()) {
			APIFeedlyNewsItemIdRequestItem requestItem = new APIFeedlyNewsItemIdRequestItem();
			requestItem.setServiceName(ServiceName.FEEDLY);
			requestItem.setFeedlyId(feedlyId);

			// Calls the item endpoint directly with a new APINews and a null callback; from a 2xx
			// response only the first action is kept.
			ResponseNewsItemGet response = new APINews().getItem(requestItem.getRequestData(), null);

			if (response != null
					&& (response == null || response != null
							&& response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300)) {
				if (response.getActionList() != null
						&& response.getActionList().size() > 0) {
					newsData.setNews(response.getActionList().get(0));
				}
			}
		}
		mLog.d("getNewsData end");
		return newsData;
	}
	
	
	/**
	 * Return today's weather followed by the forecasts of the consecutive following days.
	 * 
	 * @param type
	 * @return
	 */
	private WeatherDataList getWeatherDataList(int type) {

		WeatherDataList weatherDataList = new WeatherDataList();

		if (mTodayWeatherMap.containsKey(type)) {

			WeatherDataList todayDataList = mTodayWeatherMap.get(type);

			if (todayDataList != null && todayDataList.size() > 0) {

				// The chain starts from the date of today's entry; if it cannot be parsed, nothing
				// is returned, not even today's entry.
				Date day = getWeatherDate(todayDataList.get(0));
				if(day != null) {
					weatherDataList.addAll(todayDataList);
	
					day = addDay(day, 1);
					
					// Forecast entries are scanned once in stored order, so the chain can only go
					// past a day if the entries are sorted by date.
					if (mAllWeatherMap.containsKey(type)) {
						for (WeatherData entry : mAllWeatherMap.get(type)) {
	
							Date date = getWeatherDate(entry);
	
							// Only the next consecutive day is accepted. If today is day D and the
							// forecast holds D, D+1 and D+3, the result is today and D+1: D is
							// skipped because the search starts at D+1, and D+3 never matches the
							// expected D+2.
							if(day != null && date != null && day.compareTo(date) == 0) {
								weatherDataList.add(entry);
								
								day = addDay(day, 1);
							}
						}
					}
				}	
			}
		}
		return weatherDataList;
	}
	
	
	private WeatherDataList getHourlyWeatherDataList(int type) {

		WeatherDataList weatherDataList = new WeatherDataList();
		if (mAllHourlyWeatherMap.containsKey(type)) {
			WeatherDataList todayDataList = mAllHourlyWeatherMap.get(type);
			// Index 0 is always skipped, so five stored entries give the last four and a single
			// stored entry gives an empty list.
			for (int cnt = 0; cnt < todayDataList.size(); cnt++) {
				if (cnt == 0) {
					continue;
				}
				weatherDataList.add(todayDataList.get(cnt));
			}
		}		
		
		return weatherDataList;
	}
	
	
	private WeatherDataList getNewsDataList(int type) {

		// Builds the same today-plus-consecutive-days weather list as getWeatherDataList, step for
		// step.
		WeatherDataList weatherDataList = new WeatherDataList();

		if (mTodayWeatherMap.containsKey(type)) {

			WeatherDataList todayDataList = mTodayWeatherMap.get(type);

			if (todayDataList != null && todayDataList.size() > 0) {

				Date day = getWeatherDate(todayDataList.get(0));
				if(day != null) {	
					weatherDataList.addAll(todayDataList);

					day = addDay(day, 1);
					
					if (mAllWeatherMap.containsKey(type)) {
						
						for (WeatherData entry : mAllWeatherMap.get(type)) {
	
							Date date = getWeatherDate(entry);
			
							if(day != null && date != null && day.compareTo(date) == 0) {
								weatherDataList.add(entry);
				
								day = addDay(day, 1);
							}
						}
					}
				}	
			}
		}
		
		return weatherDataList;
	}
	
	
	
	/**
	 * Return weather entry date.
	 * 
	 * @param entry
	 * @return date
	 */
	private Date getWeatherDate(WeatherData entry) {

		// Reads the date string from the entry's second part; a null entry or null date gives
		// null.
		if (entry != null && entry.second.date != null) {
			return toDate(entry.second.date);
		}
		return null;
	}

	
	/**
	 * Return date.
	 * 
	 * @param strDate
	 * @return date
	 */
	private Date toDate(String strDate) {

		Date date = null;
		if (strDate != null) {
			try {
				// A fresh SimpleDateFormat is made on each call and parses in the default time
				// zone to local midnight. Text after a leading yyyy-MM-dd date is ignored, and a
				// string that fails to parse gives null.
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
						.parse(strDate);
			} catch (ParseException e) {
			}
		}
		return date;
	}
		
	
	private Date addDay(Date date, int addIndex) {
		
		Date addDay = null;
		if(date != null) {
			Calendar calendar = Calendar.getInstance();
			
			calendar.setTime(date); 
			// Calendar.add rolls over month and year ends, so adding one day to the last day of a
			// month gives the first of the next.
			calendar.add(Calendar.DAY_OF_MONTH, addIndex);

			// round-trip through the date string to drop the time of day
			try {
				// The reparsed value is local midnight, the same form toDate produces, so
				// compareTo in getWeatherDataList can match dates exactly.
				addDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
						.parse(DateFormat.format("yyyy-MM-dd", calendar).toString());
			} catch (ParseException e) {
			}
		}
		return addDay;
	}
	
	
	/**
	 * Return today date.
	 * 
	 * @return format string of date.
	 */
	private String getToday() {

		// Formats the current time as yyyy-MM-dd in the default time zone.
		Date date = new Date();
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				.format(date);
	}
	
	
	public FeedlyCategoryList getNewsCategoryList() {
		// The lock covers only the return; callers get the live list and use it without the lock.
		synchronized(mNewsCategoryList) {
			return mNewsCategoryList;
		}
	}
	
	public FeedlyItemIdList getNewsHomeList() {
		return mHomeList;
	}

	public void setNewsHomeList(FeedlyItemIdList mHomeList) {
		// Replacing the list object means getTargetCategory and updateLocation then append to and
		// clear the caller's list.
		this.mHomeList = mHomeList;
	}

	public FeedlyItemIdList getNewsMySubscriptionsList() {
		return mMySubscriptionsList;
	}

	public void setNewsMySubscriptionsList(FeedlyItemIdList mMySubscriptionsList) {
		this.mMySubscriptionsList = mMySubscriptionsList;
		// The check list is a separate copy, so refreshCheckSubscriptList can replace it later
		// without touching mMySubscriptionsList.
		mCheckSubscriptList = new FeedlyItemIdList();
		mCheckSubscriptList.addAll(mMySubscriptionsList);
	}

	public FeedlyItemIdList getNewsCheckSubscriptionsList() {
		return mCheckSubscriptList;
	}
	
	public FeedlyItemIdList getNewsExploresCategoryList() {
		return mExploresCategoryList;
	}

	public void setNewsExploresCategoryList(
			FeedlyItemIdList mExploresCategoryList) {
		this.mExploresCategoryList = mExploresCategoryList;
	}

	public FeedlyItemIdList getNewsSiteCategoryList() {
		return mSiteCategoryList;
	}

	public void setNewsSiteCategoryList(FeedlyItemIdList mSiteCategoryList) {
		this.mSiteCategoryList = mSiteCategoryList;
	}
	
	public FeedlySelectedItem getSelectedItem() {
		return mFeedlySelectedItem;
	}

	public void setSelectedItem(FeedlySelectedItem mFeedlySelectedItem) {
		this.mFeedlySelectedItem = mFeedlySelectedItem;
	}

	
	public boolean isMySubscriptions(String itemId) {
		// Linear search by id over the check list, not over mMySubscriptionsList; a null id never
		// matches.
		if (mCheckSubscriptList != null && itemId != null) {
			for (ItemActionEntity entity : mCheckSubscriptList) {
				if (itemId.equals(entity.id)) {
					return true;
				}
			}
		}

		return false;
	}
	
	public FeedlyItemIdList getSearchResultList() {
		return mSearchResultList;
	}

	public void setSearchResultList(FeedlyItemIdList mSearchResultList) {
		this.mSearchResultList = mSearchResultList;
	}	

	public void refreshMySubscriptionsList() {
		// refresh new data.
		FeedlyCategoryList feedlyCategoryList = new FeedlyCategoryList();
		synchronized (mNewsCategoryList) {
			// The category list is cloned under its lock so that the network requests below run
			// without holding it.
			feedlyCategoryList = (FeedlyCategoryList) mNewsCategoryList.clone();
		}
		
		if(feedlyCategoryList != null) {
			for (ActionEntity entity : feedlyCategoryList) {
				// Only the MY_SUBSCRIPTIONS category is followed, through its first action URL. A
				// failed request leaves both subscription lists unchanged, and a success replaces
				// both.
				if (FeedlySelectedItem.SELECTED_ITEM.MY_SUBSCRIPTIONS
						.getCategoryName().equals(entity.name)) {
					ActionsEntity actionsEntity = entity.actions.get(0);
					if (actionsEntity != null && actionsEntity.url != null) {

						FeedlyItemIdList feedlyNotExploreList = getNewsCategoryByUrl(actionsEntity.url);

						if (feedlyNotExploreList != null) {
							mMySubscriptionsList = feedlyNotExploreList;
							mCheckSubscriptList = new FeedlyItemIdList();
							mCheckSubscriptList.addAll(mMySubscriptionsList);
						}
					}
				}
			}
		}
	}
	
	public void refreshCheckSubscriptList() {
		// refresh new data.
		FeedlyCategoryList feedlyCategoryList = new FeedlyCategoryList();
		
		synchronized (mNewsCategoryList) {
			feedlyCategoryList = (FeedlyCategoryList) mNewsCategoryList.clone();
		}
		
		if(feedlyCategoryList != null) {
			for (ActionEntity entity : feedlyCategoryList) {
				if (FeedlySelectedItem.SELECTED_ITEM.MY_SUBSCRIPTIONS
						.getCategoryName().equals(entity.name)) {
					ActionsEntity actionsEntity = entity.actions.get(0);
					if (actionsEntity != null && actionsEntity.url != null) {

						// Only the check list is replaced here, so it can differ from
						// mMySubscriptionsList until the next full refresh.
						FeedlyItemIdList feedlyNotExploreList = getNewsCategoryByUrl(actionsEntity.url);

						if (feedlyNotExploreList != null) {
							mCheckSubscriptList = feedlyNotExploreList;
						}
					}
				}
			}
		}
		
	}

	public FeedlyItemIdList getNewsCategoryByUrl(String location, String requestUrl) {
		
		mLog.d("getNewsCategoryByUrl start");
		FeedlyItemIdList newsItemIdList = new  FeedlyItemIdList();

		ResponseExecuteByHander response = ZyprManager.getInstance().getAPINewsItemId(location, requestUrl);
		
		// Returns null for a null or non-2xx response and an empty list for a 2xx response without
		// actions, so callers can tell failure from no results.
		if(response != null && response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300) {
			if(response.getActionList() != null && response.getActionList().size() > 0) {
				newsItemIdList.addAll(response.getActionList());
			}
		}else {
			newsItemIdList = null;
		}
		mLog.d("getNewsCategoryByUrl end");
		return newsItemIdList;
	}
	
	public FeedlyItemIdList getNewsCategoryByUrl(String requestUrl) {
		
		mLog.d("getNewsCategoryByUrl start");
		FeedlyItemIdList newsItemIdList = new  FeedlyItemIdList();

		ResponseExecuteByHander response = ZyprManager.getInstance().getAPINewsItemId(requestUrl);
		
		// Same null-on-failure contract as the two-argument overload; only the request lacks the
		// location argument.
		if(response != null && response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300) {
			if(response.getActionList() != null && response.getActionList().size() > 0) {
				newsItemIdList.addAll(response.getActionList());
			}
		}else {
			newsItemIdList = null;
		}
		mLog.d("getNewsCategoryByUrl end");
		return newsItemIdList;
	}
	
	
	public FeedlyCategoryList subscribeNews(String feedlyId) {
		mLog.d("subscribeNews start");
		
		APIFeedlySubScriptionRequestItem requestItem = new APIFeedlySubScriptionRequestItem();
		requestItem.setServiceName(ServiceName.FEEDLY);
		requestItem.setFeedlyId(feedlyId);
		
		FeedlyCategoryList newsCategoryList = new FeedlyCategoryList();
		ResponseNewsSubscribe response = ZyprManager.getInstance().getAPINewsSubscribe(requestItem);
		
		// A 2xx response returns its action list, possibly empty; a failure returns null, so
		// callers must check for null before using it.
		if(response != null && response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300) {
			if(response.getActionList() != null && response.getActionList().size() > 0) {
				newsCategoryList.addAll(response.getActionList());	
			}
			mLog.d("subscribeNews, feedlyId:" + feedlyId);
		}else {
			newsCategoryList = null;
		}
		mLog.d("subscribeNews end");
		return newsCategoryList;
	}

	public FeedlyCategoryList unsubscribeNews(String feedlyId) {
		mLog.d("unsubscribeNews start");
		
		APIFeedlySubScriptionRequestItem requestItem = new APIFeedlySubScriptionRequestItem();
		requestItem.setServiceName(ServiceName.FEEDLY);
		requestItem.setFeedlyId(feedlyId);
		
		FeedlyCategoryList newsCategoryList = new FeedlyCategoryList();
		ResponseNewsUnsubscribe response = ZyprManager.getInstance().getAPINewsUnSubscribe(requestItem);
		
		// Mirrors subscribeNews, using the unsubscribe call and the same null-on-failure contract.
		if(response != null && response.getApiStatusCode() >= 200 && response.getApiStatusCode() < 300) {
			if(response.getActionList() != null && response.getActionList().size() > 0) {
				newsCategoryList.addAll(response.getActionList());	
			}
			mLog.d("unsubscribeNews, feedlyId:" + feedlyId);
		}else {
			newsCategoryList = null;
		}
		mLog.d("unsubscribeNews end");
		return newsCategoryList;
	}
	
	public String getAddressName(Context context, int type, double lat, double lng) {

		String addressName = "";

		// A cached address is reused only when the type's stored coordinates equal lat and lng
		// exactly; any difference, or an empty cached address, triggers a new lookup that replaces
		// the entry for that type.
		WeatherAddressItem weatherAddressItem = mWeatherAddressItemList.get(type);

		if (weatherAddressItem != null
				&& weatherAddressItem.getLatLng() != null
				&& weatherAddressItem.getLatLng().latitude == lat
				&& weatherAddressItem.getLatLng().longitude == lng) {

			addressName = weatherAddressItem.getAddress();

		}

		if (addressName == null || addressName.isEmpty()) {
			// ジオコーディングからの番地取得
			addressName = MapUtil.getName(context, lat, lng);
			// The lookup result is cached even when empty, and an empty cached address is looked
			// up again on the next call.
			mWeatherAddressItemList.put(type, new WeatherAddressItem(
					addressName, new LatLng(lat, lng)));
		}
		return addressName;
	}
	
	public void setWeatherViewType(int type) {
		// Values other than the two view types are ignored, and the current type stays.
		if (type == WEATHER_VIEW_TYPE_DAILY) {
			mWeatherViewType = WEATHER_VIEW_TYPE_DAILY;
		} else if (type == WEATHER_VIEW_TYPE_HOURLY) {
			mWeatherViewType = WEATHER_VIEW_TYPE_HOURLY;
		}
	}
	
	public int getWeatherViewType() {
		return mWeatherViewType;
	}
	
	public ResponseWeatherFlowForecast getWeatherFlowForecast(Map<String, String> location, IBaseCallBackListaner callback) {
		
		APIWeatherFlow flow = new APIWeatherFlow();		
		ResponseWeatherFlowForecast data = null;		
		
		// The request map must carry numeric lat and lng strings; a missing or non-numeric value
		// makes Double.valueOf throw.
		if(location != null) {
			String lat = location.get("lat");
			String lng = location.get("lng");
			LatLng currentLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));			
			// The location lookup is shared with getWeatherFlowCurrent through mTempLocation and
			// mTempResponseLocation; it is repeated only when the coordinates change or the last
			// lookup failed.
			if(mTempLocation == null || !mTempLocation.equals(currentLocation)) {
				mTempResponseLocation = flow.location(location, callback);			
			}
			// A failed lookup clears both fields, so the next call retries instead of reusing a
			// bad response.
			if(mTempResponseLocation != null && mTempResponseLocation.getApiStatusCode() >= 200 && mTempResponseLocation.getApiStatusCode() < 300) {
				mTempLocation = currentLocation;
			}else {
				mTempResponseLocation = null;
				mTempLocation = null;
			}
		}
		
	 	// With a null request map the block above is skipped and the last cached lookup, if any,
	 	// is used.
	 	if(mTempResponseLocation != null) {	 		
	 		ActionObjectEntity actionObjectEntity = null;	 		
			ArrayList<ActionObjectEntity> actionList = mTempResponseLocation.getActionList();			
			ResponseWeatherFlowForecast dailyForecast = null;
			ResponseWeatherFlowForecast hourlyForecast = null;			
			
			if(actionList != null && actionList.size() > 0) {
				actionObjectEntity = actionList.get(0);
			}
			
			// The daily and hourly forecasts are two separate requests, both made on the first
			// action of the lookup.
			if(actionObjectEntity != null) {
				dailyForecast = flow.dailyForecast(actionObjectEntity, callback);
			}
			
			if(actionObjectEntity != null) {
				hourlyForecast = flow.hourlyForecast(actionObjectEntity, callback);
			}
			
			// A merged response is built only when both parts came back; otherwise null is
			// returned.
			if (dailyForecast != null && hourlyForecast != null) {				
				data = new ResponseWeatherFlowForecast();				
				data.setActionOfDaily(dailyForecast.getActionOfDaily());
				data.setActionOfHourly(hourlyForecast.getActionOfHourly());
				// Both parts at 200 give 200; otherwise the non-200 code wins, with the daily code
				// checked first. For example, daily 200 and hourly 500 give 500, and daily 404 and
				// hourly 500 give 404; the API status below follows the same rule.
				if (dailyForecast.getHttpStatusCode() == 200 && hourlyForecast.getHttpStatusCode() == 200) {
					data.setHttpStatusCode(200);
				} else if (dailyForecast.getHttpStatusCode() == 200) {
					data.setHttpStatusCode(hourlyForecast.getHttpStatusCode());
				} else {
					data.setHttpStatusCode(dailyForecast.getHttpStatusCode());
				}

				if (dailyForecast.getApiStatusCode() == 200 && hourlyForecast.getApiStatusCode() == 200) {
					data.setApiStatusCode(200);
				} else if (dailyForecast.getApiStatusCode() == 200) {
					data.setApiStatusCode(hourlyForecast.getApiStatusCode());
				} else {
					data.setApiStatusCode(dailyForecast.getApiStatusCode());
				}

				// Information and status come from the daily part unless it has none.
				if (dailyForecast.getInformation() == null) {
					data.setInformation(hourlyForecast.getInformation());
				} else {
					data.setInformation(dailyForecast.getInformation());
				}

				if (dailyForecast.getStatus() == null) {
					data.setStatus(hourlyForecast.getStatus());
				} else {
					data.setStatus(dailyForecast.getStatus());
				}
			}
	 	}
	 	
	 	return data;
	}
	
	public ResponseWeatherFlowCurrent getWeatherFlowCurrent(Map<String, String> location, IBaseCallBackListaner callback) {
		
		APIWeatherFlow flow = new APIWeatherFlow();		
		ResponseWeatherFlowCurrent data = null;		
		
		if(location != null) {
			String lat = location.get("lat");
			String lng = location.get("lng");
			LatLng currentLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));			
			if(mTempLocation == null || !mTempLocation.equals(currentLocation)) {
				mTempResponseLocation = flow.location(location, callback);			
			}
			if(mTempResponseLocation != null && mTempResponseLocation.getApiStatusCode() >= 200 && mTempResponseLocation.getApiStatusCode() < 300) {
				mTempLocation = currentLocation;
			}else {
				mTempResponseLocation = null;
				mTempLocation = null;
			}
		}
		
	 	if(mTempResponseLocation != null) {	 		
	 		ActionObjectEntity actionObjectEntity = null;	 		
			ArrayList<ActionObjectEntity> actionList = mTempResponseLocation.getActionList();			
			
			if(actionList != null && actionList.size() > 0) {
				actionObjectEntity = actionList.get(0);
			}
			
			// Current weather uses the first action of the same cached lookup; without one the
			// result is null.
			if(actionObjectEntity != null) {
				data = flow.current(actionObjectEntity, callback);
			}
	 	}
	 	
	 	return data;
	}
	
	
	public int getUpdatedNewsCount() {
		return mUpdatedNewsCount;
	}
	public void setUpdatedNewsCount(int updatedNewsCount) {
		this.mUpdatedNewsCount = updatedNewsCount;
	}
	private void setUpdatedNewsCount(NewsDataList newDataList, NewsDataList oldDataList) {

		// An empty new list gives zero, and an empty old list counts every new item as updated;
		// for example, five new items with none before give five.
		if(newDataList == null || newDataList != null && newDataList.size() == 0) {
			setUpdatedNewsCount(0);
		}else if(oldDataList == null || oldDataList != null && oldDataList.size() == 0) {
			setUpdatedNewsCount(newDataList.size());
		}else {
			NewsDataList findNewDataList = new NewsDataList();
			NewsDataList findOldDataList = new NewsDataList();
			findNewDataList.addAll(newDataList);
			findOldDataList.addAll(oldDataList);			
			// Orders by item id, with entries that have an id placed before those without.
			Comparator<NewsData> comparator = new Comparator<NewsData>() {				
				@Override
				public int compare(NewsData arg0, NewsData arg1) {
					int result = -1;
					ItemActionEntity data1 = arg0.getNews();
					ItemActionEntity data2 = arg1.getNews();
					if(data1 != null && data2 != null) {
						if(data1.id != null && data2.id != null) {
							result = data1.id.compareTo(data2.id);
						}else if(data1.id != null){															// data2.id is null
							result = -1;
						}else {																				// data1.id is null
							result = 1;
						}
					}else if(data1 != null) {
						result = -1;																						// data2 is null
					}else { // data1 == null
						result = 1;																						// data1 is null
					}			
					return result;	
				}
			};
	
			Collections.sort(findNewDataList, comparator);
			Collections.sort(findOldDataList, comparator);

			// count new items that were not in the old list
			int updateCount = getUpdatedNewsCount();
			// The count starts from the current mUpdatedNewsCount rather than zero, so unmatched
			// items add to the previous total.
			for (NewsData newData : findNewDataList) {
				NewsData findData = null;
				ItemActionEntity newItemEntity = newData.getNews();
				// A new entry without news or without an id never matches and is counted as new.
				if(newItemEntity != null) {
					for(NewsData oldData : findOldDataList) {
						ItemActionEntity oldItemEntity = oldData.getNews();
						if(oldItemEntity != null &&  newItemEntity.id != null && newItemEntity.id.equals(oldItemEntity.id)) {
							findData = oldData;
							break;
						}
					}
				}
				
				if(findData != null) {
					// A matched old entry is removed, so one old item cannot match two new items
					// with the same id.
					findOldDataList.remove(findData);
				}else {
					updateCount = updateCount + 1;
				}
			}
			
			// The total is capped at the new list's size; for example, a previous count of 4 plus
			// 3 unmatched items out of 5 gives 7, stored as 5.
			if(updateCount > newDataList.size()) {
				updateCount = newDataList.size();
			}
			setUpdatedNewsCount(updateCount);
		}
	}
	
	public final int getAddressResource(int type) {

		int addressResource = R.string.news_weather_no_data_local_address;

		// Dummy types share the message of their real type, and unknown types fall back to the
		// local message.
		switch (type) {
		case LOCATION_TYPE_LOCAL:
			addressResource = R.string.news_weather_no_data_local_address;
			break;
		case LOCATION_TYPE_LOCAL_DUMMY:
			addressResource = R.string.news_weather_no_data_local_address;
			break;
		case LOCATION_TYPE_DESTINATION:
			addressResource = R.string.news_weather_no_data_destination_address;
			break;
		case LOCATION_TYPE_DESTINATION_DUMMY:
			addressResource = R.string.news_weather_no_data_destination_address;
			break;
		default:
			addressResource = R.string.news_weather_no_data_local_address;
			break;
		}

		return addressResource;
	}

	public final int getLocationTypeIconResource(int type) {
		int resource = R.drawable.p5006_locationwhite;
		// Both local types show the location icon and both destination types the other icon;
		// anything else, including -1, gets the location icon.
		switch (type) {
		case LOCATION_TYPE_LOCAL:
			resource = R.drawable.p5006_locationwhite;
			break;
		case LOCATION_TYPE_DESTINATION:
			resource = R.drawable.p4024_etaotherwhite;
			break;
		case LOCATION_TYPE_LOCAL_DUMMY:
			resource = R.drawable.p5006_locationwhite;
			break;
		case LOCATION_TYPE_DESTINATION_DUMMY:
			resource = R.drawable.p4024_etaotherwhite;
			break;
		default:
			resource = R.drawable.p5006_locationwhite;
			break;
		}
		return resource;
	}

}
