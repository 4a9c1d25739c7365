/*
 * Maps each parameter of a POI search request to the key it is sent under. Each constant returns a
 * fixed string from its own getParamName override.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum PoiSearchListParam {
    /** service */
    SERVICE {
        @Override
        public String getParamName() {
            return "service";
        }
    },
    /** search term */
    SEARCH {
        @Override
        public String getParamName() {
            return "search";
        }
    },
    /** sort */
    SORT {
        // The sort value is sent under "sortby", the same key EventFlowSearchListRequestItem uses
        // for its sort.
        @Override
        public String getParamName() {
            return "sortby";
        }
    },
    /** south west coordinate:"lat1,lng1" north east coordinate:"lat2,lng2" */
    BOUNDS {
        @Override
        public String getParamName() {
            return "bounds";
        }
    },
    /** maximum entry acquirement */
    LIMIT {
        @Override
        public String getParamName() {
            return "limit";
        }
    };

    /** get parameter name */
    abstract public String getParamName();
}
