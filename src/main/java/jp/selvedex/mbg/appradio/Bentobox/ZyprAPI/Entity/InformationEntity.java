/*
 * Response metadata: entity, verb, status and host strings, an int code, a float server clock,
 * notifications and a map of timings keyed by string.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationEntity {

    public String entity;
    public String verb;
    public String status;
    public String host;
    public String hostname;
    public String hint;
    public int code;
    public float serverclock;
    public ArrayList<String> notifications;
    public HashMap<String, TimingEntity> timing;
}
