/*
 * Stores a group of views, usually buttons, and lets callers look up views and change their
 * visibility, enabled state or selected state by id. Null entries are skipped everywhere.
 * setOnClickListener makes this list the click handler of every view, so each click first passes a
 * shared 200 ms debounce before it reaches the caller's listener. clear removes those handlers
 * before emptying the list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.view.View;

import java.util.ArrayList;

public class Buttons extends ArrayList<View> implements View.OnClickListener {

    static final String TAG = "Buttons";

    // work
    View.OnClickListener mListener;
    static boolean sIsLock;
    /**
     * Static, so the debounce is shared by every Buttons instance. A click in one group can block
     * a click in another group within the interval.
     */
    static long sLastClickTime;
    static final long MIN_CLICK_INTERVAL = 200; // msec

    /**
     * Only views already in the list are wired. A view added later needs another call to this
     * method.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        for (View view: this) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(this);
        }
        mListener = onClickListener;
    }

    /**
     * Returns the first view with the id, or null if there is none.
     */
    public View getViewById(int id) {
        for (View view: this) {
            if (view == null) {
                continue;
            }
            if (view.getId() == id) {
                return view;
            }
        }
        return null;
    }

    /**
     * Changes only the first matching view. An unknown id changes nothing.
     */
    public void setVisibility(int id, int visibility) {
        for (View view: this) {
            if (view != null && view.getId() == id) {
                view.setVisibility(visibility);
                break;
            }
        }
    }

    public void setEnabled(int id, boolean enabled) {
        for (View view: this) {
            if (view != null && view.getId() == id) {
                view.setEnabled(enabled);
                break;
            }
        }
    }

    public void setSelected(int id, boolean selected) {
        for (View view: this) {
            if (view != null && view.getId() == id) {
                view.setSelected(selected);
                break;
            }
        }
    }

    /**
     * Returns false when no view has the id.
     */
    public boolean isSelected(int id) {
        for (View view: this) {
            if (view != null && view.getId() == id) {
                return view.isSelected();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // 連続クリック防止
        if (canClick()) {
            // 貰ったリスナーを呼ぶ
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

    boolean canClick() {
        long now = System.currentTimeMillis();
        // Example: with the last click at 1000 ms, clicks at 1150 and at 1200 are rejected because
        // the comparison is strict. A click at 1201 is accepted and becomes the new reference
        // time.
        if (sLastClickTime + MIN_CLICK_INTERVAL < now) {
            sLastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Listeners are removed before the list is emptied, so views taken out of the group stop
     * calling back into it.
     */
    @Override
    public void clear() {
        for (View view: this) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(null);
        }
        mListener = null;
        super.clear();
    }
}
