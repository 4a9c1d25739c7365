/*
 * Carries an item-get result as final get/set pairs over an item-action list, an information
 * entity, a status string and HTTP and API codes; the final accessors cannot be overridden by
 * subclasses, and stored references are returned as given.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class ResponseNewsItemGet {
	/* --------------------------------------------------
		変数定義
	----------------------------------------------------- */
	private ArrayList<ItemActionEntity> mActionList = null;
	private InformationEntity mInformation = null;
	/**
	 * Defaults to an empty string, and the two codes to 0, so reads before any setter see those
	 * values rather than null.
	 */
	private String mStatus = "";
	private int mHttpStatusCode = 0;
	private int mApiStatusCode = 0;
	
	public final ArrayList< ItemActionEntity > getActionList()
	{
		return mActionList;
	}

	public final void setActionList( ArrayList< ItemActionEntity > actionList )
	{
		mActionList = actionList;
	}

	public final String getStatus()
	{
		return mStatus;
	}

	public final void setStatus( String status )
	{
		mStatus = status;
	}

	public final int getApiStatusCode()
	{
		return mApiStatusCode;
	}

	public final void setApiStatusCode( int apiStatusCode )
	{
		mApiStatusCode = apiStatusCode;
	}

	public final int getHttpStatusCode()
	{
		return mHttpStatusCode;
	}

	public final void setHttpStatusCode( int httpStatusCode )
	{
		mHttpStatusCode = httpStatusCode;
	}

	public final InformationEntity getInformation()
	{
		return mInformation;
	}

	public final void setInformation( InformationEntity information )
	{
		mInformation = information;
	}

}
