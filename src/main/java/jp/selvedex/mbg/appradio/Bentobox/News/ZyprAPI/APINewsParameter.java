package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI;

/**
 * Keys for the parameter maps passed to the APINews request methods.
 */
public class APINewsParameter {

    /**
     * Service name which you want to use
     */
    public static final String KEY_SERVICE = "service";
    /**
     * Location point of the user
     */
    public static final String KEY_POINT = "point";
    /**
     * Feed ID
     */
    public static final String KEY_ID = "id";
    /**
     * Search word
     */
    public static final String KEY_SEARCH = "search";
}
