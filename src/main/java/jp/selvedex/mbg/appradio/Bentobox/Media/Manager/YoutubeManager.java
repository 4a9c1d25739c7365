/*
 * Plays one video item in a WebView page and drives it only through injected JavaScript. The page
 * is shown either on a WLPWebView presentation (connection type 2 in app mode) or on an
 * AAM1WebView, with an inflated control overlay on top. startYoutube loads the page, and startToJS
 * passes the video key and size into it. The page answers through the "Response" interface off the
 * main thread; each callback posts a Message to a Handler that updates views and PlayState, and
 * also forwards to the owner's NotifyYoutube. endYoutube tears everything down and reports the
 * next step as a NextAction.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.solrelio.weblinkserver.WLPWebView;

import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMTrackInfoReplyData;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.CpuStatusManager;
import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.AAM1WebView;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackCenterPlateLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaSourceLogoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.SeekBar;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.YoutubeAAM1WebViewClient;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.YoutubeSeekBar;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.YoutubeWebChromeClient;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.YoutubeWebViewClient;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Notification.NoticeKey;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * An instance cannot be reused after endYoutube. The WebView is destroyed and set to null there,
 * so later JavaScript calls do nothing and startYoutube returns false.
 */
public class YoutubeManager {
    static final String CLASS = "YoutubeManager";
    static final String TAG = CLASS;
    static final Log mLog = Log.getLog(TAG);

    /**
     * Read once when the class loads; every debug log line below is skipped when it is false.
     */
    static final boolean DEBUG = mLog.isDebug();
    /**
     * Page that startYoutube loads. It is a public static, so changing it affects later loads in
     * every instance.
     */
    public static String youtubeUrl = Constant.getYoutubeUri();

    private HomeActivity mAct = null;

    private WLPWebView mWlpWebView = null;
    private AAM1WebView mAAM1WebView = null;
    /**
     * Only one of mWlpWebView and mAAM1WebView is set, depending on mChkAAM. webView is the page
     * returned by that one's openPresentation, and it is null again after endYoutube.
     */
    private android.webkit.WebView webView = null;
    /**
     * Becomes true when the page calls standbyFromJS and false in endYoutube. play, pause and the
     * volume handler send nothing while it is false.
     */
    private boolean standby = false;
    /**
     * Chosen once in the constructor: true only for connection type 2 with Constant.APP_MODE set.
     * It selects the WLPWebView path, the AAM2 web client, view scaling, the lock view and the
     * dialogs shown on the presentation.
     */
    private boolean mChkAAM = false;
    /**
     * Root view of the presentation that holds the overlay and the seek balloon. endYoutube
     * empties it and sets it to null, after which the balloon callbacks do nothing.
     */
    private RelativeLayout relativeLayout = null;

    private YoutubeWebViewClient aam2Client = null;
    private YoutubeAAM1WebViewClient aam1Client = null;

    private View guardWeb = null;
    private View baseView = null;

    private MediaPlaybackCenterPlateLayout ovlCenter = null;
    private RelativeLayout ovrCentPlate = null;
    private LinearLayout ovlInfo = null;
    private TextView ovlTitle = null;
    private RelativeLayout ovlPlayback = null;
    private View guardTools = null;
    private RelativeLayout ovlCorner = null;

    private UrlImageView imgThumnail = null;
    private TextView txtTitle = null;
    private ImageView separateImage = null;
    private TextView txtCurrent = null;
    private TextView txtRemain = null;

    private View mCornerHome = null;
    private View mCornerSrc = null;
    private View mCornerTool = null;
    private NoticeKey mCornerNotice = null;
    private View mToolsSet = null;

    private YoutubeSeekBar seekBar = null;
    private ImageView playButton = null;
    private ImageView openList = null;
    private RelativeLayout leftArrow = null;
    /**
     * leftAllow and rightAllow start false and become true only in mStandbyHandler, so the arrow
     * listeners ignore taps until the page is ready.
     */
    private boolean leftAllow = false;
    private RelativeLayout rightArrow = null;
    private boolean rightAllow = false;

    private View lockView = null;
    private RelativeLayout parentView = null;

    /**
     * Video key from the item's "key" entry; startToJS injects it into the page.
     */
    private String mPlayKey = null;

    /**
     * PLAY_REQ and PAUSE_REQ are set when a command is sent to the page. PLAY, PAUSE and STOP are
     * set by the handlers once the page reports back. isPlaying counts both PLAY and PLAY_REQ as
     * playing.
     */
    private PlayState mPlay = PlayState.STOP;

    /**
     * Load timeout. startToJS starts it and the play or pause handler stops it; if it fires first,
     * the item ends with ERROR.
     */
    private Timer mReqTOTimer = null;
    private TOTask mReqTOTask = null;
    private Timer mTOTimer = null;

    /**
     * Milliseconds the overlay or the title stays up before the auto-hide timer hides it. The tool
     * menu uses 8000 instead.
     */
    private final int PANEL_DISPLAY_TIME = 3000;
    /**
     * One Timer field is shared by the overlay, title and tool timers, so starting any of them
     * cancels whichever one was pending.
     */
    private Timer mOvlTimer = null;
    private InvisibleOverlayTask mInvTask = null;
    private InvisibleOverlayTitleTask mInvTitleTask = null;
    /**
     * Last overlay mode requested. Tap listeners check it to decide whether to show the overlay or
     * to act on it.
     */
    private OverlayState mDspOverlay = OverlayState.ALL_NONE;

    /**
     * Position, remaining time and total time in seconds, as getTimeString formats them.
     * currentFromJS keeps mRemainTime equal to mTotalTime minus mPlayTime.
     */
    private int mPlayTime = 0;
    private int mRemainTime = 0;
    private int mTotalTime = 0;
    /**
     * Position to seek to when the page reports standby. It starts as the constructor's play time
     * and is updated to mPlayTime whenever playback is paused, or stopped with a report.
     */
    private int mStartTime = 0;
    private String mTitle = null;

    /**
     * Whether loading or playing has begun. It is passed to the owner in endMovie, openListLayout
     * and backListLayout.
     */
    private boolean mPlayStart = false;

    private MediaOnSeekBarProgressChangeListener mOnSeekBarProgressChangeListener = null;

    /**
     * True while the seek balloon is open. Position polling and seek bar updates from the page are
     * skipped meanwhile, so they don't fight the user's drag.
     */
    private boolean mSeekOpe = false;
    private Timer mSeekEnaTimer = null;
    private EnableSeekBarTask mSeekTask = null;

    /**
     * Index of this item in the playlist, and the playlist length. Together they decide whether
     * prev or next reaches an end. Example: with a count of 5, position 4 is the last item.
     */
    private int mPlayPos = 0;
    private int mPlayListCnt = 0;

    /**
     * Owner callbacks. startYoutube sets this, so it is null until then.
     */
    private NotifyYoutube iNotify = null;

    /**
     * Volume last requested; it is sent to the page again at standby.
     */
    private int mVolume = 100;

    /**
     * Milliseconds the page has after startToJS to report play or pause.
     */
    private static final int YT_REQ_TO_TIME = 20000;

