/*
 * A list entry tagged "shuffle_item" that carries no display data of its own. Its thumbnail, main
 * text, sub text and sort key all return null.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaShuffleItem extends MediaListItem {

	private static final long serialVersionUID = 1L;

	private static final String TAG					= MediaShuffleItem.class.getSimpleName();
	private static final Log mLog					= Log.getLog(TAG);
	private static final boolean DBG				= mLog.isDebug();

	public MediaShuffleItem(){
		if(DBG) android.util.Log.d(TAG, "MediaShuffleItem start");
		// Tags the entry under "type" so it can be told apart from playlist and tab entries in the
		// same store.
		put("type", "shuffle_item");
		if(DBG) android.util.Log.d(TAG, "MediaShuffleItem end");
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
		// Returns null, so this entry has no label of its own.
		return null;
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
		// Returns null, so any comparison over sort keys meets a null key for this entry.
		return null;
	}
}
