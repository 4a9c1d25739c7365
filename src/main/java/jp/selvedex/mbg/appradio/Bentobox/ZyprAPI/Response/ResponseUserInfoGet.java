/*
 * Adds a list of POJOUserInfoGet.UserInfoGetDataObject to APIResponse through a getter and setter
 * pair.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOUserInfoGet;

public class ResponseUserInfoGet extends APIResponse {

	/**
	 * Starts null, so an unset response returns null from getData rather than an empty list.
	 */
	ArrayList<POJOUserInfoGet.UserInfoGetDataObject> data = null;

	public ArrayList<POJOUserInfoGet.UserInfoGetDataObject> getData() {
		return data;
	}

	public void setData(ArrayList<POJOUserInfoGet.UserInfoGetDataObject> data) {
		this.data = data;
	}

}
