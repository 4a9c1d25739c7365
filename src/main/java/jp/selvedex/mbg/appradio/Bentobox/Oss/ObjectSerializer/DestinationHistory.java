/*
 * Saved destination record of a POI, event, location or private type, holding coordinates,
 * identity, a save time, event details and attached location, service and rating entities. Every
 * accessor is synchronized on the instance, so each single read or write runs under one lock,
 * including the paired coordinate update in setDestPoint. Instances go through Java serialization
 * or an Android Parcel. The parcel carries only coordinates, id, title, url, type, save date,
 * category and the three entities, so the event fields come back null or false after a parcel
 * round trip.
 */
package jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventAddressEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.LocationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.RatingEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ServiceEntity;

public class DestinationHistory  implements Serializable, Parcelable
{

	/**
	 * Fixed so that Java-serialized instances still deserialize after compatible class changes;
	 * changing it makes earlier data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6853788381308515952L;

    /**
     * Intended values for mType; the class stores whatever string is set without checking it
     * against these.
     */
    public static final String		TYPE_POI ="POI";
	public static final String		TYPE_EVENT ="EVENT";
	public static final String		TYPE_LOCATION ="LOCATION";
	public static final String		TYPE_PRIVATE ="PRIVATE";
	
	public final static Parcelable.Creator<DestinationHistory> CREATOR = new Parcelable.Creator<DestinationHistory>() {
			public DestinationHistory createFromParcel(Parcel in) {
				return new DestinationHistory(in);
			}
	
			public DestinationHistory[] newArray(int size) {
				return new DestinationHistory[size];
			}
	};
	
	/**
	 * The default constructor sets both to -1, and they hold that until setDestPoint or a parcel
	 * restore sets them.
	 */
	private double	mLatitude;
	private double	mLongitude;
	
	private String mId  = null;
	private String  mType = null;
	private String  mTitle = null;
	private String  mUrl = null;
	/**
	 * Set to the construction time by the default constructor; writeToParcel calls getTime on it,
	 * so it must be non-null whenever the object is parcelled.
	 */
	private Date mSaveDate= null;
	
	private String		mService;
	private String		mName;
	private String		mVenueName;
	private Date		mStartDate;
	private Date		mEndDate;
	private boolean		mAllDay;
	private String		mThumbnailUrl;
	private String		mServicerIconUrl;
	private EventAddressEntity mAddress;
	/**
	 * Package-private, unlike the other fields, so code in this package can reach these four
	 * directly.
	 */
	LocationEntity	mLocationEntity;
	String mCategory;
	ServiceEntity  mServiceEntity;
	RatingEntity mRatingEntity;

