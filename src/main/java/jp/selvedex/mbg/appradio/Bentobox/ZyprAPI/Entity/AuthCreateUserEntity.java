package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

/**
 * Plain holder of two public strings, config and token, with no methods.
 */
public class AuthCreateUserEntity {
	public String config;
	public String token;
}
