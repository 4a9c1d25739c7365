/*
 * Holds one parameter's type, name and whether it is optional.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class SchemaParametersEntity {
    String type;
    String name;
    boolean optional;
}
