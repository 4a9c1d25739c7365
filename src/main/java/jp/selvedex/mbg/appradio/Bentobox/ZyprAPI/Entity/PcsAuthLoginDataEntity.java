/*
 * Login result: token, endpoint, failed_logins and use_limit as strings, and whether the password
 * must be updated.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import net.arnx.jsonic.JSONHint;

public class PcsAuthLoginDataEntity {

	@JSONHint(name = "token")
	public String token;

	@JSONHint(name = "failed_logins")
	public String failed_logins;

	@JSONHint(name = "use_limit")
	public String use_limit;

	@JSONHint(name = "password_needs_updated")
	public boolean password_needs_updated;

	@JSONHint(name = "endpoint")
	public String endpoint;
}
