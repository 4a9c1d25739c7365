/*
 * Names the three back-end services as the lowercase strings sent in requests. The request items
 * write these strings into parcels. On reading, they uppercase the string to find the constant
 * again, so each string must equal its constant's name in lowercase.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum ServiceName {
    YELP {
        @Override
        public String getServiceName() {
            return "yelp";
        }
    },
    WCITIES {
        @Override
        public String getServiceName() {
            return "wcities";
        }
    },
    INRIX {
        @Override
        public String getServiceName() {
            return "inrix";
        }
    };

    abstract public String getServiceName();
}
