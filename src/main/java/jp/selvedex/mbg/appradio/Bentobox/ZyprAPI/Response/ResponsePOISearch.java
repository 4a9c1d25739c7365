/*
 * Adds a list of POIDetailObjectEntity to APIResponse via a getter and setter pair.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.POIDetailObjectEntity;

public class ResponsePOISearch extends APIResponse {

	/**
	 * Starts null, so getData needs a null check before the list is iterated.
	 */
	ArrayList<POIDetailObjectEntity> data = null;


	public ArrayList<POIDetailObjectEntity> getData() {
		return data;
	}

	public void setData(ArrayList<POIDetailObjectEntity> data) {
		this.data = data;
	}
}
