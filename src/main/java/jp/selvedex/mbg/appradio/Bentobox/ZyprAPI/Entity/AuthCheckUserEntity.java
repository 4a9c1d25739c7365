package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

/**
 * Plain holder of two public int fields, exists and validated, with no logic.
 */
public class AuthCheckUserEntity {
	public int exists;
	public int validated;
}
