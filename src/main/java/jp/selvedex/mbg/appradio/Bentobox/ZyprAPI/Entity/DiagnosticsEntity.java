/*
 * Server diagnostics: a limit string, two memory figures and getrusage counters.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class DiagnosticsEntity {
    public String limit;

    public int memoryGetPeakUsage;
    public int memoryGetUsage;

    public GetrusageEntity getrusage;
}
