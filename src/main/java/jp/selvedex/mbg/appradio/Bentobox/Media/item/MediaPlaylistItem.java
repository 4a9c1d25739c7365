/*
 * A list entry for a playlist. Its display label and sort key both come from the stored value
 * under "playist". It has no thumbnail and no sub text.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaPlaylistItem extends MediaListItem {

	private static final long serialVersionUID = 1L;

	private static final String TAG					= MediaPlaylistItem.class.getSimpleName();
	private static final Log mLog					= Log.getLog(TAG);
	/**
	 * DBG is read once, when the class loads, from the log's debug setting; changing that setting
	 * later has no effect on these log calls.
	 */
	private static final boolean DBG				= mLog.isDebug();

	public MediaPlaylistItem(){
		if(DBG) android.util.Log.d(TAG, "MediaPlaylistItem start");
		// Tags the entry as a playlist under the "type" key, in the same key-value store that
		// getString later reads.
		put("type", "playlist");
		if(DBG) android.util.Log.d(TAG, "MediaPlaylistItem end");
	}

	//Override.
	@Override
	public byte[] getThumbnail() {
		if(DBG) android.util.Log.d(TAG, "getThumbnail start");
		if(DBG) android.util.Log.d(TAG, "getThumbnail end");
		return null;
	}

	@Override
	public String getMainText() {
		if(DBG) android.util.Log.d(TAG, "getMainText start");
		if(DBG) android.util.Log.d(TAG, "getMainText end");
		// The label is the playlist name, so getMainText and getSortKey agree.
		return getPlayistName();
	}

	@Override
	public String getSubText() {
		if(DBG) android.util.Log.d(TAG, "getSubText start");
		if(DBG) android.util.Log.d(TAG, "getSubText end");
		return null;
	}

	@Override
	public Object getSortKey() {
		if(DBG) android.util.Log.d(TAG, "getSortKey start");
		if(DBG) android.util.Log.d(TAG, "getSortKey end");
		// Sorting by the main text orders playlists by name.
		return getMainText();
	}

	public String getPlayistName(){
		if(DBG) android.util.Log.d(TAG, "getPlayistName start");
		if(DBG) android.util.Log.d(TAG, "getPlayistName end");
		// The key is read exactly as spelled, "playist"; whatever fills this item must store the
		// name under that same key.
		return getString("playist");
	}
}
