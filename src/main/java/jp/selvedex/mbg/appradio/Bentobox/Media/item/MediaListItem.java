package jp.selvedex.mbg.appradio.Bentobox.Media.item;

import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * This class represents general item data that is used for List UI.
 */
public abstract class MediaListItem extends MediaZyprActionItem {
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Log tag
	 */
	private static final String TAG = "MediaListItem";
	
	/**
	 * Log class
	 */
	private static final Log mLog = Log.getLog(TAG);
	
	/**
	 * Debug log switch
	 */
	private static final boolean DBG = false;
	
	/**
	 * "Various Artists" is shown as "Compilations" in the UI.
	 */
	public static final String RDIO_COLLECTION_CHANGE_NAME_BEFORE = "Various Artists";
	/**
	 * Paired with the constant above: the label shown in place of that name. This class only
	 * declares the pair and never applies the swap itself.
	 */
	public static final String RDIO_COLLECTION_CHANGE_NAME_AFTER = "Compilations";

	/**
	 * Type for "shuffle" operation.
	 */
	public static final String TYPE_SHUFFLE_ITEM = "shuffle_item";
	/**
	 * Type string for a "no results" entry, kept next to TYPE_SHUFFLE_ITEM as the other special
	 * item type.
	 */
	public static final String TYPE_NO_RESULTS = "no_results";

	/**
	 * Database ID.
	 */
	private long mId = (long)0;

	/**
	 * Database ArtistID. 
	 */
	private long mArtistId = (long)0;

	/**
	 * Database AlbumID. 
	 */
	private long mAlbumId = (long)0;
	
	/**
	 * Database GenreID.
	 */
	private long mGenreId = (long)0;
	
	/*
	 * Is the item disliked?
	 */
	private boolean mIsDisLiked = false;
	
	/*
	 * Has the item get already?
	 */
	private boolean hasItemGet = false;

	/**
	 * If false, QuickJump Tab don't show charcter Tab.
	 */
	private boolean mIsShowIndex = true;

	/**
	 * Contents index with first character. (for QuickJump Tab)
	 */
	private String mSectionIndex = null;

	/**
	 * Reference to parent item.
	 */
	private MediaListItem mParent = null;

	/**
	 * Use this key to get sorting value from M-ZYPR map. 
	 * default, it's usually "name".
	 */
	protected String mSortKeyOfZyprMap = "name";
		
	/**
	 * Tab number.
	 */
	private int mTabNo = 0;
	
	/**
	 * music mode hierarchy
	 */
	private int mHierarchy = 0;

	/**
	 * Item Info
	 * details data of the item
	 */
	private MediaListItem mItemDetails = null;
	
	/**
	 * Rdio station item data have station list.
	 */
	private MediaZyprList mStationListInRdio = null;
	
	/**
	 * Load Rdio station!
	 */
	private boolean mIsLoadCompStation = false;
	
	/**
	 * if music item get iRadio station, ItemType is Rdio Station.
	 */
	private boolean mIsStationInRdio = false;
	
	/**
	 * If false, repeat action is not this item.
	 * defalut, this item can repeat setting.
	 */
	private boolean mIsRepeatAble = true;
	
	/**
	 * If false, shuffle action is not this item.
	 * defalut, this item can shuffle setting.
	 */
	private boolean mIsShuffleAble = true;

	/**
	 * No setup beyond the field defaults. IDs start at 0, the sort key is "name", and repeat,
	 * shuffle and index display are all enabled.
	 */
	public MediaListItem(){
		// DBG is a compile-time false constant in this class, so these log calls never run.
		// Subclasses keep their own DBG.
		if(DBG)android.util.Log.d(TAG, "MediaListItem start");
		
		if(DBG)android.util.Log.d(TAG, "MediaListItem end");
	}
	
	/**
	 * Returns database ID.
	 * @return Database ID.
	 */
	public long getId(){
		if(DBG)android.util.Log.d(TAG, "getId start");
		
		if(DBG)android.util.Log.d(TAG, "getId end");
		return mId;
	}

	/**
	 * Sets database ID.
	 * @param id Database ID.
	 */
	public void setId(long id){
		if(DBG)android.util.Log.d(TAG, "setId start");
		
		mId = id;
		
		if(DBG)android.util.Log.d(TAG, "setId end");
	}

