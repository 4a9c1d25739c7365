/*
 * Holds the outcome of one API call as a mutable bean that Android can pass between components as
 * a Parcelable: an information entity, an action list, status text, HTTP and API status codes, and
 * an optional bitmap. writeToParcel and the private Parcel constructor work as a pair, and the
 * constructor must read fields in exactly the order they were written. CREATOR is how Android
 * reaches that constructor.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class APIResponse implements Parcelable {
    private InformationEntity mInformation = null;
    private ArrayList<ActionObjectEntity> mActionList = null;

    private String mStatus = null;
    private int mHttpStatusCode = 0;
    private int mApiStatusCode = 0;

    private Bitmap mImage = null;

    public APIResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes: action list, status, HTTP code, API code,
     * image. Changing one side without the other shifts every later value.
     */
    private APIResponse(Parcel in) {
        mActionList = in.createTypedArrayList(ActionObjectEntity.CREATOR);
        mStatus = in.readString();
        mHttpStatusCode = in.readInt();
        mApiStatusCode = in.readInt();
        // The Bitmap class loader lets readParcelable rebuild the image, and a null image written
        // by writeParcelable comes back as null.
        mImage = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeTypedList(mActionList);
        out.writeString(mStatus);
        out.writeInt(mHttpStatusCode);
        out.writeInt(mApiStatusCode);
        out.writeParcelable(mImage, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel when unmarshalling and newArray to size arrays of this type;
     * the field must be public, static and named CREATOR.
     */
    public static final Creator<APIResponse> CREATOR = new Creator<APIResponse>() {
        @Override
        public APIResponse createFromParcel(Parcel in) {
            return new APIResponse(in);
        }

        @Override
        public APIResponse[] newArray(int size) {
            return new APIResponse[size];
        }
    };

    public ArrayList<ActionObjectEntity> getActionList() {
        return mActionList;
    }

    public void setActionList(ArrayList<ActionObjectEntity> actionList) {
        this.mActionList = actionList;
    }

    public InformationEntity getInformation() {
        return mInformation;
    }

    public void setInformation(InformationEntity information) {
        this.mInformation = information;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.mHttpStatusCode = httpStatusCode;
    }

    public int getApiStatusCode() {
        return mApiStatusCode;
    }

    public void setApiStatusCode(int apiStatusCode) {
        this.mApiStatusCode = apiStatusCode;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap bitmap) {
        this.mImage = bitmap;
    }

    @Override
    public String toString() {
        // The text leaves out the action list, and mImage prints through Bitmap's own toString.
        return "APIResponse [mInformation=" + mInformation + ", mStatus=" + mStatus + ", mHttpStatusCode="
                + mHttpStatusCode + ", mApiStatusCode=" + mApiStatusCode + ", mImage=" + mImage + "]";
    }
}
