/*
 * Holds one action entry decoded from JSON by the JSONIC hint names and carried between components
 * as a Parcelable. readFromParcel must mirror writeToParcel field by field, and getUri falls back
 * to the url value when uri is empty.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

public class ActionsEntity implements Parcelable {

	@JSONHint(name = "handler")
	private String mHandler = "";

	@JSONHint(name = "uri")
	private String mUri = "";

	@JSONHint(name = "callbackUri")
	private String mCallbackUri = "";

	/**
	 * Defaults to -1, not 0, until JSON or a parcel sets it.
	 */
	@JSONHint(name = "listPriority")
	private int mListPriority = -1;

	@JSONHint(name = "label")
	private String mLabel = "";

	@JSONHint(name = "description")
	private String mDescription = "";

	@JSONHint(name = "name")
	String mName = "";

	@JSONHint(name = "url")
	String mUrl = "";

	/**
	 * writeList writes a null list as a null marker, and readArrayList reads it back as null. Each
	 * element is written with its class name, so the ArgumentsEntity class loader can rebuild it.
	 */
	@JSONHint(name = "arguments")
	public ArrayList<ArgumentsEntity> mArguments;

	public ActionsEntity() {
	}

	private ActionsEntity(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Same order and types as writeToParcel, because the two methods form one format with no field
	 * names.
	 */
	private void readFromParcel(Parcel parcel) {
		mHandler = parcel.readString();
		mUri = parcel.readString();
		mCallbackUri = parcel.readString();
		mListPriority = parcel.readInt();
		mLabel = parcel.readString();
		mDescription = parcel.readString();
		mName = parcel.readString();
		mUrl = parcel.readString();
		mArguments = parcel.readArrayList(ArgumentsEntity.class.getClassLoader());
	}

	/**
	 * Android finds this static field by its name to rebuild ActionsEntity instances, including
	 * the ones inside a typed list.
	 */
	public static final Parcelable.Creator<ActionsEntity> CREATOR = new Creator<ActionsEntity>() {
		@Override
		public ActionsEntity createFromParcel(Parcel parcel) {
			return new ActionsEntity(parcel);
		}

		@Override
		public ActionsEntity[] newArray(int size) {
			return new ActionsEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mHandler);
		parcel.writeString(mUri);
		parcel.writeString(mCallbackUri);
		parcel.writeInt(mListPriority);
		parcel.writeString(mLabel);
		parcel.writeString(mDescription);
		parcel.writeString(mName);
		parcel.writeString(mUrl);
		parcel.writeList(mArguments);
	}

	public final synchronized String getHandler() {
		return mHandler;
	}

	public final synchronized void setHandler(String handler) {
		this.mHandler = handler;
	}

	/**
	 * Prefers mUri, and a null or empty mUri returns mUrl instead. For example, uri "" and url "x"
	 * give "x", and when both are empty the result is whatever mUrl holds, even empty or null.
	 */
	public final synchronized String getUri() {
		if (mUri != null && !"".equals(mUri)) {
			return mUri;
		} else {
			return mUrl;
		}
	}

	public final synchronized void setUri(String uri) {
		this.mUri = uri;
	}

	public final synchronized String getCallbackUri() {
		return mCallbackUri;
	}

	public final synchronized void setCallbackUri(String callbackUri) {
		this.mCallbackUri = callbackUri;
	}

	public final synchronized int getListPriority() {
		return mListPriority;
	}

	public final synchronized void setListPriority(int listPriority) {
		this.mListPriority = listPriority;
	}

	public final synchronized String getLabel() {
		return mLabel;
	}

	public final synchronized void setLabel(String label) {
		this.mLabel = label;
	}

	public final synchronized String getDescription() {
		return mDescription;
	}

	public final synchronized void setDescription(String description) {
		this.mDescription = description;
	}

	public final synchronized String getName() {
		return mName;
	}

	public final synchronized void setName(String name) {
		this.mName = name;
	}

	public final synchronized String getUrl() {
		return mUrl;
	}

	public final synchronized void setUrl(String url) {
		this.mUrl = url;
	}

	public final synchronized ArrayList<ArgumentsEntity> getArguments() {
		return this.mArguments;
	}

	public final synchronized void setArguments(ArrayList<ArgumentsEntity> argumentsEntities) {
		this.mArguments = argumentsEntities;
	}
}
