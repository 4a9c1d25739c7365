/*
 * Maps each parameter of a POI list request to the key it is sent under. Each constant overrides
 * getParamName and returns a fixed lowercase string, so adding a parameter means adding a constant
 * with its own override.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum PoiListParam {
    /** service */
    SERVICE {
        @Override
        public String getParamName() {
            return "service";
        }
    },
    /** category number */
    CATEGORY {
        @Override
        public String getParamName() {
            return "category";
        }
    },
    /** decimal latitude */
    LATITUDE {
        @Override
        public String getParamName() {
            return "lat";
        }
    },
    /** decimal longitude */
    LONGITUDE {
        @Override
        public String getParamName() {
            return "lng";
        }
    };

    /** get parameter name */
    abstract public String getParamName();
}
