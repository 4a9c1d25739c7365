package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.HashMap;

/**
 * サービスの詳細情報取得 - describe Service Verbs Entity Service Verbs Entity.\n
 */
public class DescribeServiceVerbsEntity {

	public String serviceName;
	public String name;
	public String description;

	// ! Verbs Maps.\n
	public HashMap<String, String> verbs;

	public String serviceIconUri;
	public String serviceBannerUri;
	public String attribution;
	public boolean unauthorized;
	/**
	 * Named defaultService because default is a Java keyword.
	 */
	public boolean defaultService;
}
