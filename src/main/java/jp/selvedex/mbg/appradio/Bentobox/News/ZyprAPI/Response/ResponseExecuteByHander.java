/*
 * Carries one result as plain get/set pairs: an item-action list, an information entity, a status
 * string and separate HTTP and API status codes. Setters store references as given and getters
 * return them unchanged, so callers share the same list.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class ResponseExecuteByHander
{
	/* --------------------------------------------------
		変数定義
	----------------------------------------------------- */
	private ArrayList< ItemActionEntity >	mActionList 	= null;
	private InformationEntity				mInformation	= null;
	/**
	 * Starts as an empty string rather than null, and both codes start at 0 until set, so an
	 * unfilled result reads as empty status with code 0.
	 */
	private String							mStatus			= "";
	private int								mHttpStatusCode	= 0;
	private int								mApiStatusCode	= 0;
	
	public ArrayList< ItemActionEntity > getActionList()
	{
		return mActionList;
	}
	
	public void setActionList( ArrayList<ItemActionEntity> actionList )
	{
		mActionList = actionList;
	}
	
	public InformationEntity getInformation()
	{
		return mInformation;
	}
	
	public void setInformation( InformationEntity information )
	{
		mInformation = information;
	}
	
	public String getStatus()
	{
		return mStatus;
	}
	
	public void setStatus( String status )
	{
		mStatus = status;
	}
	
	public int getHttpStatusCode()
	{
		return mHttpStatusCode;
	}
	
	public void setHttpStatusCode( int code )
	{
		mHttpStatusCode = code;
	}
	
	public int getApiStatusCode()
	{
		return mApiStatusCode;
	}
	
	public void setApiStatusCode( int code )
	{
		mApiStatusCode = code;
	}
}
