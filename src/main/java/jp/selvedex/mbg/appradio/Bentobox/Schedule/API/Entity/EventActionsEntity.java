/*
 * Holds an action's handler, uri and callback uri as strings, each mapped to a JSON key through
 * JSONIC hints and carried as a Parcel in that fixed order.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

/** イベント情報処理動作クラス */
public class EventActionsEntity implements Parcelable {
	
	/** ハンドラ */
	@JSONHint(name = "handler")
	private String mHandler = null;
	
	/** イベント処理アドレス */
	@JSONHint(name = "uri")
	private String mUri = null;
	
	/** イベントコールバックアドレス */
	@JSONHint(name = "callbackUri")
	private String mCallbackUri = null;
	
	/** コンストラクタ **/
	public EventActionsEntity() {}
	
	/**
	 * Reads the three strings back in writeToParcel's order. The Parcel stores only positions, so
	 * reordering one side without the other would swap values between fields.
	 */
	private EventActionsEntity(Parcel source) {
		mHandler = source.readString();
		mUri = source.readString();
		mCallbackUri = source.readString();
	}
	
	public static final Parcelable.Creator<EventActionsEntity> CREATOR =
			new Parcelable.Creator<EventActionsEntity>() {
		public EventActionsEntity createFromParcel(Parcel in) {
			return new EventActionsEntity(in);
		}

		public EventActionsEntity[] newArray(int size) {
			return new EventActionsEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mHandler);
		dest.writeString(mUri);
		dest.writeString(mCallbackUri);
	}

	/**
	 * Accessors lock this instance, so reads and writes on different threads see each other's
	 * values.
	 */
	public synchronized final String getHandler() {
		return mHandler;
	}

	public synchronized final void setHandler(String mHandler) {
		this.mHandler = mHandler;
	}

	public synchronized final String getUri() {
		return mUri;
	}

	public synchronized final void setUri(String mUri) {
		this.mUri = mUri;
	}

	public synchronized final String getCallbackUri() {
		return mCallbackUri;
	}

	public synchronized final void setCallbackUri(String mCallbackUri) {
		this.mCallbackUri = mCallbackUri;
	}
}