	/**
	 * Returns for QuickJump Tab section index. 
	 * @return section index.
	 */
	public String getIndex(){
		// Returns an explicitly set section index if there is one, otherwise the first char of
		// getMainText(). The result is never null.
		if(DBG)android.util.Log.d(TAG, "getIndex start");
		
		String retIndex = null;
		// Only null counts as "not set". An empty string given to setSectionIndex is returned as
		// is and does not fall back to the main text.
		if(mSectionIndex == null){
			String content = getMainText();
			if(content != null && content.length() > 0){
				// For example, "Abbey Road" gives "A". The text is used as it stands, with no
				// article removal or case change.
				retIndex = content.substring(0, 1);
			}else{
				// Empty rather than null, so callers can use the result without a null check.
				retIndex = "";
			}
		}else{
			retIndex = mSectionIndex;
		}
		
		if(DBG)android.util.Log.d(TAG, "getIndex end");
		return retIndex;
	}

	/**
	 * Returns databse Album ID.
	 * @return Database AlbumID.
	 */
	public long getAlbumId(){
		if(DBG)android.util.Log.d(TAG, "getAlbumId start");
		
		if(DBG)android.util.Log.d(TAG, "getAlbumId end");
		return mAlbumId;
	}

	/**
	 * Sets databse Album ID.
	 * @param albumId Database AlbumID.
	 */
	public void setAlbumId(long albumId){
		if(DBG)android.util.Log.d(TAG, "setAlbumId start");
		
		mAlbumId = albumId;
		
		if(DBG)android.util.Log.d(TAG, "setAlbumId end");
	}

	/**
	 * Returns databse Artist ID.
	 * @return Database ArtistID.
	 */
	public long getArtistId(){
		if(DBG)android.util.Log.d(TAG, "getArtistId start");
		
		if(DBG)android.util.Log.d(TAG, "getArtistId end");
		return mArtistId;
	}

	/**
	 * Sets databse Artist ID.
	 * @param artistId Database ArtistID.
	 */
	public void setArtistId(long artistId){
		if(DBG)android.util.Log.d(TAG, "setArtistId start");
		
		mArtistId = artistId;
		
		if(DBG)android.util.Log.d(TAG, "setArtistId end");
	}
	
	/**
	 * Returns databse Genre ID.
	 * @return Database GenreID.
	 */
	public long getGenreId(){
		if(DBG)android.util.Log.d(TAG, "getGenreId start");
		
		if(DBG)android.util.Log.d(TAG, "getGenreId end");
		return mGenreId;
	}

	/**
	 * Sets databse Genre ID.
	 * @param genreId Database GenreID.
	 */
	public void setGenreId(long genreId){
		if(DBG)android.util.Log.d(TAG, "setGenreId start");
		
		mGenreId = genreId;
		
		if(DBG)android.util.Log.d(TAG, "setGenreId end");
	}

	/**
	 * Returns section index string.
	 * @return Index string.
	 */
	public String getSectionIndex(){
		if(DBG)android.util.Log.d(TAG, "getSectionIndex start");
		
		if(DBG)android.util.Log.d(TAG, "getSectionIndex end");
		return mSectionIndex;
	}

	/**
	 * Sets section index string.
	 * @param index Index string.
	 */
	public void setSectionIndex(String index){
		if(DBG)android.util.Log.d(TAG, "setSectionIndex start");
		
		// This overrides getIndex's first-character fallback. MediaListLitemComparators.sort
		// rewrites this value for every item it sorts.
		mSectionIndex = index;
		
		if(DBG)android.util.Log.d(TAG, "setSectionIndex end");
	}

	/**
	 * Gets the value stored under the sort key in the M-ZYPR map.
	 * This method is dedicated for sorting operation.
	 */
	public Object getSortKey(){
		if(DBG)android.util.Log.d(TAG, "getSortKey start");
		
		// May be null when the map holds nothing under mSortKeyOfZyprMap. The comparators treat
		// null as "no title" and call toString() on anything else.
		Object obj = get(mSortKeyOfZyprMap);
		
		if(DBG)android.util.Log.d(TAG, "getSortKey end");
		return obj;
	}

	/**
	 * Sets key for "getSortKey" method in M-ZYPR map.
	 * <p>
	 * if you set another Key(ex. favortie), it helps to change your sorting key. 
	 * @param key Key of M-ZYPR map.
	 */
	public void setSortKeyOfZyprMap(String key){
		if(DBG)android.util.Log.d(TAG, "setSortKeyOfZyprMap start");
		
		// Takes effect on the next getSortKey call. Section indexes already computed from the old
		// key stay until the list is sorted again.
		mSortKeyOfZyprMap = key;
		
		if(DBG)android.util.Log.d(TAG, "setSortKeyOfZyprMap end");
	}

	/**
	 * Gets key for "getSortKey" method in M-ZYPR map.
	 * @return Key of M-ZYPR map.
	 */
	public String getSortKeyOfZyprMap(){
		if(DBG)android.util.Log.d(TAG, "getSortKeyOfZyprMap start");
		
		if(DBG)android.util.Log.d(TAG, "getSortKeyOfZyprMap end");
		return mSortKeyOfZyprMap;
	}

