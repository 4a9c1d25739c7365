/*
 * Adds an on/off switch for touch to the pager, and the switch starts on. When it is off, the
 * pager neither intercepts touches from its children nor handles them itself, so swiping no longer
 * turns pages.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * TouchControl可能な ViewPager
 */
public class BentoboxViewPager extends ViewPager{

    /**
     * Read on every touch and intercept call, so a change made through setTouchable takes effect
     * with the next event.
     */
    private boolean mTouchable;

    public BentoboxViewPager(Context context) {
        super(context);
        mTouchable = true;
    }

    public BentoboxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchable = true;
    }

    public void setTouchable(boolean touchable){
        mTouchable = touchable;
    }

    public boolean getTouchable(){
        return mTouchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!mTouchable) {
            return false;   // trueにすると親ビューにイベントが渡されない
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returning false here also leaves each touch to the pager's children while touch is switched
     * off.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!mTouchable) {
            return false;   // trueにすると親ビューにイベントが渡されない
        }
        return super.onInterceptTouchEvent(ev);
    }

}
