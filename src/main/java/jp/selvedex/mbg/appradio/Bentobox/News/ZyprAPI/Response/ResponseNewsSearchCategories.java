/*
 * Carries a category-search result as final get/set pairs over a list of action entities, an
 * information entity, a status string and HTTP and API codes. Because the accessors are final,
 * subclasses inherit this layout without changing it.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class ResponseNewsSearchCategories
{
	/* --------------------------------------------------
		変数定義
	----------------------------------------------------- */
	private ArrayList< ActionEntity >	mActionList 	= null;
	private InformationEntity			mInformation	= null;
	/**
	 * Defaults to an empty string, and both codes to 0, so a result read before its setters run
	 * shows those values instead of null.
	 */
	private String						mStatus			= "";
	private int							mHttpStatusCode	= 0;
	private int							mApiStatusCode	= 0;
	
	public final ArrayList< ActionEntity > getActionList()
	{
		return mActionList;
	}

	public final void setActionList( ArrayList< ActionEntity > actionList )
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
