package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The new-articles badge: shows how many articles arrived with the last refresh.
 */
public class NewNumberView extends TextView {

	public NewNumberView(Context context) {
		super(context);
	}

	public NewNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the number of new articles
	 *
	 * @param number count of new articles
	 */
	public void setNumber(int number) {
		setText(String.valueOf(number));
	}
}
