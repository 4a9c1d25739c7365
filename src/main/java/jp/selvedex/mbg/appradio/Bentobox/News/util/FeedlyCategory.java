/*
 * An immutable pair of two strings, built on the platform Pair type.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import android.util.Pair;

@SuppressWarnings("serial")
public class FeedlyCategory extends Pair<String, String> {

	public FeedlyCategory(String first, String second) {
		super(first, second);
	}

}
