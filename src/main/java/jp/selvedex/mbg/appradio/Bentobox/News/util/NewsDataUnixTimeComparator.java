/*
 * Orders NewsData by publish time: true sorts oldest first, false sorts newest first, and entries
 * without news count as time 0.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import java.util.Comparator;

public class NewsDataUnixTimeComparator implements Comparator<NewsData>{
	int mOrder = 1;
	public NewsDataUnixTimeComparator(Boolean order) {
		mOrder = 1;
		if(!order){
			mOrder = -1;
		}
	}
	@Override
	public int compare(NewsData lhs, NewsData rhs) {
		// Comparing instead of subtracting avoids long overflow when the result is narrowed to
		// int.
		long targetL = lhs.getUnixPublished();
		long targetR = rhs.getUnixPublished();

		if (targetL > targetR){
			return mOrder;
		} else if (targetL == targetR) {
			return 0;
        } else {
        	return mOrder * -1;
        }
	}

}
