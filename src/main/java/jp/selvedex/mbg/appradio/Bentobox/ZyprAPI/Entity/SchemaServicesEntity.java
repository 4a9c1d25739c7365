/*
 * Holds a service's target, transport and an untyped parameter list.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

public class SchemaServicesEntity {
    String target;
    String transport;
    ArrayList parameters;
}