    /**
     * Constructor of YoutubeManager
     * <p>
     * Create YoutubeManager
     */
    public YoutubeManager(HomeActivity activity, int playtime, int remanetime, int totaltime) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + " < " + playtime);

        mAct = activity;

        if (mAct == null) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".YoutubeManager" + " > Activity is null");
            return;
        }
        // A positive select means another operation is active. Returning here leaves webView null,
        // so startYoutube later returns false.
        int select = mAct.select;
        if (select > 0) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".YoutubeManager" + " > The other is in operation ：" + select);
            return;
        }

        // Both the seek bar and the first seek at standby start from playtime.
        mPlayTime = playtime;
        mStartTime = playtime;
        mRemainTime = remanetime;
        mTotalTime = totaltime;
        mChkAAM = false;
        // Any other connection type, or app mode turned off, falls back to the AAM1WebView path.
        int conntype = AAMConnection.getConntection();
        if (2 == conntype) {
            if (Constant.APP_MODE) {
                mChkAAM = true;
            }
        }
        if (DEBUG)
            android.util.Log.d(TAG, CLASS + ".YoutubeManager" + "  AAM2 : " + mChkAAM);

        if (mChkAAM) {
            mWlpWebView = new WLPWebView(mAct);
            // This class inflates its own overlay, so the WLPWebView's default overlay is turned
            // off.
            mWlpWebView.setUseDefaultOverlay(false);

            LayoutInflater inflater3 = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lockView = inflater3.inflate(R.layout.media_youtube_lock_layout, null);

            // The lock view is attached to the activity's home layout, not to the presentation,
            // and is handed to the WLPWebView as its lock screen. endYoutube removes it again.
            parentView = mAct.findViewById(R.id.home_layout); // HomeActivity
            parentView.addView(lockView);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + "  parent : " + parentView);
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + "  lock : " + lockView);

            mWlpWebView.setLockScreenView(lockView);
            lockView.setVisibility(View.VISIBLE);

            // Dismissing the presentation from outside ends playback through onDismissYouTube.
            // That path passes clearPre true, so the lock view is removed after a delay.
            mWlpWebView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismissYouTube();
                }
            });

            // openPresentation returns the page view that all later script calls go to; a null
            // result is handled below.
            webView = mWlpWebView.openPresentation();
        } else {
            mAAM1WebView = new AAM1WebView(mAct);
            webView = mAAM1WebView.openPresentation();
        }

        // If no page could be opened, the instance stays unusable: the overlay is not inflated and
        // startYoutube returns false because webView is null.
        if (webView == null) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".YoutubeManager" + " > webView is null");
            return;
        }
        // The player page needs JavaScript and DOM storage, and playback must be able to start
        // without a touch on the page, because every command arrives as injected script.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Each path has its own WebViewClient. pauseToJS and playToJS later call stopAudio or
        // startAudio on the client that was set here.
        if (mChkAAM) {
            aam2Client = new YoutubeWebViewClient(this);
            webView.setWebViewClient(aam2Client);
        } else {
            aam1Client = new YoutubeAAM1WebViewClient(this);
            webView.setWebViewClient(aam1Client);
        }
        webView.clearCache(true);
        webView.setWebChromeClient(new YoutubeWebChromeClient(this));
        // The page calls the methods of JavascriptResponce under the name Response.
        webView.addJavascriptInterface(new JavascriptResponce(), "Response");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(Color.BLACK);

        LayoutInflater inflater;
        Context context;
        // For the presentation, views are inflated with the presentation root's context so they
        // use that display's resources; otherwise the activity is used.
        if (mChkAAM) {
            relativeLayout = mWlpWebView.getPresentationRootView();
            context = relativeLayout.getContext();
        } else {
            relativeLayout = mAAM1WebView.getPresentationRootView();
            context = mAct;
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View basecView = inflater.inflate(R.layout.media_youtube_overlay, null);

        // Scaling is applied only on the presentation path; see viewMagnification17.
        if (mChkAAM) {
            viewMagnification17(basecView);
        }

        MediaSourceLogoLayout lpa = (MediaSourceLogoLayout) basecView.findViewById(R.id.media_layout_source_title);
        MediaIconUtil.setSourceLogo(context, MediaSourceManager.getSelectedSource(), lpa);
        TextView sourceText = (TextView) basecView.findViewById(R.id.media_text_source);
        ovlCenter = (MediaPlaybackCenterPlateLayout) basecView.findViewById(R.id.media_youtube_center);
        ovlTitle = (TextView) basecView.findViewById(R.id.media_youtube_overlay_title);
        ovlPlayback = (RelativeLayout) basecView.findViewById(R.id.media_layout_playback);
        ovlCorner = (RelativeLayout) basecView.findViewById(R.id.home_layout_frame);

        guardWeb = basecView.findViewById(R.id.touchGuardView);
        guardWeb.setOnClickListener(guradListener);
        baseView = basecView.findViewById(R.id.baseView);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + " guard : " + guardWeb);
        ovrCentPlate = (RelativeLayout) basecView.findViewById(R.id.media_layout_playback_center_plate);
        // The center plate is drawn partly transparent over the video.
        ovrCentPlate.setAlpha(0.7f);
        ovrCentPlate.setOnClickListener(centerListener);
        separateImage = (ImageView) ovrCentPlate.findViewById(R.id.media_yt_separate);
        // The separator drawable is set from code, only when the layout contains that image.
        if ((separateImage != null) && (mAct != null)) {
            Drawable separate = ResourcesCompat.getDrawable(mAct.getResources(), R.drawable.p3206_textunderline, null);
            separateImage.setImageDrawable(separate);
        }
        ovlInfo = (LinearLayout) basecView.findViewById(R.id.media_yt_info);
        imgThumnail = (UrlImageView) basecView.findViewById(R.id.media_img_thumbnail);
        txtTitle = (TextView) basecView.findViewById(R.id.media_text_music_title);
        txtCurrent = (TextView) basecView.findViewById(R.id.media_text_yt_seekbar_left);
        txtRemain = (TextView) basecView.findViewById(R.id.media_text_yt_seekbar_right);

        guardTools = basecView.findViewById(R.id.touchGuardViewTools);
        guardTools.setOnClickListener(guardToolListener);

        mCornerHome = basecView.findViewById(R.id.home_img_homekey);
        mCornerHome.setOnClickListener(mHomeListener);
        mCornerSrc = basecView.findViewById(R.id.home_img_srckey);
        mCornerSrc.setOnClickListener(mSrcListener);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + "  src : " + mCornerSrc.getHeight());
        mCornerTool = basecView.findViewById(R.id.home_img_toolkey);
        mCornerTool.setOnClickListener(mToolistener);
        mCornerNotice = (NoticeKey) basecView.findViewById(R.id.home_img_noticekey);
        // unread notice count
        int count = (Integer) HomeActivity.get(PreferenceConst.NOTIFICATION_UNREAD);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + "  cnt : " + count);
        mCornerNotice.setOnClickListener(mNoticeListener);
        // The notice badge is shown only for a positive unread count; with zero the key stays
        // unselected.
        if (0 < count) {
            mCornerNotice.setSelected(true);
            mCornerNotice.setNumber(count);
        }
        mCornerNotice.setClickable(true);
        mToolsSet = basecView.findViewById(R.id.home_tool_icon_settings);
        mToolsSet.setOnClickListener(mSettingListener);

        playButton = (ImageView) basecView.findViewById(R.id.media_img_yt_playback_or_pause);
        playButton.setOnClickListener(mPlayListener);
        // The button stays disabled until mStandbyHandler enables it, so no play command is sent
        // before the page is ready.
        playButton.setEnabled(false);
        seekBar = (YoutubeSeekBar) basecView.findViewById(R.id.media_yt_seekbar);
        seekBar.setContext(context);
        seekBar.setOnSeekBarChangeListener(new YoutubeOnSeekBarChangeListener());
        // The seek bar's range is the total time, and it starts at the constructor's play time.
        // mPlayHandler sets the max again, in case playFromJS filled in the total.
        seekBar.setMax(mTotalTime);
        seekBar.setProgress(mPlayTime);

        mOnSeekBarProgressChangeListener = new MediaOnSeekBarProgressChangeListener();
        // Balloon views from the seek bar are placed in the presentation root by
        // MediaOnSeekBarProgressChangeListener.
        seekBar.setOnBalloonProgressChangeListener(mOnSeekBarProgressChangeListener);
        openList = (ImageView) basecView.findViewById(R.id.media_img_playback_open_list);
        openList.setOnClickListener(mOpenListener);

        leftArrow = (RelativeLayout) basecView.findViewById(R.id.media_layout_playback_leftarrow);
        // Both arrows stay disabled until standby, when mStandbyHandler enables them and sets
        // leftAllow and rightAllow.
        leftArrow.setClickable(false);
        leftArrow.setEnabled(false);
        leftArrow.setOnClickListener(mPrevListener);
        rightArrow = (RelativeLayout) basecView.findViewById(R.id.media_layout_playback_rightarrow);
        rightArrow.setClickable(false);
        rightArrow.setEnabled(false);
        rightArrow.setOnClickListener(mNextListener);

        // Every overlay part is hidden before the overlay is attached, so the video shows without
        // controls until a tap.
        switchVisibleOverlay(OverlayState.ALL_NONE);
        relativeLayout.addView(basecView);

        mPlayStart = false;

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".YoutubeManager" + " > ");
    }

    /**
     * Ends playback only while the presentation root is still visible. It first sets sound
     * category 2 and clears the stored play flag. With no WLPWebView it does nothing.
     */
    private void onDismissYouTube() {
        boolean ytplay = false;
        if (mWlpWebView != null) {

            View presentationView = mWlpWebView.getPresentationRootView();
            if ((presentationView != null) && (presentationView.getVisibility() == View.VISIBLE)) {
                ytplay = true;
            }
        }
        if (ytplay) {
            AAM2Kit.pSetSoundCategory(2);
            MediaYtUtil.setYtPlay(mAct, false);
            endYoutube(NextAction.CLEAR, true);
        }
    }

    /**
     * Lays the overlay out as if the display were 620 wide, then scales it back up to fill the
     * display. Example: a 1240 x 720 display gives magnification 0.5 and reverse 2. The view is
     * laid out at 620 x 360, scaled by 2 around its centre, and moved by (1240 - 620) / 2 = 310
     * and (720 - 360) / 2 = 180, which puts its scaled edges on the display's edges.
     */
    private void viewMagnification17(View view) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".viewMagnification17" + " < ");

        if (view == null) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".viewMagnification17" + " > null");
            return;
        }
        Point size = new Point();
        mWlpWebView.getPresentationDisplay().getSize(size);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".viewMagnification17"
                + "  W : " + size.x + " H : " + size.y);

        float magnification = 620f / (float) size.x;   //縮小率
        float reverse = (float) size.x / 620.0f;       //逆倍率
        double rate = (double) size.x;        //doubleに変換

        // pixW comes out at about 620 for any display width, and pixH keeps the display's aspect
        // ratio.
        int pixW = (int) (rate * magnification);
        rate = (double) size.y;        //doubleに変換
        int pixH = (int) (rate * magnification);

        float w0 = (float) pixW;        //width floatに変換
        float w1 = (float) pixW * reverse;
        int diffw = (int) (w1 - w0) / 2;

        float h0 = (float) pixH;        //height floatに変換
        float h1 = (float) pixH * reverse;
        int diffh = (int) (h1 - h0) / 2;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pixW, pixH);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".viewMagnification17"
                + "  W : " + params.width + " H : " + params.height);

        view.setLayoutParams(params);
        view.setScaleX(reverse);
        view.setScaleY(reverse);
        view.setX(diffw);
        view.setY(diffh);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".viewMagnification17" + " > ");
    }


    /**
     * startYoutube - Play Youtube
     *
     * @return boolean
     */
    public boolean startYoutube(MediaZyprItem param, int playlistcnt, int position, NotifyYoutube param2) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " < ");

        // check param
        if (param == null) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " > param error : " + param);

            return false;
        }

        // This fails when the constructor returned early or the instance has already ended.
        if (webView == null) {

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " > WebView is null");

            return false;
        }

        // These are stored before the live check below, so they are set even when the item is
        // refused.
        iNotify = param2;
        mPlayPos = position;
        mPlayListCnt = playlistcnt;

        mPlayKey = param.getString("key");


        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " Key : " + mPlayKey);

        mTitle = param.getString("name");
        if (mTitle != null) {
            txtTitle.setText(mTitle);
            ovlTitle.setText(mTitle);
        }
        String icon = param.getString("icon");
        imgThumnail.setImageUrl(icon);

        // Items whose liveBroadcastContent is present and not "none" are refused: dialog 41 is
        // shown and nothing is loaded. A missing value counts as not live.
        String livebroadcast = param.getString("liveBroadcastContent");
        if ((livebroadcast != null) && (!"none".equals(livebroadcast))) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " ***** Seekbar gone " + livebroadcast);
            mAct.onAddDialogFragment(41, MediaFragment.class.getSimpleName(), "dialog");
            return false;
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " ***** Seekbar visible");
        // The seek bar and the time labels are made visible only for items that passed the live
        // check.
        seekBar.setVisibility(View.VISIBLE);
        txtCurrent.setVisibility(View.VISIBLE);
        txtRemain.setVisibility(View.VISIBLE);



        // This only loads the page; startToJS passes the video itself later.
        webView.loadUrl(youtubeUrl);

        mPlayStart = true;

        // The media fragment's mStartYoutube flag marks the first start. In that case the title is
        // shown for 3 s, the flag is cleared, and an event with the playlist name is sent. Later
        // starts show nothing.
        if (mAct.mMediaFragment.mStartYoutube) {
            switchVisibleOverlay(OverlayState.ALL_TITLE);
            mAct.mMediaFragment.mStartYoutube = false;
            CustomEventSender.sendYoutubeTabName(MediaYtUtil.getYtPlayList(mAct));
        } else {
            switchVisibleOverlay(OverlayState.ALL_NONE);
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startYoutube" + " > ");

        return true;
    }

    /**
     * Tells endYoutube what the owner should do next. HEAD matches no case in the dispatch there,
     * so it ends without a callback.
     */
    public enum NextAction {
        STOP,
        CLEAR,
        ERROR,
        HEAD,
        PREV,
        NEXT,
        OPENL,
        BACKL
    }

    /**
     * endYoutube - end Youtube
     */
    public void endYoutube(NextAction next) {
        // Normal end: the lock view and the lock screen are removed at once.
        endYoutube(next, false);
    }

    /**
     * The order matters. The page is paused and any dialog is dismissed while the WebView still
     * exists. Then the WebView is detached from its clients and destroyed, and the views and
     * presentation are closed. Only after that is the owner notified.
     */
    public void endYoutube(NextAction next, boolean clearPre) {
        if (DEBUG)
            android.util.Log.d(TAG, CLASS + ".endYoutube" + " < " + next);

        // pauseToJS also reports the current time to the owner and saves it as mStartTime before
        // the page goes away.
        pauseToJS();
        cancel();

        // On a normal end, the WLPWebView's lock screen is cleared before closing. After a
        // dismiss, the delayed runnable below clears it.
        if (mChkAAM) {
            if (!clearPre) {
                if (mWlpWebView != null) {
                    mWlpWebView.setLockScreenView(null);
                }
            }
        }

        // Clients are removed before destroy, so no page callback reaches this object during
        // teardown. webView then becomes null, which makes every later *ToJS call do nothing.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(false);
            if (mAct != null) {
                mAct.unregisterForContextMenu(webView);
            }
            webView.destroy();
            webView = null;
        }
        standby = false;

        if (relativeLayout != null) {
            relativeLayout.removeAllViews();

        }
        // When ending from a dismiss, the lock text is hidden at once and the lock view is removed
        // 1100 ms later on this thread's Handler. The WLPWebView is captured in a local because
        // the field is set to null below, before the runnable runs.
        if (clearPre) {
            if (parentView != null && lockView != null) {
                lockView.findViewById(R.id.text_lock_screen).setVisibility(View.INVISIBLE);
                final WLPWebView tempWLPWebView = mWlpWebView;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tempWLPWebView.setLockScreenView(null);
                        parentView.removeView(lockView);
                        parentView = null;
                        lockView = null;
                    }
                }, 1100);

            }
        } else {
            if (parentView != null && lockView != null) {

                parentView.removeView(lockView);
                parentView = null;
                lockView = null;
            }
        }


        // Both presentations are closed; only the one created in the constructor is non-null.
        if (mWlpWebView != null) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".endYoutube" + "  closePresentation AAM2");
            mWlpWebView.closePresentation();
            mWlpWebView = null;
        }
        if (mAAM1WebView != null) {
            mAAM1WebView.closePresentation();
            mAAM1WebView = null;
        }
        relativeLayout = null;
        aam2Client = null;
        aam1Client = null;

        // On the last item, an end that is CLEAR, ERROR, HEAD or NEXT clears the stored play flag,
        // unless the remaining time is 0. Example: with 5 items, position 4 and NEXT with 30 s
        // left clear it; position 2 never does.
        if ((mPlayPos >= (mPlayListCnt - 1)) && ((NextAction.OPENL != next) && (NextAction.BACKL != next) && (NextAction.PREV != next) && (NextAction.STOP != next))) {
            if (0 != mRemainTime) {
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".endYoutube" + "  term  p:" + mPlayTime + " r:" + mRemainTime);
                MediaYtUtil.setYtPlay(mAct, false);
            }
        }

        // STOP, CLEAR and ERROR all become endMovie, with the stop and error flags true for STOP
        // and ERROR respectively. Nothing is reported before startYoutube has set iNotify.
        if (iNotify != null) {
            switch (next) {
                case STOP:
                    iNotify.endMovie(mPlayStart, true, false);
                    break;
                case CLEAR:
                    iNotify.endMovie(mPlayStart, false, false);
                    break;
                case ERROR:
                    iNotify.endMovie(mPlayStart, false, true);
                    break;
                case PREV:
                    iNotify.prevMovie();
                    break;
                case NEXT:
                    iNotify.nextMovie();
                    break;
                case OPENL:
                    iNotify.openListLayout(mPlayStart);
                    break;
                case BACKL:
                    iNotify.backListLayout(mPlayStart);
                    break;
                default:
                    break;
            }
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".endYoutube" + " >");
    }

    /**
     * play
     * <p>
     * play with JavaScript
     */
    public void play() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".play" + " <");

        // Acts only after standby, and only while not already playing or waiting for a play. If
        // the tool menu was open, this call only closes it and playback does not start.
        if (standby && !isPlaying()) {
            if (hideToolmenu()) {
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".play" + " > Tools");
                return;
            }
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".play" + "  stat : " + mPlay);
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".play" + "  play");
            playToJS();
            cancelTimer();
            allscreenMode();
            mDspOverlay = OverlayState.ALL_NONE;
        } else {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".play" + " > now playing");
            return;
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".play" + " >");
    }

    /**
     * pause
     * <p>
     * pause with JavaScript
     */
    public void pause() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".pause" + " <");

        // Needs standby and a playing state. A call that closes the tool menu does nothing else.
        if (standby && isPlaying()) {
            if (hideToolmenu()) {
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".pause" + " > Tools");
                return;
            }
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".pause" + "  stat : " + mPlay);

            // isPlaying is also true for PLAY_REQ, but the pause is sent only after the page has
            // confirmed PLAY.
            if (PlayState.PLAY == mPlay) {
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".pause" + "  pause");
                pauseToJS();
            }
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".pause" + " >");
        }
    }

    /**
     * playOrPause
     * <p>
     * playOrPause with JavaScript
     */
    public void playOrPause() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".playOrPause" + " <");

        // Unlike play and pause, this does not check standby. Any state other than PLAY, including
        // PLAY_REQ and STOP, sends a play command.
        if (hideToolmenu()) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".playOrPause" + " > Tools");
            return;
        }
        if (PlayState.PLAY == mPlay) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".playOrPause" + "  pause");
            pauseToJS();
        } else {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".playOrPause" + "  play");
            playToJS();
            cancelTimer();
            allscreenMode();
            mDspOverlay = OverlayState.ALL_NONE;
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".playOrPause" + " >");
        return;
    }

    /**
     * Returns true when the tool menu guard was visible, after hiding every overlay part. Callers
     * then treat the tap as used up.
     */
    private boolean hideToolmenu() {
        boolean actflg = false;

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".isVisibleTools" + " < ");

        if (ovlCorner != null) {
            View guardC = ovlCorner.findViewById(R.id.home_layout_frame_guard);
            boolean vis = (ovlCorner.findViewById(R.id.home_layout_frame_guard).getVisibility() == View.VISIBLE);
            if (vis) {
                switchVisibleOverlay(OverlayState.ALL_NONE);
                actflg = true;
            }
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".isVisibleTools" + " > ");
        return actflg;
    }



    /**
     * startTOCheck
     * <p>
     * start TO
     */
    private void startTOCheck() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTOcheck" + " <");

        // Schedules TOTask on a daemon Timer, to fire once after YT_REQ_TO_TIME.
        mReqTOTask = new TOTask();
        mReqTOTimer = new Timer(true);
        mReqTOTimer.schedule(mReqTOTask, YT_REQ_TO_TIME);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTOcheck" + " >");
    }

    /**
     * stopTOCheck
     * <p>
     * stop TO
     */
    private void stopTOCheck() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".stopTOCheck" + " <");

        // Cancelling the Timer also discards the pending TOTask. The field is set to null, so a
        // second call does nothing.
        if (mReqTOTimer != null) {
            mReqTOTimer.cancel();
            mReqTOTimer = null;
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".stopTOCheck" + " >");
    }

    /**
     * startToJS
     * <p>
     * start with JavaScript
     */
    public void startToJS() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startToJS" + " <");

        // The presentation path passes the display's real size. The other path passes width 640
        // and a rounded height that keeps the device screen's ratio. Example: a 1920 x 1080 screen
        // gives 640 / 1.778 + 0.5 = 360.5, so the height is 360.
        Point size = new Point();
        if (mChkAAM) {
            mWlpWebView.getPresentationDisplay().getSize(size);
        } else {
            mAct.getWindowManager().getDefaultDisplay().getSize(size);
            float widthview = (float) size.x;
            float heightview = (float) size.y;
            float proportion = widthview / heightview;

            size.x = 640;
            double dy = size.x / proportion + 0.5;
            size.y = (int) dy;
        }

        String language = MediaYtUtil.getLanguage();

        // The key and the language go through toJsStringLiteral, so they arrive as quoted
        // literals; height and width are plain numbers put in quotes. The load timeout starts only
        // when the script was actually sent.
        String jscode = "javascript:var id = " + toJsStringLiteral(mPlayKey) + ";var cc = " + toJsStringLiteral(language) + ";var h = \"" + size.y + "\";var w = \"" + size.x + "\";setId(id, cc, h, w) ;";
        if (webView != null) {
            webView.loadUrl(jscode);
            startTOCheck();
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startToJS" + " >");
    }

    private static String toJsStringLiteral(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                // Each char is one UTF-16 unit, so a character outside the basic plane becomes two
                // escapes, which a script string reads back as the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * pauseToJS
     * <p>
     * stop with JavaScript
     */
    public void pauseToJS() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".pauseToJS" + " <");

        // Besides sending the pause, this reports the position to the owner, saves it as
        // mStartTime, stops audio on the active client, marks the media player as paused, and
        // shows the overlay with its 3 s hide timer. mPlay becomes PAUSE only when mPauseHandler
        // runs.
        if (webView != null) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".pauseToJS" + "  : PAUSE");
            mPlay = PlayState.PAUSE_REQ;

            webView.loadUrl("javascript:pauseVideo() ;");
            if (iNotify != null) {
                iNotify.playTime(mPlayTime, mRemainTime, mTotalTime);
            }
            mStartTime = mPlayTime;
            if (mChkAAM) {
                if (aam2Client != null) {
                    aam2Client.stopAudio();
                }
            } else {
                if (aam1Client != null) {
                    aam1Client.stopAudio();
                }
            }
            AAMConnection.setMediaPlayerStatusIsPause();
            switchVisibleOverlay(OverlayState.OVERLAY);
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".pauseToJS" + " >");
    }

    /**
     * playToJS
     * <p>
     * play with JavaScript
     */
    public void playToJS() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".playToJS" + " <");

        if (webView != null) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".playToJS" + "  : PLAY");
            // On the AAM2 path the client's audio is started as well. mPlay becomes PLAY only
            // after mPlayHandler runs.
            webView.loadUrl("javascript:playVideo() ;");
            mPlay = PlayState.PLAY_REQ;
            if (mChkAAM) {
                if (aam2Client != null) {

                    aam2Client.startAudio();
                }
            }
            AAMConnection.setMediaPlayerStatusIsPlay();
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".playToJS" + " >");
    }

    /**
     * stopToJS
     * <p>
     * stop with JavaScript
     */
    public void stopToJS(boolean next) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".stopToJS" + " < ");

        // Sends the same pause command as pauseToJS, but also cancels the overlay timer and leaves
        // audio, status and overlay alone. With next true it also reports the position and saves
        // it.
        if (webView != null) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".stopToJS" + "  : STOP");
            cancelTimer();
            webView.loadUrl("javascript:pauseVideo() ;");
            mPlay = PlayState.PAUSE_REQ;

            if (next) {
                if (iNotify != null) {
                    iNotify.playTime(mPlayTime, mRemainTime, mTotalTime);
                }
                mStartTime = mPlayTime;
            }
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".stopToJS" + " >");
    }




    /**
     * seekToJS
     * <p>
     * seek with JavaScript
     */
    public void seekToJS(int seekTime) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".seekToJS" + " < " + seekTime);

        if (webView != null) {

            // The seek time is an int, so it goes into the script as a plain number.
            String jscode = "javascript:var tim = " + seekTime + ";seek(tim) ;";
            webView.loadUrl(jscode);
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".seekToJS" + " >");
    }

    /**
     * updateStateToJS
     * <p>
     * update State with JavaScript
     */
    public void updateStateToJS() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".updateStateToJS" + " <");

        if (webView != null) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".updateStateToJS" + " ****: " + mPlay + " Operate:" + mSeekOpe);

            // Asks only while playing and not dragging; positions come back through currentFromJS.
            if ((PlayState.PLAY == mPlay) && (!mSeekOpe)) {
                webView.loadUrl("javascript:currentTime() ;");
            }
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".updateStateToJS" + " >");
    }



    public void setVolumeToJS(int value) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setVolumeToJS" + " < ");

        // The value is stored first, so this handler and the standby handler later send the latest
        // one. handleMessage is called directly, not queued, and it posts the script to the
        // WebView; nothing is sent before standby.
        mVolume = value;

        Message msg = new Message();
        mVolumeHandler.handleMessage(msg);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setVolumeToJS" + " > ");
    }

    /**
     * getDuration
     * <p>
     * get Duration
     */
    public int getDuration() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getDuration" + " <");

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getDuration" + " >");

        // Returns the total time from the constructor, or the page's duration when that total was
        // 0.
        return mTotalTime;
    }

    /**
     * isPlaying
     * <p>
     * check PlayState
     *
     * @return boolean
     */
    public boolean isPlaying() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".isPlaying" + " < " + mPlay);

        boolean ret = false;

        // PLAY_REQ counts too, so play() sends nothing while a play command is still waiting for
        // the page.
        if ((PlayState.PLAY == mPlay) || (PlayState.PLAY_REQ == mPlay)) {
            ret = true;
        } else {
            ret = false;
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".isPlaying" + " > " + ret);

        return ret;
    }

    /**
     * getTimeString
     * <p>
     * convert time to String
     */
    public static String getTimeString(int time) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getTimeString" + " <");

        // Formats seconds as mm:ss, or as hh:mm:ss from one hour on; hours are taken modulo 24.
        // Example: 3725 gives 1 h, 2 min and 5 s, so 01:02:05; 125 gives 02:05.
        int sec = time % 60;
        int min = (time / 60) % 60;
        int hour = (time / 3600) % 24;

        String val;
        if (1 <= hour) {
            val = String.format("%1$02d:%2$02d:%3$02d", hour, min, sec);
        } else {
            val = String.format("%1$02d:%2$02d", min, sec);
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getTimeString" + " >");

        return val;
    }

    private enum PlayState {
        STOP,
        PLAY,
        STOP_REQ,
        PAUSE_REQ,
        PLAY_REQ,
        PAUSE
    }

    /**
     * OVERLAY shows the controls with a 3 s hide timer. ALL_TITLE shows only the title with a 3 s
     * timer. ALL_NONE hides everything and cancels the timer.
     */
    private enum OverlayState {
        OVERLAY,
        ALL_TITLE,
        ALL_NONE,
    }

    private void switchVisibleOverlay(OverlayState ovl) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".switchVisibleOverlay" + " <");

        // Does nothing once the activity is destroyed, so late timer messages don't touch the
        // views of a gone screen. mDspOverlay is also left unchanged then.
        if ((mAct == null) || mAct.isDestroyed()) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".switchVisibleOverlay" + " > Invalid");
            return;
        }
        mDspOverlay = ovl;
        switch (mDspOverlay) {
            case OVERLAY:
                startTimer();
                overlayMode();
                break;
            case ALL_TITLE:
                startTitleTimer();
                allscreenTitleMode();
                break;
            case ALL_NONE:
                cancelTimer();
                allscreenMode();
                break;
            default:
                break;
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".switchVisibleOverlay" + " >");
    }

    /**
     * Shows the controls and the corner keys but hides the title. The corner's guard and toolbar
     * keep whatever visibility they had.
     */
    private void overlayMode() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".overlayMode" + " <");

        baseView.setVisibility(View.VISIBLE);
        ovlCenter.setVisibility(View.VISIBLE);
        ovlTitle.setVisibility(View.GONE);
        ovlPlayback.setVisibility(View.VISIBLE);
        ovlCorner.setVisibility(View.VISIBLE);

        startTimer();
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".overlayMode" + " >");
    }

    /**
     * Shows only the title and hides the tool menu parts, so the next tap on the guard opens the
     * plain overlay.
     */
    private void allscreenTitleMode() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".allscreenTitleMode" + " <");

        baseView.setVisibility(View.GONE);
        ovlCenter.setVisibility(View.GONE);
        ovlTitle.setVisibility(View.VISIBLE);
        ovlPlayback.setVisibility(View.GONE);
        ovlCorner.setVisibility(View.GONE);
        ovlCorner.findViewById(R.id.home_layout_frame_guard).setVisibility(View.GONE);
        ovlCorner.findViewById(R.id.home_layout_toolbar_area).setVisibility(View.GONE);
        startTitleTimer();
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".allscreenTitleMode" + " >");
    }

    /**
     * Hides every overlay part, including the tool menu and its guard, and stops the hide timer.
     */
    private void allscreenMode() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".allscreenMode" + " <");
        baseView.setVisibility(View.GONE);
        ovlCenter.setVisibility(View.GONE);
        ovlTitle.setVisibility(View.GONE);
        ovlPlayback.setVisibility(View.GONE);
        ovlCorner.setVisibility(View.GONE);
        ovlCorner.findViewById(R.id.home_layout_frame_guard).setVisibility(View.GONE);
        ovlCorner.findViewById(R.id.home_layout_toolbar_area).setVisibility(View.GONE);
        guardTools.setVisibility(View.GONE);

        cancelTimer();
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".allscreenMode" + " >");
    }

    /**
     * Restarts the shared overlay timer; InvisibleOverlayTask then hides the overlay after
     * PANEL_DISPLAY_TIME.
     */
    public void startTimer() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTimer" + " <");

        cancelTimer();

        mInvTask = new InvisibleOverlayTask();
        mOvlTimer = new Timer(true);
        mOvlTimer.schedule(mInvTask, PANEL_DISPLAY_TIME);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTimer" + " >");
    }

    /**
     * Same as startTimer, but it waits 8000 ms, which gives the tool menu longer before it is
     * hidden.
     */
    public void startTimerTools() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTimer" + " <");

        cancelTimer();

        mInvTask = new InvisibleOverlayTask();
        mOvlTimer = new Timer(true);
        mOvlTimer.schedule(mInvTask, 8000);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTimer" + " >");
    }

    /**
     * Cancels whichever overlay timer is pending. A task that has already posted its message is
     * not recalled, so its handler can still run.
     */
    public void cancelTimer() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".cancelTimer" + " <");

        if (mOvlTimer != null) {
            mOvlTimer.cancel();
            mOvlTimer = null;
        }
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".cancelTimer" + " >");
    }

    /**
     * Same delay as startTimer, but the title task posts to mInvisibleTitleHandler.
     */
    public void startTitleTimer() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTitleTimer" + " <");

        cancelTimer();

        mInvTitleTask = new InvisibleOverlayTitleTask();
        mOvlTimer = new Timer(true);
        mOvlTimer.schedule(mInvTitleTask, PANEL_DISPLAY_TIME);
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".startTitleTimer" + " >");
    }

    /**
     * onStopTrackingTouch disables the seek bar and mPlayHandler enables it again.
     */
    private void setSeekBar(boolean enable) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setSeekBar" + " <");

        if (seekBar != null) {
            seekBar.setEnabled(enable);
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setSeekBar" + " >");
    }

    /**
     * Toggles on the confirmed state only: anything but PLAY, including PLAY_REQ, sends play. The
     * stored play flag follows the choice.
     */
    private View.OnClickListener mPlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPlayListener.onClick" + " <");

            if (PlayState.PLAY == mPlay) {
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".mPlayListener.onClick" + "  pause");
                pauseToJS();
                MediaYtUtil.setYtPlay(mAct, false);
            } else {
                playToJS();
                cancelTimer();
                allscreenMode();
                mDspOverlay = OverlayState.ALL_NONE;
                MediaYtUtil.setYtPlay(mAct, true);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPlayListener.onClick" + " >");
        }
    };

    /**
     * A tap on the video shows the overlay. If the overlay is already shown, the tap is ignored
     * and the hide timer is not restarted.
     */
    private View.OnClickListener guradListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".guradListener.onClick" + " <");

            if (OverlayState.OVERLAY != mDspOverlay) {
                switchVisibleOverlay(OverlayState.OVERLAY);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".guradListener.onClick" + " >");
        }
    };

    /**
     * Acts only while the overlay is shown; at other times a tap on the center plate does nothing.
     * The overlay views are still held by their fields after endYoutube, so hiding them afterwards
     * still works.
     */
    private View.OnClickListener centerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".centerListener.onClick" + " <");

            if (OverlayState.OVERLAY == mDspOverlay) {
                endYoutube(NextAction.OPENL);
                cancelTimer();
                allscreenMode();
                mDspOverlay = OverlayState.ALL_NONE;
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".centerListener.onClick" + " >");
        }
    };

    /**
     * Ends with BACKL, so the owner returns to the list through backListLayout.
     */
    private View.OnClickListener mOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mOpenListener.onClick" + " <");

            endYoutube(NextAction.BACKL);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mOpenListener.onClick" + " >");
        }
    };

    /**
     * The home, source, settings and notice keys all end with STOP and then report the key's id
     * through clickCorner. The owner therefore gets endMovie first and then the click.
     */
    private View.OnClickListener mHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mHomeListener.onClick" + " <");

            endYoutube(NextAction.STOP);
            cancelTimer();
            allscreenMode();
            mDspOverlay = OverlayState.ALL_NONE;
            if (iNotify != null) {
                iNotify.clickCorner(R.id.home_img_homekey);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mHomeListener.onClick" + " >");
        }
    };

    /**
     * Same as mHomeListener; only the reported id differs.
     */
    private View.OnClickListener mSrcListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mSrcListener.onClick" + " <");

            endYoutube(NextAction.STOP);
            cancelTimer();
            allscreenMode();
            mDspOverlay = OverlayState.ALL_NONE;
            if (iNotify != null) {
                iNotify.clickCorner(R.id.home_img_srckey);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mSrcListener.onClick" + " >");
        }
    };

    /**
     * Toggles the tool menu. If it is open, the tap closes every overlay part; if not, the toolbar
     * and its guard are shown for 8000 ms.
     */
    private View.OnClickListener mToolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mToolistener.onClick" + " <");

            if (hideToolmenu()) {
                // ツールバーを消す
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".mToolistener.onClick" + " > Tools");
                return;
            }

            startTimerTools();
            ovlCorner.findViewById(R.id.home_layout_frame_guard).setVisibility(View.VISIBLE);
            ovlCorner.findViewById(R.id.home_layout_toolbar_area).setVisibility(View.VISIBLE);
            guardTools.setVisibility(View.VISIBLE);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mToolistener.onClick" + " >");
        }
    };

    /**
     * Same as mHomeListener, reporting the settings id.
     */
    private View.OnClickListener mSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mSettingListener.onClick" + " <");

            endYoutube(NextAction.STOP);
            cancelTimer();
            allscreenMode();
            mDspOverlay = OverlayState.ALL_NONE;
            if (iNotify != null) {
                iNotify.clickCorner(R.id.home_tool_icon_settings);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mSettingListener.onClick" + " >");
        }
    };

    /**
     * Same as mHomeListener, reporting the notice id.
     */
    private View.OnClickListener mNoticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mNoticeListener.onClick" + " <");

            endYoutube(NextAction.STOP);
            cancelTimer();
            allscreenMode();
            mDspOverlay = OverlayState.ALL_NONE;
            iNotify.clickCorner(R.id.home_img_noticekey);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mNoticeListener.onClick" + " >");
        }
    };

    /**
     * At position 0 there is no previous item, so the end becomes CLEAR and the play flag false;
     * otherwise it is PREV with the flag true. Nothing ends before standby. Example: position 3
     * sends prevMovie, while position 0 sends endMovie(start, false, false).
     */
    private View.OnClickListener mPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPrevListener.onClick" + " <");

            boolean stopflg = true;
            NextAction action = NextAction.PREV;

            if (mPlayPos <= 0) {
                stopflg = false;
                action = NextAction.CLEAR;
                MediaYtUtil.setYtPlay(mAct, false);
            }
            if (leftAllow) {
                MediaYtUtil.setYtPlay(mAct, stopflg);
                endYoutube(action);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPrevListener.onClick" + " >");
        }
    };

    /**
     * Mirror of mPrevListener at the other end. With 5 items, position 4 becomes CLEAR and
     * position 2 becomes NEXT.
     */
    private View.OnClickListener mNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mNextListener.onClick" + " <");

            boolean stopflg = true;
            NextAction action = NextAction.NEXT;

            if (mPlayPos >= (mPlayListCnt - 1)) {
                stopflg = false;
                action = NextAction.CLEAR;
                MediaYtUtil.setYtPlay(mAct, false);
            }
            if (rightAllow) {
                MediaYtUtil.setYtPlay(mAct, stopflg);
                endYoutube(action);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mNextListener.onClick" + " >");
        }
    };

    /**
     * A tap outside the open tool menu only closes it.
     */
    private View.OnClickListener guardToolListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".guardToolListener.onClick" + " <");

            if (hideToolmenu()) {
                // ツールバーを消す
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".guardToolListener.onClick" + " > Tools");
                return;
            }
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".guardToolListener.onClick" + " >");
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts to mInvisibleHandler, which changes the
     * views on the handler's thread.
     */
    class InvisibleOverlayTask extends TimerTask {
        final String SUB_CLASS = "YoutubeManager.InvisibleOverlayTask";

        @Override
        public void run() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run" + " <");

            Message msg = new Message();
            mInvisibleHandler.sendMessage(msg);

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run" + " >");
        }
    }

    /**
     * Same as InvisibleOverlayTask, for the title timer.
     */
    class InvisibleOverlayTitleTask extends TimerTask {
        final String SUB_CLASS = "YoutubeManager.InvisibleOverlayTitleTask";

        @Override
        public void run() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run" + " <");

            Message msg = new Message();
            mInvisibleTitleHandler.sendMessage(msg);

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run" + " >");
        }
    }

    /**
     * Runs on the Timer's thread once the load timeout has passed.
     */
    class TOTask extends TimerTask {
        final String SUB_CLASS = CLASS + ".TOTask";

        @Override
        public void run() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run <");

            // With no WLPWebView, either because the AAM1 path is active or because endYoutube
            // already ran, the timeout is ignored.
            if (mWlpWebView == null) {
                if (DEBUG)
                    android.util.Log.d(TAG, SUB_CLASS + ".run > already finish");

                return;
            }
            Message msg = new Message();
            mTOHandler.sendMessage(msg);

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run >");
        }
    }

    class EnableSeekBarTask extends TimerTask {
        final String SUB_CLASS = CLASS + ".EnableSeekBarTask";

        @Override
        public void run() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run <");

            Message msg = new Message();
            mEnableSeekBarHandler.sendMessage(msg);

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".run >");
        }

        private Handler mEnableSeekBarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".mEnableSeekBarHandler.handleMessage" + " <");

                super.handleMessage(msg);
                setSeekBar(true);

                mSeekEnaTimer = null;

                if (DEBUG) android.util.Log.d(TAG, CLASS + ".mEnableSeekBarHandler.handleMessage" + " >");
            }
        };

    }

    /**
     * Ends with ERROR, so the owner gets endMovie(start, false, true), and then shows dialog 30
     * through the activity.
     */
    private Handler mTOHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mTOHandler.handleMessage" + " <");

            super.handleMessage(msg);

            endYoutube(NextAction.ERROR);

            mReqTOTimer = null;

            CommonDialogFragment dialog = (CommonDialogFragment) mAct.onAddDialogFragment(30, MediaFragment.class.getSimpleName(), "dialog");

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mTOHandler.handleMessage" + " >");
        }
    };

    /**
     * Runs synchronously from setVolumeToJS and then posts the script to the WebView. The runnable
     * reads mVolume when it runs, so a newer value replaces an older one.
     */
    private Handler mVolumeHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mVolumeHandler.handleMessage" + " <");

            super.handleMessage(msg);

            if ((webView != null) && (standby)) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG) android.util.Log.d(TAG, CLASS + ".mVolumeHandler.handleMessage.run" + " <");
                        if (DEBUG)
                            android.util.Log.d(TAG, CLASS + ".mVolumeHandler.handleMessage.run" + " ****: " + mPlay + " Operate:" + mSeekOpe + " Vol : " + mVolume);

                        String jscode = "javascript:var vol = " + mVolume + ";volumeSet(vol) ;";
                        webView.loadUrl(jscode);

                        if (DEBUG) android.util.Log.d(TAG, CLASS + ".mVolumeHandler.handleMessage.run" + " >");
                    }
                });
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mVolumeHandler.handleMessage" + " >");

        }
    };

    /**
     * Runs after the page reports it is ready. It resends the stored volume, enables the arrows
     * and the play button, starts playback and seeks to mStartTime, so a resumed item continues
     * from where it was saved.
     */
    private Handler mStandbyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mStandbyHandler.handleMessage" + " <");

            super.handleMessage(msg);

            setVolumeToJS(mVolume);

            leftArrow.setClickable(true);
            leftArrow.setEnabled(true);
            leftAllow = true;
            rightArrow.setClickable(true);
            rightArrow.setEnabled(true);
            rightAllow = true;

            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".mStandbyHandler.handleMessage pos : " + mPlayPos + " cnt : " + mPlayListCnt);
            playButton.setEnabled(true);

            playToJS();

            // The seek is sent after play; mStartTime is either the constructor's play time or the
            // last paused position.
            seekToJS(mStartTime);


            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mStandbyHandler.handleMessage" + " >");
        }
    };

    /**
     * The page has confirmed playing. The load timeout stops, the seek bar is enabled again, the
     * button shows pause, and the total time becomes the seek bar's range; playFromJS may have
     * just set that total.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPlayHandler.handleMessage" + " <");

            super.handleMessage(msg);
            setSeekBar(true);
            stopTOCheck();
            playButton.setImageResource(R.drawable.p3207_pause_selector);
            mPlay = PlayState.PLAY;
            // The playing state selects sound category 1; pause, end and dismiss set category 2.
            AAM2Kit.pSetSoundCategory(1);

            seekBar.setMax(mTotalTime);

            if (iNotify != null) {
                iNotify.playTime(mPlayTime, mRemainTime, mTotalTime);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPlayHandler.handleMessage" + " >");
        }
    };

    /**
     * The page has confirmed a pause. The load timeout stops and the button shows play; the seek
     * bar is left as it is.
     */
    private Handler mPauseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPauseHandler.handleMessage" + " <");

            super.handleMessage(msg);

            stopTOCheck();
            playButton.setImageResource(R.drawable.p3208_play_selector);
            mPlay = PlayState.PAUSE;
            AAM2Kit.pSetSoundCategory(2);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mPauseHandler.handleMessage" + " >");
        }
    };

    /**
     * The page reported the end. The overlay is shown, the times are reset to 0 and to the full
     * total, and the item ends with NEXT. Nothing is done if the activity is finishing.
     */
    private Handler mEndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mEndHandler.handleMessage" + " <");

            super.handleMessage(msg);

            cancelTimer();
            if (mAct.isFinishing()) {
                return;
            }

            overlayMode();
            playButton.setImageResource(R.drawable.p3208_play_selector);
            mPlay = PlayState.STOP;
            AAM2Kit.pSetSoundCategory(2);

            mPlayTime = 0;
            // mRemainTime becomes the full total here, so the last-item check in endYoutube clears
            // the play flag whenever the total is not 0. Example: a total of 240 shows -04:00.
            mRemainTime = mTotalTime - mPlayTime;
            seekBar.setProgress(mPlayTime);
            txtCurrent.setText(getTimeString(mPlayTime));
            String remain = "-" + getTimeString(mRemainTime);
            txtRemain.setText(remain);


            // NEXT always reaches the owner as nextMovie, even on the last item.
            endYoutube(NextAction.NEXT);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mEndHandler.handleMessage" + " >");
        }
    };

    /**
     * Draws the position from the fields that currentFromJS or the seek listener set, and reports
     * it to the owner.
     */
    private Handler mSeekHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".mSeekHandler.handleMessage" + " < " + mSeekOpe);

            // While the balloon is open, the seek bar is left to the user's drag.
            if (!mSeekOpe) {
                seekBar.setProgress(mPlayTime);
            }
            txtCurrent.setText(getTimeString(mPlayTime));

            // A zero or negative remainder, for example a position past the total, is shown as
            // -00:00 and stored as 0. Example: total 240 and position 75 show -02:45.
            if (mRemainTime > 0) {
                String remain = "-" + getTimeString(mRemainTime);
                txtRemain.setText(remain);

                if (DEBUG) {
                    android.util.Log.d(TAG, CLASS + ".mSeekHandler.handleMessage "
                            + " Time : " + mRemainTime + " = " + mTotalTime + " - " + mPlayTime);
                }
            } else {
                txtRemain.setText("-00:00");
                mRemainTime = 0;
            }

            if (iNotify != null) {
                iNotify.playTime(mPlayTime, mRemainTime, mTotalTime);
            }

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mSeekHandler.handleMessage" + " >");
        }
    };

    /**
     * Drops the timer reference without hiding anything when the activity is finishing or fragment
     * 2 is not the current one; otherwise it hides every overlay part.
     */
    private Handler mInvisibleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleHandler.handleMessage" + " <");

            if ((mAct == null) || mAct.isFinishing()) {
                mOvlTimer = null;
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleHandler.handleMessage" + " > Finish");
                return;
            }

            super.handleMessage(msg);

            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".mInvisibleHandler.handleMessage" + " Fragment :" + mAct.currentFragment);

            // another screen is in front: only drop the timer
            if (2 != mAct.currentFragment) {
                mOvlTimer = null;
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleHandler.handleMessage" + " > other");
                return;
            }
            switchVisibleOverlay(OverlayState.ALL_NONE);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleHandler.handleMessage" + " >");
        }
    };

    /**
     * Hides the title once its timer fires, unless fragment 2 is not current; in that case only
     * the timer reference is dropped.
     */
    private Handler mInvisibleTitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleTitleHandler.handleMessage" + " <");

            super.handleMessage(msg);

            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".mInvisibleTitleHandler.handleMessage" + " Fragment :" + mAct.currentFragment);

            // another screen is in front: only drop the timer
            if (2 != mAct.currentFragment) {
                mOvlTimer = null;
                if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleTitleHandler.handleMessage" + " > other");
                return;
            }
            switchVisibleOverlay(OverlayState.ALL_NONE);

            if (DEBUG) android.util.Log.d(TAG, CLASS + ".mInvisibleTitleHandler.handleMessage" + " >");
        }
    };

    /**
     * Ends with ERROR and clears the play flag before showing a dialog. Page error codes 2, 5,
     * 100, 101 and 150 all show dialog 603; any other code shows dialog 41.
     */
    public void errorNo(int errno) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".errorNo" + " <");

        MediaYtUtil.setYtPlay(mAct, false);
        endYoutube(NextAction.ERROR);

        if (2 == errno) {  // invalid id
            CommonDialogFragment fragment = (CommonDialogFragment) mAct.onAddDialogFragment(603, MediaFragment.class.getSimpleName(), "dialog");
        } else if (5 == errno) { // error
            CommonDialogFragment fragment = (CommonDialogFragment) mAct.onAddDialogFragment(603, MediaFragment.class.getSimpleName(), "dialog");
        } else if (100 == errno) { // not found
            CommonDialogFragment fragment = (CommonDialogFragment) mAct.onAddDialogFragment(603, MediaFragment.class.getSimpleName(), "dialog");
        } else if ((101 == errno) || (150 == errno)) { // not playing
            CommonDialogFragment fragment = (CommonDialogFragment) mAct.onAddDialogFragment(603, MediaFragment.class.getSimpleName(), "dialog");
        } else {
            CommonDialogFragment fragment = (CommonDialogFragment) mAct.onAddDialogFragment(41, MediaFragment.class.getSimpleName(), "dialog");
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".errorNo" + " >");
    }

    /**
     * The presentation dialog buttons use this to forward clicks to the activity.
     */
    public HomeActivity getActivity() {
        if (DEBUG)
            android.util.Log.d(TAG, CLASS + ".getActivity" + " < " + mAct);

        return mAct;
    }



    /**
     * On the AAM1 path the request goes straight to the activity. On the AAM2 path the dialog is
     * built here and shown through the WLPWebView on the presentation display.
     */
    public void onAddDialogFragment(int dialogId, String className, String tag) {
        if (DEBUG)
            android.util.Log.d(TAG, CLASS + ".onAddDialogFragment" + " < " + mAct);

        // -1 marks a missing text, button or check box; showDialog skips any message or button
        // left at -1.
        int messageText = -1;
        int cb = -1;
        int positiveText = -1;
        int negativeText = -1;

        if (mAct == null) {
            if (DEBUG)
                android.util.Log.d(TAG, CLASS + ".onAddDialogFragment" + " > Activity is null");
            return;
        }

        if (mChkAAM) {
            // Only one presentation dialog is kept. If one is showing, this request closes it and
            // returns without showing the new one.
            if (mDialogDisp) {
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".onAddDialogFragment" + "  dialog : " + dialog);

                if (dialog != null) {
                    dialog.dismiss();
                    if (DEBUG)
                        android.util.Log.d(TAG, CLASS + ".onAddDialogFragment" + "  close dialog");

                }
                cancel();
                if (DEBUG)
                    android.util.Log.d(TAG, CLASS + ".onAddDialogFragment" + " " + " >");
                return;
            }

            // Maps the dialog id to message, button and check box texts. Ids 18, 23, 24, 26, 36
            // and any unlisted id return without a dialog; 16 and 17 share texts, and so do 49 and
            // 50.
            switch (dialogId) {
                case 1:
                    messageText = R.string.LSKey_CautionBody_ID_0001;
                    break;
                case 2:
                    messageText = R.string.LSKey_CautionBody_ID_0002;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 3:
                    messageText = R.string.LSKey_CautionBody_ID_0003;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 4:
                    messageText = R.string.LSKey_CautionBody_ID_0004;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 5:
                    messageText = R.string.LSKey_CautionBody_ID_0005;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 6:
                    messageText = R.string.LSKey_CautionBody_ID_0006;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 7:
                    messageText = R.string.LSKey_CautionBody_ID_0007;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 8:
                    messageText = R.string.LSKey_CautionBody_ID_0008;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 9:
                    messageText = R.string.LSKey_CautionBody_ID_0009;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 10:
                    messageText = R.string.LSKey_CautionBody_ID_0010;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    cb = R.string.LSKey_CautionCheckBox_AskAgain;
                    break;
                case 11:
                    messageText = R.string.LSKey_CautionBody_ID_0011;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 12:
                    messageText = R.string.LSKey_CautionBody_ID_0012;
                    break;
                case 13:
                    messageText = R.string.LSKey_CautionBody_ID_0013;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 14:
                    messageText = R.string.LSKey_CautionBody_ID_0014;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    cb = R.string.LSKey_CautionCheckBox_AskAgain;
                    break;
                case 15:
                    messageText = R.string.LSKey_CautionBody_ID_0015;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    cb = R.string.LSKey_CautionCheckBox_AskAgain;
                    break;
                case 16:
                case 17:
                    messageText = R.string.LSKey_CautionBody_ID_0016;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    cb = R.string.LSKey_CautionCheckBox_AskAgain;
                    break;
                case 18:
                    return;
                case 19:
                    messageText = R.string.LSKey_CautionBody_ID_0019;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 20:
                    messageText = R.string.LSKey_CautionBody_ID_0020;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 21:
                    messageText = R.string.LSKey_CautionBody_ID_0021;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 22:
                    messageText = R.string.LSKey_CautionBody_ID_0022;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 23:
                case 24:
                    return;
                case 25:
                    messageText = R.string.LSKey_CautionBody_ID_0025;
                    break;
                case 26:
                    return;
                case 27:
                    messageText = R.string.LSKey_CautionBody_ID_0027;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 28:
                    messageText = R.string.LSKey_CautionBody_ID_0028;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 29:
                    messageText = R.string.LSKey_CautionBody_ID_0029;
                    break;
                case 30:
                    messageText = R.string.LSKey_CautionBody_ID_0030;
                    break;
                case 31:
                    messageText = R.string.LSKey_CautionBody_ID_0031;
                    break;
                case 32:
                    messageText = R.string.LSKey_CautionBody_ID_0032;
                    break;
                case 33:
                    messageText = R.string.LSKey_CautionBody_ID_0033;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 34:
                    messageText = R.string.LSKey_CautionBody_ID_0034;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 35:
                    messageText = R.string.LSKey_CautionBody_ID_0035;
                    break;
                case 36:
                    return;
                case 37:
                    messageText = R.string.LSKey_CautionBody_ID_0037;
                    break;
                case 38:
                    messageText = R.string.LSKey_CautionBody_ID_0038;
                    break;
                case 39:
                    messageText = R.string.LSKey_CautionBody_ID_0039;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 40:
                    messageText = R.string.LSKey_CautionBody_ID_0040;
                    break;
                case 41:
                    messageText = R.string.LSKey_CautionBody_ID_0041;
                    break;
                case 42:
                    messageText = R.string.LSKey_CautionBody_ID_0042;
                    break;
                case 43:
                    messageText = R.string.LSKey_CautionBody_ID_0043;
                    break;
                case 44:
                    messageText = R.string.LSKey_CautionBody_ID_0044;
                    break;
                case 45:
                    messageText = R.string.LSKey_CautionBody_ID_0045;
                    break;
                case 46:
                    messageText = R.string.LSKey_CautionBody_ID_0046;
                    break;
                case 47:
                    messageText = R.string.LSKey_CautionBody_ID_0047;
                    break;
                case 48:
                    messageText = R.string.LSKey_CautionBody_ID_0048;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 49:
                case 50:
                    messageText = R.string.LSKey_CautionBody_ID_0050;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 51:
                    messageText = R.string.LSKey_CautionBody_ID_0051;
                    break;
                case 52:
                    messageText = R.string.LSKey_CautionBody_ID_0052;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 100:
                    messageText = R.string.LSKey_CautionBody_ID_0100;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 101:
                    messageText = R.string.LSKey_CautionBody_ID_0101;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 102:
                    messageText = R.string.LSKey_CautionBody_ID_0102;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 110:
                    messageText = R.string.LSKey_CautionBody_ID_0110;
                    positiveText = R.string.LSKey_CautionButton_YES;
                    negativeText = R.string.LSKey_CautionButton_NO;
                    break;
                case 204:
                    messageText = R.string.LSKey_CautionBody_ID_0204;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    negativeText = R.string.LSKey_CautionButton_CANCEL;
                    break;
                case 307:
                    messageText = R.string.LSKey_CautionBody_ID_0307;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 302:
                    messageText = R.string.LSKey_CautionBody_ID_0302;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 303:
                    messageText = R.string.LSKey_CautionBody_ID_0303;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 304:
                    messageText = R.string.LSKey_CautionBody_ID_0304;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 305:
                    messageText = R.string.LSKey_CautionBody_ID_0305;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    break;
                case 500:
                    messageText = R.string.LSKey_CautionBody_ID_0500;
                    break;
                case 1000:
                    messageText = R.string.LSKey_CautionBody_ID_1000;
                    positiveText = R.string.LSKey_CautionButton_OK;
                    negativeText = R.string.LSKey_CautionButton_CANCEL;
                    break;
                default:
                    return;
            }

            // The Bundle uses the CommonDialogFragment keys, but here it is read only by
            // showDialog.
            Bundle args = new Bundle();
            args.putInt(CommonDialogFragment.Params.DIALOG_ID.getKey(), dialogId);
            args.putInt(CommonDialogFragment.Params.MESSAGE_TEXT.getKey(), messageText);
            args.putInt(CommonDialogFragment.Params.POSITIVE_BUTTON_TEXT.getKey(), positiveText);
            args.putInt(CommonDialogFragment.Params.NEGATIVE_BUTTON_TEXT.getKey(), negativeText);
            args.putInt(CommonDialogFragment.Params.CHECK_BOX_TEXT.getKey(), cb);
            args.putString(CommonDialogFragment.Params.CALL_CLASS.getKey(), className);

            Context context = mWlpWebView.getPresentationRootView().getContext();
            showDialog(args,className,tag);
            // Set after showing; the dismiss listener and cancel reset it.
            mDialogDisp = true;
        } else {
            mAct.onAddDialogFragment(dialogId, className, tag);
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".onAddDialogFragment" + " > ");
    }

    /**
     * mDialogDisp and dialog track the single presentation dialog being shown, and they are reset
     * together.
     */
    private boolean mDialogDisp = false;
    private Dialog dialog=null;

    /**
     * Builds a Dialog2-styled dialog in the presentation's context. Each visible button forwards
     * the click to the activity with the caller's class name and tag, then dismisses the dialog.
     */
    private void showDialog(Bundle b, String className, String Tag) {
        final Context context = mWlpWebView.getPresentationRootView().getContext();
        final Dialog dialog = new Dialog(context, R.style.Dialog2);
        dialog.setContentView(R.layout.dialog2);
        int message = b.getInt(CommonDialogFragment.Params.MESSAGE_TEXT.getKey(), -1);
        // Each part is filled in and made visible only when its text id is not -1.
        if (message != -1) {
            ((TextView) dialog.findViewById(R.id.dialog_text)).setText(message);
            dialog.findViewById(R.id.dialog_text).setVisibility(View.VISIBLE);
        }
        int btn1 = b.getInt(CommonDialogFragment.Params.POSITIVE_BUTTON_TEXT.getKey(), -1);
        if (btn1 != -1) {
            Button button = (Button) dialog.findViewById(R.id.dialog_btn_first);
            button.setText(btn1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onCommonDialogClick(v, className, Tag);
                    dialog.dismiss();
                }
            });
            button.setTag("positive");
            // In portrait, the buttons get the narrower vertical width from resources.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int dimension = (int) context.getResources().getDimension(R.dimen.common_dialog_button_width_v);
                button.getLayoutParams().width = dimension;
            }

            button.setVisibility(View.VISIBLE);
        }
        int btn2 = b.getInt(CommonDialogFragment.Params.NEGATIVE_BUTTON_TEXT.getKey(), -1);
        if (btn2 != -1) {
            Button button = (Button) dialog.findViewById(R.id.dialog_btn_second);
            button.setText(btn2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onCommonDialogClick(v, className, Tag);
                    dialog.dismiss();
                }
            });
            button.setTag("negative");
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int dimension = (int) context.getResources().getDimension(R.dimen.common_dialog_button_width_v);
                button.getLayoutParams().width = dimension;
            }
            button.setVisibility(View.VISIBLE);
        }
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);


        // The frame is fixed at 460 wide and wraps its content in height.
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.frame_dialog);
        ViewGroup.LayoutParams params = ll.getLayoutParams();
        // ダイアログサイズ設定
        params.width = 460;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll.setLayoutParams(params);

        // Clears the shared state only when the dismissed dialog is still the current one, so a
        // late dismiss of an older dialog does not mark a newer one as gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (YoutubeManager.this.dialog == dialog) {
                    mDialogDisp = false;
                    YoutubeManager.this.dialog = null;
                }
            }
        });

        // Stored before showing, so the dismiss listener can compare against it.
        this.dialog=dialog;
        mWlpWebView.showDialog(dialog);
    }

    /**
     * With no dialog shown this does nothing. endYoutube calls it, so no dialog outlives the
     * presentation.
     */
    public void cancel() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".cancel" + " < ");

        if (dialog != null) {
            dialog.dismiss();
            mDialogDisp = false;
            dialog = null;
        }

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".cancel" + " > ");
    }


    /**
     * True only for a non-null item whose service is "youtube".
     */
    public static boolean isSelectedYoutube(MediaSourceItem mediaid) {
        boolean selected;
        selected = ((mediaid != null) && (mediaid.equalsService("youtube")));
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".isSelectedYoutube" + "  " + selected);
        return selected;
    }


    /**
     * Sends the track number to the connection as type 2. The method is synchronized on the class,
     * so calls from several threads run one at a time.
     */
    public static synchronized void setTrack(int track) {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setTrack" + " < ");

        AAMTrackInfoReplyData data = new AAMTrackInfoReplyData(2, track);
        data.setTrackNumber(track);
        AAMConnection.sendTrackInfo(2, data);

        if (DEBUG) android.util.Log.d(TAG, CLASS + ".setTrack" + " > ");
    }

    /**
     * Null until startYoutube reads a name from the item.
     */
    public String getTitle() {
        if (DEBUG) android.util.Log.d(TAG, CLASS + ".getTitle" + " : " + mTitle);

        return mTitle;
    }

