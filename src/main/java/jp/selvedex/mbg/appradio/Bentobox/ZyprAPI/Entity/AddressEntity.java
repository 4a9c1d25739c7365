/*
 * Holds the parts of a postal address as nine nullable strings, filled from JSON keys through the
 * JSONIC hints and carried either by Java serialization or as a Parcelable. The two paths are
 * separate: Serializable uses the JVM's default field serialization, while readFromParcel and
 * writeToParcel use their own fixed order. Unlike the other entities here, every field starts as
 * null, so callers must handle null for any part the source leaves out.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

public class AddressEntity implements Serializable, Parcelable {
    /**
     * Kept fixed, so serialized data stays loadable after compatible field changes; a field added
     * later comes back null from older data.
     */
    private static final long serialVersionUID = 1L;

    @JSONHint(name = "type")
    private String mType = null;

    @JSONHint(name = "number")
    private String mNumber = null;

    @JSONHint(name = "street")
    private String mStreet = null;

    @JSONHint(name = "neighborhood")
    private String mNeighborhood = null;

    @JSONHint(name = "city")
    private String mCity = null;

    @JSONHint(name = "state")
    private String mState = null;

    @JSONHint(name = "province")
    private String mProvince = null;

    @JSONHint(name = "postal")
    private String mPostal = null;

    @JSONHint(name = "country")
    private String mCountry = null;

    public AddressEntity() {
    }

    private AddressEntity(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * All nine fields are strings, read in exactly the order writeToParcel writes them; readString
     * gives back null for a field that was written as null.
     */
    private void readFromParcel(Parcel parcel) {
        mType = parcel.readString();
        mNumber = parcel.readString();
        mStreet = parcel.readString();
        mNeighborhood = parcel.readString();
        mCity = parcel.readString();
        mState = parcel.readString();
        mProvince = parcel.readString();
        mPostal = parcel.readString();
        mCountry = parcel.readString();
    }

    /**
     * Android finds this static field by its name to rebuild instances from a parcel, as when a
     * parent entity reads a nested address.
     */
    public static final Parcelable.Creator<AddressEntity> CREATOR = new Creator<AddressEntity>() {

        @Override
        public AddressEntity createFromParcel(Parcel parcel) {
            return new AddressEntity(parcel);
        }

        @Override
        public AddressEntity[] newArray(int size) {
            return new AddressEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Must list the same nine fields in the same order as readFromParcel, or every later field
     * shifts.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mType);
        parcel.writeString(mNumber);
        parcel.writeString(mStreet);
        parcel.writeString(mNeighborhood);
        parcel.writeString(mCity);
        parcel.writeString(mState);
        parcel.writeString(mProvince);
        parcel.writeString(mPostal);
        parcel.writeString(mCountry);
    }

    /**
     * Each accessor locks on this instance, and the getters return the stored reference, which may
     * be null.
     */
    public final synchronized void setType(String type) {
        mType = type;
    }

    public final synchronized String getType() {
        return mType;
    }

    public final synchronized void setNumber(String number) {
        mNumber = number;
    }

    public final synchronized String getNumber() {
        return mNumber;
    }

    public final synchronized void setStreet(String street) {
        mStreet = street;
    }

    public final synchronized String getStreet() {
        return mStreet;
    }

    public final synchronized void setNeighborhood(String neighborhood) {
        mNeighborhood = neighborhood;
    }

    public final synchronized String getNeighborhood() {
        return mNeighborhood;
    }

    public final synchronized void setCity(String city) {
        mCity = city;
    }

    public final synchronized String getCity() {
        return mCity;
    }

    public final synchronized void setState(String state) {
        mState = state;
    }

    public final synchronized String getState() {
        return mState;
    }

    public final synchronized void setProvince(String province) {
        mProvince = province;
    }

    public final synchronized String getProvince() {
        return mProvince;
    }

    public final synchronized void setPostal(String postal) {
        mPostal = postal;
    }

    public final synchronized String getPostal() {
        return mPostal;
    }

    public final synchronized void setCountry(String country) {
        mCountry = country;
    }

    public final synchronized String getCountry() {
        return mCountry;
    }
}
