/*
 * Pairs a service name with the URI of its icon; JSONIC maps the fields from "service" and
 * "service_icon_uri". The Parcelable methods copy both strings so the object can be passed between
 * Android components.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.arnx.jsonic.JSONHint;

public class ServiceEntity implements Serializable,Parcelable{
    private static final long serialVersionUID = 1L;
    
    @JSONHint(name="service")
    String service;
    
    @JSONHint(name="service_icon_uri")
    String service_icon_uri;

    /**
     * @param service   Name of service
     */
    public void setService(String service){
    	this.service = service;
    }

    /**
     * @return   Name of service
     */
    public String getService(){
    	return service;
    }

    /**
     * @param service_icon_uri         Image Uri representing service
     */
    public void setService_icon_uri(String service_icon_uri){
    	this.service_icon_uri = service_icon_uri;
    }

    /**
     * @return        Image Uri representing service
     */
    public String getService_icon_uri(){
    	return service_icon_uri;
    }


    public ServiceEntity(){
        
    }

    /**
     * Reads the name then the icon URI, matching the write order in writeToParcel; Parcel strings
     * are positional, so both methods must change together.
     */
    ServiceEntity(Parcel in) {
        service = in.readString();
        service_icon_uri = in.readString();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the two strings; a null field is written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeString(service);
		out.writeString(service_icon_uri);
	}

	/**
	 * Android uses this creator to rebuild a ServiceEntity, or an empty array of them, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<ServiceEntity> CREATOR = new Parcelable.Creator<ServiceEntity>() 
	{
	
	    @Override
	    public ServiceEntity createFromParcel(Parcel source) 
	    {
	        return new ServiceEntity(source);
	    }
	
	    @Override
	    public ServiceEntity[] newArray(int size) 
	    {
	        return new ServiceEntity[size];
	    }
	};
}
