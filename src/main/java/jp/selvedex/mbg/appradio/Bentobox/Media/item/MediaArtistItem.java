/*
 * Presents an artist as a list entry tagged search_category. Unlike the album item it keeps no
 * fields: it reads the name from the inherited data under the artist key on every call. The name
 * serves as both main text and sort key, the sub text is always null, and the thumbnail is the
 * inherited icon.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaArtistItem extends MediaListItem {

	private static final String TAG = MediaArtistItem.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	private static final boolean DBG = mLog.isDebug();

	private static final long serialVersionUID = 1L;

	public MediaArtistItem() {
		if (DBG) android.util.Log.d(TAG, "MediaArtistItem start");
		super.put("type", "search_category");
		if (DBG) android.util.Log.d(TAG, "MediaArtistItem end");
	}

	@Override
	public byte[] getThumbnail() {
		if(DBG) android.util.Log.d(TAG, "getThumbnail start");
		if(DBG) android.util.Log.d(TAG, "getThumbnail end");
		return super.getIcon();
	}

	@Override
	public String getMainText() {
		if(DBG) android.util.Log.d(TAG, "getMainText start");
		if(DBG) android.util.Log.d(TAG, "getMainText end");
		return getArtistName();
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
		return getMainText();
	}

	public String getArtistName() {
		if(DBG) android.util.Log.d(TAG, "getArtistName start");
		if(DBG) android.util.Log.d(TAG, "getArtistName end");
		// Nothing is cached, so a later change to the artist value shows up in the next
		// getMainText and getSortKey.
		return getString("artist");
	}
}
