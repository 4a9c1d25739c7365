/*
 * Holds two URL strings, a base one and a redirect one, next to APIResponse, each with its own
 * getter and setter.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.APIResponse;

public class ResponseMapRedirectUrl extends APIResponse {

	/**
	 * Both URL fields start null and are set independently, so either may still be null when read.
	 */
	private String mBaseUrl = null;
	private String mRedirectsUrl = null;

	public ResponseMapRedirectUrl() {
		super();
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public String getRedirectsUrl() {
		return mRedirectsUrl;
	}

	/**
	 * The setter is named setRedirectUrl, and it writes mRedirectsUrl, which getRedirectsUrl reads
	 * back.
	 */
	public void setRedirectUrl(String redirectsUrl) {
		mRedirectsUrl = redirectsUrl;
	}
}
