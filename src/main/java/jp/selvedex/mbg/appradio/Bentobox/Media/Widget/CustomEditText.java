/*
 * Provides an EditText that lets an outside listener see key events before the input method
 * handles them. onKeyPreIme asks the registered listener first and falls back to the normal
 * handling only when the listener does not consume the key. The constructors only call super and
 * log.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class CustomEditText extends AppCompatEditText {
    private static final String TAG = CustomEditText.class.getSimpleName();

    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    /**
     * A null value means no listener, so every key goes straight to the default handling.
     */
    private IOnKeyPreImeListener mOnKeyPreImeListener = null;

    public CustomEditText(Context context) {
        super(context);
        if (DBG) android.util.Log.d(TAG, "CustomEditText(1) start");

        if (DBG) android.util.Log.d(TAG, "CustomEditText(1) end");
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DBG) android.util.Log.d(TAG, "CustomEditText(2) start");

        if (DBG) android.util.Log.d(TAG, "CustomEditText(2) end");
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (DBG) android.util.Log.d(TAG, "CustomEditText(3) start");

        if (DBG) android.util.Log.d(TAG, "CustomEditText(3) end");
    }

    /**
     * Android calls onKeyPreIme before the soft keyboard processes the key, for example a back
     * press while the keyboard is showing.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (DBG) android.util.Log.d(TAG, "onKeyPreIme start");

        boolean result = false;
        if (mOnKeyPreImeListener != null) {
            result = mOnKeyPreImeListener.onKeyPreIme(keyCode, event);
        }

        // If the listener returns true, the key is consumed: super is skipped and true is
        // returned. If the listener returns false or is absent, the default handling decides the
        // result.
        if (!result) {
            result = super.onKeyPreIme(keyCode, event);
        }

        if (DBG) android.util.Log.d(TAG, "onKeyPreIme end");
        return result;
    }

    public IOnKeyPreImeListener getOnKeyPreImeListener() {
        if (DBG) android.util.Log.d(TAG, "getOnKeyPreImeListener start");

        if (DBG) android.util.Log.d(TAG, "getOnKeyPreImeListener end");
        return mOnKeyPreImeListener;
    }

    /**
     * Replaces any earlier listener. Passing null removes it.
     */
    public void setOnKeyPreImeListener(IOnKeyPreImeListener listener) {
        if (DBG) android.util.Log.d(TAG, "getOnKeyPreImeListener start");

        mOnKeyPreImeListener = listener;

        if (DBG) android.util.Log.d(TAG, "getOnKeyPreImeListener end");
    }

    /**
     * Implementations return true to consume the key and stop the default handling.
     */
    public interface IOnKeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
}
