/*
 * Scroll view that calls a listener whenever its first child's bottom edge lies within the visible
 * area, checked after every layout and every scroll change. The listener may therefore be called
 * many times, once for each such event that finds the view at the bottom.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 一番下までスクロールされたリスナを持つ {@link ScrollView}
 */
public class EndOfSupportDialogScrollView extends ScrollView {
	// 一番下までスクロールされたときのリスナ
	public interface ScrollToBottomListener {
		void onScrollToBottom(EndOfSupportDialogScrollView view);
	}

	private ScrollToBottomListener scrollToBottomListener;

	public EndOfSupportDialogScrollView(Context context) {
		super(context);
	}

	public EndOfSupportDialogScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EndOfSupportDialogScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrollToBottomListener(ScrollToBottomListener scrollToBottomListener) {
		this.scrollToBottomListener = scrollToBottomListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Example: a 400-pixel-high view holding 300 pixels of content counts as at the bottom
		// right after layout, with no scroll needed.
		View contents = getChildAt(0);
		// 内容が画面に収まりスクロールが発生しない場合も一番下とみなす
		if (scrollToBottomListener != null && contents != null
				&& getScrollY() + getHeight() >= contents.getHeight()) {
			scrollToBottomListener.onScrollToBottom(this);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View contents = getChildAt(0);
		if (scrollToBottomListener != null && contents != null) {
			// With 1000 pixels of content in a 400-pixel view, the listener fires once the top
			// offset t reaches 600.
			if (t + getHeight() >= contents.getHeight()) {
				scrollToBottomListener.onScrollToBottom(this);
			}
		}
	}
}
