package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

/**
 * Phone Entity.\n
 */
public class PhoneEntity implements Serializable, Parcelable {

    /**
     * Declared explicitly, so serialized forms stay readable while fields are unchanged; change it
     * when fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    // ! Type.\n
    @JSONHint(name = "type")
    private String mType = null;

    // ! Title.\n
    @JSONHint(name = "title")
    private String mTitle = null;

    // ! Value.\n
    @JSONHint(name = "value")
    private String mValue = null;

    /**
     * Constructor.\n
     */
    public PhoneEntity() {
        super();
    }

    /**
     * Constructor.\n
     *
     * @param in : Parcel
     */
    private PhoneEntity(Parcel in) {

        // Reads type, title and value in writeToParcel's order. Reordering either side alone swaps
        // the values without any error.
        this.mType = in.readString();
        this.mTitle = in.readString();
        this.mValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write the Object.\n
     *
     * @param dest  :Parcel
     * @param flags :Flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Type
        dest.writeString(this.mType);

        // Title
        dest.writeString(this.mTitle);

        // Value
        dest.writeString(this.mValue);
    }

    /**
     * Set the Type.\n
     *
     * @param type :Type.
     */
    public final synchronized void setType(String type) {
        // Setters and getters are synchronized on this instance, so a write on one thread is seen
        // by a later read on another.
        this.mType = type;
    }

    /**
     * Get the Type.\n
     *
     * @return type
     */
    public final synchronized String getType() {
        return this.mType;
    }

    /**
     * Set the Title.\n
     *
     * @param title :phone title.
     */
    public final synchronized void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Get the title.\n
     *
     * @return title
     */
    public final synchronized String getTitle() {
        return this.mTitle;
    }

    /**
     * Set the phone value.\n
     *
     * @param value : Phone Value.
     */
    public final synchronized void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Get the phone value.\n
     *
     * @return value
     */
    public final synchronized String getValue() {
        return this.mValue;
    }

    /**
     * Creator Constants.\n
     */
    public static final Parcelable.Creator<PhoneEntity> CREATOR = new Parcelable.Creator<PhoneEntity>() {

        /**
         * Create Entity.\n
         * @param in :Parcel
         * @return PhoneEntity
         */
        public PhoneEntity createFromParcel(Parcel in) {
            // Used by createTypedArrayList in InfoObjectEntity and by readParcelable in
            // LocationEntity to rebuild phones.
            return new PhoneEntity(in);
        }

        /**
         * Create Entity Array.\n
         * @param size :Entity size.
         * @return PhoneEntity
         */
        public PhoneEntity[] newArray(int size) {
            return new PhoneEntity[size];
        }
    };
}
