/*
 * Plain holder with five public strings and an int version, and no logic.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class AdminVersionInfoActionEntity {
	public String name;
	public String user_endpoint;
	public String transition_date;
	public String revision;
	public int version;
	public String modules_version;
}
