package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * <p>
 * Class for managing list view item data.
 * </p>
 */
public class MediaSourceItem extends MediaZyprDataItem {

	private static final long serialVersionUID = 1L;
	
    private static final String TAG					= MediaSourceItem.class.getSimpleName();
	private static final Log mLog					= Log.getLog(TAG);
	/**
	 * Fixed to false here, so the debug lines in this class never run, whatever the log level.
	 */
	private static final boolean DBG				= false;
    
	public static final String SERVICE_NAME_RDIO 		    = "rdio";
    public static final String SERVICE_NAME_DASH_RADIO 		= "dashradio";
    public static final String SERVICE_NAME_RADIONOMY 		= "radionomy";
    public static final String SERVICE_NAME_LOCAL_MEDIA		= "localmedia";
    public static final String SERVICE_NAME_LOCAL_VIDEO		= "localvideo";
    public static final String SERVICE_NAME_YOUTUBE		    = "youtube";
    
    public static final String SERVICE_NAME_IMG_LIVE_RADIOS	= "imgliveradios";
    public static final String SERVICE_NAME_IMG_PODCASTS	= "imgpodcasts";
	public static final String SERVICE_NAME_STITCHER			= "stitcher";
	
	public static final String SERVICE_NAME_INTERNET_RADIO 	= "prnet";

    /**
     * Stays 0 until setId is called.
     */
    private int id = 0;
    /** Initial playback control states. */
    private int stateRepeat 	= 11;
    private int stateShuffle 	= 21;
    private int stateLike 		= 32;
    private int stateDisLike 	= 41;
    /** List of menu tabs. */
    private List<MediaTabItem> mTabList	= null;
    /** Menu sub-tree of a tab. */
    private MediaZyprList mZyprList = null;
    
    /** First initializing flag */
    private boolean mIsFirst = true;

	public MediaSourceItem(){
		if(DBG) android.util.Log.d(TAG, "MediaSourceItem start");
		if(DBG) android.util.Log.d(TAG, "MediaSourceItem end");
	}

	//Getter and Setter.
	public String getTitle(){
		if(DBG) android.util.Log.d(TAG, "getTitle start");
		if(DBG) android.util.Log.d(TAG, "getTitle end");
		// The title comes from "name", while getServiceName reads "service_name". The two keys may
		// differ.
		return getString("name");
	}

	/**
	 * Returns service icon data.
	 * @return service icon byte data.
	 */
	public byte[] getIcon(){
		if(DBG) android.util.Log.d(TAG, "getIcon start");
		if(DBG) android.util.Log.d(TAG, "getIcon end");
		return getbytes("service_icon_data");
	}

	/**
	 * Returns service subicon data.
	 * @return service subicon byte data.
	 */
    public byte[] getSubIcon(){
		if(DBG) android.util.Log.d(TAG, "getSubIcon start");
		if(DBG) android.util.Log.d(TAG, "getSubIcon end");
		return getbytes("service_subicon_data");
	}

	/**
	 * Returns service banner data.
	 * @return service banner byte data.
	 */
    public byte[] getBanner(){
		if(DBG) android.util.Log.d(TAG, "getBanner start");
		if(DBG) android.util.Log.d(TAG, "getBanner end");
		return getbytes("service_banner_data");
	}
	
    /**
     * Returns Id.
     * @return id
     */
    public int getId() {
    	if(DBG) android.util.Log.d(TAG, "getId start");
    	if(DBG) android.util.Log.d(TAG, "getId end");
		return id;
	}

    /**
     * Sets the Id.
     * @param id Id.
     */
	public void setId(int id) {
    	if(DBG) android.util.Log.d(TAG, "setId start");
    	this.id = id;
    	if(DBG) android.util.Log.d(TAG, "setId end");
	}
    
	/**
     * Returns ZYPR list of single tab.
     * @return MediaZyprList object.
     */
    public MediaZyprList getZyprList() {
    	if(DBG) android.util.Log.d(TAG, "getZyprList start");
    	if(DBG) android.util.Log.d(TAG, "getZyprList end");
        return mZyprList;
    }

    /**
     * Sets a ZYPR list of single tab.
     * @param zyprList MediaZyprList object.
     */
    public void setZyprList(MediaZyprList zyprList) {
    	if(DBG) android.util.Log.d(TAG, "setZyprList start");
    	mZyprList = zyprList;
    	if(DBG) android.util.Log.d(TAG, "setZyprList end");
    }
    
    /**
     * Returns list of tabs.
     * @return list of MediaTabItem.
     */
    public List<MediaTabItem> getTabList() {
    	if(DBG) android.util.Log.d(TAG, "getTabList start");
    	if(DBG) android.util.Log.d(TAG, "getTabList end");
        return mTabList;
    }

