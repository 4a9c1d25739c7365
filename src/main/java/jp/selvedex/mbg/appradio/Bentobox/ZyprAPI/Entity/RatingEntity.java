/*
 * Carries a business rating, the URI of its rating image and the number of ratings, mapped by
 * JSONIC from "rating", "rating_icon_uri" and "rating_count". It has plain getters and setters and
 * a Parcel round trip so the object can travel between Android components.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

public class RatingEntity implements Serializable,Parcelable{
    private static final long serialVersionUID = 1L;

    @JSONHint(name="rating")
    float mRating;
    
    @JSONHint(name="rating_icon_uri")
    String rating_icon_uri;
    
    @JSONHint(name="rating_count")
    int rating_count;
    
    /**
     * @param rating  Rating of the business
     */
    public void setRating(float rating){
    	mRating = rating;
    }
    
    /**
     * @return  Rating of the business
     */
    public float getRating(){
    	return mRating;
    }

    /**
     * @param rating_icon_uri  Image showing rating
     */
    public void setRating_icon_uri(String rating_icon_uri){
    	this.rating_icon_uri = rating_icon_uri;
    }

    /**
     * @return  Image showing rating
     */
    public String getRating_icon_uri(){
    	return rating_icon_uri;
    }

    /**
     * @param rating_count  number of ratings for a business
     */
    public void setRating_count(int rating_count){
    	this.rating_count = rating_count;
    }

    /**
     * @return  number of ratings for a business
     */
    public int getRating_count(){
    	return rating_count;
    }
    
    public RatingEntity(){
        
    }

    /**
     * Reads the float, the string and the int in exactly the order writeToParcel writes them; the
     * Parcel carries no field names, so any reordering or added field must change both methods
     * together.
     */
    RatingEntity(Parcel in) {
        mRating = in.readFloat();
        rating_icon_uri = in.readString();
        rating_count = in.readInt();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(mRating);
		out.writeString(rating_icon_uri);
		out.writeInt(rating_count);
	}

	/**
	 * Lets Android rebuild RatingEntity objects and arrays of them from a Parcel; newArray returns
	 * an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<RatingEntity> CREATOR = new Parcelable.Creator<RatingEntity>() 
	{
	
	    @Override
	    public RatingEntity createFromParcel(Parcel source) 
	    {
	        return new RatingEntity(source);
	    }
	
	    @Override
	    public RatingEntity[] newArray(int size) 
	    {
	        return new RatingEntity[size];
	    }
	};

}