//*** debug start [CPU/MEM OUTPUT]
    private DebugThread mThread = null;
    private View dbgParent = null;
    private TextView dbgTxtCpuTotal = null;
    private TextView dbgTxtCpu = null;
    private TextView dbgTxtMemory = null;
    private class DebugThread extends Thread{

        private Handler mmHandler = null;
        private boolean mmIsStop = false;

        public DebugThread(){
            mmHandler = new Handler(CustomApplication.getApplication().getMainLooper());
        }

        public void run(){
            while(!mmIsStop){
                try{
                    updateDebug();
                    Thread.sleep(1000*5);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }

        public void stopDebug(){
            mmIsStop = true;
        }

        private void updateDebug(){
            mmHandler.post(new Runnable(){
                @Override
                public void run(){
                    if(dbgParent != null && dbgTxtCpu != null && dbgTxtMemory != null){
                        try{
                                dbgParent.setVisibility(View.VISIBLE);
                                CpuStatusManager.CpuTime time = CpuStatusManager.getInstance().getTotalCpuTime();
                                StringBuilder sb = new StringBuilder();
                                if(time != null){
                                    sb.append("TOTAL:").append("\n")
                                            .append("CPU(user):" + time.getUserPercent() + "%").append(", ")
                                            .append("CPU(nice):" + time.getNicePercent() + "%").append(", ")
                                            .append("CPU(system):" + time.getSystemPercent() + "%").append(", ")
                                            .append("CPU(idle):" + time.getIdlePercent() + "%").append(", ")
                                            .append("CPU(iowait):" + time.getIoWaitPercent() + "%").append(", ")
                                            .append("CPU(irq):" + time.getIrqPercent() + "%").append(", ")
                                            .append("CPU(softirq):" + time.getSoftIrqPercent() + "%").append(", ")
                                            .append("CPU(steal):" + time.getStealPercent() + "%");
                                    dbgTxtCpuTotal.setText(sb.toString());
                                }

                                StringBuilder sb1 = new StringBuilder();
                                for(int i = 0; CpuStatusManager.getInstance().getCpuCount() > i; ++i){
                                    time = CpuStatusManager.getInstance().getCpuTime(i);
                                    sb1.append(time.cpuName);
                                    sb1.append("\n");
                                    sb1.append("CPU(user):" + time.getUserPercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(nice):" + time.getNicePercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(system):" + time.getSystemPercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(idle):" + time.getIdlePercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(iowait):" + time.getIoWaitPercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(irq):" + time.getIrqPercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(softirq):" + time.getSoftIrqPercent() + "%");
                                    sb1.append(", ");
                                    sb1.append("CPU(steal):" + time.getStealPercent() + "%");
                                    sb1.append("\n");
                                }

                                dbgTxtCpu.setText(sb1.toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        dbgTxtMemory.setText("MEMORY:" + CpuStatusManager.getUsedMemory() + "KB");
                    }
                }
            });
        }

    }
//*** debug end [CPU/MEM OUTPUT]

    private class DialogClickListener implements View.OnClickListener {
        private String mmClassName = null;
        private String mmTag = null;

        public DialogClickListener(String className, String tag) {
            mmClassName = className;
            mmTag = tag;
        }

        @Override
        public void onClick(View v) {
            HomeActivity activity = getActivity();
            if (activity != null) {
                activity.onCommonDialogClick(v, mmClassName, mmTag);
            }
            dialog.dismiss();
        }
    }

    /**
     * Implemented by the owner. The *FromJS methods mirror the page callbacks and are called on
     * the thread that delivers them; the others report how an item ended or which key was tapped.
     */
    public interface NotifyYoutube {
        public void standbyFromJS();

        public void playFromJS();

        public void pauseFromJS();

        public void currentFromJS();

        public void endFromJS();

        /**
         * stop is true for STOP and error is true for ERROR; CLEAR sends both as false. start is
         * mPlayStart.
         */
        public void endMovie(boolean start, boolean stop, boolean error);

        public void prevMovie();

        public void nextMovie();

        public void openListLayout(boolean start);

        public void backListLayout(boolean start);

        public void clickCorner(int id);

        /**
         * Times in seconds: position, remaining time and total.
         */
        public void playTime(int play, int remain, int total);
    }

    public class JavascriptResponce {
        final static String SUB_CLASS = CLASS + ".JavascriptInterface";


        public JavascriptResponce() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".JavascriptResponce <");
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".JavascriptResponce >");
        }

        /**
         * from Sorce(HTML) onReady
         * <p>
         * callback
         * </p>
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void standbyFromJS() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".standbyFromJS <");

            // standby is set here, before the handler runs, so play and pause are allowed as soon
            // as the page is ready.
            standby = true;

            // The messages carry no data; each handler reads the shared fields directly.
            Message msg = new Message();
            mStandbyHandler.sendMessage(msg);

            iNotify.standbyFromJS();

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".standbyFromJS >");
        }

        /**
         * onStateChange
         * <p>
         * PLAY
         * </p>
         *
         * @param duration
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void playFromJS(int duration) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".playFromJS <");

            // A total from the constructor takes priority, and the page's duration is used only
            // when the total is 0 or less. Example: constructed with total 0 and a duration of
            // 240, the seek bar's max becomes 240 in mPlayHandler.
            if (0 < mTotalTime) {

            } else {
                mTotalTime = duration;
            }

            mPlayStart = true;

            Message msg = new Message();
            mPlayHandler.sendMessage(msg);

            iNotify.playFromJS();

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".playFromJS >");
        }

        /**
         * onStateChange
         * <p>
         * PAUSE
         * </p>
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void pauseFromJS() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".pauseFromJS <");
            if (DEBUG)
                android.util.Log.d(TAG, SUB_CLASS + ".pauseFromJS  " + String.valueOf(mPlay));

            // mPlay becomes PAUSE in the handler, not here.
            Message msg = new Message();
            mPauseHandler.sendMessage(msg);

            iNotify.pauseFromJS();

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".pauseFromJS >");
        }

        /**
         * current Time
         * <p>
         * callback
         * </p>
         *
         * @param time second
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void currentFromJS(int time) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".currentFromJS <");
            if (DEBUG)
                android.util.Log.d(TAG, SUB_CLASS + ".currentFromJS  Current :" + (time / 60) + ":" + (time % 60));

            // These fields are written here on the bridge thread and read by mSeekHandler on the
            // handler's thread. Example: total 240 and time 75 give a remaining time of 165.
            mPlayTime = time;
            mRemainTime = mTotalTime - mPlayTime;

            Message msg = new Message();
            mSeekHandler.sendMessage(msg);

            iNotify.currentFromJS();

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".currentFromJS >");
        }

        /**
         * end
         * <p>
         * callback
         * </p>
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void endFromJS() {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".endFromJS <");

            // mEndHandler ends the item with NEXT. The owner's endFromJS is called here directly
            // and can run before that handler does.
            Message msg = new Message();
            mEndHandler.sendMessage(msg);

            iNotify.endFromJS();

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".endFromJS >");
        }
    }


    /**
     * Places the seek bar's balloon in the presentation root and keeps mSeekOpe true while it is
     * shown. After endYoutube the root is null and these calls do nothing.
     */
    private class MediaOnSeekBarProgressChangeListener implements SeekBar.OnBalloonProgressChangeListener {
        private final String SUB_CLASS = "YoutubeManager.MediaOnSeekBarProgressChangeListener";

        @Override
        public void onOpen(View balloon, RelativeLayout.LayoutParams param) {

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onOpen" + " < ");

            if (relativeLayout != null) {
                mSeekOpe = true;
                relativeLayout.addView(balloon, param);
                if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onOpen" + "  : add");
            }

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onOpen" + " > ");
        }

        @Override
        public void onChange(View balloon, RelativeLayout.LayoutParams param) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onChange" + " < ");

            if (relativeLayout != null) {
                relativeLayout.updateViewLayout(balloon, param);
            }

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onChange" + " > ");
        }

        @Override
        public void onClose(View balloon) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onClose" + " < ");

            if (relativeLayout != null) {
                relativeLayout.removeView(balloon);
                mSeekOpe = false;
            }

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onClose" + " > ");
        }
    }

    /**
     * Handles the seek bar. Each progress change seeks the page, updates the labels and keeps
     * playback running.
     */
    private class YoutubeOnSeekBarChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {
        final String SUB_CLASS = CLASS + ".YoutubeOnSeekBarChangeListener";

        @Override
        public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
            if (DEBUG)
                android.util.Log.d(TAG, SUB_CLASS + ".onProgressChanged" + " < " + fromUser);
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onProgressChanged" + " Seek : " + progress);

            // mPlayTime is set at once, so the labels show the new position before the page
            // reports it.
            seekToJS(progress);
            mPlayTime = progress;
            Message msg = new Message();
            mSeekHandler.sendMessage(msg);

            // A seek while paused or stopped starts playback and hides the overlay; while playing,
            // it only restarts the 3 s hide timer.
            if ((PlayState.PLAY != mPlay) && (PlayState.PLAY_REQ != mPlay)) {
                playToJS();
                switchVisibleOverlay(OverlayState.ALL_NONE);
                if (DEBUG)
                    android.util.Log.d(TAG, SUB_CLASS + ".onProgressChanged" + " > play start");
                return;
            } else {
                startTimer();
            }

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onProgressChanged" + " >");
        }

        @Override
        public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            if (DEBUG)
                android.util.Log.d(TAG, SUB_CLASS + ".onStartTrackingTouch" + " <");

            // The overlay stays up while the thumb is held.
            cancelTimer();

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStartTrackingTouch" + " >");
        }

        @Override
        public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStopTrackingTouch" + " <");

            // On release, the overlay is hidden and the seek bar disabled until mPlayHandler
            // enables it on the next play report.
            switchVisibleOverlay(OverlayState.ALL_NONE);

            setSeekBar(false);

            if (DEBUG) android.util.Log.d(TAG, SUB_CLASS + ".onStopTrackingTouch" + " >");
        }
    }


}
