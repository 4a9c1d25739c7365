/*
 * Describes a menu entry with a type, a name, an icon, three flags and a list of named actions,
 * all mapped from JSON. getActionUrl turns an action name into a request URL by finding the
 * matching WcitiesActionsEntity and letting it build the URL from the caller's parameter map. The
 * three booleans are parceled as ints, 1 for true and 0 for false, among seven values written and
 * read in the same order.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

import net.arnx.jsonic.JSONHint;

public class WcitiesActionEntity implements Parcelable {

	/**
	 * The string fields start as empty strings rather than null, but readString returns exactly
	 * what was written, so a null set through a setter still survives parceling.
	 */
	@JSONHint(name = "type")
	private String mType = "";
	@JSONHint(name = "searchable")
	private boolean mSearchable = false;
	@JSONHint(name = "name")
	private String mName = "";
	@JSONHint(name = "actions")
	private ArrayList<WcitiesActionsEntity> mActions = null;
	@JSONHint(name = "icon")
	private String mIcon = "";
	@JSONHint(name = "sub_menu")
	private boolean mSubMenu = false;
	@JSONHint(name = "alphabetize_nav")
	private boolean mAlphabetizeNav = false;

	public WcitiesActionEntity() {
	}
	private WcitiesActionEntity(Parcel in){
		mType = in.readString();
		// Only exactly 1 reads back as true; writeToParcel writes only 1 or 0, so the round trip
		// is exact as long as both sides keep the same order.
		mSearchable = in.readInt() == 1 ? true : false;
		mName = in.readString();
		mActions = in.createTypedArrayList(WcitiesActionsEntity.CREATOR);
		mIcon = in.readString();
		mSubMenu = in.readInt() == 1 ? true : false;
		mAlphabetizeNav = in.readInt() == 1 ? true : false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeInt(mSearchable ? 1 : 0);
		dest.writeString(mName);
		dest.writeTypedList(mActions);
		dest.writeString(mIcon);
		dest.writeInt(mSubMenu ? 1 : 0);
		dest.writeInt(mAlphabetizeNav ? 1 : 0);
	}

	public static final Parcelable.Creator<WcitiesActionEntity> CREATOR = new Parcelable.Creator<WcitiesActionEntity>(){
		@Override
		public WcitiesActionEntity createFromParcel(Parcel source) {
			return new WcitiesActionEntity(source);
		}

		@Override
		public WcitiesActionEntity[] newArray(int size) {
			return new WcitiesActionEntity[size];
		}
	};

	public String getType() {
		return mType;
	}
	public void setType(String type) {
		this.mType = type;
	}
	public boolean isSearchable() {
		return mSearchable;
	}
	public void setSearchable(boolean searchable) {
		this.mSearchable = searchable;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public ArrayList<WcitiesActionsEntity> getActions() {
		return mActions;
	}
	public void setActions(ArrayList<WcitiesActionsEntity> actions) {
		this.mActions = actions;
	}
	public String getIcon() {
		return mIcon;
	}
	public void setIcon(String icon) {
		this.mIcon = icon;
	}
	public boolean isSubMenu() {
		return mSubMenu;
	}
	public void setSubMenu(boolean subMenu) {
		this.mSubMenu = subMenu;
	}
	public boolean isAlphabetizeNav() {
		return mAlphabetizeNav;
	}
	public void setAlphabetizeNav(boolean alphabetizeNav) {
		this.mAlphabetizeNav = alphabetizeNav;
	}

	// 指定された名称のアクションURLをAPI用のURLに変更して返す
	public String getActionUrl(String actionName, Map<String, String> map){
		// Stays null when mActions is null or no name matches, and null is what the caller then
		// receives.
		String actionUrl = null;
		if( mActions != null ){
			// The loop never stops early, so when two actions share a name the later one's URL
			// wins.
			for( final WcitiesActionsEntity action : mActions ){
				// actionName must be non-null because equals is called on it, while an action
				// whose own name is null simply fails to match. Example: with actions named
				// "search" and "detail", asking for "detail" returns the second action's built
				// URL, and asking for "list" returns null.
				if( actionName.equals(action.getName()) ){
					actionUrl = action.getActionUrl(map);
				}
			}
		}
		return actionUrl;
	}
}
