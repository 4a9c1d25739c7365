package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity;

import java.util.ArrayList;

/**
 * One view in the action list of a category or list response. Unlike ActionsEntity and
 * ItemActionEntity it does not implement Serializable, so it cannot go where a Serializable is
 * required. Every field keeps its default (null or false) unless the mapping fills it, so callers
 * must null-check actions, icon, name and type.
 */
public class ActionEntity
{
	/* --------------------------------------------------
		The arrey of the actions belonging to this view.
		These actions appear as a set of navigation selections, and should be considered along with items in a navigation menu.
	----------------------------------------------------- */
	public ArrayList< ActionsEntity > actions = null;
	/* --------------------------------------------------
		Display menu items in alphabetical order.
	----------------------------------------------------- */
	public boolean alphabetizeNav = false;
	/* --------------------------------------------------
		URL a representative icon for this menu item.
	----------------------------------------------------- */
	public String icon = null;
	/* --------------------------------------------------
		The name of this view, to be displayed in the navigation menu.
	----------------------------------------------------- */
	public String name = null;
	/* --------------------------------------------------
		Whether or not this view will make use of search terms.
		If set to true, search can be accepted by invoking the url for this action with a query parameter or parameters.
	----------------------------------------------------- */
	public boolean searchable = false;
	/* --------------------------------------------------
		If true, the actions that orignate from this action should be considered sub-menu items.
	----------------------------------------------------- */
	public boolean subMenu = false;
	/* --------------------------------------------------
		The type of this view.
		"view" means that this action represents a visible view of content.
		"action" indicates that this action responds with no data, 
		and is usually just an activation of some function or service like the user's location service contextually.
	----------------------------------------------------- */
	public String type = null;
	
}
