/*
 * Names the request parameter keys for feed calls. Each constant overrides getParamName with a
 * fixed key, and FEEDLY_ID returns "id" rather than its constant name.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr;

/**
 * APIFeedlyParam Class
 */
public enum APIFeedlyParam {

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
     * service
     */
    SERVICE() {
        @Override
        public String getParamName() {
            return "service";
        }
    },
	
    /**
     * id
     */
    FEEDLY_ID() {
        @Override
        public String getParamName() {
            return "id";
        }
    };

    /**
     * get ParamName
     * @return param name
     */
    public abstract String getParamName();

}
