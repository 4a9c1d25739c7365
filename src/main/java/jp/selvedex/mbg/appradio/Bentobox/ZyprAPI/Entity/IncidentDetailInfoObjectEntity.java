/*
 * Incident info object with description, start and stop times, int severity and a traffic flag.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class IncidentDetailInfoObjectEntity extends InfoObjectEntity {

    public String fulldescription;
    public String starttime;
    public String stoptime;
    public int severity;
    public boolean affectstraffic;
}
