/*
 * Edit text that passes the Back key to a registered listener before the soft keyboard sees it, so
 * a screen can react to Back while typing. Every other key goes to the normal handling.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    private OnEditTextBackKeyListener mListener = null;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the Back press (ACTION_DOWN) is routed here; the matching release falls through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mListener != null) {
                // A true result consumes Back so the input method does not act on it; false lets
                // normal handling continue, as it does when no listener is set.
                return mListener.onEditTextBackKey();
            }
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setOnEditTextBackKeyListener(OnEditTextBackKeyListener listener) {
        mListener = listener;
    }

    public interface OnEditTextBackKeyListener {
        boolean onEditTextBackKey();
    }
}
