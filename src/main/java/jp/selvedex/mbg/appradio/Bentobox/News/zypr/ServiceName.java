/*
 * Names the two backend services, each constant returning a fixed identifier from getServiceName:
 * "openweathermap" for OPEN_WEATHER_MAP and "feedly" for FEEDLY.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr;

/**
 * ServiceName Class
 */
public enum ServiceName {

	/**
	 * openweathermap
	 */
	OPEN_WEATHER_MAP() {
        @Override
        public String getServiceName() {
            return "openweathermap";
        }
	},
	
	/**
	 * feedly
	 */
	FEEDLY() {
        @Override
        public String getServiceName() {
            return "feedly";
        }
	};

    /**
     * get service name
     */
	public abstract String getServiceName();

}
