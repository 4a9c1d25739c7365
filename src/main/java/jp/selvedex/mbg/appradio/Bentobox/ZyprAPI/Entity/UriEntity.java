/*
 * Holds a URI value with its title and type, all as strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class UriEntity {
    String title;
    String type;
    String value;
}
