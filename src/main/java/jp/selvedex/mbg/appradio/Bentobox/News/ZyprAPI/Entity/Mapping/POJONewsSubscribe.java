/*
 * Mirrors a reply whose response holds only an information entity, with no action list.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class POJONewsSubscribe {

	public class APIResponse {
		public InformationEntity information;
	}

	public APIResponse response;
}
