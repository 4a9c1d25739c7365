/*
 * One route step: text, heading, units, action, signage, a float distance, an int order and a
 * point.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class ManeuverEntity {
    public String description;
    public String heading;
    public String units;
    public String action;
    public SignageEntity signage;
    public float distance;
    public int order;
    public PointEntity point;
}
