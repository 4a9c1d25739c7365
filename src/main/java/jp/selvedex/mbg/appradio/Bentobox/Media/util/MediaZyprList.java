/*
 * Holds a list of media items together with a second, separate list of per-item data entries, plus
 * one playback item, one information item, an array of actions, a type string and a station flag.
 * Callers fill the inherited list with the usual list methods and the side list through addData,
 * setData and clearData. The two lists are not kept in step: their sizes and indices are
 * independent. getNextItem reads only the actions array that setActions stored, and picks the
 * action named "radio_get".
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import java.util.ArrayList;
import java.util.Collection;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprDataItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprInformationItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaZyprList extends ArrayList<MediaListItem>{
	private static final long serialVersionUID = 1L;
	private boolean mIsStationInRdio = false;
	private MediaListItem mPlaybackItem = null;
	private  MediaZyprInformationItem mInfoItem = null;//MediaListItemと共通の情報を格納
	/**
	 * Separate from the list's own elements, so getDataSize and size() can differ and index n here
	 * need not match get(n).
	 */
	private ArrayList<MediaZyprDataItem> mDataList = null;//メディアの個別撮影情報等を格納
	/**
	 * Null until setActions is called; getNextItem treats null and an empty array alike.
	 */
	private MediaZyprItem[] mActions = null;
	private String mType = null;
    private static final String TAG = MediaZyprList.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = false;
	
	/**
	 * Every constructor creates the empty side list, so the data methods never meet a null list.
	 */
	public MediaZyprList() {
		super();
		if(DBG) android.util.Log.d(TAG, "MediaZyprList(1) start");
		mDataList = new ArrayList<MediaZyprDataItem>();
		this.mActions = null;
		if(DBG) android.util.Log.d(TAG, "MediaZyprList(1) end");
	}
	
	public MediaZyprList(int capacity) {
		super(capacity);
		if(DBG) android.util.Log.d(TAG, "MediaZyprList(3) start");
		mDataList = new ArrayList<MediaZyprDataItem>();
		if(DBG) android.util.Log.d(TAG, "MediaZyprList(3) end");
	}

	/**
	 * The given items are copied into the inherited list only; the side list still starts empty.
	 */
	public MediaZyprList(Collection<? extends MediaListItem> collection) {
		super(collection);
		if(DBG) android.util.Log.d(TAG, "MediaZyprList(2) start");
		mDataList = new ArrayList<MediaZyprDataItem>();
		if(DBG) android.util.Log.d(TAG, "MediaZyprList(2) end");
	}

	/**
	 * Index is into the side list only; outside 0 to getDataSize()-1, ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public MediaZyprDataItem getData(int index) {
		if(DBG) android.util.Log.d(TAG, "getData start");
		if(DBG) android.util.Log.d(TAG, "getData end");
		return this.mDataList.get(index);
	}
	
	public int getDataSize() {
		if(DBG) android.util.Log.d(TAG, "getDataSize start");
		if(DBG) android.util.Log.d(TAG, "getDataSize end");
		return this.mDataList.size();
	}

	public void addData(MediaZyprDataItem element) {
		if(DBG) android.util.Log.d(TAG, "addData start");
		this.mDataList.add(element);
		if(DBG) android.util.Log.d(TAG, "addData end");
	}
	
	/**
	 * Replaces an existing entry only; an index equal to getDataSize() throws, so appending must
	 * go through addData.
	 */
	public void setData(int index,MediaZyprDataItem item) {
		if(DBG) android.util.Log.d(TAG, "setData start");
		this.mDataList.set(index, item);
		if(DBG) android.util.Log.d(TAG, "setData end");
	}

	/**
	 * Empties only the side list; inherited items, playback item, info item and actions stay as
	 * they are.
	 */
	public void clearData(){
		if(DBG) android.util.Log.d(TAG, "clearData start");
		this.mDataList.clear();
		if(DBG) android.util.Log.d(TAG, "clearData end");
	}
	
	public MediaListItem getPlaybackItem() {
		if(DBG) android.util.Log.d(TAG, "getPlaybackItem start");
		if(DBG) android.util.Log.d(TAG, "getPlaybackItem end");
		return mPlaybackItem;
	}

	public void setPlaybackItem(MediaListItem playbackItem) {
		if(DBG) android.util.Log.d(TAG, "setPlaybackItem start");
		if(DBG) android.util.Log.d(TAG, "setPlaybackItem end");
		this.mPlaybackItem = playbackItem;
	}

	public MediaZyprInformationItem getInfoItem() {
		if(DBG) android.util.Log.d(TAG, "getInfoItem start");
		if(DBG) android.util.Log.d(TAG, "getInfoItem end");
		return mInfoItem;
	}

	public void setInfoItem(MediaZyprInformationItem mInfoItem) {
		if(DBG) android.util.Log.d(TAG, "setInfoItem start");
		this.mInfoItem = mInfoItem;
		if(DBG) android.util.Log.d(TAG, "setInfoItem end");
	}

	public boolean isStationInRdio() {
		if(DBG) android.util.Log.d(TAG, "isStationInRdio start");
		if(DBG) android.util.Log.d(TAG, "isStationInRdio end");
		return this.mIsStationInRdio;
	}

	public void setStationInRdio(boolean registFlag) {
		if(DBG) android.util.Log.d(TAG, "setStationInRdio start");
		this.mIsStationInRdio = registFlag;
		if(DBG) android.util.Log.d(TAG, "setStationInRdio end");
	}
	
	public MediaZyprItem[] getActions() {
		if(DBG) android.util.Log.d(TAG, "getActions start");
		if(DBG) android.util.Log.d(TAG, "getActions end");
		return mActions;
	}

	public void setActions(MediaZyprItem[] actions) {
		if(DBG) android.util.Log.d(TAG, "setActions start");
		if(DBG) android.util.Log.d(TAG, "setActions end");
		// Stores the caller's array reference as given, so later changes to that array show
		// through getActions and getNextItem.
		this.mActions = actions;
	}
	
	/**
	 * 次の曲のItem取得処理
	 */
	public MediaZyprItem getNextItem() {
		if(DBG) android.util.Log.d(TAG, "getNextItem start");
		// Stays null when there are no actions or none matches.
		MediaZyprItem ret = null;
		final String NAME = "name";
		final String RADIO_GET = "radio_get";
		MediaZyprItem[] actions = this.getActions();
		if ((actions != null) && (actions.length > 0)) {
    		for(MediaZyprItem item : actions){
    			// The constant is on the left so a null name gives false instead of throwing; the
    			// first matching action wins and the scan stops.
    			if(RADIO_GET.equals(item.getString(NAME))){
    				ret = item;
    				break;
    			}
    		}
    	}
		if(DBG) android.util.Log.d(TAG, "getNextItem end");
    	return ret;
	}
	
	/**
	 * Free-form value with no checks; getType returns null until this is called.
	 */
	public void setType(String type) {
		this.mType = type;
	}
	
	public String getType() {
		return this.mType;
	}
}
