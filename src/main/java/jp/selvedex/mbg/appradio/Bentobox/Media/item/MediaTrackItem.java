/*
 * A playback entry whose thumbnail, main text and sub text come straight from MediaPlaybackItem's
 * versions. It adds only start and end logging when DBG is on.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaTrackItem extends MediaPlaybackItem {

	private static final long serialVersionUID = 1L;
	
    private static final String TAG					= MediaTrackItem.class.getSimpleName();
	private static final Log mLog					= Log.getLog(TAG);
	/**
	 * DBG is fixed when the class loads, from the log's debug setting.
	 */
	private static final boolean DBG				= mLog.isDebug();

	/**
	 * Adds no state; all of the item's data lives in the inherited store.
	 */
	public MediaTrackItem(){
	}

	//Override.
	@Override
	public byte[] getThumbnail() {
		if(DBG) android.util.Log.d(TAG, "getThumbnail start");
		if(DBG) android.util.Log.d(TAG, "getThumbnail end");
		return super.getThumbnail();
	}

	@Override
	public String getMainText() {
		if(DBG) android.util.Log.d(TAG, "getMainText start");
		if(DBG) android.util.Log.d(TAG, "getMainText end");
		return super.getMainText();
	}

	@Override
	public String getSubText() {
		if(DBG) android.util.Log.d(TAG, "getSubText start");
		if(DBG) android.util.Log.d(TAG, "getSubText end");
		return super.getSubText();
	}
}
