/*
 * Named list type for ActionEntity items; it adds nothing to ArrayList except a fixed
 * serialization version id.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;

@SuppressWarnings("serial")
public class FeedlyCategoryList extends ArrayList<ActionEntity>{
	private static final long serialVersionUID = 1L;
}
