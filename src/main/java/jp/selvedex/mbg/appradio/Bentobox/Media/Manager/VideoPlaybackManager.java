/*
 * Controls the overlay shown over video playback: it switches a set of views between visible and
 * invisible, hides them automatically a few seconds later, and saves and restores each item's
 * playback position. All state is static and shared: sStartTime marks the latest auto-hide
 * request, and callers set flags for the toolbar, the notification area and video playback.
 * settingControlVisibility applies the visibility and calls hideControlDelayed, which posts a
 * delayed task; only a task whose start time is still current hides the views. Positions are
 * stored through MediaLVUtil under a key made from the item's name followed by its id.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaLVUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * プレイバック中のFragment/Viewを管理するクラス
 */
public class VideoPlaybackManager {
    private final static String TAG = "VideoPlaybackManager";
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG  = mLog.isDebug();

    /**
     * Time of the latest auto-hide request; a delayed hide runs only if at least DELAYED_TIME has
     * passed since this value.
     */
    private static long sStartTime = 0;
    private static boolean isShowToolBar = false;
    private static boolean isShowNotification = false;
    /**
     * Set when a delayed hide is posted, and cleared only when that task gets past its timing and
     * selected-source checks.
     */
    private static boolean isRunningTimer = false;
    /**
     * ARGB color string for Color.parseColor: alpha 0x80 over black, a half-transparent dark
     * filter used on the shutter.
     */
    private final static String COLOR_FILTER = "#80000000";

    private static boolean sIsVideoPlaying = false;
    
    /**
     * Auto-hide delay in milliseconds; it is also the window used by isActiveStartTime and by the
     * rounding in roundDelayedTime.
     */
    private final static long DELAYED_TIME = 3000;
    private final static String MARK = "=====";
    
    /** 非表示にしたい View  */
    public enum InvalidViews {
        /**
         * Constants name views that a caller wants left untouched; EXCEPT_TITLE as the first array
         * element switches to title-only display instead.
         */
        NONE,
        CENTER_PLATE,
        PLAYBACK_FRAME,
        VIEW_PAGER,
        LOGO,
        SHUTTER,
        CORNER,
        EXCEPT_TITLE;

        /** ビデオタイトル */
        private String title = null;

        /**
         * コンストラクタ
         */
        private InvalidViews() {
        }
        /**
         * タイトル文字列を設定する
         * @param title タイトル
         */
        public void setTitle(String title) {
            // The title is stored on the enum constant itself, so a value set here is shared by
            // every caller that uses that constant.
            this.title = title;
        }
        /**
         * 設定したタイトル文字列を返す
         * @return タイトル
         */
        public String getTitle() {
            return title;
        }
    };

    /**
     * コントロール表示制御用
     * 
     * @param centerPlate
     * @param view
     * @param context
     * @param run
     */
    public static void settingControlVisibility(RelativeLayout centerPlate, View view, Context context, boolean run) {
        mLog.d(MARK + "settingControlVisibility(args4)" + " start");
        // The visibility is toggled from the center plate's current state: visible becomes
        // INVISIBLE and anything else becomes VISIBLE. When any argument is null, VISIBLE is
        // passed on, but the full overload then changes nothing.
        int visibility = View.VISIBLE;
        if (view != null && context != null && centerPlate != null) {
            if (centerPlate.getVisibility() == View.VISIBLE) {
                visibility = View.INVISIBLE;
            }
        }
        settingControlVisibility(centerPlate, view, context, run, visibility);
    }

    /**
     * コントロール表示制御用
     * 
     * @param centerPlate
     * @param view
     * @param context
     * @param run
     * @param visibility
     */
    public static void settingControlVisibility(RelativeLayout centerPlate, View view, Context context, boolean run, int visibility) {
        mLog.d(MARK + "settingControlVisibility(args5)" + " start");
        // Defaults are not scrollable and no excluded views, so every control follows the given
        // visibility.
        settingControlVisibility(centerPlate, view, context, run, visibility, false, null);
    }

