/*
 * A category with type, name and search strings that JSONIC fills through its name hints and that
 * Android can pass inside a Parcel; writeToParcel and the private Parcel constructor use the same
 * order, type then name then search, and CREATOR joins the two.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

public class CategoriesEntity implements Parcelable {

	@JSONHint(name = "type")
	private String mType = null;

	@JSONHint(name = "name")
	private String mName = null;

	@JSONHint(name = "search")
	private String mSearch = null;

	public CategoriesEntity() {
		super();
	}

	/**
	 * Reads the strings in the order writeToParcel wrote them; swapping any two reads would put
	 * each value in the wrong field, and a null string comes back as null.
	 */
	private CategoriesEntity(Parcel in) {
		this.mType = in.readString();
		this.mName = in.readString();
		this.mSearch = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero because only strings are stored, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mType);
		dest.writeString(this.mName);
		dest.writeString(this.mSearch);
	}

	public final synchronized void setType(String type) {
		this.mType = type;
	}

	public final synchronized String getType() {
		return this.mType;
	}

	public final synchronized void setName(String name) {
		this.mName = name;
	}

	public final synchronized String getName() {
		return this.mName;
	}

	public final synchronized void setSearch(String search) {
		this.mSearch = search;
	}

	public final synchronized String getSearch() {
		return this.mSearch;
	}

	public static final Parcelable.Creator<CategoriesEntity> CREATOR = new Parcelable.Creator<CategoriesEntity>() {

		@Override
		public CategoriesEntity createFromParcel(Parcel in) {
			return new CategoriesEntity(in);
		}

		@Override
		public CategoriesEntity[] newArray(int size) {
			return new CategoriesEntity[size];
		}
	};

}
