/*
 * Holds the two service lists as raw, untyped ArrayList fields.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

public class AuthServiceStatusEntity {

	public ArrayList serviceAuth;
	public ArrayList serviceStatus;
}
