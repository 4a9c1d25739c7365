/*
 * Maps each parameter of a POI details request to the key it is sent under. The four keys are the
 * same as in EventDetailsParam: service, id, lat and lng.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum PoiDetailsParam {
    SERVICE {
        @Override
        public String getParamName() {
            return "service";
        }
    },
    ID{
        @Override
        public String getParamName() {
            return "id";
        }
    },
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
    };

    abstract public String getParamName();
}
