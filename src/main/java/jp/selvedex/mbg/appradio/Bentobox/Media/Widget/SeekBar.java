/*
 * Seek bar that blocks programmatic progress while the user drags and shows a floating time
 * balloon above the finger. onFinishInflate installs an internal listener that wraps the app's
 * listener. Tracking start sets the user-operation flag and posts the balloon's opening; each
 * dragged change writes progress past that block and posts a balloon update; tracking stop clears
 * the flag and posts the balloon's removal. Balloon work runs through one Handler in posting
 * order, and the hosting code attaches, moves and removes the balloon through
 * OnBalloonProgressChangeListener. The handler and internal listener exist only after inflation
 * from XML.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class SeekBar extends AppCompatSeekBar {

    private static final String TAG = "SeekBar";
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    // バルーンビュー格納域
    private RelativeLayout mBalloonView = null;
    // UIスレッドハンドラ
    private Handler mHandler = null;
    // コールバック（アプリ）
    private OnSeekBarChangeListener mExternalListener = null;
    // コールバック（内部）
    private InternalOnSeekBarChangeListener mInternalListener = null;
    // コールバック（バルーン）
    private OnBalloonProgressChangeListener mBalloonListener = null;
    // サムのX座標
    private float mThumbPosition = 0F;
    // ユーザー操作中フラグ
    private boolean mIsUserOperation = false;
    /**
     * onTouchEvent handles touches only when this equals 3, so with the default of 4 the bar
     * ignores touches until setViewType(3) is called.
     */
    private int mViewType = 4;
    private SeekBar mSeekBarRestriction = null;

    public SeekBar(Context context) {
        super(context);
        if (DBG) android.util.Log.d(TAG, "SeekBar(1) start");
        if (DBG) android.util.Log.d(TAG, "SeekBar(1) end");
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DBG) android.util.Log.d(TAG, "SeekBar(2) start");
        if (DBG) android.util.Log.d(TAG, "SeekBar(2) end");
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DBG) android.util.Log.d(TAG, "SeekBar(3) start");
        if (DBG) android.util.Log.d(TAG, "SeekBar(3) end");
    }

    @Override
    protected void onFinishInflate() {
        if (DBG) android.util.Log.d(TAG, "onFinishInflate start");
        super.onFinishInflate();
        // UIスレッドのハンドラを確保
        mHandler = new Handler();
        // SeekBarコールバックリスナーを設定
        mInternalListener = new InternalOnSeekBarChangeListener();
        // Registered through super because this class's own setter override stores the listener as
        // the external one instead of installing it.
        super.setOnSeekBarChangeListener(mInternalListener);
        if (DBG) android.util.Log.d(TAG, "onFinishInflate end");
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (DBG) android.util.Log.d(TAG, "setProgress start : " + progress);
        // While the user drags, calls from outside are dropped, not queued, so playback updates
        // cannot move the thumb under the finger; the first call after release applies normally.
        if (!mIsUserOperation) {
            super.setProgress(progress);
        }
        if (DBG) android.util.Log.d(TAG, "setProgress end");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DBG) android.util.Log.d(TAG, "onTouchEvent start");
        boolean ret = false;
        boolean isRadioFree = false;
        if (getId() == R.id.media_seekbar_rdio_free && getVisibility() == View.VISIBLE) {
            isRadioFree = true;
        }

        if (mViewType == 3 && !isRadioFree) {
                // The raw screen X is kept for the balloon's horizontal placement and clamped to
                // the bar's on-screen span; for a bar at screen x 100 with width 500, a touch at
                // 700 is stored as 600 and a touch at 50 as 100.
                mThumbPosition = event.getRawX();

                int[] position = new int[2];
                this.getLocationOnScreen(position);

                if (position[0] > mThumbPosition) {                      // 再生時間部の左端を超えた
                    mThumbPosition = position[0];
                } else if ((position[0] + getWidth() < mThumbPosition)) { // 再生時間部の右端を超えた
                    mThumbPosition = position[0] + getWidth();
                }

                // Super performs the actual drag, which triggers the internal listener's start,
                // change and stop callbacks.
                ret = super.onTouchEvent(event);
        }

        if (DBG) android.util.Log.d(TAG, "onTouchEvent end");
        return ret;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener external) {
        if (DBG) android.util.Log.d(TAG, "setOnSeekBarChangeListener start");
        mExternalListener = external;
        // Once the internal listener is installed, the external one is only stored and receives
        // forwarded calls; on an instance that was never inflated, it is installed directly and no
        // balloon or drag lock happens.
        if (mInternalListener == null) {
            super.setOnSeekBarChangeListener(mExternalListener);
        }
        if (DBG) android.util.Log.d(TAG, "setOnSeekBarChangeListener end");
    }

    public void setOnBalloonProgressChangeListener(OnBalloonProgressChangeListener balloonListener) {
        if (DBG) android.util.Log.d(TAG, "setOnBalloonProgressChangeListener start");
        mBalloonListener = balloonListener;
        if (DBG) android.util.Log.d(TAG, "setOnBalloonProgressChangeListener end");
    }


    public void setViewType(int viewType) {
        if (DBG) android.util.Log.d(TAG, "setViewType start");
        mViewType = viewType;
        if (DBG) android.util.Log.d(TAG, "setViewType end");
    }

    /**
     * ユーザー操作中でも進捗を反映する
     */
    private synchronized void setProgressInternal(int progress) {
        if (DBG) android.util.Log.d(TAG, "setProgressInternal start");
        super.setProgress(progress);
        if (DBG) android.util.Log.d(TAG, "setProgressInternal end");
    }

    /**
     * Formats the bar's current progress into the balloon's text view; does nothing once the
     * balloon has been cleared by removeProgressView.
     */
    private void setBalloonText() {
        if (DBG) android.util.Log.d(TAG, "setBalloonText start");
        if (mBalloonView != null) {
            int progress = this.getProgress();
            MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();
            if (YoutubeManager.isSelectedYoutube(selectedSource)) {
                // For a YouTube source, progress is scaled by 1000 before formatting; for example,
                // 90 becomes 90000 and is shown as 01:30.
                progress *= 1000;
            }

            if (DBG) android.util.Log.d(TAG, "setBalloonText :" + progress);

            boolean isHour = false;
            // The hour check compares the unscaled getMax() with 3,600,000, so a max of exactly
            // one hour already forces the hh:mm:ss form.
            if (this.getMax() >= 60 * 60 * 1000) {
                isHour = true;
            }
            ((TextView)mBalloonView.findViewById(androidx.media.R.id.text)).setText(getFormatTimeStr(progress, isHour));
        }
        if (DBG) android.util.Log.d(TAG, "setBalloonText end");
    }

    /**
     * Takes milliseconds, truncates them to whole seconds and builds mm:ss, or hh:mm:ss when there
     * is at least one hour or isHour is set. For example, 3,725,000 gives 01:02:05; 65,000 gives
     * 01:05, or 00:01:05 with isHour. Hours are zero-padded to two digits but not capped, so 100
     * hours or more prints three digits.
     */
    private String getFormatTimeStr(int time, boolean isHour) {
        if (DBG) android.util.Log.d(TAG, "getFormatTimeStr start");
        StringBuilder bldr = new StringBuilder();
        time /= 1000;
        int second = time % 60;
        int minute = (time / 60) % 60;
        int hour = time / (60 * 60);

        // 時埋め
        if (hour > 0) {
            if (hour < 10) {
                bldr.append(0);
            }
            bldr.append(hour);
            bldr.append(":");
        } else if (isHour) {
            bldr.append(0);
            bldr.append(0);
            bldr.append(":");
        }

        // 分埋め
        if (minute < 10) {
            bldr.append(0);
        }
        bldr.append(minute);
        bldr.append(":");

        // 秒埋め
        if (second < 10) {
            bldr.append(0);
        }
        bldr.append(second);
        if (DBG) android.util.Log.d(TAG, "getFormatTimeStr end");
        return bldr.toString();
    }

    /**
     * コールバック（内部）
     */
    private class InternalOnSeekBarChangeListener implements OnSeekBarChangeListener {

        private final String TAG = SeekBar.TAG + "$" + InternalOnSeekBarChangeListener.class.getSimpleName();
        private final boolean DBG = SeekBar.DBG;

        InternalOnSeekBarChangeListener() {

        }

        @Override
        public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
            if (DBG) android.util.Log.d(TAG, "onProgressChanged start");
            // The flag is true only between tracking start and stop, so programmatic changes skip
            // the balloon update.
            if (mIsUserOperation) {
                // ユーザー操作時の処理
                setProgressInternal(progress); // ユーザーの操作を反映
                updateProgressView();       // バルーンビューの位置/時間を更新
            }
            // The app listener sees every change, including programmatic ones, with fromUser
            // passed through unchanged.
            if (mExternalListener != null) {
                mExternalListener.onProgressChanged(seekBar, progress, fromUser);
            }
            if (DBG) android.util.Log.d(TAG, "onProgressChanged end");
        }

        @Override
        public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            if (DBG) android.util.Log.d(TAG, "onStartTrackingTouch start");
            // The flag is set before the balloon is posted, so outside setProgress calls are
            // already dropped when the balloon opens.
            setUserOperation(true);         // ユーザー操作開始
            showProgressView();         // バルーンビューを表示
            if (mExternalListener != null) {
                mExternalListener.onStartTrackingTouch(seekBar);
            }
            if (DBG) android.util.Log.d(TAG, "onStartTrackingTouch end");
        }

        @Override
        public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            if (DBG) android.util.Log.d(TAG, "onStopTrackingTouch start");
            // Clearing the flag first lets outside setProgress calls take effect again right after
            // release.
            setUserOperation(false);        // ユーザー操作終了
            removeProgressView();       // バルーンビューを削除
            if (mExternalListener != null) {
                mExternalListener.onStopTrackingTouch(seekBar);
            }
            if (DBG) android.util.Log.d(TAG, "onStopTrackingTouch end");
        }
    }

    /**
     * コールバック（バルーン）
     */
    public interface OnBalloonProgressChangeListener {
        void onOpen(View balloonView, RelativeLayout.LayoutParams param);
        void onChange(View balloonView, RelativeLayout.LayoutParams param);
        void onClose(View balloonView);
    }

    /**
     * バルーンビュー表示（UIスレッドで実行）
     */
    private void showProgressView() {
        if (DBG) android.util.Log.d(TAG, "showProgressView start");
        mHandler.post(new Runnable() {

            private final String TAG = SeekBar.TAG + "$" + Runnable.class.getSimpleName();
            private final boolean DBG = SeekBar.DBG;

            @Override
            public void run() {
                if (DBG) android.util.Log.d(TAG, "showProgressView.run start");
                if (mBalloonListener != null) {
                    // ビューを生成
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null root and not attached, so the view has no parent until
                    // onOpen attaches it, and the layout attributes of its root element are not
                    // applied.
                    mBalloonView = (RelativeLayout)inflater.inflate(R.layout.media_seek_balloon, null, false);

                    // 再生時間を設定
                    setBalloonText();

                    // バルーンビュー改変のハンドラを実装先にコールバック
                    mBalloonListener.onOpen(mBalloonView, getBalloonLayoutParams());
                }
                if (DBG) android.util.Log.d(TAG, "run start");
            }
        });
        if (DBG) android.util.Log.d(TAG, "showProgressView end");
    }

    /**
     * バルーンビュー更新
     */
    private void updateProgressView() {
        if (DBG) android.util.Log.d(TAG, "updateProgressView start");
        mHandler.post(new Runnable() {

            private final String TAG = SeekBar.TAG + "$" + Runnable.class.getSimpleName();
            private final boolean DBG = SeekBar.DBG;

            @Override
            public void run() {
                if (DBG) android.util.Log.d(TAG, "updateProgressView.run start");
                if (mBalloonListener != null) {
                    // ビューを更新
                    setBalloonText();

                    // バルーンビュー改変のハンドラを実装先にコールバック
                    mBalloonListener.onChange(mBalloonView, getBalloonLayoutParams());
                }
                if (DBG) android.util.Log.d(TAG, "run end");
            }
        });
        if (DBG) android.util.Log.d(TAG, "updateProgressView end");
    }

    /**
     * バルーンビュー削除（UIスレッドで実行）
     */
    private void removeProgressView() {
        if (DBG) android.util.Log.d(TAG, "removeProgressView start");
        mHandler.post(new Runnable() {

            private final String TAG = SeekBar.TAG + "$" + Runnable.class.getSimpleName();
            private final boolean DBG = SeekBar.DBG;

            @Override
            public void run() {
                if (DBG) android.util.Log.d(TAG, "removeProgressView.run start");
                if (mBalloonListener != null) {
                    // バルーンビュー改変のハンドラを実装先にコールバック
                    mBalloonListener.onClose(mBalloonView);
                }
                mBalloonView = null;
                if (DBG) android.util.Log.d(TAG, "run end");
            }
        });
        if (DBG) android.util.Log.d(TAG, "removeProgressView end");
    }

    /**
     * ユーザー操作中フラグ設定
     *
     * @param flag フラグ
     */
    private void setUserOperation(boolean flag) {
        if (DBG) android.util.Log.d(TAG, "setUserOperation start");
        mIsUserOperation = flag;
        if (DBG) android.util.Log.d(TAG, "setUserOperation end");
    }

    /**
     * Places the balloon centred horizontally on the last touch X, with its bottom edge on the
     * bar's top edge. For example, a touch X of 300 and a balloon width of 80 give a leftMargin of
     * 260; a bar top of 500 and a balloon height of 60 give a topMargin of 440.
     */
    public RelativeLayout.LayoutParams getBalloonLayoutParams() {
        if (DBG) android.util.Log.d(TAG, "getBalloonLayoutParams start");
        RelativeLayout.LayoutParams params = null;
        // バルーンビューの位置を決定
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] position = new int[2];
        // These are screen coordinates, so they line up only when the container receiving the
        // params starts at the top-left of the screen.
        getLocationOnScreen(position);

        float balloonWidth = getContext().getResources().getDimension(R.dimen.media_playback_seekbar_balloon_width);
        float balloonHeight = getContext().getResources().getDimension(R.dimen.media_playback_seekbar_balloon_height);

        // mThumbPosition is 0 until the first handled touch, which would give a negative left
        // margin of half the balloon width.
        int positionX = (int) ((double) mThumbPosition - ((double) balloonWidth / 2.0));
        // バルーンビューがシークバーの上端に表示されるように配置する。
        int positionY = (int) (position[1] - balloonHeight);
        params.leftMargin = positionX;
        params.topMargin = positionY;

        if (DBG) android.util.Log.d(TAG, "getBalloonLayoutParams end");
        return params;
    }

}
