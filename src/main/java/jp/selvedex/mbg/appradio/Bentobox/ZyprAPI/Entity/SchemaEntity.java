/*
 * Describes a schema as a target, a transport, an envelope, a parameter list and services keyed by
 * name, each service with its own target, transport and parameters.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;
import java.util.HashMap;

public class SchemaEntity {
    public String target;
    public String transport;
    public String envelope;
    public ArrayList<ParametersEntity> parameters;
    public HashMap<String,ServicesEntity> services;
    
    public class ParametersEntity{
        public String type;
        public String name;
        public boolean optional;
    }
    
    public class ServicesEntity{
        public  String target;
        public  String transport;
        public ArrayList<ParametersEntity> parameters;
    }
}
