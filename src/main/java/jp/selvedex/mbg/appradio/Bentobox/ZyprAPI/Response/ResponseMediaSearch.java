/*
 * Carries a list of GeographyEntity next to APIResponse through getData and setData.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.GeographyEntity;

public class ResponseMediaSearch extends APIResponse{

	/**
	 * Null until setData runs, so an unset response yields null rather than an empty list.
	 */
	ArrayList <GeographyEntity> data = null;

	public ResponseMediaSearch() {
		super();
	}


	public ArrayList<GeographyEntity> getData() {
		return data;
	}

	public void setData(ArrayList<GeographyEntity> data) {
		this.data = data;
	}
}
