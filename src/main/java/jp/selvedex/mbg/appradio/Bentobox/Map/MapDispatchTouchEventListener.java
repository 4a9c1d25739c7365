/*
 * Callback type that passes raw map touch events, as MotionEvents, to a listener.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.view.MotionEvent;

interface MapDispatchTouchEventListener {

    /**
     * タッチイベントをdispatchするリスナー
     *
     * @param ev
     * @see View#dispatchTouchEvent(MotionEvent)
     */
    void onMapDispatchTouch(MotionEvent ev);

}
