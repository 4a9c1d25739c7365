/*
 * One service's sign-in state in camelCase fields: whether it is signed in, its links, icon and
 * user name.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class AuthServiceAuthStatusEntity {

	public boolean currentlyAuthenticated;
	public String authLinkForExistingConnection;
	public String logoutLinkForExistingConnection;
	public String serviceIconUri;
	public String serviceName;
	public String userName;
}