    /**
     * Sets a list of tabs.
     * @param tabList list of MediaTabItem.
     */
    public synchronized void setTabList(List<MediaTabItem> tabList) {
    	// Synchronized so concurrent calls cannot interleave. A fresh list replaces mTabList, so
    	// the list object an earlier getTabList call returned is never changed.
    	if(DBG) android.util.Log.d(TAG, "setTabList start");
    	// With no tabs held yet, the incoming list is taken as is, even when it is null or empty.
    	if(mTabList == null || mTabList.size() == 0){
    		mTabList = tabList;
    	}else{
    		// A null or empty incoming list never clears tabs already held.
    		if(tabList != null && tabList.size() > 0){
    	    	List<MediaTabItem> tabLst = new ArrayList<MediaTabItem>();
    	    	List<MediaTabItem> arrLst = new ArrayList<MediaTabItem>(mTabList);
        		// The result follows the order of the incoming list. Held tabs whose name is
        		// missing from it are dropped. If the incoming list repeats a name, the same held
        		// tab is added once per repeat.
        		for( MediaTabItem tabItem : tabList){
        			boolean bAdd = true;
        			for(MediaTabItem item : arrLst){
            			String name = item.getName();
            			String tabName = tabItem.getName();
						// Names match ignoring case, and the first match wins. A held tab with a
						// null name never matches.
						if(name != null && name.equalsIgnoreCase(tabName)){
							// Reuse the existing tab, updated with the new data
	    					MediaZyprItem.clone(tabItem,item);
	    					// Reused tabs are flagged new too, so every tab in the result reports
	    					// isNewTab true unless it was cleared elsewhere.
	    					item.setNewTab(true);
	    					tabLst.add(item);
							bAdd = false;
							break;
						}
        			}
        			if(bAdd){
    					tabLst.add(tabItem);
        			}
        		}
        		// Each incoming tab adds exactly one entry, so a non-empty incoming list always
        		// gives a non-empty result.
        		if(tabLst.size() > 0){
        			mTabList = tabLst;
        		}
    		}
    	}
    	if(DBG) android.util.Log.d(TAG, "setTabList end");
    }
    
    /**
     * Returns service name.
     * @return GetServiceName.
     */
    public String getServiceName(){
		if(DBG) android.util.Log.d(TAG, "getServiceName start");
		if(DBG) android.util.Log.d(TAG, "getServiceName end");
    	return getString("service_name");
    }
    
    /**
     * Returns repeat state.
     * @return RepeatState.
     */
    public int getRepeat(){
		if(DBG) android.util.Log.d(TAG, "getRepeat start");
		if(DBG) android.util.Log.d(TAG, "getRepeat end");
    	return stateRepeat;
    }
    public void setRepeat(int repeat){
		if(DBG) android.util.Log.d(TAG, "setRepeat start");
    	stateRepeat = repeat;
		if(DBG) android.util.Log.d(TAG, "setRepeat end");
    }
    /**
     * Returns shuffle state.
     * @return ShuffleState.
     */
    public int getShuffle(){
		if(DBG) android.util.Log.d(TAG, "getShuffle start");
		if(DBG) android.util.Log.d(TAG, "getShuffle end");
    	return stateShuffle;
    }
    public void setShuffle(int shuffle){
		if(DBG) android.util.Log.d(TAG, "setShuffle start");
    	stateShuffle = shuffle;
		if(DBG) android.util.Log.d(TAG, "setShuffle end");
    }
    /**
     * Returns Like state.
     * @return LikeState.
     */
    public int getLike(){
		if(DBG) android.util.Log.d(TAG, "getLike start");
		if(DBG) android.util.Log.d(TAG, "getLike end");
    	return stateLike;
    }
    public void setLike(int like){
		if(DBG) android.util.Log.d(TAG, "setLike start");
    	stateLike = like;
		if(DBG) android.util.Log.d(TAG, "setLike end");
    }
    /**
     * Returns DisLike state.
     * @return DisLikeState.
     */
    public int getDisLike(){
		if(DBG) android.util.Log.d(TAG, "getDisLike start");
		if(DBG) android.util.Log.d(TAG, "getDisLike end");
    	return stateDisLike;
    }
    public void setDisLike(int dislike){
		if(DBG) android.util.Log.d(TAG, "setDisLike start");
    	stateDisLike = dislike;
		if(DBG) android.util.Log.d(TAG, "setDisLike end");
    }
    
    /**
     * Compares serviceName.
     * @return true if the service name matches, ignoring case.
     */
	public boolean equalsService(String serviceName){
		if(DBG) android.util.Log.d(TAG, "equalsService start");
		 boolean bEquals = false;
		 // A null argument gives false. The comparison ignores case.
		 if(serviceName != null && serviceName.equalsIgnoreCase(getServiceName())){
			 bEquals = true;
		 }
		if(DBG) android.util.Log.d(TAG, "equalsService end");
        return bEquals;
    }
    
	/**
	 * Copies the data of sourceItem into this item only when the service names match ignoring
	 * case. Returns false for null or for a different service, and then leaves this item
	 * unchanged.
	 */
	public boolean merge(MediaSourceItem sourceItem){
		if(DBG) android.util.Log.d(TAG, "merge start");
		boolean bMerge = false;
        if(sourceItem != null){
        	if( equalsService(sourceItem.getServiceName()) ){
				MediaZyprItem.clone(sourceItem,this);
				bMerge = true;
         	}
		}
		if(DBG) android.util.Log.d(TAG, "merge end");
		return bMerge;
	}
    
    /** 
     * Returns whether this is the first load.
     * By default it is set to true.
     * 
     * @return Loading status
     */
    public boolean isFirst(){
    	if(DBG) android.util.Log.d(TAG, "isFirst start");
    	if(DBG) android.util.Log.d(TAG, "isFirst end");
    	return mIsFirst;
    }
    /**
     * Starts true and changes only through this setter.
     */
    public void setFirst(boolean isFirst){
    	if(DBG) android.util.Log.d(TAG, "isFirst start");
    	mIsFirst = isFirst;
    	if(DBG) android.util.Log.d(TAG, "isFirst end");
    }
    public boolean isIRadioService() {
    	return MediaUtil.isMediaTypeInternetRadio(this);
    }
}
