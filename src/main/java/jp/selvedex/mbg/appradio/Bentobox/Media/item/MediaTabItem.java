/*
 * A menu tab of a media service. Its label and icon are read from the stored "name" and
 * "icon_data" values. An integer tab id and a new-tab flag are kept in fields.
 * MediaSourceItem.setTabList matches incoming tabs to existing ones by name, ignoring case. It
 * copies the incoming data into the matched existing tab and sets that tab's flag to true.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaTabItem extends MediaListItem {
    
	private static final long serialVersionUID = 1L;
	
    private static final String TAG					= MediaTabItem.class.getSimpleName();
	private static final Log mLog					= Log.getLog(TAG);
	private static final boolean DBG				= false;
    
    /** Individual tab */
    private int tabId = -1;

    /** Unique tab. */
	public static final int ID_RDIO_TAB_STATION         	= 1;
	/**
	 * The ids run from 1 to 24 with no gaps, and none of them equals tabId's default of -1. So -1
	 * means no id has been set.
	 */
	public static final int ID_RDIO_TAB_COLLECTION      	= 2;
	public static final int ID_RDIO_TAB_PLAYLIST        	= 3;
	public static final int ID_RDIO_TAB_HEAVYROTATION   	= 4;
	public static final int ID_RDIO_TAB_HEAVYROTATION_AlF	= 5;
	public static final int ID_RDIO_TAB_HEAVYROTATION_ArF	= 6;
	public static final int ID_RDIO_TAB_HEAVYROTATION_Al	= 7;
	public static final int ID_RDIO_TAB_HEAVYROTATION_Ar 	= 8;
	public static final int ID_RDIO_TAB_TOPCHARTS         	= 9;
	public static final int ID_RDIO_TAB_TOPCHARTS_Al    	= 10;
	public static final int ID_RDIO_TAB_TOPCHARTS_Ar     	= 11;
	public static final int ID_RDIO_TAB_TOPCHARTS_Pl    	= 12;
	public static final int ID_RDIO_TAB_TOPCHARTS_Tr     	= 13;
	public static final int ID_RDIO_TAB_NEWRELEASES      	= 14;
	public static final int ID_RDIO_TAB_NEWRELEASES_Ov  	= 15;
	public static final int ID_RDIO_TAB_NEWRELEASES_Tw  	= 16;
	public static final int ID_RDIO_TAB_NEWRELEASES_Lw  	= 17;
	public static final int ID_RDIO_TAB_NEWRELEASES_TT  	= 18;
	public static final int ID_RDIO_TAB_SEARCH_ALBUM		= 19;
	public static final int ID_RDIO_TAB_SEARCH_ARTIST		= 20;
	public static final int ID_RDIO_TAB_SEARCH_PLAYLIST		= 21;
	public static final int ID_RDIO_TAB_SEARCH_TRACK		= 22;
	public static final int ID_RDIO_TAB_SEARCH_STATION      = 23;
	public static final int ID_RDIO_TAB_HISTORY     		= 24;
	
    /** New Tab. */
    private boolean mIsNewTab = true;

	/**
	 * Does no setup: tabId stays -1 and the new-tab flag stays true until the setters change them.
	 */
	public MediaTabItem(){
		if(DBG) android.util.Log.d(TAG, "MediaTabItem start");
		if(DBG) android.util.Log.d(TAG, "MediaTabItem end");
	}

	//Getter and Setter.
	/**
	 * Returns tab Id.
	 * @return tab Id.
	 */
	public int getTabId(){
		if(DBG) android.util.Log.d(TAG, "getTabId start");
		if(DBG) android.util.Log.d(TAG, "getTabId end");
		// Returns -1 until setTabId has been called.
		return tabId;
	}
	
	/**
	 * Sets tab Id.
	 * @param tabId tab Id.
	 */
	public void setTabId(int tabId){
		if(DBG) android.util.Log.d(TAG, "setTabId start");
		this.tabId = tabId;
		if(DBG) android.util.Log.d(TAG, "setTabId end");
	}
	
	//Override.
	@Override
	public byte[] getThumbnail() {
		if(DBG) android.util.Log.d(TAG, "getThumbnail start");
		if(DBG) android.util.Log.d(TAG, "getThumbnail end");
		// The thumbnail is the raw byte data stored under "icon_data".
		return getbytes("icon_data");
	}

	@Override
	public String getMainText() {
		if(DBG) android.util.Log.d(TAG, "getMainText start");
		if(DBG) android.util.Log.d(TAG, "getMainText end");
		// The label is the stored "name", the same value setTabList compares, ignoring case, when
		// it decides whether to reuse an existing tab.
		return getString("name");
	}

	@Override
	public String getSubText() {
		if(DBG) android.util.Log.d(TAG, "getSubText start");
		if(DBG) android.util.Log.d(TAG, "getSubText end");
		// Tabs show no second line of text.
		return null;
	}

    /** 
     * This method is used to determine if the tab is same or new. 
     * By default it is set to true.
     * 
     * @return true if the tab is new.
     */
    public boolean isNewTab() {
    	if(DBG) android.util.Log.d(TAG, "isNewTab start");
    	if(DBG) android.util.Log.d(TAG, "isNewTab end");
        // The flag is true from construction. Its only caller shown here,
        // MediaSourceItem.setTabList, also passes true when it reuses an existing tab.
        return mIsNewTab;
    }
    
    /** 
     * Sets the new-tab flag.
     */
    public void setNewTab(boolean isNewTab){
    	if(DBG) android.util.Log.d(TAG, "setNewTab start");
    	mIsNewTab = isNewTab;
    	if(DBG) android.util.Log.d(TAG, "setNewTab end");
    }
}
