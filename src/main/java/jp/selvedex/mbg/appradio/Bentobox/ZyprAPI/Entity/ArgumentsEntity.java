/*
 * Holds the name, command and type strings of one argument, decoded from JSON by the JSONIC hint
 * names and passed between components as a Parcelable.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

public class ArgumentsEntity implements Parcelable {

    /**
     * The three fields have no initializer, so each is null until JSON, a parcel or a setter fills
     * it.
     */
    @JSONHint(name = "argName")
    String mArgName;

    @JSONHint(name = "argCmd")
    String mArgCmd;

    @JSONHint(name = "argType")
    String mArgType;

    public ArgumentsEntity() {
    }

    private ArgumentsEntity(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Reads the three strings in the order writeToParcel writes them.
     */
    private void readFromParcel(Parcel parcel) {
        mArgName = parcel.readString();
        mArgCmd = parcel.readString();
        mArgType = parcel.readString();
    }

    /**
     * Android finds this static field by its name, and readArrayList in ActionsEntity relies on it
     * for each element.
     */
    public static final Parcelable.Creator<ArgumentsEntity> CREATOR = new Creator<ArgumentsEntity>() {
        @Override
        public ArgumentsEntity createFromParcel(Parcel parcel) {
            return new ArgumentsEntity(parcel);
        }

        @Override
        public ArgumentsEntity[] newArray(int size) {
            return new ArgumentsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mArgName);
        parcel.writeString(mArgCmd);
        parcel.writeString(mArgType);
    }

    /**
     * Accessors lock on this instance, one call at a time.
     */
    public final synchronized String getArgName() {
        return this.mArgName;
    }

    public final synchronized void setArgName(String ArgName) {
        this.mArgName = ArgName;
    }

    public final synchronized String getArgCmd() {
        return this.mArgCmd;
    }

    public final synchronized void setArgCmd(String ArgCmd) {
        this.mArgCmd = ArgCmd;
    }

    public final synchronized String getArgType() {
        return this.mArgType;
    }

    public final synchronized void setArgType(String ArgType) {
        this.mArgType = ArgType;
    }
}
