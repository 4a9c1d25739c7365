/*
 * Adds a list of PcsAuthLoginDataEntity to APIResponse through getData and setData.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthLoginDataEntity;

public class ResponsePcsAuthLogin extends APIResponse {

	/**
	 * Null until setData runs; the setter keeps the given list reference rather than copying it.
	 */
	ArrayList<PcsAuthLoginDataEntity> data = null;


	public ArrayList<PcsAuthLoginDataEntity> getData() {
		return data;
	}

	public void setData(ArrayList<PcsAuthLoginDataEntity> data) {
		this.data = data;
	}

}
