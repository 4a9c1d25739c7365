/*
 * Named ArrayList of NewsData entries with a fixed serialization version id.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class NewsDataList extends ArrayList<NewsData>{
	private static final long serialVersionUID = 1L;
}
