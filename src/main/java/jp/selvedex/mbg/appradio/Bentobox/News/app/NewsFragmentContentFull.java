/*
 * Shows a source-selection panel with a close button and two source rows, weather and news, each
 * with a masked icon loaded from a URL and a title. Each row's tap area is bound in bindView,
 * which the base class runs from onResume whenever the root view is new. A click either asks the
 * news fragment listener to switch content (type 0 for weather, 1 for news) or only closes the
 * panel. Closing pops the back stack entry tagged with news_source_select_fragment_tag. In app
 * mode, when preference value 1 is selected and the user is not logged in or not authorized for
 * the news feed, the close button is hidden and the back key is not handled.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Controller of Source Select Contents of News
 * 
 */
public class NewsFragmentContentFull extends NewsFragmentContent {
	private static final String TAG = NewsFragmentContentFull.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);

	/**
	 * One instance is shared by every caller of newInstance; each call replaces its arguments with
	 * the given bundle.
	 */
	private static NewsFragmentContentFull mNewsFragmentContentFull = null;
	
    private RelativeLayout mSourceSelectLayout = null;
    
    private String mNewsSouceName = "";
    private String mWeatherSouceName = "";
    
    /**
     * Static, so the value is shared across instances; bindView sets it and onBackKey reads it.
     */
    private static boolean isAuthBentoboxAndFeedly = true;
    
    /**
     * True once a source is chosen or the close button is tapped; cleared each time a new view is
     * created.
     */
    private boolean isClose = false;
    
    /**
     * Constructor default
     */
    public NewsFragmentContentFull() {
    }

	/**
	 * Sets the news and weather page indices to the same value, as the base constructor that takes
	 * a page count does.
	 */
	public void setParam(int pageCount){
		mCurrentPageIndex = pageCount;
		mCurrentWeatherPageIndex = pageCount;
	}
	
    /**
     * Gets the only instance of Fragment FRAFMENT_TYPE_SOURCE_SELECT type
     * 
     * @param settingBundle
     *            arguments of the fragment
     * @return instance of Fragment FRAFMENT_TYPE_SOURCE_SELECT type
     */
    public static NewsFragmentContentFull newInstance(Bundle settingBundle) {
    	// Created lazily on the first call; later calls return the same object.
    	if(mNewsFragmentContentFull == null){
    		mNewsFragmentContentFull = new NewsFragmentContentFull();
    	}
    	mNewsFragmentContentFull.setArguments(settingBundle);
        return mNewsFragmentContentFull;
    }

    /**
     * Binds events to the source select views
     * 
     * @param rootView
     *            root view of this fragment
     */
  	@Override
	public void bindView(View rootView) {
		mLog.d("bindView start");

        // unbindLayout only logs, so rebinding leaves any earlier listeners on old views
        // untouched.
        unbindLayout();
        
        mSourceSelectLayout = (RelativeLayout) rootView.findViewById(R.id.news_layout_source_select);

        ImageView CloseButton = (ImageView)mSourceSelectLayout.findViewById(R.id.news_source_select_close);
        CloseButton.setOnClickListener(this);
        CloseButton.setVisibility(View.VISIBLE);
        
        // Reset on every bind so that an earlier unauthorized bind does not keep disabling the
        // back key.
        isAuthBentoboxAndFeedly = true;

        if(Constant.APP_MODE && 1 == BaseActivity.getInt(PreferenceConst.SELECT_WEATHER_OR_NEWS)){
        	
        	// Either a missing login or a missing news feed authorization hides the close button,
        	// so the user must pick a source.
        	if((LoginData.getLoginStatus(getActivity()) == false)|| getCustomApplication().isAuthFeedly() == false){
        		CloseButton.setVisibility(View.GONE);
        		isAuthBentoboxAndFeedly = false;
        		}
		}
    
        // icon
        Bitmap iconMask = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.p3050_iconmask120x120);

        // Open Weather Map
        RelativeLayout layoutWeather = (RelativeLayout) mSourceSelectLayout.findViewById(R.id.news_source_open_weather_map);
        // Both icons share the one decoded mask bitmap.
        UrlImageView iconWeather = (UrlImageView) layoutWeather.findViewById(R.id.news_img_source_icon);
        iconWeather.setIconMask(iconMask);
        // The fixed icon address goes through replaceEndPoint before UrlImageView loads it.
        iconWeather.setImageUrl(ZyprUtility.replaceEndPoint("https://api-dev.assets-host.example/_assets/service_adapter/openweathermap/icon.png"));
        TextView titleWeather = (TextView) layoutWeather.findViewById(R.id.news_text_source);
        titleWeather.setText(R.string.news_source_title_open_weather_map);
        // The title text is kept so it can be sent with the selection event when this source is
        // chosen.
        mWeatherSouceName = getResources().getString(R.string.news_source_title_open_weather_map);
        View tapAreaWeather = layoutWeather.findViewById(R.id.news_layout_source_icon_tap_area);
        if (null != tapAreaWeather) {
            tapAreaWeather.setOnClickListener(this);
            // Both tap areas share one view id, so the row id is stored as the tag; onClick reads
            // it to tell the rows apart.
            tapAreaWeather.setTag(R.id.news_source_open_weather_map);
        }

        // Feedly news
        RelativeLayout layoutFeedlyNews = (RelativeLayout) mSourceSelectLayout.findViewById(R.id.news_source_feedly_news);
        UrlImageView iconFeedlyNews = (UrlImageView) layoutFeedlyNews.findViewById(R.id.news_img_source_icon);
        iconFeedlyNews.setIconMask(iconMask);
        iconFeedlyNews.setImageUrl(ZyprUtility.replaceEndPoint("https://api-dev.assets-host.example/_assets/service_adapter/feedly/icon.png"));
        TextView titleFeedlyNews = (TextView) layoutFeedlyNews.findViewById(R.id.news_text_source);
        titleFeedlyNews.setText(R.string.news_source_title_feedly_news);
        mNewsSouceName = getResources().getString(R.string.news_source_title_feedly_news);
        View tapAreaFeedlyNews = layoutFeedlyNews.findViewById(R.id.news_layout_source_icon_tap_area);
        if (null != tapAreaFeedlyNews) {
            tapAreaFeedlyNews.setOnClickListener(this);
            tapAreaFeedlyNews.setTag(R.id.news_source_feedly_news);
        }
        mLog.d("bindView end");
    }

  	@Override
  	public void unbindLayout() {
  		mLog.d("unbindLayout start");
  		mLog.d("unbindLayout end");
  	}
  	
    /**
     * After creating layout, sets the contents bound
     * 
     * @param inflater
     *            layout inflater to inflate the layout from XML
     * @param container
     *            container of layout
     * @param savedInstanceState
     *            Bundle contains the information based on the last frozen
     *            instance on save
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mLog.d("onCreateView:START ");
        // Not attached here; the fragment framework adds the returned view to the container.
        View view = inflater.inflate(R.layout.news_full_layout, container, false);
		mLog.d("onCreateView:END ");
        // A fresh view starts with the panel open.
        isClose = false;
        return view;
    }

	/**
	 * Runs Resume lifecycle event
	 */
	@Override
	public final void onResume() {
		mLog.d("onResume:START ");
		super.onResume();
		mLog.d("onResume:END ");
	}

	/**
	 * Runs Destroy lifecycle event
	 */
	@Override
	public final void onDestroy() {
		mLog.d("onDestroy:START ");
		super.onDestroy();
		// Tells the news fragment listener the panel has closed, after the base class stores the
		// weather page index.
		onCloseSourceSelect();
		mLog.d("onDestroy:END ");
	}
	

	@Override
	public boolean onBackKey() {
		// The base class handles the back key only when the close button is allowed; otherwise
		// this returns false without delegating.
		if(isAuthBentoboxAndFeedly){
		return super.onBackKey();
		}
		return false;
	}
	
	public boolean isClose(){
		return isClose;
	}
    @Override
    public void onClick(View v) {
		mLog.d("onClick start");
        // Clicks arrive by three routes: a row's own id, a tap area carrying a row id as its tag,
        // or the close button.
        switch (v.getId()) {
            case R.id.news_source_feedly_news:
            	if(Constant.APP_MODE ){
            		// Login is checked before feed authorization, so a user lacking both gets
            		// error 2, not 1; outside app mode neither is checked.
            		if(LoginData.getLoginStatus(getActivity())==false){
            			onError(2);
            			break;
            		}else if(!getCustomApplication().isAuthFeedly()){
            			onError(1);
            			break;
            		}else{
            			isClose = true;
		                // The content switch is requested before the panel is popped from the back
		                // stack.
		                onChangeFragment(1, 1);
		                doCloseSourceSelect();
	                	CustomEventSender.sendEventSelectService("Information",mNewsSouceName);
            		}
            	}else{
	                isClose = true;
	                onChangeFragment(1, 1);
	                doCloseSourceSelect();
                	CustomEventSender.sendEventSelectService("Information",mNewsSouceName);
            	}
                break;
            // Choosing weather is never gated on login or authorization.
            case R.id.news_source_open_weather_map:
                isClose = true;
                onChangeFragment(0, 1);
                doCloseSourceSelect();
            	CustomEventSender.sendEventSelectService("Information",mWeatherSouceName);
                break;
            case R.id.news_layout_source_icon_tap_area:
                Object tag = v.getTag();
                // A tap area without an Integer tag is ignored.
                if (tag instanceof Integer) {
                    switch ((Integer) tag) {
                        case R.id.news_source_feedly_news:
                        	
                        	if(Constant.APP_MODE ){
                        		if(LoginData.getLoginStatus(getActivity())==false){
                        			onError(2);
                        			// This break leaves only the inner switch; the outer break
                        			// below then ends the tap-area case.
                        			break;
                        		}else if(!getCustomApplication().isAuthFeedly()){
                        			onError(1);
                        			break;
                        		}else{
                        			isClose = true;
                		            onChangeFragment(1, 1);
                		            doCloseSourceSelect();
                		        	CustomEventSender.sendEventSelectService("Information",mNewsSouceName);
                        		}
                        	}else{
                	            isClose = true;
                	            onChangeFragment(1, 1);
                	            doCloseSourceSelect();
        		        		CustomEventSender.sendEventSelectService("Information",mNewsSouceName);
                        	}
                            break;
                        case R.id.news_source_open_weather_map:
                            isClose = true;
                            onChangeFragment(0, 1);
                            doCloseSourceSelect();
                        	CustomEventSender.sendEventSelectService("Information",mWeatherSouceName);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Closing this way only pops the panel: no content switch and no selection event.
            case R.id.news_source_select_close:
                isClose = true;
                doCloseSourceSelect();
            	break;
            default:
            	break;
        }
		mLog.d("onClick end");
    }

	@Override
	public final void onPageChanged(int page) {
		
	}

	/**
	 * Returning null makes the base goPage stop right after resetting the TTS page counter and
	 * notifying the full-fragment change.
	 */
	@Override
	protected LoopViewPager getViewPager() {
		return null;
	}

	@Override
	public void initNewsFragment() {
		
	}

	@Override
	public final void onChangeData(NewsManager mManager, int featured,
			boolean permitUpdate) {
		
	}

	@Override
	public void onChangeSetting(ArrayList<Integer> featuredTarget,NewsManager mManager){}

	/**
	 * The panel has no pages to report.
	 */
	@Override
	public int getShowPageCount() {
		return 0;
	}

}
