/*
 * A text view whose one-argument setTextSize reads the size as raw pixels, not the platform's
 * default scaled-pixel unit.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class PixelAssignedTextView extends AppCompatTextView {

	public PixelAssignedTextView(Context context) {
		super(context);
	}

	public PixelAssignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PixelAssignedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Delegates to the two-argument overload, which this class leaves alone, so the call does not
	 * recurse.
	 */
	@Override
	public void setTextSize(float _size) {
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX,_size);
	}

}
