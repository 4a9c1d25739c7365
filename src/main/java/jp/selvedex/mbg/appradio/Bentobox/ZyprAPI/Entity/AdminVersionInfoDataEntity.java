/*
 * Plain holder of two public strings, name and url, and no methods.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class AdminVersionInfoDataEntity {
	public String name;
	public String url;
}
