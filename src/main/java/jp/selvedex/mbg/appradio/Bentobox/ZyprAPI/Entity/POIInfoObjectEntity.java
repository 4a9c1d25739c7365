/*
 * POI info object that declares its own public address, reviews, categories and phones fields and
 * its own CREATOR, so Parcel reads through this class's CREATOR build this subclass rather than
 * the base type.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class POIInfoObjectEntity extends InfoObjectEntity implements Parcelable {

    public AddressEntity address;
    public ArrayList<ReviewEntity> reviews;
    public ArrayList<CategoriesEntity> categories;
    public ArrayList<PhoneEntity> phones;

    /**
     * Hides the base CREATOR; code must name this class's CREATOR to get POIInfoObjectEntity
     * instances back.
     */
    public static final Parcelable.Creator<POIInfoObjectEntity> CREATOR = new Parcelable.Creator<POIInfoObjectEntity>() {

        @Override
        public POIInfoObjectEntity createFromParcel(Parcel in) {
            return new POIInfoObjectEntity(in);
        }

        @Override
        public POIInfoObjectEntity[] newArray(int size) {
            return new POIInfoObjectEntity[size];
        }
    };

    public POIInfoObjectEntity() {
        super();
    }

    private POIInfoObjectEntity(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
