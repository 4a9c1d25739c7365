package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item that can also hold child items, so it forms a tree of any depth. Strings stay null
 * and unixPublished stays 0 when not filled, so 0 cannot be told apart from a real epoch time.
 */
public class ItemActionEntity implements Serializable
{
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -3905460212628199482L;
	/* --------------------------------------------------
		The arrey of the actions belonging to this view.
		These actions appear as a set of navigation selections, and should be considered along with items in a navigation menu.
	----------------------------------------------------- */
	public ArrayList< ActionsEntity > actions = null;
	/* --------------------------------------------------
		URL a representative icon for this menu item.
	----------------------------------------------------- */
	public String icon = null;

	/* --------------------------------------------------
	 * content
	 ----------------------------------------------------- */
	public String content = null;
	
	/* --------------------------------------------------
	 * id
	 ----------------------------------------------------- */
	public String id = null;

	/* --------------------------------------------------
	 * name
	 ----------------------------------------------------- */
	public String name = null;

	/* --------------------------------------------------
	 * rating
	 ----------------------------------------------------- */
	public String rating = null;

	/**
	 * Starts false for every new instance.
	 */
	public boolean read = false;

	/* --------------------------------------------------
	 * source
	 ----------------------------------------------------- */
	public String source = null;

	/* --------------------------------------------------
	 * summary
	 ----------------------------------------------------- */
	public String summary = null;

	/* --------------------------------------------------
	 * type
	 ----------------------------------------------------- */
	public String type = null;

	/* --------------------------------------------------
	 * unix_published
	 ----------------------------------------------------- */
	public long unixPublished = 0L;

	/* --------------------------------------------------
	 * url
	 ----------------------------------------------------- */
	public String url = null;

	/**
	 * Child items. When there are none this is null, not empty, so code walking the tree must test
	 * for null at each level.
	 */
	public ArrayList< ItemActionEntity > items = null;
}
