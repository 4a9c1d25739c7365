package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class TimingEntity{
    /**
     * The times are floats with no stated unit, and elapsed is never computed from start and end
     * here.
     */
    public float elapsed;                    /**< Total time */
    public float start;                      /**< Start time */
    public float end;                        /**< End time */
    public String warning;                      /**< String indicating result is not valid */
}
