/*
 * Holds a reply shaped as a response object carrying an information entity and a list of item
 * actions, all as public fields.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class POJOExecuteByHandlerr
{
	
	public ZyprResponse response;
	
	public class ZyprResponse
	{
		public ArrayList< ItemActionEntity > action;
		public InformationEntity information;
	}

}