	/**
	 * @return true if has item data, false if has not.
	 */
	public boolean hasItemGet(){
		if(DBG)android.util.Log.d(TAG, "hasItemGet start");

		if(DBG)android.util.Log.d(TAG, "hasItemGet end");
			return hasItemGet;
	}

	/**
	 * @param has
	 *            true if has item data, false if has not.
	 */
	public void setHasItemGet(boolean has){
		if(DBG)android.util.Log.d(TAG, "setHasItemGet start");

		// Changed only through this setter. Nothing in this class sets or clears it on its own.
		hasItemGet = has;

		if(DBG)android.util.Log.d(TAG, "setHasItemGet end");
	}
	
	/**
	 * get Parent item.
	 * @return parent item.
	 */
	public MediaListItem getParent(){
		if(DBG)android.util.Log.d(TAG, "getParent start");
		
		if(DBG)android.util.Log.d(TAG, "getParent end");
		
		return mParent;
	}
	
	/**
	 * set parent item.
	 * @param parent - parent item.
	 */
	public void setParent(MediaListItem parent){
		if(DBG)android.util.Log.d(TAG, "setParent start");
		
		mParent = parent;
		
		if(DBG)android.util.Log.d(TAG, "setParent end");
	}
	
	/**
	 * Getter of mItemDetails
	 */
	public MediaListItem getItemDetails(){
		if(DBG)android.util.Log.d(TAG, "getItemDetails start");
		
		if(DBG)android.util.Log.d(TAG, "getItemDetails end");
		
		return mItemDetails;
	}
	
	/**
	 * Setter of ItemDetails
	 * @param details
	 */
	public void setItemDetails(MediaListItem details){
		if(DBG)android.util.Log.d(TAG, "setItemDetails start");
		
		mItemDetails = details;
		
		if(DBG)android.util.Log.d(TAG, "setItemDetails end");
	}

	/**
	 * @param able
	 */
	public void setRepeatAble(boolean able) {
		if(DBG)android.util.Log.d(TAG, "setRepeatAble start");
		
		mIsRepeatAble = able;
		
		if(DBG)android.util.Log.d(TAG, "setRepeatAble end");
	}

	/**
	 * @return true if this item can repeat.
	 */
	public boolean getRepeatAble() {
		if(DBG)android.util.Log.d(TAG, "getRepeatAble start");
		
		if(DBG)android.util.Log.d(TAG, "getRepeatAble end");
		
		return mIsRepeatAble;
	}

	/**
	 * @param able
	 */
	public void setShuffleAble(boolean able) {
		if(DBG)android.util.Log.d(TAG, "setRepeatAble start");
		
		mIsShuffleAble = able;
		
		if(DBG)android.util.Log.d(TAG, "setRepeatAble end");
	}

	/**
	 * @return true if this item can shuffle.
	 */
	public boolean getShuffleAble() {
		if(DBG)android.util.Log.d(TAG, "getShuffleAble start");
		
		if(DBG)android.util.Log.d(TAG, "getShuffleAble end");
		
		return mIsShuffleAble;
	}
	
	/**
	 * @return true if this item is a Rdio station.
	 */
	public boolean isStationInRdio() {
		if(DBG)android.util.Log.d(TAG, "isStationInRdio start");
		
		if(DBG)android.util.Log.d(TAG, "isStationInRdio end");
		
		return mIsStationInRdio;
	}
	
	public void setStationInRdio(boolean has) {
		if(DBG)android.util.Log.d(TAG, "setStationInRdio start");
		
		mIsStationInRdio = has;
		
		if(DBG)android.util.Log.d(TAG, "setStationInRdio end");
	}

	/**
	 * Gets Item station list.
	 * @return
	 */
	public MediaZyprList getStationListInRdio() {
		if(DBG)android.util.Log.d(TAG, "getStationListInRdio start");
		
		if(DBG)android.util.Log.d(TAG, "getStationListInRdio end");
		
		return mStationListInRdio;
	}
	
	/**
	 * Sets item station list.
	 * @param station
	 */
	public void setStationListInRdio(MediaZyprList station) {
		if(DBG)android.util.Log.d(TAG, "setStationListInRdio start");
		
		mStationListInRdio = station;
		
		if(DBG)android.util.Log.d(TAG, "setStationListInRdio end");
	}

	public boolean isLoadCompStation() {
		if(DBG)android.util.Log.d(TAG, "isLoadCompStation start");
		
		if(DBG)android.util.Log.d(TAG, "isLoadCompStation end");
		return mIsLoadCompStation;
	}

	public void setLoadCompStation(boolean mIsLoadCompStation) {
		if(DBG)android.util.Log.d(TAG, "setLoadCompStation start");
		
		this.mIsLoadCompStation = mIsLoadCompStation;
		
		if(DBG)android.util.Log.d(TAG, "setLoadCompStation end");
	}