    /**
     * コントロール表示制御用
     * 
     * @param centerPlate
     * @param view
     * @param context
     * @param run
     * @param visibility
     * @param isScrollable
     * @param invalidViews
     */
    public static void settingControlVisibility(RelativeLayout centerPlate, View view, Context context,
            boolean run, int visibility, boolean isScrollable, InvalidViews[] invalidViews) {
        mLog.d(MARK + "settingControlVisibility(args7)" + " start");
        // All three arguments must be non-null; otherwise nothing changes and no hide is
        // scheduled. The cast below requires the context to be a HomeActivity.
        if (view != null && context != null && centerPlate != null) {
            RelativeLayout playbackFrame = (RelativeLayout) view.findViewById(R.id.media_layout_playback_frame);
            RelativeLayout viewPager     = (RelativeLayout) view.findViewById(R.id.media_layout_playback_center_viewpager);
            TextView       sourceLogo    = (TextView) view.findViewById(R.id.media_text_source);
            View           shutter       = view.findViewById(R.id.media_layout_playback_shutter);
            HomeActivity   activity      = (HomeActivity) context;
            FrameLayout    titleLayout   = (FrameLayout) view.findViewById(R.id.video_title_layout);
            TextView       titleText     = (TextView) view.findViewById(R.id.video_title_text);
            final View[]   hiddenViews;

            // Title-only mode hides every control, shows the title taken from the first array
            // element, and lists only the title views for the later auto-hide.
            if (isShowOnlyTitle(invalidViews)) {
                centerPlate.setBackgroundResource(0);
                centerPlate.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                centerPlate.setVisibility(View.INVISIBLE);
                if (playbackFrame != null) {
                    playbackFrame.setVisibility(View.INVISIBLE);
                }
                if (viewPager != null) {
                    viewPager.setVisibility(View.INVISIBLE);
                }
                if (sourceLogo != null) {
                    sourceLogo.setVisibility(View.INVISIBLE);
                }
                if (shutter != null) {
                    shutter.setBackgroundResource(0);
                    shutter.setBackgroundColor(Color.parseColor(COLOR_FILTER));
                    shutter.setVisibility(View.INVISIBLE);
                }
                if (activity != null) {
                    activity.setVisiblityOfCorners(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                }
                if (titleText != null) {
                    titleText.setText(invalidViews[0].getTitle());
                    titleText.setVisibility(View.VISIBLE);
                }
                if (titleLayout != null) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                hiddenViews = new View[] { titleLayout, titleText };
            } else {
                // Each control takes the requested visibility unless its constant is in
                // invalidViews, in which case it is left as it is.
                if (!hasSpecifiedInvalidView(invalidViews, InvalidViews.CENTER_PLATE)) {
                    centerPlate.setBackgroundResource(R.drawable.p3201_centerplate_selector);
                    centerPlate.setAlpha(0.6f);
                    centerPlate.setVisibility(visibility);
                }
                if (playbackFrame != null && !hasSpecifiedInvalidView(invalidViews, InvalidViews.PLAYBACK_FRAME)) {
                    playbackFrame.setVisibility(visibility);
                }
                if (viewPager != null && !hasSpecifiedInvalidView(invalidViews, InvalidViews.VIEW_PAGER)) {
                    viewPager.setVisibility(visibility);
                }
                if (sourceLogo != null && !hasSpecifiedInvalidView(invalidViews, InvalidViews.LOGO)) {
                    sourceLogo.setVisibility(visibility);
                }
                if (shutter != null) {
                    // An excluded shutter is hidden rather than left alone. When scrollable, it
                    // shows the media background and stays visible whatever visibility was
                    // requested; otherwise it becomes the translucent filter and follows the
                    // visibility.
                    if (hasSpecifiedInvalidView(invalidViews, InvalidViews.SHUTTER)) {
                        shutter.setVisibility(View.INVISIBLE);
                    } else {
                        if (isScrollable) {
                            shutter.setBackgroundResource(R.drawable.p3200_mediabackground);
                            shutter.setVisibility(View.VISIBLE);
                        } else {
                            shutter.setBackgroundResource(0);
                            shutter.setBackgroundColor(Color.parseColor(COLOR_FILTER));
                            shutter.setVisibility(visibility);
                        }
                    }
                }
                if (activity != null && !hasSpecifiedInvalidView(invalidViews, InvalidViews.CORNER)) {
                    // Corners follow the controls only in the FULL_AUDIO view size.
                    if (activity.getCurrentViewSize() == BaseFragment.FULL_AUDIO) {
                        activity.setVisiblityOfCorners(visibility, visibility, visibility, visibility);
                    }
                }
                // Outside title-only mode, the title is hidden and its text is cleared.
                if (titleLayout != null) {
                    titleLayout.setVisibility(View.INVISIBLE);
                }
                if (titleText != null) {
                    titleText.setVisibility(View.INVISIBLE);
                    titleText.setText("");
                }
                hiddenViews = new View[] { centerPlate, playbackFrame, viewPager, sourceLogo, shutter };
            }
            // By operator precedence this reads (VISIBLE && run) || titleOnly. The title is always
            // auto-hidden, while the other controls are auto-hidden only when they were just shown
            // and run is true.
            if (visibility == View.VISIBLE && run || isShowOnlyTitle(invalidViews)) {
                hideControlDelayed(hiddenViews, context);
            }
        }
        mLog.d(MARK + "settingControlVisibility(args7)" + " end");
    }
    /**
     * コントロール初期化
     * @param centerPlate
     * @param view
     * @param context
     */
    public static void initControl(RelativeLayout centerPlate, View view, Context context) {
        mLog.d(MARK + "initControl()" + " start");
        // Shows the controls with a scrollable shutter and lists the shutter as excluded, so the
        // shutter is hidden. Because run is false, no auto-hide is scheduled.
        settingControlVisibility(centerPlate, view, context, false, View.VISIBLE, true, new InvalidViews[] { InvalidViews.SHUTTER });
        HomeActivity activity = (HomeActivity) context;
        if (activity != null) {
            activity.changeCornerBackground();
        }
        mLog.d(MARK + "initControl()" + " end");
    }

    /**
     * コントロールを消す
     * 
     * @param centerPlate
     * @param view
     * @param context
     */
    public static void hideControlDelayed(RelativeLayout centerPlate, View view, Context context) {
        mLog.d(MARK + "hideControlDelayed()" + " start");
        // Schedules the same five controls that the normal display mode lists, without touching
        // the title views.
        if (view != null && context != null && centerPlate != null) {
            RelativeLayout playbackFrame = (RelativeLayout) view.findViewById(R.id.media_layout_playback_frame);
            RelativeLayout viewPager     = (RelativeLayout) view.findViewById(R.id.media_layout_playback_center_viewpager);
            TextView       sourceLogo    = (TextView) view.findViewById(R.id.media_text_source);
            View           shutter       = view.findViewById(R.id.media_layout_playback_shutter);
            View[] hiddenViews = { centerPlate, playbackFrame, viewPager, sourceLogo, shutter };
            hideControlDelayed(hiddenViews, context);
        }
        mLog.d(MARK + "hideControlDelayed()" + " end");
    }

    /**
     * hideControlDelayed
     * 
     * @param views
     *        消したいView
     * @param context
     */
    public static void hideControlDelayed(final View[] views, final Context context) {
        mLog.d(MARK + "hideControlDelayed(View, Context)" + " start");
        if (views != null && context != null) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, and the task runs on that thread.
            new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Debounce: every post resets sStartTime, so an older task sees less than
                        // DELAYED_TIME elapsed and returns. For example, with posts at t=0 and
                        // t=1000, the first task fires at 3000 with elapsed 2000 and exits; the
                        // second fires at 4000 with elapsed 3000 and hides the views.
                        long elapsed = System.currentTimeMillis() - sStartTime;
                        long interval = roundDelayedTime(elapsed);
                        if (DBG) mLog.d(MARK + "delayed(" + elapsed + "):" + interval);
                        if (interval < DELAYED_TIME) {
                            return;
                        }

                        if (DBG) mLog.d(MARK + "hideControlDelayed start");

                        // Hiding stops here unless LocalVideoManager.isSelectedVideo accepts the
                        // currently selected source.
                        if (!LocalVideoManager
                                .isSelectedVideo(MediaSourceManager.getSelectedSource())) {
                            return;
                        }

                        isRunningTimer = false;

                        // A visible toolbar or notification area keeps the controls shown, though
                        // the timer is already marked as stopped.
                        if (isShowToolBar || isShowNotification) {
                            return;
                        }

                        HomeActivity activity = (HomeActivity) context;
                        if (activity != null) {
                            if (activity.getCurrentViewSize() == BaseFragment.FULL_AUDIO) {
                                activity.setVisiblityOfCorners(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                            }
                        }
                        for (View view : views) {
                            if (view != null) {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                },
                DELAYED_TIME);
            // The start time is recorded after posting. The task runs later on this same thread,
            // so it sees this value or a later one.
            updateStartTime(System.currentTimeMillis());
            isRunningTimer = true;
        }
        mLog.d(MARK + "hideControlDelayed(View, Context)" + " end");
    }

    /**
     * StartTimeを更新
     */
    public static void updateStartTime() {
        // Sets the start time DELAYED_TIME into the future. Any pending hide task that fires
        // within the next six seconds then sees elapsed below DELAYED_TIME and returns, and
        // isActiveStartTime reports true for that period.
        updateStartTime(System.currentTimeMillis() + DELAYED_TIME);
    }

    public static void updateStartTime(long startTime) {
        sStartTime = startTime;
    }

    /**
     * starttimeが3秒以内
     * @return
     */
    public static boolean isActiveStartTime() {
        // True while fewer than DELAYED_TIME ms have passed since sStartTime, including when
        // sStartTime lies in the future.
        return ((System.currentTimeMillis() - sStartTime) < DELAYED_TIME);
    }

    /**
     * 再生位置を保存
     * @param context
     * @param position
     * @param source
     */
    public static boolean saveStopPosition(Context context, int position, MediaSourceItem source) {
        // Resolves the source to its list item and saves under the same key as the item overload.
        return saveStopPosition(context, position, LocalVideoManager.getMediaListItem(source));
    }

    /**
     * 再生位置を保存
     * @param context
     * @param position
     * @param item
     */
    public static boolean saveStopPosition(Context context, int position, MediaListItem item) {
        mLog.d(MARK + "saveStopPosition()" + " start");
        boolean result = false;
        // A negative position or a null context is rejected and gives false.
        if (context != null && position >= 0) {
            String id    = "";
            String title = "";
            if (item != null) {
                id    = String.valueOf(item.getId());
                title = item.getName();
            }
            // With a null item the id stays empty and nothing is saved. The key is the name
            // followed by the id, so name "Clip" and id 12 give "Clip12"; getLastPosition builds
            // the same key to read it back.
            if (!TextUtils.isEmpty(id)) {
                result = MediaLVUtil.savePlayTime(context, title + id, position);
            }
        }
        mLog.d(MARK + "saveStopPosition()" + " end");
        return result;
    }

    /**
     * 最後に再生していた位置を取得 (ソースから)
     * @param context
     * @param source
     */
    public static int getLastPosition(Context context, MediaSourceItem source) {
        mLog.d(MARK + "getLastPosition()" + " start");

        int lastPosition = 0;

        // source must be non-null; when it has no zypr list, the result is 0.
        MediaZyprList zyprList = source.getZyprList();
        if (zyprList != null) {
            lastPosition = getLastPosition(context, zyprList.getPlaybackItem());
        }
        mLog.d(MARK + "getLastPosition()" + " end");
        return lastPosition;
    }

    /**
     * 最後に再生していた位置を取得 (アイテムから)
     * @param context
     * @param item
     */
    public static int getLastPosition(Context context, MediaListItem item) {
        mLog.d(MARK + "getLastPosition(Context, MediaListItem)" + " start");

        int lastPosition = 0;
        // Returns 0 for a null context or item; otherwise it returns what MediaLVUtil.loadPlayTime
        // gives for the name-plus-id key written by saveStopPosition.
        if (context != null && item != null) {
            String id    = String.valueOf(item.getId());
            String name  = item.getName();
            if (!TextUtils.isEmpty(id)) {
                lastPosition =  MediaLVUtil.loadPlayTime(context, name + id);
            }
        }

        mLog.d(MARK + "getLastPosition()" + " end");
        return lastPosition;
    }
    
    /**
     * ビデオ再生中かどうかをセットする
     * @param isVideoPlaying
     */
    public static void setVideoPlaying(boolean isVideoPlaying){
        // The value is only stored here; callers set it and read it back through isPlayingVideo.
        sIsVideoPlaying = isVideoPlaying;
    }
    
    /**
     * ビデオ再生中かどうかをチェックする
     * @return true:ビデオ再生中 false:非ビデオ再生中
     */
    public static boolean isPlayingVideo(){
        return sIsVideoPlaying;
    }

    /**
     * 指定したViewが含まれているかどうか
     * 
     * @param invalidViews
     * @param view
     * @return
     */
    private static boolean hasSpecifiedInvalidView(InvalidViews[] invalidViews, InvalidViews view) {
        // A null array excludes nothing. The loop checks every element, so duplicates do not
        // matter.
        boolean isInvalid = false;
        if (invalidViews != null) {
            for (InvalidViews specifiedView : invalidViews) {
                if (view == specifiedView) {
                    isInvalid = true;
                }
            }
        }
        return isInvalid;
    }
    /**
     * タイトルだけ表示かどうか
     * @param invalidViews
     * @return
     */
    private static boolean isShowOnlyTitle(InvalidViews[] invalidViews) {
        boolean isShowTitle = false;
        if (invalidViews != null) {
            // Only the first element is checked, so a non-null array must have at least one
            // element, and EXCEPT_TITLE anywhere else in it has no effect.
            if (invalidViews[0] == InvalidViews.EXCEPT_TITLE) {
                isShowTitle = true;
            }
        }
        return isShowTitle;
    }
    /**
     * 通知領域のbutton表示状態をセットする
     * 
     * @param isShow
     */
    public static void setIsShowToolBar(boolean isShow) {
        // While this is true, the delayed hide task leaves the controls visible.
        isShowToolBar = isShow;
    }

    public static boolean isShowToolBar() {
        return isShowToolBar;
    }

    /**
     * 通知領域の表示状態をセットする
     * 
     * @param isShow
     */
    public static void setIsShowNotification(boolean isShow) {
        // While this is true, the delayed hide task leaves the controls visible, as with the
        // toolbar flag.
        isShowNotification = isShow;
    }
    public static boolean isShowNotification() {
        return isShowNotification;
    }
    /**
     * timerが動いているかどうか
     * @return
     */
    public static boolean isRunningTimer() {
        // True from the moment a hide is posted until that task passes its checks; a task that
        // exits early leaves it true.
        return isRunningTimer;
    }
    /**
     * 3秒(3000)に僅かに満たない値を3秒に丸める
     * @param interval
     * @return
     */
    private static long roundDelayedTime(long interval) {
        // Values from 2995 to 2999 become 3000, so a task that fires up to 5 ms early still counts
        // as on time. For example, elapsed 2997 returns 3000, while 2994 stays 2994 and the hide
        // is skipped.
        if (interval < DELAYED_TIME && interval >= DELAYED_TIME - 5) {
            interval = DELAYED_TIME;
        }
        return interval;
    }
}
