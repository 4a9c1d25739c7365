/*
 * Base info object with type, sort, address, phones, categories and reviews, filled from JSON
 * through JSONIC name hints and carried between Android components as a Parcel. writeToParcel and
 * the private Parcel constructor must keep the same field order, and CREATOR is the only way to
 * rebuild an instance from a Parcel. Accessors are synchronized on the instance, so a get and a
 * set from different threads see each other's writes.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

public class InfoObjectEntity implements Parcelable {

    @JSONHint(name = "type")
    private String mType = null;

    @JSONHint(name = "sort")
    private String mSort = null;

    @JSONHint(name = "address")
    private AddressEntity mAddress = null;

    @JSONHint(name = "phones")
    private ArrayList<PhoneEntity> mPhones = null;

    @JSONHint(name = "categories")
    private ArrayList<CategoriesEntity> mCategories = null;

    @JSONHint(name = "reviews")
    private ArrayList<ReviewEntity> mReviews = null;

    public InfoObjectEntity() {
        super();
    }

    private InfoObjectEntity(Parcel in) {
        this.mType = in.readString();
        this.mSort = in.readString();
        // The AddressEntity class loader lets the Parcel find the concrete class whose name
        // writeParcelable stored; a null address comes back as null.
        this.mAddress = in.readParcelable(AddressEntity.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip as null rather than as an empty list.
        this.mPhones =
                in.createTypedArrayList(PhoneEntity.CREATOR);
        this.mCategories =
                in.createTypedArrayList(CategoriesEntity.CREATOR);
        this.mReviews =
                in.createTypedArrayList(ReviewEntity.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mSort);
        dest.writeParcelable(this.mAddress, flags);
        // The lists go last and in the same order the constructor reads them, and the creators
        // used there must match these element types.
        dest.writeTypedList(this.mPhones);
        dest.writeTypedList(this.mCategories);
        dest.writeTypedList(this.mReviews);
    }

    public final synchronized void setType(String type) {
        this.mType = type;
    }

    public final synchronized String getType() {
        return this.mType;
    }

    public final synchronized String getSort() {
        return this.mSort;
    }

    public final synchronized void setSort(String sort) {
        this.mSort = sort;
    }

    public final synchronized AddressEntity getAddress() {
        return this.mAddress;
    }

    public final synchronized void setAddress(AddressEntity address) {
        this.mAddress = address;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public final synchronized ArrayList<PhoneEntity> getPhones() {
        return this.mPhones;
    }

    public final synchronized void setPhones(ArrayList<PhoneEntity> phones) {
        this.mPhones = phones;
    }

    public final synchronized ArrayList<CategoriesEntity> getCategories() {
        return this.mCategories;
    }

    public final synchronized void setCategories(ArrayList<CategoriesEntity> categories) {
        this.mCategories = categories;
    }

    public final synchronized ArrayList<ReviewEntity> getReviews() {
        return this.mReviews;
    }

    public final synchronized void setReviews(ArrayList<ReviewEntity> reviews) {
        this.mReviews = reviews;
    }

    public static final Parcelable.Creator<InfoObjectEntity> CREATOR = new Parcelable.Creator<InfoObjectEntity>() {

        @Override
        public InfoObjectEntity createFromParcel(Parcel in) {
            return new InfoObjectEntity(in);
        }

        @Override
        public InfoObjectEntity[] newArray(int size) {
            return new InfoObjectEntity[size];
        }
    };
}
