/*
 * Presents a genre as a list entry tagged search_category, reading its name from the inherited
 * data under the genre key on each call. The name is both the main text and the sort key. The
 * thumbnail and sub text are always null, so a genre row has neither image nor second line.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaGenreItem extends MediaListItem {

	private static final String TAG = MediaGenreItem.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	private static final boolean DBG = mLog.isDebug();

	private static final long serialVersionUID = 1L;

	public MediaGenreItem() {
		if (DBG) android.util.Log.d(TAG, "MediaGenreItem start");
		super.put("type", "search_category");
		if (DBG) android.util.Log.d(TAG, "MediaGenreItem end");
	}

	@Override
	public byte[] getThumbnail() {
		if(DBG) android.util.Log.d(TAG, "getThumbnail start");
		if(DBG) android.util.Log.d(TAG, "getThumbnail end");
		// Unlike the album and artist items, this returns no inherited icon, so callers always get
		// null here.
		return null;
	}

	@Override
	public String getMainText() {
		if(DBG) android.util.Log.d(TAG, "getMainText start");
		if(DBG) android.util.Log.d(TAG, "getMainText end");
		return getGenreName();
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

	public String getGenreName() {
		if(DBG) android.util.Log.d(TAG, "getGenreName start");
		if(DBG) android.util.Log.d(TAG, "getGenreName end");
		// Read fresh on each call, so getMainText and getSortKey follow any later change to the
		// genre value.
		return getString("genre");
	}
}
