/*
 * Adds author, timezone and web link strings to the shared info-object fields.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class CalendarInfoObjectEntity extends InfoObjectEntity {

    public String author;
    public String timezone;
    public String webUri;
}
