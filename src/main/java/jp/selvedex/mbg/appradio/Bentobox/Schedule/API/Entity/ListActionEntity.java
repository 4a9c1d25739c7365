/*
 * Represents one entry in an action list delivered by a service. It holds identity and rating
 * strings, a display label, a priority, nested actions, descriptive info, a map point, and icon
 * and action URIs, all mapped from JSON by the JSONHint names. It also carries a depth level that
 * never comes from JSON. Parceling writes fifteen values in declaration order and the private
 * constructor reads them back in that order. Parcel data has no field names, so adding, removing
 * or reordering a value on one side only shifts every later read.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PointEntity;

import net.arnx.jsonic.JSONHint;

public class ListActionEntity implements Parcelable {

	@JSONHint(name = "type")
	private String mType = null;
	// サービス側から提供したタブ表記用名称
	@JSONHint(name = "display")
	private String mDisplay = null;
	@JSONHint(name = "service")
	private String mService = null;
	@JSONHint(name = "rating")
	private String mRating = null;
	@JSONHint(name = "globalItemId")
	private String mGlobalItemId = null;
	@JSONHint(name = "serviceItemId")
	private String mServiceItemId = null;
	/**
	 * Starts at -1 rather than 0, so getListPriority returns -1 until a value is assigned.
	 */
	@JSONHint(name = "listPriority")
	private int mListPriority = -1;
	@JSONHint(name = "actions")
	private ArrayList<EventActionsEntity> mActions = null;
	@JSONHint(name = "name")
	private String mName = null;
	@JSONHint(name = "description")
	private String mDescription = null;
	@JSONHint(name = "info")
	private EventInfoEntity mInfo = null;
	// サービスプロバイダのロゴ
	@JSONHint(name = "serviceIconUri")
	private String mServiceIconUri = null;
	@JSONHint(name = "iconUri")
	private String mIconUri = null;
	@JSONHint(name = "point")
	private PointEntity mPoint = null;
	@JSONHint(name = "serviceActionUri")
	private String mServiceActionUri = null;
	// 階層の深さ
	@JSONHint(ignore = true)
	private int mLevel = 0;

	public ListActionEntity() {
	}
	private ListActionEntity(Parcel in){
		mType = in.readString();
		mDisplay = in.readString();
		mService = in.readString();
		mRating = in.readString();
		mGlobalItemId = in.readString();
		mServiceItemId = in.readString();
		// listPriority is the only int in the sequence; reading it as a string, or moving it,
		// would misalign every value after it.
		mListPriority = in.readInt();
		// Reads the element count written by writeTypedList and rebuilds each action through
		// EventActionsEntity.CREATOR. A null list was written as count -1 and comes back as null,
		// while an empty list comes back empty.
		mActions = in.createTypedArrayList(EventActionsEntity.CREATOR);
		mName = in.readString();
		mDescription = in.readString();
		// The class loader lets readParcelable find the nested class, and a null written by
		// writeParcelable reads back as null.
		mInfo = (EventInfoEntity)in.readParcelable(EventInfoEntity.class.getClassLoader());
		mServiceIconUri = in.readString();
		mIconUri = in.readString();
		mPoint = (PointEntity)in.readParcelable(PointEntity.class.getClassLoader());
		// mLevel is not read here because it is never written, so a rebuilt copy has level 0
		// whatever the sender held.
		mServiceActionUri = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeString(mDisplay);
		dest.writeString(mService);
		dest.writeString(mRating);
		dest.writeString(mGlobalItemId);
		dest.writeString(mServiceItemId);
		dest.writeInt(mListPriority);
		// Writes the list size and then each element through its own writeToParcel; a null list is
		// written as -1 so the reader can restore null.
		dest.writeTypedList(mActions);
		dest.writeString(mName);
		dest.writeString(mDescription);
		dest.writeParcelable(mInfo,flags);
		dest.writeString(mServiceIconUri);
		dest.writeString(mIconUri);
		dest.writeParcelable(mPoint,flags);
		dest.writeString(mServiceActionUri);
	}

	public final synchronized String getType() {
		return mType;
	}

	public final synchronized void setType(String mType) {
		this.mType = mType;
	}

	public final synchronized String getDisplay() {
		return mDisplay;
	}

	public final synchronized void setDisplay(String mDisplay) {
		this.mDisplay = mDisplay;
	}

	public final synchronized String getService() {
		return mService;
	}

	public final synchronized void setService(String mService) {
		this.mService = mService;
	}

	public final synchronized String getRating() {
		return mRating;
	}

	public final synchronized void setRating(String mRating) {
		this.mRating = mRating;
	}

	public final synchronized String getGlobalItemId() {
		return mGlobalItemId;
	}

	public final synchronized void setGlobalItemId(String mGlobalItemId) {
		this.mGlobalItemId = mGlobalItemId;
	}

	public final synchronized String getServiceItemId() {
		return mServiceItemId;
	}

	public final synchronized void setServiceItemId(String mServiceItemId) {
		this.mServiceItemId = mServiceItemId;
	}

	public final synchronized int getListPriority() {
		return mListPriority;
	}

	public final synchronized void setListPriority(int mListPriority) {
		this.mListPriority = mListPriority;
	}

	public final synchronized ArrayList<EventActionsEntity> getActions() {
		return mActions;
	}

	public final synchronized void setActions(ArrayList<EventActionsEntity> mActions) {
		this.mActions = mActions;
	}

	public final synchronized String getName() {
		return mName;
	}

	public final synchronized void setName(String mName) {
		this.mName = mName;
	}

	public final synchronized String getDescription() {
		return mDescription;
	}

	public final synchronized void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public final synchronized EventInfoEntity getInfo() {
		return mInfo;
	}

	public final synchronized void setInfo(EventInfoEntity mInfo) {
		this.mInfo = mInfo;
	}

	public final synchronized String getServiceIconUri() {
		return mServiceIconUri;
	}

	public final synchronized void setServiceIconUri(String mServiceIconUri) {
		this.mServiceIconUri = mServiceIconUri;
	}

	public final synchronized String getIconUri() {
		return mIconUri;
	}

	public final synchronized void setIconUri(String mIconUri) {
		this.mIconUri = mIconUri;
	}

	public final synchronized PointEntity getPoint() {
		return mPoint;
	}

	public final synchronized void setPoint(PointEntity mPoint) {
		this.mPoint = mPoint;
	}

	public final synchronized String getServiceActionUri() {
		return mServiceActionUri;
	}

	public final synchronized void setServiceActionUri(String mServiceActionUri) {
		this.mServiceActionUri = mServiceActionUri;
	}

	public final synchronized int getLevel() {
		return mLevel;
	}

	/**
	 * Level is set only through this setter, because JSON mapping ignores the field.
	 */
	public final synchronized void setLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public static final Parcelable.Creator<ListActionEntity> CREATOR = new Parcelable.Creator<ListActionEntity>(){
		@Override
		public ListActionEntity createFromParcel(Parcel source) {
			return new ListActionEntity(source);
		}

		@Override
		public ListActionEntity[] newArray(int size) {
			return new ListActionEntity[size];
		}
	};
}
