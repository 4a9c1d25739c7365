/*
 * Presents an album as a list entry. The album and artist names live in this object's own fields,
 * which the setters fill and the display getters read back, while the thumbnail comes from the
 * inherited icon. The constructor tags the entry's type as search_category through the inherited
 * put, the same tag the artist and genre items use. DBG is read once from the shared debug flag
 * when the class loads, and it gates every log call here.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaAlbumItem extends MediaListItem {

	private static final String TAG = MediaAlbumItem.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	private static final boolean DBG = mLog.isDebug();

	private static final long serialVersionUID = 1L;

	/**
	 * Both names start null and stay null until their setters run, so getMainText, getSubText and
	 * getSortKey all return null on a fresh item.
	 */
	private String mAlbumName = null;
	private String mArtistName = null;

	public MediaAlbumItem() {
		if (DBG) android.util.Log.d(TAG, "MediaAlbumItem start");
		super.put("type", "search_category");
		if (DBG) android.util.Log.d(TAG, "MediaAlbumItem end");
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
		return getAlbumName();
	}

	@Override
	public String getSubText() {
		if(DBG) android.util.Log.d(TAG, "getSubText start");
		if(DBG) android.util.Log.d(TAG, "getSubText end");
		return getArtistName();
	}

	@Override
	public Object getSortKey() {
		if(DBG) android.util.Log.d(TAG, "getSortKey start");
		if(DBG) android.util.Log.d(TAG, "getSortKey end");
		// The sort key is the album name alone, so the artist plays no part in ordering.
		return getMainText();
	}

	public String getAlbumName() {
		if(DBG) android.util.Log.d(TAG, "getAlbumName start");
		if(DBG) android.util.Log.d(TAG, "getAlbumName end");
		return mAlbumName;
	}
	public void setAlbumName(String albumName) {
		if(DBG) android.util.Log.d(TAG, "setAlbumName start");
		mAlbumName = albumName;
		if(DBG) android.util.Log.d(TAG, "setAlbumName end");
	}
	public String getArtistName() {
		if(DBG) android.util.Log.d(TAG, "getArtistName start");
		if(DBG) android.util.Log.d(TAG, "getArtistName end");
		return mArtistName;
	}
	public void setArtistName(String artistName) {
		if(DBG) android.util.Log.d(TAG, "setArtistName start");
		mArtistName = artistName;
		if(DBG) android.util.Log.d(TAG, "setArtistName end");
	}
}
