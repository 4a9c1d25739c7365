/*
 * Holds one named API action, a base URL and an ordered list of arguments, and builds the request
 * URL by appending each argument's command text followed by the caller's value for that argument.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

import net.arnx.jsonic.JSONHint;

public class WcitiesActionsEntity implements Parcelable {

	@JSONHint(name = "name")
	private String mName = "";
	@JSONHint(name = "url")
	private String mUrl = "";
	@JSONHint(name = "arguments")
	private ArrayList<WcitiesArgmentsEntity> mArguments = null;

	public WcitiesActionsEntity() {
	}
	private WcitiesActionsEntity(Parcel in){
		mName = in.readString();
		mUrl = in.readString();
		mArguments = in.createTypedArrayList(WcitiesArgmentsEntity.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mUrl);
		dest.writeTypedList(mArguments);
	}

	public static final Parcelable.Creator<WcitiesActionsEntity> CREATOR = new Parcelable.Creator<WcitiesActionsEntity>(){
		@Override
		public WcitiesActionsEntity createFromParcel(Parcel source) {
			return new WcitiesActionsEntity(source);
		}

		@Override
		public WcitiesActionsEntity[] newArray(int size) {
			return new WcitiesActionsEntity[size];
		}
	};

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public ArrayList<WcitiesArgmentsEntity> getArguments() {
		return mArguments;
	}
	public void setArguments(ArrayList<WcitiesArgmentsEntity> arguments) {
		this.mArguments = arguments;
	}

	// APIを呼び出すURLを生成して返す
	public String getActionUrl(Map<String, String> map){
		// Starts from mUrl; new StringBuffer(null) throws NullPointerException, so mUrl must not
		// be null when this is called.
		final StringBuffer sb = new StringBuffer(mUrl);

		if( mArguments != null ){
			for( final WcitiesArgmentsEntity argument : mArguments ){
				// The command text is appended even when no value follows, so the URL always keeps
				// each argument's prefix.
				sb.append(argument.getArgCmd());

				// map must be non-null whenever there are arguments, since get is called on it for
				// each one.
				final String param = map.get(argument.getArgName());
				// Example: mUrl "/events" with one argument whose command text is "?city=" and
				// whose name is "city". A map entry city→"Tokyo" gives "/events?city=Tokyo", while
				// a missing or empty value gives "/events?city=". The value is appended exactly as
				// given.
				if( param != null && ! param.equals("") ){
					sb.append(param);
				}
			}
		}

		return sb.toString();
	}
}
