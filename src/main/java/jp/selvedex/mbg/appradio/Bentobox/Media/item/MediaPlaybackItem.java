package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * This class represents general item data that is used for Playback UI.
 */
public class MediaPlaybackItem extends MediaListItem {
	/**
	 * Log tag
	 */
	private static final String TAG = "MediaPlaybackItem";
	
	/**
	 * Log class
	 */
	private static final Log mLog = Log.getLog(TAG);
	
	/**
	 * Debug log switch
	 */
	private static final boolean DBG = mLog.isDebug();
	
	/**
	 * @see java.io.Serializable           
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every playback item is created with "type" set to "stream" in the M-ZYPR map.
	 */
	public MediaPlaybackItem(){
		// Unlike MediaListItem, DBG here comes from mLog.isDebug(), so these logs can run.
		if(DBG)android.util.Log.d(TAG, "MediaPlaybakItem start");
		
		super.put("type", "stream");
		
		if(DBG)android.util.Log.d(TAG, "MediaPlaybakItem end");
	}
	
	/**
	 * returns title for ListUI.
	 * @return title for ListUI.
	 */
	public String getMusicTitle(){
		if(DBG)android.util.Log.d(TAG, "getMusicTitle start");
		
		if(DBG)android.util.Log.d(TAG, "getMusicTitle end");
		
		// Title, main text and the default sort key all read "name". Renaming this key would
		// change both display and ordering.
		return getString("name");
	}
	
	/**
	 * returns Artist Name for ListUI.
	 * @return Artist Name for ListUI.
	 */
	public String getArtistName(){
		if(DBG)android.util.Log.d(TAG, "getArtistName start");

		if(DBG)android.util.Log.d(TAG, "getArtistName end");
		return getString("artist");
	}

	/**
	 * returns AlbumTitle for ListUI.    
	 * @return AlbumTitle for ListUI.
	 */
	public String getAlbumTitle(){
		if(DBG)android.util.Log.d(TAG, "getAlbumTitle start");
		
		if(DBG)android.util.Log.d(TAG, "getAlbumTitle end");
		return getString("album");
	}
	
	/**
	 * returns Thumbnail byte data for ListUI.
	 * @return Thumbnail byte data for ListUI.
	 */
	@Override
	public byte[] getThumbnail(){
		if(DBG)android.util.Log.d(TAG, "getThumbnail start");
		
		if(DBG)android.util.Log.d(TAG, "getThumbnail end");
		return super.getIcon();
	}
	
	/**
	 * @see MediaListItem#getMainText()
	 */
	@Override
	public String getMainText(){
		if(DBG)android.util.Log.d(TAG, "getMainText start");
		
		if(DBG)android.util.Log.d(TAG, "getMainText end");
		// Also feeds getIndex's first-character fallback when no section index is set.
		return getMusicTitle();
	}
	
	/**
	 * @see MediaListItem#getSubText()
	 */
	@Override
	public String getSubText(){
		if(DBG)android.util.Log.d(TAG, "getSubText start");
		
		if(DBG)android.util.Log.d(TAG, "getSubText end");
		return getArtistName();
	}
	
	/**
	 * @see MediaListItem#getSortKey()
	 */
	@Override
	public Object getSortKey(){
		if(DBG)android.util.Log.d(TAG, "getSortKey start");
		
		if(DBG)android.util.Log.d(TAG, "getSortKey end");
		// Adds only the debug logs. Ordering still follows mSortKeyOfZyprMap.
		return super.getSortKey();
	}
}
