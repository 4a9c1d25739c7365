/*
 * Mirrors a reply whose response holds an information entity and a list of action entities, all
 * public fields with no logic.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class POJONewsSearchCategories {
	
	public class APIResponse {
		public InformationEntity information;
		public ArrayList<ActionEntity> action;
	}

	public APIResponse response;
}
