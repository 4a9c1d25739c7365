/*
 * Mirrors a reply whose response object carries an information entity and a list of item actions,
 * exposed as public fields.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class POJONewsItemGet {

	public class APIResponse {
		public InformationEntity information;
		public ArrayList<ItemActionEntity> action;
	}

	public APIResponse response;
}
