/*
 * Password-set result with the same five fields and JSON keys as the login result; failed_logins
 * and use_limit are kept as strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import net.arnx.jsonic.JSONHint;

public class PcsAuthPasswordSetDataEntity {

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
