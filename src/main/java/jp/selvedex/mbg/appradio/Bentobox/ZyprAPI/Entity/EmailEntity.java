/*
 * One email address with its type and title, all as strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class EmailEntity {

	public String type;
	public String value;
	public String title;
}
