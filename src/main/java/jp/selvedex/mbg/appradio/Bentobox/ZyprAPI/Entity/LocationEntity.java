/*
 * A location with address, point, float distance and a single phone entry, filled from JSON by
 * JSONIC hints and movable both by Java serialization and as an Android Parcel. The Parcel path
 * writes and reads the four fields in one fixed order, and CREATOR calls the package-private
 * Parcel constructor to rebuild it. Accessors are plain, unsynchronized field reads and writes.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

/**
 * POI Entity.\n
 */
public class LocationEntity implements Serializable, Parcelable {

    /**
     * Fixed at 1 so Java serialization does not compute an id from the class shape, which would
     * change with edits to the class.
     */
    private static final long serialVersionUID = 1L;

    // ! Address.\n
    @JSONHint(name = "address")
    AddressEntity address;

    // ! Point.\n
    @JSONHint(name = "point")
    PointEntity point;

    // ! Distance.\n
    @JSONHint(name = "distance")
    float distance;

    // ! Phone.\n
    @JSONHint(name = "phones")
    PhoneEntity phones;

    /**
     * Constructor.\n
     */
    public LocationEntity() {
        super();
    }

    /**
     * Constructor.\n
     */
    LocationEntity(Parcel in) {
        // Reads in the order writeToParcel writes, address, point, distance, phones; each nested
        // object uses its own class loader so readParcelable can build it.
        this.address = in.readParcelable(AddressEntity.class.getClassLoader());
        this.point = in.readParcelable(PointEntity.class.getClassLoader());
        // Distance sits between the two nested objects, so reading it at any other point would
        // shift every later read.
        this.distance = in.readFloat();
        this.phones = in.readParcelable(PhoneEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null address, point or phone is written as a null marker and read back as null.
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.point, flags);
        dest.writeFloat(this.distance);
        dest.writeParcelable(this.phones, flags);
    }

    /**
     * Set the Address.\n
     *
     * @param addressObj
     *            :Address
     */
    public void setAddress(AddressEntity addressObj) {
        this.address = addressObj;
    }

    /**
     * Get the Address.\n
     *
     * @return address
     */
    public AddressEntity getAddress() {
        return address;
    }

    /**
     * Set the Point.\n
     *
     * @param pointObj
     *            :Point
     */
    public void setPoint(PointEntity pointObj) {
        this.point = pointObj;
    }

    /**
     * Get the Point.\n
     *
     * @return point
     */
    public PointEntity getPoint() {
        return point;
    }

    /**
     * Set the Distance.\n
     *
     * @param distanceObj
     *            :Distance
     */
    public void setDistance(float distanceObj) {
        this.distance = distanceObj;
    }

    /**
     * Get the Distance.\n
     *
     * @return distance
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Set the Phone.\n
     *
     * @param phoneObj
     *            :Phone
     */
    public void setPhones(PhoneEntity phoneObj) {
        this.phones = phoneObj;
    }

    /**
     * Get the Phone.\n
     *
     * @return phones
     */
    public PhoneEntity getPhones() {
        return phones;
    }

    /**
     * Lets Parcel reads and typed-list reads rebuild a LocationEntity through the package-private
     * constructor.
     */
    public static final Parcelable.Creator<LocationEntity> CREATOR = new Parcelable.Creator<LocationEntity>() {

        @Override
        public LocationEntity createFromParcel(Parcel in) {
            return new LocationEntity(in);
        }

        @Override
        public LocationEntity[] newArray(int size) {
            return new LocationEntity[size];
        }
    };
}
