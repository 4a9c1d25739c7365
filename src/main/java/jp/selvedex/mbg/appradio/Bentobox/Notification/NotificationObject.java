/*
 * Notification entry that JSONIC fills from the JSON keys named in each JSONHint. It can be passed
 * between Android components as a Parcelable or through Java serialization.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

public class NotificationObject implements Serializable, Parcelable {
	@JSONHint(name="type")
	public String mType;
	@JSONHint(name="id")
	public String mId;
	@JSONHint(name="title")
	public String mTitle;
	@JSONHint(name="icon")
	public String mIcon;
	@JSONHint(name="url")
	public String mUrl;
	@JSONHint(name="ts_release")
	public String mTsRelease;
	@JSONHint(name="ts_expire")
	public String mTsExpire;
	/**
	 * Not written to the parcel, so a copy rebuilt from one always has this false.
	 */
	@JSONHint(name="read")
	public boolean mRead;
	
	public NotificationObject(){
		
	}
	
	/**
	 * Reads the strings in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later field.
	 */
	public NotificationObject(Parcel in){
		this.mType = in.readString();
		this.mId = in.readString();
		this.mTitle = in.readString();
		this.mIcon = in.readString();
		this.mUrl = in.readString();
		this.mTsRelease = in.readString();
		this.mTsExpire = in.readString();
		this.mRead = false;
	}


	@Override
	public int describeContents() {
		// 0 signals that the parcelled content holds no file descriptors.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mType);
		dest.writeString(this.mId);
		dest.writeString(this.mTitle);
		dest.writeString(this.mIcon);
		dest.writeString(this.mUrl);
		dest.writeString(this.mTsRelease);
		dest.writeString(this.mTsExpire);				
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<NotificationObject> CREATOR = new Parcelable.Creator<NotificationObject>() {
         public NotificationObject createFromParcel(Parcel in) {
             return new NotificationObject(in);
         }

         public NotificationObject[] newArray(int size) {
             return new NotificationObject[size];
         }
	};
}
