/*
 * Background loader that refreshes the caches of the NewsManager for the requested weather and/or
 * news data and hands the manager back as its result. The constructor captures the request
 * locations, the update flags, the weather positions and the mode flags. loadInBackground reads
 * them on the loader thread and chooses which cache refresh to run. Stopping the loader cancels
 * the load in flight, and a null result means the load was flagged as cancelled before or after
 * the refresh.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.item.NewsLoaderItem;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;

public class NewsLoader  extends AsyncTaskLoader<NewsManager> {
	/**
	 * Checked both before and after the cache work; onCanceled resets it to false, so the next
	 * load is not skipped.
	 */
	private boolean isCanceled = false;
	private boolean mSelectedNewsAndWeather = false;
	private boolean mAutoUpdate = false;
	private NewsLoaderItem mRequestData;
	private ArrayList<Integer> mWeatherUpPos;
	private ArrayList<Integer> mUpdateFlg;

	public NewsLoader(Context context  , NewsLoaderItem newsLoaderItem ,ArrayList<Integer> updateFlg ,ArrayList<Integer> weatherUpPos , boolean selectedNewsAndWeather , boolean autoUpdate) {
		super(context);
		mUpdateFlg = updateFlg;
		mWeatherUpPos =  weatherUpPos;
		mRequestData = newsLoaderItem;
		mSelectedNewsAndWeather = selectedNewsAndWeather;
		mAutoUpdate = autoUpdate;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
	} 

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		// Stopping also cancels any load in flight, so results arrive only while the loader is
		// started.
		cancelLoad();
	}
	
	@Override
	public void onCanceled(NewsManager data) {
		super.onCanceled(data);
		setCanceled(false);
	}
	
	@Override
	public NewsManager loadInBackground() {
		if(isCanceled()){
			return null;
		}

		// The manager from getInstance is refreshed here and is also the object returned as the
		// load result.
		NewsManager newsManager = NewsManager.getInstance(getContext());
		// 1 = weather update requested, 2 = news update requested
		boolean isWeatherUpdate = mUpdateFlg.contains(1);
		boolean isNewsUpdate = mUpdateFlg.contains(2);

		// With news and weather both selected, the two caches are refreshed separately whatever
		// the flags say, and mWeatherUpPos goes to the weather refresh.
		if(mSelectedNewsAndWeather){
			newsManager.optimizeWeatherCache(mRequestData.getRequestData() , mWeatherUpPos);
			newsManager.optimizeNewsCache(mRequestData.getRequestData());
		}else{
			// Otherwise, flags [1, 2] run the combined optimizeCache once, [1] runs only the
			// weather refresh, [2] only the news refresh, and a list with neither value refreshes
			// nothing but still returns the manager.
			if(isWeatherUpdate && isNewsUpdate){
				newsManager.optimizeCache(mRequestData.getRequestData());
			}else{
				if(isWeatherUpdate){
					newsManager.optimizeWeatherCache(mRequestData.getRequestData() , mWeatherUpPos);
				}else if(isNewsUpdate){
					newsManager.optimizeNewsCache(mRequestData.getRequestData());
				}
			}
		}

		// A cancellation flagged while the refresh ran gives null instead of the manager.
		if(isCanceled()){
			return null;
		}else{
			return newsManager;
		}
	}
	public boolean isCanceled() {
		return isCanceled;
	}
	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	public boolean isAutoUpdate() {
		return mAutoUpdate;
	}
	/**
	 * Returns the list passed to the constructor itself, not a copy.
	 */
	public ArrayList<Integer> getUpdateFlg() {
		return mUpdateFlg;
	}
}
