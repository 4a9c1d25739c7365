/*
 * Holds a named, typed variable whose value is kept as a string.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class VariableEntity {
    public String name;
    public String type;
    public String value;
}
