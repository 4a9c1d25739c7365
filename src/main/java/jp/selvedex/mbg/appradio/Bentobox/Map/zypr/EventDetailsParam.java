/*
 * Maps each parameter of an event details request to the key it is sent under.
 * EventDetailsRequestItem.getRequestData reads these keys to build its request map. The keys match
 * those in PoiDetailsParam one for one.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum EventDetailsParam {
    /****************************************************************
     * Enum
     ****************************************************************/
    /** service */
    SERVICE {
        @Override
        public String getParamName() {
            return "service";
        }
    },
    ID {
        @Override
        public String getParamName() {
            return "id";
        }
    },
    /**
     * The latitude and longitude keys are added to the request map only when the item has a
     * position set, so a request may carry just the service and id.
     */
    LATITUDE {
        @Override
        public String getParamName() {
            return "lat";
        }
    },
    LONGITUDE {
        @Override
        public String getParamName() {
            return "lng";
        }
    }
    ;
    /****************************************************************
     * abstract
     ****************************************************************/
    /** get parameter name */
    abstract public String getParamName();
}