	/**
	 * getter of mTabNo
	 * @return mTabNo
	 */
	public int getTabNo() {
		if(DBG)android.util.Log.d(TAG, "getTabNo start");
		
		if(DBG)android.util.Log.d(TAG, "getTabNo end");
		
		return mTabNo;
	}

	/**
	 * setter of mTabNo
	 * @param tabNo
	 */
	public void setTabNo(int tabNo) {
		if(DBG)android.util.Log.d(TAG, "setTabNo start");
		
		mTabNo = tabNo;
		
		if(DBG)android.util.Log.d(TAG, "setTabNo end");
	}

	/**
	 * getter of mHierarchy
	 * @return mHierarchy
	 */
	public int getHierarchy() {
		if(DBG)android.util.Log.d(TAG, "getHierarchy start");
		
		if(DBG)android.util.Log.d(TAG, "getHierarchy end");
		
		return mHierarchy;
	}

	/**
	 * setter of mHierarchy
	 * @param mHierarchy
	 */
	public void setHierarchy(int mHierarchy) {
		if(DBG)android.util.Log.d(TAG, "setHierarchy start");
		
		this.mHierarchy = mHierarchy;
		
		if(DBG)android.util.Log.d(TAG, "setHierarchy end");
	}
	
	/**
	 * @return true if this item is disliked, vice	versa.
	 */
	public boolean isDisLiked() {
		if(DBG)android.util.Log.d(TAG, "isDisLiked start");
		
		if(DBG)android.util.Log.d(TAG, "isDisLiked end");
		return mIsDisLiked;
	}
	
	/**
	 * @param dislike	Set true if this item is disliked, vice versa.
	 */
	public void setIsDisLiked(boolean dislike){
		if(DBG)android.util.Log.d(TAG, "setIsDisLiked start");
		
		this.mIsDisLiked = dislike;
		
		if(DBG)android.util.Log.d(TAG, "setIsDisLiked end");
	}
	
	/**
	 * @return	true if this item shows index.
	 */
	public boolean isShowIndex(){
		if(DBG)android.util.Log.d(TAG, "isShowIndex start");
		
		if(DBG)android.util.Log.d(TAG, "isShowIndex end");
		return mIsShowIndex;
	}
	
	/**
	 * @param isShow	Set true if this item shows index.
	 */
	public void setIsShowIndex(boolean isShow){
		if(DBG)android.util.Log.d(TAG, "setIsShowIndex start");
		
		this.mIsShowIndex = isShow;
		
		if(DBG)android.util.Log.d(TAG, "setIsShowIndex end");
	}
	
	/**
	 * Check if there is the argument.
	 * @param argumentName	argument name.
	 * @param actionName	action name.
	 * @return true if there is the argument, vice versa.
	 */
	public boolean hasArgumentOf(String argumentName, String actionName){
		// Uses the same lookup as getArgument. False therefore covers a missing action, a missing
		// or non-array "arguments" entry, and no matching name alike.
		return (getArgument(argumentName, actionName) != null);
	}
	
	/**
	 * Finds the argument named argumentName in the action named actionName. If names repeat, the
	 * first match wins. Returns null when the action is absent, when "arguments" is not an
	 * ItemArgument[], or when nothing matches.
	 */
	public ItemArgument getArgument(String argumentName, String actionName){
		ItemArgument retArg	= null;
		
		MediaZyprItem action	= getAction(actionName);
		
		if(action == null) return null;
		
		Object objArgs	= action.getObject("arguments");
		
		// instanceof is false for null, so a missing "arguments" entry also returns here.
		if(!(objArgs instanceof ItemArgument[]))	return null;
		
		ItemArgument[] args	= (ItemArgument[]) objArgs;
		
		// ----- Find argument -----
		for(ItemArgument arg : args){
			// Null elements and unnamed arguments are skipped rather than ending the search.
			if(arg == null) continue;
			
			String currentArgName	= arg.getArgName();
			
			if(currentArgName == null) continue;
			// The match is case-sensitive. A null argumentName never matches, because equals(null)
			// is false.
			if(currentArgName.equals(argumentName)){
				return arg;
			}
		}
		
		// Still null at this point. It is reached only when no argument matched.
		return retArg;
	}
	
	/**
	 * Get ItemMainText to show UI.
	 * @return	Item Main Text.
	 */
	public abstract String getMainText();
	
	/**
	 * Get ItemSubText to show UI.
	 * @return	Item Sub Text.
	 */
	public abstract String getSubText();
	
	/**
	 * Get thumnail data of ItemMainText.
	 * @return	thumbnail data.
	 */
	public abstract byte[] getThumbnail();
	
}