	public DestinationHistory()
	{
		this.mLatitude = -1;
		this.mLongitude = -1;
		this.mId  = null;
		this.mType = null;
		this.mTitle  = null;
		this.mUrl = null;
		this.mSaveDate = new Date();
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; any change to one must be mirrored
	 * in the other, or every later field is misread.
	 */
	private DestinationHistory(Parcel in)
	{
		this.mLatitude = in.readDouble();
		this.mLongitude = in.readDouble();
		this.mId = in.readString();
		this.mTitle = in.readString();
		this.mUrl = in.readString();
		this.mType = in.readString();
		this.mSaveDate = new Date(in.readLong());
		// Uses each entity's class loader so its class can be found while unparcelling; a null
		// written by writeParcelable comes back as null.
		this.mLocationEntity = (LocationEntity)in.readParcelable(LocationEntity.class.getClassLoader());
		this.mCategory = in.readString();
		this.mServiceEntity = (ServiceEntity)in.readParcelable(ServiceEntity.class.getClassLoader());
		this.mRatingEntity = (RatingEntity)in.readParcelable(RatingEntity.class.getClassLoader());
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeDouble(this.mLatitude);
		dest.writeDouble(this.mLongitude);
		dest.writeString(this.mId);
		dest.writeString(this.mTitle);
		dest.writeString(this.mUrl);
		dest.writeString(this.mType);
		// Stored as epoch milliseconds, which the parcel constructor turns back into a Date.
		dest.writeLong(this.mSaveDate.getTime());

		dest.writeParcelable(this.mLocationEntity, flags);
		dest.writeString(this.mCategory);
		dest.writeParcelable(this.mServiceEntity, flags);
		dest.writeParcelable(this.mRatingEntity, flags);
	}

	
	/**
	 * Builds a new LatLng on each call; LatLng clamps latitude to -90..90 and wraps longitude, so
	 * a stored longitude of 190 comes back as -170.
	 */
	public final synchronized LatLng getDestPoint()
	{
		return new LatLng(this.mLatitude, this.mLongitude);
	}
	
	/**
	 * latlng must be non-null; only its two doubles are kept, and both are set under the same
	 * lock.
	 */
	public final synchronized void setDestPoint(LatLng latlng)
	{
		this.mLatitude = latlng.latitude;
		this.mLongitude = latlng.longitude;
	}
	
	/**
	 * Returns the stored Date itself, so changes the caller makes to it change this record.
	 */
	public final synchronized Date getSaveDate()
	{
		return this.mSaveDate;
	}

	public final synchronized void setSaveDate(Date date)
	{
		this.mSaveDate = date;
	}

	public final synchronized String getId()
	{
		return mId;
	}

	public final synchronized void setId(String id)
	{
		this.mId = id;
	}

	public final synchronized String getTitle()
	{
		return mTitle;
	}

	public final synchronized void setTitle(String mTitle)
	{
		this.mTitle = mTitle;
	}

	public final synchronized String getUrl()
	{
		return mUrl;
	}

	public final synchronized void setUrl(String mUrl)
	{
		this.mUrl = mUrl;
	}

	public final synchronized String getType()
	{
		return mType;
	}

	public final synchronized void setType(String mType)
	{
		this.mType = mType;
	}	
	
	public final synchronized String getService()
	{
		return mService;
	}
	
	public final synchronized void setService(String mService)
	{
		this.mService = mService;
	}
	
	public final synchronized String getName()
	{
		return mName;
	}
	
	public final synchronized void setName(String mName)
	{
		this.mName = mName;
	}
	
	public final synchronized String getVenueName()
	{
		return mVenueName;
	}
	
	public final synchronized void setVenueName(String mVenueName)
	{
		this.mVenueName = mVenueName;
	}
	
	public final synchronized Date getStartDate()
	{
		return mStartDate;
	}
	
	public final synchronized void setStartDate(Date mStartDate)
	{
		this.mStartDate = mStartDate;
	}
	
	public final synchronized Date getEndDate()
	{
		return mEndDate;
	}
	
	public final synchronized void setEndDate(Date mEndDate)
	{
		this.mEndDate = mEndDate;
	}
	
	public final synchronized boolean getAllDay()
	{
		return mAllDay;
	}
	
	public final synchronized void setAllDay(boolean mAllDay)
	{
		this.mAllDay = mAllDay;
	}

	public final synchronized String getThumnail()
	{
		return mThumbnailUrl;
	}
	
	public final synchronized void setThumnail(String mThumnail)
	{
		this.mThumbnailUrl = mThumnail;
	}
	
	public final synchronized String getServicerIcon()
	{
		return mServicerIconUrl;
	}
	
	public final synchronized void setServicerIcon(String servicer_icon)
	{
		this.mServicerIconUrl = servicer_icon;
	}
	
	public final synchronized EventAddressEntity getAddress()
	{
		return mAddress;
	}
	
	public final synchronized void setAddress(EventAddressEntity address)
	{
		this.mAddress = address;
	}
	
	
	/**
	 * Gives the same result as getDestPoint.
	 */
	public final synchronized LatLng getLatLng(){
		LatLng dest = new LatLng(this.mLatitude,this.mLongitude);
		
		return dest;
	}
	
	public final synchronized void setLocationEntity(LocationEntity locationEntity){
		this.mLocationEntity = locationEntity;
	}

	public final synchronized LocationEntity getLocationEntity(){
		return this.mLocationEntity;
	}
	public final synchronized void setCategory(String category){
		this.mCategory = category;
	}

	public final synchronized String getCategory(){
		return this.mCategory;
	}
	public final synchronized void setServiceEntity(ServiceEntity serviceEntity){
		this.mServiceEntity = serviceEntity;
	}

	public final synchronized ServiceEntity getServiceEntity(){
		return this.mServiceEntity;
	}
	
	public final synchronized void setRatingEntity(RatingEntity ratingEntity){
		this.mRatingEntity = ratingEntity;
	}

	public final synchronized RatingEntity getRatingEntity(){
		return this.mRatingEntity;
	}

}
