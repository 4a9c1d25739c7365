/*
 * Named list type for ItemActionEntity items; it adds nothing to ArrayList except a fixed
 * serialization version id.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;

@SuppressWarnings("serial")
public class FeedlyItemIdList extends ArrayList<ItemActionEntity>{
	private static final long serialVersionUID = 1L;
}
