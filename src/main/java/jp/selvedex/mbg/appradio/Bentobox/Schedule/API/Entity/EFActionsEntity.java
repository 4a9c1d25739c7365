/*
 * Holds one named action link of an event, a name plus the URL to request for it, decoded from
 * JSON and passed as a Parcelable. APIEventFlow.sendRSVP looks up an entry by name and requests
 * its URL.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

public class EFActionsEntity implements Parcelable{

	/**
	 * Action names for the three RSVP answers. Passing one of them as sendRSVP's action selects
	 * the entry whose name matches it.
	 */
	public static final String RSVP_YES = "rsvp_attending";
	public static final String RSVP_NO = "rsvp_declined";
	public static final String RSVP_MAYBE = "rsvp_unsure";

	@JSONHint(name="name")
	private String mName = null;

	@JSONHint(name="url")
	private String mUrl = null;

    public EFActionsEntity(){
    	super();
    }

    /**
     * Reads name and then url, the order in which writeToParcel writes them.
     */
    private EFActionsEntity(Parcel in){
		this.mName = in.readString();
		this.mUrl = in.readString();
    }

	public final synchronized String getUrl() {
		return mUrl;
	}

	public final synchronized void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public final synchronized String getName() {
		return mName;
	}

	public final synchronized void setName(String mName) {
		this.mName = mName;
	}


	@Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(mName);
        dest.writeString(mUrl);
    }

    public static final Creator<EFActionsEntity> CREATOR = new Creator<EFActionsEntity>(){
        @Override
        public EFActionsEntity createFromParcel(Parcel source){
            return new EFActionsEntity(source);
        }

        @Override
        public EFActionsEntity[] newArray(int size){
            return new EFActionsEntity[size];
        }
    };
}
