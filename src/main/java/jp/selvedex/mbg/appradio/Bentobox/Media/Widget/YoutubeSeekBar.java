/*
 * A seek bar that shows a floating time balloon while the user drags it and passes tracking events
 * on to an outer listener. onFinishInflate installs an internal listener as the real framework
 * listener, and setOnSeekBarChangeListener only stores the outer one. The outer listener therefore
 * gets start and stop tracking from the internal listener, but gets progress changes only from
 * onTouchEvent on ACTION_UP. Every balloon step is posted to one handler, so open, update and
 * close run in call order: open inflates the view and calls onOpen, updates refresh the text and
 * call onChange, and close calls onClose and drops the view. setContext must be called, and the
 * bar must be inflated so that onFinishInflate has run, before any balloon is shown.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

@SuppressWarnings("unused")
public class YoutubeSeekBar extends AppCompatSeekBar {

    static final String CLASS = "YoutubeSeekBar";
    static final String TAG = "YoutubeSeekBar";
    static final Log mLog = Log.getLog(TAG);
    static final boolean DEBUG = mLog.isDebug();

    /**
     * Set only by setContext. It is used to inflate the balloon and to read the balloon
     * dimensions, so it must be non-null before a balloon listener is set and a drag starts.
     */
    private Context presentationContext = null;

    /**
     * The outer listener. Framework progress callbacks stop at the internal listener, so this
     * listener sees onProgressChanged only from the ACTION_UP path in onTouchEvent, always with
     * fromUser true.
     */
    private android.widget.SeekBar.OnSeekBarChangeListener mSeekBarListener = null;
    private InternalOnSeekBarChangeListener mInternalListener = null;

    /**
     * The raw screen X of the latest touch event of any action. It is the horizontal anchor for
     * the balloon.
     */
    private float mThumbPosition = 0;

    private SeekBar.OnBalloonProgressChangeListener mBalloonListener = null;
    /**
     * Non-null from the posted open until the posted close. updateProgressView does nothing while
     * it is null.
     */
    private RelativeLayout mBalloonView = null;

    private int mViewType = 4;

    /**
     * Created in onFinishInflate on the inflating thread. It serializes all balloon work on that
     * thread's looper.
     */
    private Handler mHandler = null;

    /* =========================================================================
     * モジュール
     * ========================================================================= */
    public YoutubeSeekBar(Context context) {
        super(context);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeSeekBar(1) <");
        
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeSeekBar(1) >");
    }

    public YoutubeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeSeekBar(2) <");
        
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeSeekBar(2) >");
    }

    public YoutubeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeSeekBar(3) <");
        
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeSeekBar(3) >");
    }

    public void setContext(Context context) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setContext < ");
        this.presentationContext = context;
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setContext > ");
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".onFinishInflate <");
        
        mHandler = new Handler();
        mInternalListener = new InternalOnSeekBarChangeListener();
        // The overridden setOnSeekBarChangeListener only stores the outer listener, so the
        // superclass setter is called here to make the internal listener the one the framework
        // invokes.
        super.setOnSeekBarChangeListener(mInternalListener);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".onFinishInflate >");
    }
    
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setProgress <");
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setProgress  : " + progress);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setProgress >");
    }

    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".onTouchEvent <");

        // This is updated before any other handling, so the balloon position computed later
        // follows the finger during a drag.
        mThumbPosition = event.getRawX();

        if (MotionEvent.ACTION_UP == event.getAction()) {
            float curX = event.getX();
            final int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Maps the touch X onto the range of the bar. For example, with width 300 after
            // padding, left padding 20, max 600 and x = 170, the result is 600 * 150 / 300 = 300.
            int curProg = (int)(getMax() * (curX - getPaddingLeft()) / width);
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".onTouchEvent  pos : " + curProg + "/" + getMax());
            
            // The outer listener is told here, before super.onTouchEvent runs. It therefore gets
            // this onProgressChanged before the onStopTrackingTouch that the superclass triggers
            // on the same ACTION_UP.
            if (mSeekBarListener != null) {
                setProgress(curProg);
                mSeekBarListener.onProgressChanged(this, curProg, true);
            }
        }
        result = super.onTouchEvent(event);
        
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".onTouchEvent >");
        return result;
    }

    @Override
    public void setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener l) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setOnSeekBarChangeListener <");
        this.mSeekBarListener = l;
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setOnSeekBarChangeListener >");
    }

    public void setOnBalloonProgressChangeListener(SeekBar.OnBalloonProgressChangeListener l) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setOnBalloonProgressChangeListener <");
        this.mBalloonListener = l;
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setOnBalloonProgressChangeListener >");
    }
    
    public void setViewType(int type) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setViewType <");
        this.mViewType = type;
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setViewType >");
    }

    /**
     * Bridges the framework callbacks to the balloon steps. Only the start and stop tracking
     * callbacks are forwarded to the outer listener.
     */
    private class InternalOnSeekBarChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {
        static final String SUB_CLASS = "YoutubeSeekBar.InternalOnSeekBarChangeListener";
        
        @Override
        public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onProgressChanged <");
            updateProgressView();
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onProgressChanged >");
        }

        @Override
        public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStartTrackingTouch <");
            showProgressView();

            if (null != mSeekBarListener) {
                mSeekBarListener.onStartTrackingTouch(seekBar);
            }
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStartTrackingTouch >");
        }

        @Override
        public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStopTrackingTouch <");
            removeProgressView();

            if (null != mSeekBarListener) {
                mSeekBarListener.onStopTrackingTouch(seekBar);
            }
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStopTrackingTouch >");
        }
    }

    /**
     * Posts the balloon open. A new view is inflated on each open, and nothing is created when no
     * balloon listener is set. The view is inflated without a parent, so the listener attaches it
     * using the layout params passed to onOpen.
     */
    private void showProgressView() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".showProgressView <");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".showProgressView.run < " + String.valueOf(mBalloonListener));

                if (mBalloonListener != null) {
                    LayoutInflater inflater =
                            (LayoutInflater)presentationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    mBalloonView = (RelativeLayout)inflater.inflate(R.layout.media_seek_balloon, null, false);

                    if (DEBUG) android.util.Log.d(TAG, CLASS + ".showProgressView.run  : " + mBalloonView.getVisibility());

                    setBalloonText();
                    mBalloonListener.onOpen(mBalloonView, getBalloonLayoutParams());
                }
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".showProgressView.run >");

            }
        });
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".showProgressView >");
    }

    /**
     * Posts a text and position refresh. It takes effect only while a balloon is open, so progress
     * changes that occur without a drag are ignored.
     */
    private void updateProgressView() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".updateProgressView <");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".updateProgressView.run < " + String.valueOf(mBalloonListener));

                if (mBalloonListener != null && mBalloonView != null) {
                    setBalloonText();
                    mBalloonListener.onChange(mBalloonView, getBalloonLayoutParams());
                }
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".updateProgressView.run >");

            }
        });
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".updateProgressView >");
    }

    /**
     * Posts the close. onClose receives whatever view is current, which may be null if no balloon
     * was opened. The view is cleared in every case, so later updates are skipped.
     */
    private void removeProgressView() {
        if (DEBUG) android.util.Log.d(TAG, "removeProgressView start");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".removeProgressView.run < " + String.valueOf(mBalloonListener));

                if (mBalloonListener != null) {
                    mBalloonListener.onClose(mBalloonView);
                }
                mBalloonView = null;

                if (DEBUG) android.util.Log.d(TAG, CLASS + ".removeProgressView.run >");
            }
        });
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".removeProgressView >");
    }

    /**
     * Centres the balloon on the last touch X and sets its top to the top edge of the bar minus
     * the balloon height, both in screen coordinates. For example, touch X 500 with balloon width
     * 120 gives a left margin of 440, and a bar top of 800 with balloon height 60 gives a top
     * margin of 740.
     */
    public RelativeLayout.LayoutParams getBalloonLayoutParams() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getBalloonLayoutParams <");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        int[] curPos = new int[2];
        getLocationOnScreen(curPos);

        float balloonOffsetX = presentationContext.getResources().getDimension(R.dimen.media_playback_seekbar_balloon_width);
        float balloonOffsetY = presentationContext.getResources().getDimension(R.dimen.media_playback_seekbar_balloon_height);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getBalloonLayoutParams  Offset : " + balloonOffsetX + ":" + balloonOffsetY);
        int adjust = (int)(mThumbPosition - (balloonOffsetX / 2.0));
        int new_y = (int)(curPos[1] - balloonOffsetY);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getBalloonLayoutParams  Pos : " + adjust + ":" + new_y);

        lp.leftMargin = adjust;
        lp.topMargin = new_y;

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getBalloonLayoutParams >");
        return lp;
    }

    private void setBalloonText() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setBalloonText <");
        if (mBalloonView != null) {
            int curPos = getProgress();
            boolean isH = false;
            // A max of at least 3600 (one hour in seconds) forces the hour field for every
            // position, so the text keeps the same layout across the whole range.
            if (getMax() >= 3600) isH = true;

            // The balloon layout must contain a TextView with this id from the androidx media
            // resources, otherwise setText fails on a null view.
            TextView text = (TextView)mBalloonView.findViewById(androidx.media.R.id.text);
            text.setText(getFormatTimeStr(curPos, isH));
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setBalloonText >");
    }

    /**
     * Treats the value as seconds. For example, 3725 gives "01:02:05", 65 with isHour gives
     * "00:01:05", and 65 without it gives "01:05". Hours of 100 or more are written in full.
     */
    private String getFormatTimeStr(int time, boolean isHour) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getFormatTimeStr <");
        StringBuilder builder = new StringBuilder();

        int sec = time % 60;
        int min = (time / 60) % 60;
        int hour = (time / 60 / 60);

        if (hour > 0) {
            if (hour < 10) {
                builder.append(0);
            }
            builder.append(hour);
            builder.append(":");
        }
        else if (isHour) {
            builder.append(0);
            builder.append(0);
            builder.append(":");
        }

        if (min < 10) {
            builder.append(0);
        }
        builder.append(min);
        builder.append(":");

        if (sec < 10) {
            builder.append(0);
        }
        builder.append(sec);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getFormatTimeStr >");
        return builder.toString();
    }
}
