/*
 * Maps each parameter of an event search request to the key it is sent under.
 * EventSearchListRequestItem.getRequestData uses all six constants. ZyprManager.getEventList uses
 * only SERVICE, to build a map holding just "service" set to the wcities name.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum EventSearchListParam {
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
    /**
     * The key here is "searchterm", while PoiSearchListParam sends its search text under "search".
     */
    SEARCH_TERM {
        @Override
        public String getParamName() {
            return "searchterm";
        }
    },
    BOUNDS {
        @Override
        public String getParamName() {
            return "bounds";
        }
    },
    /**
     * The limit is an int on the request item, so it is turned into text before it goes into the
     * map: the default 20 becomes "20".
     */
    LIMIT {
        @Override
        public String getParamName() {
            return "limit";
        }
    },
    START {
        @Override
        public String getParamName() {
            return "start";
        }
    },
    END {
        @Override
        public String getParamName() {
            return "end";
        }
    }
    ;
    /****************************************************************
     * abstract
     ****************************************************************/
    /** get parameter name */
    abstract public String getParamName();
}
