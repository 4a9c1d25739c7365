/*
 * Models a response envelope from the schedule API: a numeric code, a status text, host details, a
 * server clock value, the entity and verb the request acted on, timing entries by key, and a list
 * of notification strings. All of these are mapped by the JSONHint names. Values reach it through
 * JSON mapping or the setters, and each accessor locks on the instance. The CREATOR and Parcelable
 * methods let it be handed between Android components like the other entities in this package.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.TimingEntity;

import net.arnx.jsonic.JSONHint;

public class EventInformationEntity implements Parcelable {

	/**
	 * A primitive with no initializer, so it is 0 until JSON mapping or setCode assigns it, while
	 * the reference fields start as null.
	 */
	@JSONHint(name = "code")
	private int mCode;
	@JSONHint(name = "status")
	private String mStatus;
	@JSONHint(name = "hostname")
	private String mHostname;
	@JSONHint(name = "serverclock")
	private float mServerclock;
	@JSONHint(name = "entity")
	private String mEntity;
	@JSONHint(name = "verb")
	private String mVerb;
	@JSONHint(name = "host")
	private String mHost;
	/**
	 * Timing entries keyed by the member names of the JSON object.
	 */
	@JSONHint(name = "timing")
	private HashMap<String, TimingEntity> mTiming;
	@JSONHint(name = "notifications")
	private ArrayList<String> mNotifications;
	
	public EventInformationEntity(){
		
	}
	private EventInformationEntity(Parcel in){
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public final synchronized int getCode() {
		return mCode;
	}

	public final synchronized void setCode(int mCode) {
		this.mCode = mCode;
	}

	public final synchronized String getStatus() {
		return mStatus;
	}

	public final synchronized void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public final synchronized String getHostname() {
		return mHostname;
	}

	public final synchronized void setHostname(String mHostname) {
		this.mHostname = mHostname;
	}

	public final synchronized float getServerclock() {
		return mServerclock;
	}

	public final synchronized void setServerclock(float mServerclock) {
		this.mServerclock = mServerclock;
	}

	public final synchronized String getEntity() {
		return mEntity;
	}

	public final synchronized void setEntity(String mEntity) {
		this.mEntity = mEntity;
	}

	public final synchronized String getVerb() {
		return mVerb;
	}

	public final synchronized void setVerb(String mVerb) {
		this.mVerb = mVerb;
	}

	public final synchronized String getHost() {
		return mHost;
	}

	public final synchronized void setHost(String mHost) {
		this.mHost = mHost;
	}

	/**
	 * Returns the map itself rather than a copy, so a caller that changes it changes this entity's
	 * state outside the lock.
	 */
	public final synchronized HashMap<String, TimingEntity> getTiming() {
		return mTiming;
	}

	public final synchronized void setTiming(HashMap<String, TimingEntity> mTiming) {
		this.mTiming = mTiming;
	}

	/**
	 * Like getTiming, hands out the live list, so changes by the caller are visible to every other
	 * holder of this entity.
	 */
	public final synchronized ArrayList<String> getNotifications() {
		return mNotifications;
	}

	public final synchronized void setNotifications(ArrayList<String> mNotifications) {
		this.mNotifications = mNotifications;
	}

	public static final Parcelable.Creator<EventInformationEntity> CREATOR = new Parcelable.Creator<EventInformationEntity>(){
		@Override
		public EventInformationEntity createFromParcel(Parcel source) {
			return new EventInformationEntity(source);
		}

		@Override
		public EventInformationEntity[] newArray(int size) {
			return new EventInformationEntity[size];
		}
	};
}
