/*
 * Holds a latitude/longitude pair as two floats that JSONIC fills from the "lat" and "lng" keys.
 * The pair can be sent through an Android Parcel and is handed to callers as a Maps LatLng.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

public class PointEntity implements Serializable,Parcelable{
    private static final long serialVersionUID = 1L;

    @JSONHint(name="lat")
    private float mLat;
    
    @JSONHint(name="lng")
    private float mLng;
    
    /**
     * Reads latitude then longitude, the same order writeToParcel writes them; swapping either
     * side would swap the coordinates.
     */
    private PointEntity(Parcel in) {
    	mLat = in.readFloat();
    	mLng = in.readFloat();        
    }
    
    public PointEntity(){}

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeFloat(mLat);
		out.writeFloat(mLng);	    
	}

	public static final Parcelable.Creator<PointEntity> CREATOR = new Parcelable.Creator<PointEntity>() 
	{
	
	    @Override
	    public PointEntity createFromParcel(Parcel source) 
	    {
	        return new PointEntity(source);
	    }
	
	    @Override
	    public PointEntity[] newArray(int size) 
	    {
	        return new PointEntity[size];
	    }
	};

    /**
     * Builds a new LatLng on each call, widening both floats to double, so callers never share or
     * change this object's state through the result.
     */
    public final synchronized LatLng getPoint(){
        return new LatLng(this.mLat,this.mLng);
    }
    
    public final synchronized void setLat(float lat){
        this.mLat = lat;
    }
    
    public final synchronized void setLng(float lng){
        this.mLng = lng;
    }

}
