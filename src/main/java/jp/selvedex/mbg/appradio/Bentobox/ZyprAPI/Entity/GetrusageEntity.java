/*
 * Resource-usage counters from a diagnostics response, each an int; the user and system times
 * arrive split into TvSec and TvUsec pairs.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class GetrusageEntity {
    public int ruIdrss;
    public int ruInblock;
    public int ruIxrss;
    public int ruMajflt;
    public int ruMaxrss;
    public int ruMinflt;
    public int ruMsgrcv;
    public int ruMsgsnd;
    public int ruNivcsw;
    public int ruNsignals;
    public int ruNswap;
    public int ruNvcsw;
    public int ruOublock;
    public int ruStimeTvSec;
    public int ruStimeTvUsec;
    public int ruUtimeTvSec;
    public int ruUtimeTvUsec;
}
