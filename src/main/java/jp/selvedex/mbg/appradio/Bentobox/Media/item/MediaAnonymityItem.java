/*
 * Presents a generic list entry whose display values are looked up in the inherited data by
 * configurable keys rather than held in fields: each display getter passes its current tag to
 * getString or getbytes. By default the thumbnail reads icon_data, the main text and sort key both
 * read name, and the sub text tag is null. A setter only redirects later lookups, since nothing is
 * copied or cached. Unlike the category items, the constructor sets no type.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaAnonymityItem extends MediaListItem {

	private static final String TAG = MediaAnonymityItem.class.getSimpleName();
	private static final Log mLog = Log.getLog(TAG);
	/**
	 * Debug logging is switched off at compile time here, so no log call in this class ever runs.
	 */
	private static final boolean DBG = false;

	private static final long serialVersionUID = 1L;

	/**
	 * With the defaults, an entry holding name Jazz returns Jazz from both getMainText and
	 * getSortKey until either tag is changed.
	 */
	private String mThumbnailTag = "icon_data";
	private String mMainTextTag = "name";
	/**
	 * Starts null, so getSubText asks getString for a null key until setSubTextTag supplies one.
	 */
	private String mSubTextTag = null;
	private String mSortKeyTag = "name";

	public MediaAnonymityItem() {
		if(DBG) android.util.Log.d(TAG, "MediaAnonymityItem start");
		if(DBG) android.util.Log.d(TAG, "MediaAnonymityItem end");
	}

	@Override
	public byte[] getThumbnail() {
		if(DBG) android.util.Log.d(TAG, "getThumbnail start");
		if(DBG) android.util.Log.d(TAG, "getThumbnail end");
        // The thumbnail is the only value read through getbytes; every other lookup in this class
        // goes through getString.
        return getbytes(mThumbnailTag);
	}

	@Override
	public String getMainText() {
		if(DBG) android.util.Log.d(TAG, "getMainText start");
		if(DBG) android.util.Log.d(TAG, "getMainText end");
		return getString(mMainTextTag);
	}

	@Override
	public String getSubText() {
		if(DBG) android.util.Log.d(TAG, "getSubText start");
		if(DBG) android.util.Log.d(TAG, "getSubText end");
		return getString(mSubTextTag);
	}

	@Override
	public Object getSortKey() {
		if(DBG) android.util.Log.d(TAG, "getSortKey start");
		if(DBG) android.util.Log.d(TAG, "getSortKey end");
		// Sort key and main text have separate tags, so an entry can show one key while sorting by
		// another.
		return getString(mSortKeyTag);
	}

	public String getThumbnailTag() {
		if(DBG) android.util.Log.d(TAG, "getThumbnailTag start");
		if(DBG) android.util.Log.d(TAG, "getThumbnailTag end");
		return mThumbnailTag;
	}
	public void setThumbnailTag(String thumbnailTag) {
		if(DBG) android.util.Log.d(TAG, "setThumbnailTag start");
		mThumbnailTag = thumbnailTag;
		if(DBG) android.util.Log.d(TAG, "setThumbnailTag end");
	}

	public String getMainTextTag() {
		if(DBG) android.util.Log.d(TAG, "getMainTextTag start");
		if(DBG) android.util.Log.d(TAG, "getMainTextTag end");
		return mMainTextTag;
	}
	public void setMainTextTag(String mainTextTag) {
		if(DBG) android.util.Log.d(TAG, "setMainTextTag start");
		mMainTextTag = mainTextTag;
		if(DBG) android.util.Log.d(TAG, "setMainTextTag end");
	}

	public String getSubTextTag() {
		if(DBG) android.util.Log.d(TAG, "getSubTextTag start");
		if(DBG) android.util.Log.d(TAG, "getSubTextTag end");
		return mSubTextTag;
	}
	public void setSubTextTag(String subTextTag) {
		if(DBG) android.util.Log.d(TAG, "setSubTextTag start");
		mSubTextTag = subTextTag;
		if(DBG) android.util.Log.d(TAG, "setSubTextTag end");
	}

	public String getSortKeyTag() {
		if(DBG) android.util.Log.d(TAG, "getSortKeyTag start");
		if(DBG) android.util.Log.d(TAG, "getSortKeyTag end");
		return mSortKeyTag;
	}
	public void setSortKeyTag(String sortKeyTag) {
		if(DBG) android.util.Log.d(TAG, "setSortKeyTag start");
		mSortKeyTag = sortKeyTag;
		if(DBG) android.util.Log.d(TAG, "setSortKeyTag end");
	}
}
