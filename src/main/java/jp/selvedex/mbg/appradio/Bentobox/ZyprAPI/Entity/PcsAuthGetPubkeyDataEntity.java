/*
 * Holds the pubkey string returned by a key request.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import net.arnx.jsonic.JSONHint;

public class PcsAuthGetPubkeyDataEntity {
	@JSONHint(name = "pubkey")
	public String pubkey;
}
