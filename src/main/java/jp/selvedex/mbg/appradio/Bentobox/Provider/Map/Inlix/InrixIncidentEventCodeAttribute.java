/*
 * Plain mutable holder for road and location text; the incident parser fills only roadName.
 */
package jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix;

public class InrixIncidentEventCodeAttribute {
    public String position1;
    public String position2;
    public String direction;
    public String roadName;
    public String toLocation;
    public String fromLocation;
    public String eventText;
    public String crossroad1;
    public String crossroad2;
}
