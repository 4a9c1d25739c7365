/*
 * Holds the query-parameter and map-key names used when calling the remote API, grouped by service
 * area: auth, event flow, event, incident, map, media, POI, user and weather. Many groups repeat
 * the same literal, such as "lat", "lng", "service" and "bounds", so constants with equal values
 * differ only in which request they are meant for. Changing one literal affects only the callers
 * that use that constant. The user keys are read by APIUser as keys of the caller's map, and they
 * are not always the names sent on the wire.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

public class APIParameter {

	// AUTH_API
	public static final String KEY_AUTH_CURRENT = "current";

	public static final String KEY_AUTH_DEVICE_ID = "deviceid";

	public static final String KEY_AUTH_LAT = "lat";

	public static final String KEY_AUTH_LNG = "lng";

	public static final String KEY_AUTH_PASSWORD = "password";

	public static final String KEY_AUTH_SERVICE = "service";

	public static final String KEY_AUTH_USERNAME = "username";

	/**
	 * The event-flow keys keep the spelling ARGMENTS in their names. They share literals with the
	 * plain event keys below, except for the dates: "startdate" and "enddate" here versus "start"
	 * and "end" there.
	 */
	public static final String KEY_EVENTFLOW_ARGMENTS_BOUNDS = "bounds";

	public static final String KEY_EVENTFLOW_ARGMENTS_ENDDATE = "enddate";

	public static final String KEY_EVENTFLOW_ARGMENTS_INDEX = "index";

	public static final String KEY_EVENTFLOW_ARGMENTS_LAT = "lat";

	public static final String KEY_EVENTFLOW_ARGMENTS_LNG = "lng";

	public static final String KEY_EVENTFLOW_ARGMENTS_MILES = "miles";

	public static final String KEY_EVENTFLOW_ARGMENTS_PLACENAME = "placename";

	public static final String KEY_EVENTFLOW_ARGMENTS_SORTBY = "sortby";

	public static final String KEY_EVENTFLOW_ARGMENTS_STARTDATE = "startdate";

	public static final String KEY_EVENTFLOW_CATEGORY = "category";

	public static final String KEY_EVENTFLOW_SERVICE = "service";

	// KEYDEFINITION for EventAPI
	public static final String KEY_EVENT_BOUNDS = "bounds";

	public static final String KEY_EVENT_CATEGORY = "category";

	public static final String KEY_EVENT_END = "end";

	public static final String KEY_EVENT_ID = "id";
	
	public static final String KEY_EVENT_LAT = "lat";

	public static final String KEY_EVENT_LIMIT = "limit";

	public static final String KEY_EVENT_LNG = "lng";
	
	public static final String KEY_EVENT_MILES = "miles";
	
	public static final String KEY_EVENT_OFFSET = "offset";
	
	public static final String KEY_EVENT_PERSONALIZED = "personalized";
	
	public static final String KEY_EVENT_PLACENAME = "placename";
	
	public static final String KEY_EVENT_SEARCHTERM = "searchterm";
	
	public static final String KEY_EVENT_SERVICE = "service";
	
	public static final String KEY_EVENT_KEYWORD = "keyword";	

	public static final String KEY_EVENT_START = "start";

	// INCIDENT_API
	public static final String KEY_INCIDENT_NE_LAT = "ne_lat";

	/**
	 * Incident requests have no bounds key, so the area goes out as four separate values: the ne
	 * pair and the sw pair, each split into lat and lng.
	 */
	public static final String KEY_INCIDENT_NE_LNG = "ne_lng";

	public static final String KEY_INCIDENT_SERVICE = "service";

	public static final String KEY_INCIDENT_SW_LAT = "sw_lat";

	public static final String KEY_INCIDENT_SW_LNG = "sw_lng";

	// MAP_API
	public static final String KEY_MAP_FORMAT = "format";

	public static final String KEY_MAP_SERVICE = "service";

	public static final String KEY_MAP_TYPE = "type";

	public static final String KEY_MAP_X = "x";

	public static final String KEY_MAP_Y = "y";

	public static final String KEY_MAP_Z = "z";

	// MEDIAKEYDEFINITION
	public static final String KEY_MEDIA_BOUNDS = "bounds";

	public static final String KEY_MEDIA_CATEGORY = "category";

	public static final String KEY_MEDIA_FILTER = "filter";

	public static final String KEY_MEDIA_FORMAT = "format";

	public static final String KEY_MEDIA_ID = "id";

	public static final String KEY_MEDIA_LAT = "lat";

	public static final String KEY_MEDIA_LIMIT = "limit";

	public static final String KEY_MEDIA_LINE = "line";

	public static final String KEY_MEDIA_LNG = "lng";

	public static final String KEY_MEDIA_OFFSET = "offset";

	public static final String KEY_MEDIA_PLACENAME = "placename";

	public static final String KEY_MEDIA_SEARCH = "search";

	public static final String KEY_MEDIA_SERVICE = "service";

	// POI_API
	public static final String KEY_POI_BOUNDS = "bounds";

	public static final String KEY_POI_CATEGORY = "category";

	public static final String KEY_POI_FILTER = "filter";

	public static final String KEY_POI_ID = "id";

	public static final String KEY_POI_LAT = "lat";

	public static final String KEY_POI_LIMIT = "limit";

	public static final String KEY_POI_LINE = "line";

	public static final String KEY_POI_LNG = "lng";

	public static final String KEY_POI_OFFSET = "offset";

	public static final String KEY_POI_PLACENAME = "placename";

	public static final String KEY_POI_SEARCH = "search";

	public static final String KEY_POI_SERVICE = "service";

	/**
	 * The constant is named SORT, but its literal is "sortby", the same as the event-flow sort
	 * key.
	 */
	public static final String KEY_POI_SORT = "sortby";

	// USER_API
	public static final String KEY_USER_LAT = "lat";

	/**
	 * APIUser.infoSet sends lng before lat, whatever order the caller filled the map in.
	 */
	public static final String KEY_USER_LNG = "lng";

	/**
	 * APIUser.settingSet reads this key from the caller's map and sends its value as the name
	 * parameter, so the wire name is "name", not "option".
	 */
	public static final String KEY_USER_OPTION = "option";

	/**
	 * Read by APIUser.infoSet and sent under the same name, parameters.
	 */
	public static final String KEY_USER_PARAMETERS = "parameters";

	/**
	 * Read by APIUser.settingSet and sent as the value parameter, next to the name taken from
	 * KEY_USER_OPTION.
	 */
	public static final String KEY_USER_VALUE = "value";

	// WEATHER_API
	public static final String KEY_WEATHER_LAT = "lat";

	public static final String KEY_WEATHER_LNG = "lng";

	public static final String KEY_WEATHER_PLACENAME = "placename";

	/**
	 * Unlike the other groups, the weather keys include a point key alongside lat, lng and
	 * placename.
	 */
	public static final String KEY_WEATHER_POINT = "point";

	public static final String KEY_WEATHER_SERVICE = "service";

}
