/*
 * A touch strip that jumps a linked ListView to the item matching the finger's vertical position.
 * Each press or drag turns the touch height into a fraction rounded to two places, maps that
 * fraction to an index and selects that index. Until setListView is given a list, touches only
 * pass through.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ScrollControllerView extends View {
	
private ListView mListView;
private Context mContext;
	
	public ScrollControllerView(Context context) {
		super(context);
		mContext = context;
	}
	public ScrollControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public ScrollControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	/**
	 * Made clickable on attach so that it consumes the press and keeps receiving the moves of the
	 * same gesture.
	 */
	@Override
	protected void onAttachedToWindow()
	{
        init();
		super.onAttachedToWindow();
	}
	

    private void init() {
        setClickable(true);
    }

    private int calcPosition(float touchPos) {
    	if(mListView == null){
    		return 0;
    	}
    	int count = mListView.getCount();
    	if( count == 0 ){
    		return 0;
    	}
    	// touchPos is a fraction of the view height. For example, 200 items at 0.37 gives position
    	// 74. A touch at or past the bottom edge gives the last position.
    	return Math.max(0, Math.min((int)(count * touchPos), count - 1));
    }
    
    
    private void setListPosition(int pos){
    	if(mListView != null){
    		mListView.setSelection(pos);
    	}
    }

	public void setListView(ListView listView) {
		this.mListView = listView;
	}
    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
            int height = getHeight();
			float touchY = event.getY();
			// For example, a touch at 150 on a 400-pixel-high view gives 0.375, which is rounded
			// to 0.38.
			float ratio = Math.round((touchY / height) * 100) / 100f;		
            int position = calcPosition(ratio);
            setListPosition(position);
            
		}
		// The list is moved before normal dispatch, and the event still goes on to the view's
		// usual handling.
		return super.dispatchTouchEvent(event);
	}
}
