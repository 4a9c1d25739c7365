/*
 * Plain holder for an incident's delay distance and minute delays.
 */
package jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix;

public class InrixIncidentDelayImpact {
    public double distance;
    public double fromTypicalMinutes;
    public double fromFreeFlowMinutes;
}
