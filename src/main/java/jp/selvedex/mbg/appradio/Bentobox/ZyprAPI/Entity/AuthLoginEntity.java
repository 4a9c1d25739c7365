package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

/**
 * Plain holder of the config, token, deviceid and endpoint strings, with no logic.
 */
public class AuthLoginEntity {
	public String config;
	public String token;
	public String deviceid;
	public String endpoint;
}
