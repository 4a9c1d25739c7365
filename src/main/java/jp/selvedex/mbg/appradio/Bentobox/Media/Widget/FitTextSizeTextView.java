/*
 * Provides a single-line TextView that shrinks its text until it fits the view's width.
 * onFinishInflate records the inflated text size and creates a Paint for measuring. On every
 * layout, the text is measured again starting from that recorded size and reduced 1 px at a time.
 * Shrinking stops once the text fits or the size would fall below 10 px. The result is applied in
 * pixels.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class FitTextSizeTextView extends AppCompatTextView  {
    private static final String TAG = FitTextSizeTextView.class.getSimpleName();

    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    /**
     * A floor in pixels, because the size comes from getTextSize and is applied with
     * COMPLEX_UNIT_PX.
     */
    private static final float MIN_TEXT_SIZE = 10f;

    private Paint mPaint = null;
    /**
     * Zero until onFinishInflate runs.
     */
    private float mDefaultTextSize = 0;

    public FitTextSizeTextView(Context context) {
        super(context);
        if (DBG) android.util.Log.d(TAG, "FitTextSizeTextView(1) start");

        if (DBG) android.util.Log.d(TAG, "FitTextSizeTextView(1) end");
    }

    public FitTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DBG) android.util.Log.d(TAG, "FitTextSizeTextView(2) start");

        if (DBG) android.util.Log.d(TAG, "FitTextSizeTextView(2) end");
    }

    public FitTextSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (DBG) android.util.Log.d(TAG, "FitTextSizeTextView(3) start");

        if (DBG) android.util.Log.d(TAG, "FitTextSizeTextView(3) end");
    }

    @Override
    protected void  	onFinishInflate() {
        if (DBG) android.util.Log.d(TAG, "onFinishInflate start");

        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation. A view built in code keeps mPaint null, so
        // onLayout never resizes it.
        mPaint = new Paint();
        // Recorded once so that each layout starts again from the original size, not from the size
        // the last pass shrank to.
        mDefaultTextSize = getTextSize();

        if (DBG) android.util.Log.d(TAG, "onFinishInflate end");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (DBG) android.util.Log.d(TAG, "onLayout start");

        super.onLayout(changed, left, top, right, bottom);

        if (mPaint != null) {
            CharSequence text = getText();
            if (text != null) {
                // getWidth() includes padding, so the text is compared against the full view
                // width.
                float width = getWidth();
                float textSize = mDefaultTextSize;
                mPaint.setTextSize(textSize);
                float textWidth = mPaint.measureText(text.toString());
                // 幅に収まるまで文字サイズを1ずつ小さくする
                while (width < textWidth && textSize - 1 >= MIN_TEXT_SIZE) {
                    textSize -= 1;
                    mPaint.setTextSize(textSize);
                    textWidth = mPaint.measureText(text.toString());
                }
                // The size is applied on every layout, even when it has not changed.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        if (DBG) android.util.Log.d(TAG, "onLayout end");
    }
}
