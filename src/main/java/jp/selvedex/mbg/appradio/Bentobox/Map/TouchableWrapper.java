/*
 * Forwards each touch event reaching this frame layout to an optional listener before normal
 * dispatch, so the listener sees touches even when a child consumes them.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    private MapDispatchTouchEventListener mListener;

    public TouchableWrapper( Context context ) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        if( mListener != null ) {
            mListener.onMapDispatchTouch( event );
        }
        return super.dispatchTouchEvent( event );
    }

    void setOnMapDiapatchTouchListener( MapDispatchTouchEventListener onDispatchTouchEventListener ) {
        mListener = onDispatchTouchEventListener;
    }
}
