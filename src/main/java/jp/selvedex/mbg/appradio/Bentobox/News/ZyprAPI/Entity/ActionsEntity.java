package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity;

import java.io.Serializable;

/**
 * A named link inside an action list; name and url stay null when not set.
 */
public class ActionsEntity implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -3179951647863604481L;
	/* --------------------------------------------------
		The name of this action, as it is meant to be displayed in a menu of actions.
	----------------------------------------------------- */
	public String name;
	/* --------------------------------------------------
		The url of this action. You may need to append query parameters to specify specific objects or to pass a search term.
		API Requried.
	----------------------------------------------------- */
	public String url;

}
