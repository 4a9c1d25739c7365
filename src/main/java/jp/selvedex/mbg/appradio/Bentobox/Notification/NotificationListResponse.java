/*
 * Holds the outcome of a notification list request: the notification entries, an information
 * entity, and a status string with HTTP and API status codes, each filled in by the caller through
 * setters.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class NotificationListResponse {
	/**
	 * Null until setActionList is called; the getter hands back the stored list itself.
	 */
	private ArrayList<NotificationObject> mActionList;
	private InformationEntity mInformation;

	private String mStatus = "";
	/**
	 * Both codes stay 0 until a setter is called.
	 */
	private int mHttpStatusCode = 0;
	private int mApiStatusCode = 0;

	public ArrayList<NotificationObject> getActionList() {
		return mActionList;
	}

	public void setActionList(ArrayList<NotificationObject> mActionList) {
		this.mActionList = mActionList;
	}

	public InformationEntity getInformation() {
		return mInformation;
	}

	public void setInformation(InformationEntity mInformation) {
		this.mInformation = mInformation;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public int getHttpStatusCode() {
		return mHttpStatusCode;
	}

	public void setHttpStatusCode(int mHttpStatusCode) {
		this.mHttpStatusCode = mHttpStatusCode;
	}

	public int getApiStatusCode() {
		return mApiStatusCode;
	}

	public void setApiStatusCode(int mApiStatusCode) {
		this.mApiStatusCode = mApiStatusCode;
	}

}
