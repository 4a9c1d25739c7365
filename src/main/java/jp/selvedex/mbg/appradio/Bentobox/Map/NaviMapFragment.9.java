package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMLocationListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.callback.AnimationSlideListener;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventFlowSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.EventSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Map.zypr.item.PoiSearchListRequestItem;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class NaviMapFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        GoogleMap.OnMapLongClickListener, Animation.AnimationListener, AnimationSlideListener,
        GoogleMap.OnCameraIdleListener, LoaderManager.LoaderCallbacks<Object>,
        LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,
        TextToSpeech.OnInitListener, MapDispatchTouchEventListener,
        ViewTreeObserver.OnGlobalLayoutListener, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, IAAMLocationListener, GoogleMap.OnMapClickListener {

    private static final String TAG;
    public GoogleMap mGoogleMap = null;

    public enum SideMapSize {NOMAL, MIDDLE, SMALL}

    private RotationMode mCurrentRotation = RotationMode.INIT;

    /**
     * The FREE_BEFOR_* modes mean the user has moved the map and record which follow mode to
     * return to.
     */
    public static enum RotationMode {
        INIT,
        NORTH_UP,
        HEADING_UP,
        FREE_BEFOR_NORTH_UP,
        FREE_BEFOR_HEADING_UP //free pre heading
    }

    /**
     * 前画面からのルート探索イベントモード
     */
    public EventMode mEventMode = EventMode.MODE_FREE;

    //交通情報イベント発生時の読み上げ
    private TextToSpeech mSpeech = null;

    /**
     * PoI絞込み検索スレッド
     */
    private final ScheduledExecutorService mScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * PoIリクエストアイテム
     */
    private PoiSearchListRequestItem mPoiRequestItem = null;

    /**
     * イベントリクエストアイテム
     */
    private EventSearchListRequestItem mEventRequestItem = null;

    /**
     * 交通流リクエストアイテム
     */
    private EventFlowSearchListRequestItem mEventFlowRequestItem = null;

    /**
     * 自動検索タスク
     */
    private Runnable mAutoSearchTask = null;

    //タッチマーカー表示枠開始位置（X座標）
    private int mMapTouchX = 0;
    //タッチマーカー表示枠開始位置（Y座標）
    private int mMapTouchY = 0;

    // モデル座標(強制中心カーソル表示用)
    private int mTouchX = 0;
    private int mTouchY = 0;

    //中心カーソル表示用タイマー
    private Timer mCenteringTimer;
    /**
     * Target of a pending delayed centering; null when none is pending.
     */
    private LatLng mTmpLatLng = null;

    private SideMapSize mCurrentSideMapSize = SideMapSize.NOMAL;

    private View mGoogleMapView;
    private View mMapBase;

    private boolean mIsCenteringLock;

    private AudioManager mAudioManager = null;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
    private TextToSpeech.OnUtteranceCompletedListener mOnUtteranceCompletedListener = null;
    private UtteranceProgressListener mOnUtteranceProgressListener = null;
    private Marker mTtsMarker;
    private InrixIncidentData mData;

    private synchronized AudioManager getAudioManager() {
        Log.getLog(TAG).d("getAudioManager:START ");
        // If no activity is available, the manager stays null and creation is retried on the next
        // call. Callers must handle a null return.
        if (mAudioManager == null) {
            Activity activity = getContext();
            if (activity != null) {
                mAudioManager =
                        (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            }
        }
        if (mOnAudioFocusChangeListener == null) {
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.getLog(TAG).d("onAudioFocusChange:START ");
                    Log.getLog(TAG).d("focusChange:" + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // フォーカスを一時的に失う場合
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // フォーカスを一時的に失う場合（音量を下げて継続可能）
                        case AudioManager.AUDIOFOCUS_LOSS: //フォーカスを失う場合
                            Activity activity = NaviMapFragment.this.getContext();
                            boolean checkSound = true;
                            // Speech is stopped on focus loss unless HomeActivity reports media
                            // sound as active. Any other activity always stops it.
                            if (activity instanceof HomeActivity) {
                                checkSound = !((HomeActivity) activity).isSoundActiveInMedia();
                            }

                            if (checkSound) {
                                Log.getLog(TAG).d("stopTTS");
                                if (mSpeech != null) {
                                    if (mSpeech.isSpeaking()) {
                                        mSpeech.stop();
                                        MapOptionsManager.getInstance().setDefaultIncidentMarker();
                                    }
                                }
                                abandonAudioFocus();
                            }
                            break;
                    }
                }
            };
        }

        // API 15 and later report progress through UtteranceProgressListener. Older versions only
        // get the completion callback. The listeners are only created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            onProgressListener();
        } else {
            onUttCompletedListener();
        }

        Log.getLog(TAG).d("getAudioManager:END ");
        return mAudioManager;
    }

    @SuppressLint("NewApi")
    private void onProgressListener() {
        if (mOnUtteranceProgressListener == null) {
            mOnUtteranceProgressListener = new UtteranceProgressListener() {
                // TTS callbacks arrive off the main thread, so marker changes are posted to the
                // main looper. mTtsMarker and mData are read when the post runs, not when speech
                // starts.
                public void onStart(final String utteranceId) { // 読み上げ開始時に呼び出される
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance()
                                    .setLargeIncidentMarker(mTtsMarker, mData);
                        }
                    });
                }

                public void onError(String utteranceId) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance().setDefaultIncidentMarker();
                        }
                    });
                }

                @Override
                public void onDone(String utteranceId) {
                    // Focus is released directly on the TTS thread; abandonAudioFocus is
                    // synchronized for this.
                    abandonAudioFocus();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance().setDefaultIncidentMarker();
                        }
                    });
                }
            };
        }
    }

    private void onUttCompletedListener() {
        if (mOnUtteranceCompletedListener == null) {
            mOnUtteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {
                public void onUtteranceCompleted(String utteranceId) {
                    abandonAudioFocus();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MapOptionsManager.getInstance().setDefaultIncidentMarker();
                        }
                    });
                }
            };
        }
    }

    /**
     * Re-enters the synchronized getAudioManager on the same lock, which Java allows.
     */
    public synchronized void abandonAudioFocus() {
        Log.getLog(TAG).d("abandonAudioFocus:START ");
        Activity activity = NaviMapFragment.this.getContext();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setSoundActiveInMap(false);
        }
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
        Log.getLog(TAG).d("abandonAudioFocus:END ");
    }

    private ScheduledFuture<?> mFuture = null;

    /**
     * 自動検索開始
     */
    private void autoSearchStart() {
        Log.getLog(TAG).d("autoSearchStart:START ");
        // First search after 5 seconds, then every 300 seconds. The executor has one thread, so
        // runs never overlap. A null mAutoSearchTask is rejected with NullPointerException.
        mFuture = mScheduledExecutorService.scheduleAtFixedRate(
                mAutoSearchTask,
                5L,
                300L,
                TimeUnit.SECONDS
        );
        Log.getLog(TAG).d("autoSearchStart:END ");
    }

    /**
     * 自動検索停止
     */
    private void autoSearchShoutdown() {
        // shutdownNow is final: the executor is not recreated, so any later start or restart is
        // rejected with RejectedExecutionException.
        mScheduledExecutorService.shutdownNow();
    }

    /**
     * 自動検索再スタート
     */
    private void autoSearchRestart() {

        if (null != mFuture) {
            // cancel(true) interrupts a search already running on the executor thread, so the task
            // must tolerate interruption. A one-shot search from mode 2 is not kept in mFuture and
            // is never cancelled here.
            mFuture.cancel(true);
        }

        // INIT matches no case, so the previous auto search mode stays in effect.
        switch (mCurrentRotation) {
            case HEADING_UP:
            case NORTH_UP:
                getCustomApplication().setAutoSerchMode(1);
                break;
            case FREE_BEFOR_HEADING_UP:
            case FREE_BEFOR_NORTH_UP:
                getCustomApplication().setAutoSerchMode(2);
                break;
        }

        // 現在が自動検索中の場合は5分間隔で検索する
        if (1 == getCustomApplication().getAutoSerchMode()) {
            // Mode 1 searches at once, then every 300 seconds. Mode 2 searches once with the
            // narrowed request. Any other mode schedules nothing.
            mFuture = mScheduledExecutorService.scheduleAtFixedRate(
                    mAutoSearchTask,
                    0L,
                    300L,
                    TimeUnit.SECONDS
            );
        } else if (2 == getCustomApplication().getAutoSerchMode()) {
            // 現在が絞込み検索中の場合は絞り込んだデータで1回だけ検索する
            mScheduledExecutorService.schedule(
                    mAutoSearchTask,
                    0L,
                    TimeUnit.SECONDS
            );
        }
    }

    /**
     * PoIデータセット
     */
    public final synchronized void setPoiRequestItem(final PoiSearchListRequestItem requestItem) {
        // Old auto results are cleared before the new request is stored, so stale markers are not
        // shown while the restarted search runs.
        MapOptionsManager.getInstance().clearAutoPoiDatas();
        this.mPoiRequestItem = requestItem;
        autoSearchRestart();
    }

    /**
     * イベントデータセット
     */
    public final synchronized void setEventRequestItem(
            final EventSearchListRequestItem eventRequestItem) {
        MapOptionsManager.getInstance().clearAutoEventDatas();
        this.mEventRequestItem = eventRequestItem;
        autoSearchRestart();
    }


    /**
     * 交通流データセット
     */
    public final synchronized void setEventFlowRequestItem(
            final EventFlowSearchListRequestItem eventFlowRequestItem) {
        // Flow data is cleared through the same call as event data, so setting either request
        // drops both sets of auto event markers.
        MapOptionsManager.getInstance().clearAutoEventDatas();
        this.mEventFlowRequestItem = eventFlowRequestItem;
        autoSearchRestart();
    }

    /**
     * PoIマーカー表示非表示
     */
    public final synchronized void setAutoPoiVisiblity(boolean isVisiblity) {
        MapOptionsManager.getInstance().setAutoPoiShow(isVisiblity);
    }

    /**
     * イベントマーカー表示非表示
     */
    public final synchronized void setAutoEventVisiblity(boolean isVisiblity) {
        MapOptionsManager.getInstance().setAutoEventShow(isVisiblity);
    }

    /**
     * GoogleMap GestureDetectorImple
     */
    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        Log.getLog(TAG).d("onSingleTapUp:START ");
        // Stores the tap for touch-based centering. Returning false leaves the event unconsumed.
        mMapTouchX = (int) event.getX();
        mMapTouchY = (int) event.getY();
        Log.getLog(TAG).d("onSingleTapUp:END ");
        return false;
    }

    // kill centering cursor
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        Log.getLog(TAG).d("onFling:START ");
        stopCenteringIcon();
        Log.getLog(TAG).d("onFling:END ");
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        Log.getLog(TAG).d("onDoubleTap:START");
        // getActivity() is not null-checked here. Only the two follow modes switch to free mode;
        // free modes and INIT are left unchanged.
        ImageButton ibNorthUp =
                (ImageButton) (getActivity().findViewById(R.id.map_btn_north_up));
        if (null != ibNorthUp && ibNorthUp.getVisibility() == View.VISIBLE) {
            switch (mCurrentRotation) {
                case HEADING_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                    ((ImageButton) (getView().findViewById(R.id.map_btn_north_up))).setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case NORTH_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                    ((ImageButton) (getView().findViewById(R.id.map_btn_north_up))).setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case FREE_BEFOR_HEADING_UP:
                    break;
                case FREE_BEFOR_NORTH_UP:
                    break;
                case INIT:
                    break;
            }
        }
        Log.getLog(TAG).d("onDoubleTap:END");
        return false;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        Log.getLog(TAG).d("onMapClick:START");
        View v = getView();
        Activity activity = getActivity();
        if (null == v || null == activity) {
            return;
        }

        ImageButton ibNorthUp =
                (ImageButton) (v.findViewById(R.id.map_btn_north_up));
        if (null != ibNorthUp && ibNorthUp.getVisibility() == View.VISIBLE) {
            // Any map tap leaves follow mode but keeps the heading or north choice, so the
            // current-position button can restore it.
            switch (mCurrentRotation) {
                case HEADING_UP:
                case FREE_BEFOR_HEADING_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case NORTH_UP:
                case FREE_BEFOR_NORTH_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case INIT:
                    break;
            }
        }

        mapCentering(latLng, false);

        Log.getLog(TAG).d("onMapClick:END");
    }

    private void mapCentering(final LatLng position, boolean isTouch) {
        Log.getLog(TAG).d("mapCentering:START");
        // While locked the request is dropped, not queued.
        if (mIsCenteringLock) {
            return;
        }

        LatLng latLng;

        if (isTouch) {
            // 検索モード時はタッチ時の位置を代入する
            if (mEventMode == EventMode.MODE_SEARCH) {
                latLng =
                        mGoogleMap.getProjection()
                                .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
            } else {
                switch (mCurrentRotation) {
                    case HEADING_UP:
                    case FREE_BEFOR_HEADING_UP:
                        int corRate = 3;
                        int gMapHeight = mGoogleMapView.getHeight();
                        int baseHeight = mMapBase.getHeight();
                        // Heading-up keeps the car low on screen, so the tapped point is pushed
                        // down by half of the map height minus two thirds of the base height.
                        // Integer division applies: map 1200 px and base 900 px give 1200 - 1800/3
                        // = 600, so Y moves down by 300 px.
                        int correction = (gMapHeight - baseHeight * 2 / corRate);

                        latLng = mGoogleMap.getProjection()
                                .fromScreenLocation(new Point(mMapTouchX, mMapTouchY + correction / 2));
                        break;
                    case NORTH_UP:
                        latLng =
                                mGoogleMap.getProjection()
                                        .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
                        break;
                    case FREE_BEFOR_NORTH_UP:
                        latLng =
                                mGoogleMap.getProjection()
                                        .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
                        break;
                    default:
                        latLng =
                                mGoogleMap.getProjection()
                                        .fromScreenLocation(new Point(mMapTouchX, mMapTouchY));
                        break;
                }
            }

            // タッチした画面でセンタリング
            latLng = new LatLng(latLng.latitude, latLng.longitude);
        } else {
            if (mEventMode != EventMode.MODE_FREE && mEventMode != EventMode.MODE_ROUTE_NAVI) {

                latLng = position;

            } else {
                switch (mCurrentRotation) {
                    case NORTH_UP:
                        latLng = position;
                        break;
                    case HEADING_UP:
                    case FREE_BEFOR_HEADING_UP:
                        int corRate = 3;
                        int gMapHeight = mGoogleMapView.getHeight();
                        int baseHeight = mMapBase.getHeight();
                        // This branch ignores position and converts the last tap stored by
                        // onSingleTapUp, using the same heading-up offset: map 1200 px and base
                        // 900 px move the tap down by 300 px.
                        int correction = (gMapHeight - baseHeight * 2 / corRate);

                        latLng = mGoogleMap.getProjection()
                                .fromScreenLocation(new Point(mMapTouchX, mMapTouchY + correction / 2));
                        break;
                    case FREE_BEFOR_NORTH_UP:
                        latLng = position;
                        break;
                    default:
                        latLng = position;
                        break;
                }
            }
        }

        Log.getLog(TAG).d("mapCentering:END");
        // 中心カーソルを表示させる
        moveCenteringToDelay(mTouchX, mTouchY, 500L, latLng);
    }

    private void moveCenteringToDelay(final int startPixelX, final int startPixelY,
            final long animationTime,
            final LatLng updateLat) {
        Log.getLog(TAG).d("moveCenteringToDelay:START");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Cancels any pending centering first, so at most one delayed move is pending and
        // mTmpLatLng always matches it.
        stopCenteringIcon();
        // Kept so hullyCentering can apply this move at once instead of waiting for the timer.
        mTmpLatLng = updateLat;
        final View touchCursor = activity.findViewById(R.id.map_centering_icon);
        if (touchCursor != null) {
            touchCursor.setVisibility(View.VISIBLE);
            // Centers the cursor on the start pixel. A 48 px wide icon at X 200 gets a left margin
            // of 176. Before layout the width is 0 and the icon is placed with its corner on the
            // point.
            int iconLeft = startPixelX - touchCursor.getWidth() / 2;
            int iconTop = startPixelY - touchCursor.getHeight() / 2;

            FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams(
                    touchCursor.getWidth(), touchCursor.getHeight());
            touchParams.gravity = Gravity.TOP | Gravity.LEFT;
            touchParams.setMargins(iconLeft, iconTop, 0, 0);
            touchCursor.setLayoutParams(touchParams);
        }

        // The Timer fires on its own thread, so the camera move is posted back through a Handler
        // on the calling thread's looper. The map may only be moved on the main thread. This must
        // be called on a looper thread.
        final Handler handler = new Handler();
        mCenteringTimer = new Timer();
        mCenteringTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        moveCenter(updateLat);
                    }
                });
            }
        }, animationTime);
        Log.getLog(TAG).d("moveCenteringToDelay:END");
    }

    private void moveCenter(final LatLng latLng) {
        Log.getLog(TAG).d("moveCenter:START");
        View v = getView();
        Activity activity = getActivity();
        if (null == v || null == activity) {
            return;
        }

        ImageButton ibNorthUp =
                (ImageButton) (v.findViewById(R.id.map_btn_north_up));
        if (null != ibNorthUp && ibNorthUp.getVisibility() == View.VISIBLE) {
            // A camera move counts as user panning, so follow modes become their free counterparts
            // here too.
            switch (mCurrentRotation) {
                case HEADING_UP:
                case FREE_BEFOR_HEADING_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_HEADING_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case NORTH_UP:
                case FREE_BEFOR_NORTH_UP:
                    mCurrentRotation = RotationMode.FREE_BEFOR_NORTH_UP;
                    ibNorthUp.setImageResource(
                            R.drawable.p4005_currentposition_selector);
                    break;
                case INIT:
                    break;
            }
        }

        // マップの中心を移動
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mTmpLatLng = null;

        // 中心カーソルを表示させる
        final View touchCursor = activity.findViewById(R.id.map_centering_icon);
        if (touchCursor != null) {
            touchCursor.setVisibility(View.VISIBLE);

            // New params carry no margins, so the cursor drops the offset set in
            // moveCenteringToDelay and returns to the center.
            FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams(
                    touchCursor.getWidth(), touchCursor.getHeight());
            touchParams.gravity = Gravity.CENTER;
            touchCursor.setLayoutParams(touchParams);

            final Handler handler = new Handler();
            // Replaces mCenteringTimer. The cursor hides 2 seconds after the camera moves unless
            // stopCenteringIcon cancels it first.
            mCenteringTimer = new Timer();
            mCenteringTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (touchCursor != null) {
                                touchCursor.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }, 2000L);
        }

        Log.getLog(TAG).d("moveCenter:END");
    }

    private void stopCenteringIcon() {
        Log.getLog(TAG).d("stopCenteringIcon:START");
        if (null != mCenteringTimer) {
            mCenteringTimer.cancel();
            mCenteringTimer = null;
        }
        // getActivity() is used without a null check, so this must only run while the fragment is
        // attached.
        final View touchCursor = getActivity().findViewById(R.id.map_centering_icon);
        if (touchCursor != null) {
            touchCursor.setVisibility(View.INVISIBLE);
        }
        mTmpLatLng = null;
        Log.getLog(TAG).d("stopCenteringIcon:END");
    }

    /**
     * Blocks mapCentering for 500 ms. The flag is cleared on this thread's looper, so calls are
     * expected on the main thread.
     */
    private void lockCentering() {
        Log.getLog(TAG).d("lockCentering:START");
        // ロックON
        mIsCenteringLock = true;
        // 一定時間後ロックOFF
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mIsCenteringLock = false;
            }
        }, 500L);
        Log.getLog(TAG).d("lockCentering:END");
    }

    /**
     * Returns true only when a delayed centering was pending and was applied now. Returns false
     * when nothing was pending.
     */
    private boolean hullyCentering() {
        Log.getLog(TAG).d("hullyCentering:START");
        boolean flag = false;

        if (mTmpLatLng != null) {
            stopCenteringIcon();
            moveCenter(mTmpLatLng);
            flag = true;
        }

        Log.getLog(TAG).d("hullyCentering:END");

        return flag;
    }

    public void sidemapExpansion() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        CameraPosition.Builder builder =
                new CameraPosition.Builder(mGoogleMap.getCameraPosition());
        // Keeps the current zoom but resets the bearing to the north-up value before the map is
        // resized to full display width.
        final float zoomLevel = mGoogleMap.getCameraPosition().zoom;
        builder.zoom(zoomLevel);
        builder.bearing(MapOptionsManager.getInstance().changeNorthUp());

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics disp = new DisplayMetrics();
        display.getMetrics(disp);
        MapUtil.setMapSizeForCenterPosition(mGoogleMapView, disp.widthPixels * 1,
                mMapBase.getHeight(),
                0);
        CameraUpdate update =
                CameraUpdateFactory.newCameraPosition(builder.build());
        mGoogleMap.moveCamera(update);

        setMapViewPosition(SideMapSize.MIDDLE);
    }

    public void sideMapReduction() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics disp = new DisplayMetrics();
        display.getMetrics(disp);
        setMapViewPosition(SideMapSize.SMALL);
    }

    public void setMapViewPosition(SideMapSize sideMapSize) {
        mCurrentSideMapSize = sideMapSize;
        // getView() must be non-null, so this only works while the view exists.
        View mapRelativeLayout = getView().findViewById(R.id.map_block);
        View iconIn =
                getView().findViewById(R.id.map_btn_zoom_in);
        View iconOut =
                getView().findViewById(R.id.map_btn_zoom_out);
        View iconNorthup =
                getView().findViewById(R.id.map_ic_north_up);
        View zoomBar =
                getView().findViewById(R.id.zoom_bar);
        float position = 0;
        int baseSide;
        int addIcons = 0;
        // SMALL shifts by width / 2.9 and MIDDLE by width / 8.1. A 1080 px width gives 372 and 133
        // px. NOMAL shifts by 0 and restores the layout. Before layout the width is 0, so nothing
        // moves.
        switch (sideMapSize) {
            case SMALL:
                baseSide = mapRelativeLayout.getWidth();
                addIcons = (int) (baseSide / 2.9);
                break;
            case MIDDLE:
                baseSide = mapRelativeLayout.getWidth();
                addIcons = (int) (baseSide / 8.1);
                break;
            default:
                break;
        }
        // The map slides left by the same amount the icons slide right, so the controls stay at
        // the visible left edge. The zoom bar sits just right of the zoom-in icon.
        position = 0 - addIcons;
        mapRelativeLayout.setX(position);
        float iconPointX = 0 + addIcons;
        iconIn.setX(iconPointX);
        iconOut.setX(iconPointX);
        iconNorthup.setX(iconPointX);
        float zoomPointX = 0 + addIcons + iconIn.getWidth();
        zoomBar.setX(zoomPointX);
    }

    public RotationMode getCurrentRotation() {
        return mCurrentRotation;
    }

    public void setCurrentRotation(RotationMode currentRotation) {
        this.mCurrentRotation = currentRotation;
    }

}
