/*
 * An empty type with no fields or methods.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class DataEntity {
}
