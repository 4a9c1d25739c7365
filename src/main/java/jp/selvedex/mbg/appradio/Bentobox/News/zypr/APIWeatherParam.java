/*
 * Names the request parameter keys for weather calls, and each constant overrides getParamName to
 * return a fixed key.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr;

/**
 * APIWeatherParam Class
 */
public enum APIWeatherParam {

    /**
     * point
     */
    POINT() {
        @Override
        public String getParamName() {
            return "point";
        }
    },

    /**
     * placename
     */
    PLACENAME() {
        @Override
        public String getParamName() {
            return "placename";
        }
    },

    /**
     * service
     */
    SERVICE() {
        @Override
        public String getParamName() {
            return "service";
        }
    },
	
	/**
	 * latitude
	 */
	LATITUDE() {
        // LATITUDE and LONGITUDE return the short keys "lat" and "lng", so for these constants the
        // key cannot be taken from name().
        @Override
        public String getParamName() {
            return "lat";
        }
	},
	
	/**
	 * longitude
	 */
	LONGITUDE() {
        @Override
        public String getParamName() {
            return "lng";
        }
	};

    /**
     * get ParamName
     * @return param name
     */
    public abstract String getParamName();

}
