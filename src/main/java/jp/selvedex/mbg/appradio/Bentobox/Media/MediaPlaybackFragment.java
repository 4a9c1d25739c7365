/*
 * Shows the now-playing screen for the media app by inflating a center plate or metadata layout
 * and handing it the current playback item. Callers must set the view type and data with setParam
 * before the view is created, because onCreateView picks the layout from the stored view type.
 * onAttach and onDetach link RestManager to the host activity and create and release the Buttons
 * helper. onResume finds the parent container's fragment by an id passed in the arguments and
 * keeps it as the hidden-change listener. After the view exists, setPlaybakData, bindPostDate and
 * setCenterPlateAlpha change it in place.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.Buttons;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackCenterPlateLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.rest.RestManager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * MEDIAアプリ：再生中画面のフラグメント
 *
 */
public class MediaPlaybackFragment extends Fragment {
    static final boolean IS_DEBUG_LOG = false;
    private static final String TAG = "MediaPlaybackFragment";
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Read once when the class loads; every debug log call in this class is gated on it.
     */
    private static final boolean DBG = mLog.isDebug();

    /**
     * Alpha values for the video center plate: 0.7 when semi-transparent and 1.0 when opaque.
     * setAlpha applies them to the whole plate, children included.
     */
    private static final float CENTER_PLATE_TRANSPARENT = 0.7f;
    private static final float CENTER_PLATE_NORMAL = 1.0f;

    /** 描画タイプ */
    private int mViewType = 4;
    /** 再生データ */
    private MediaListItem mPlaybackData = null;
    /** 項目選択とビデオ再生のためのセンタープレートレイアウト */
    private RelativeLayout mCenterPlateForVideo = null;
    /** ビデオが初回再生かどうか */
    private boolean mIsFirstVideoPlay = false;
    /** ボタン */
    protected Buttons pButtons;
    /** ハンドラ */
    protected MyFragment.MyHandler pMyHandler;

    /**
     * Assigned in onResume only when the fragment found by id implements the interface; otherwise
     * it keeps its earlier value.
     */
    private MyFragment.OnHiddenChangeListener mHiddenChangeListener;	//コールバックするリスナー

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Gives RestManager the host activity for as long as this fragment is attached; onDetach
        // undoes this with resetActivity.
        RestManager.setActivity(activity);
        // A new Buttons object is made on each attach. onDestroyView clears it and onDetach drops
        // it.
        pButtons = new Buttons();
    }

    @Override
    public void onResume() {
        super.onResume();

        final FragmentManager fragmentManager = getFragmentManager();
        final Bundle args = getArguments();
        // Stays 0 when there are no arguments, and Bundle.getInt also returns 0 when the key is
        // absent.
        int id = 0;
        if (null != args) {
            //親コンテナのIDを取得
            id = args.getInt("key_fragment_id");
        }
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (null != fragment) {
            //上記の親コンテナにより生成されたFragmentをノーティファイ設定に入れる
            if (fragment instanceof MyFragment.OnHiddenChangeListener) {
                mHiddenChangeListener = (MyFragment.OnHiddenChangeListener) fragment;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // pButtons is null after onDetach, so this check keeps a late view teardown from failing.
        if (null != pButtons) {
            pButtons.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RestManager.resetActivity();

        pButtons = null;

        // The handler is cleared and released only if one was assigned to this fragment.
        if (null != pMyHandler) {
            pMyHandler.clear();
            pMyHandler = null;
        }
    }

    /**
     * 再生パラメータ（１）の設定
     *
     * @param viewType		描画タイプ
     * @param playbackData	再生データ
     */
    public void setParam(int viewType, MediaListItem playbackData) {
        if (DBG) {
            android.util.Log.d(TAG, "setParam (1) start"
            );
        }
        // This only stores the values; an existing view is not refreshed. Call it before
        // onCreateView, or use setPlaybakData to update a view that is already shown.
        mViewType = viewType;
        mPlaybackData = playbackData;

        if (DBG) {
            android.util.Log.d(TAG, "setParam (1) end"
            );
        }
    }

    /**
     * 再生パラメータ（２）の設定
     *
     * @param viewType			描画タイプ
     * @param playbackData		再生データ
     * @param isFirstVideoPlay　初回再生フラグ
     */
    public void setParam(int viewType, MediaListItem playbackData, boolean isFirstVideoPlay){
        if (DBG) {
            android.util.Log.d(TAG, "setParam (2) start"
            );
        }

        mViewType = viewType;
        mPlaybackData = playbackData;
        mIsFirstVideoPlay = isFirstVideoPlay;

        if (DBG) {
            android.util.Log.d(TAG, "setParam (2) end"
            );
        }
    }

    /** LifeCycle：ViewCreate */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DBG) {
            android.util.Log.d(TAG, "onCreateView start");
        }

        MediaPlaybackCenterPlateLayout layout = null;

        // Types 0 to 2 pick a large, middle or small metadata layout; for example, viewType 1
        // inflates media_middle_meta_layout. Type 3 depends on the selected source, and any other
        // value leaves layout null.
        switch (mViewType) {
            case 0:
                layout = (MediaPlaybackCenterPlateLayout) inflater.inflate(R.layout.media_large_meta_layout, container, false);
                break;
            case 1:
                layout = (MediaPlaybackCenterPlateLayout) inflater.inflate(R.layout.media_middle_meta_layout, container, false);
                break;
            case 2:
                layout = (MediaPlaybackCenterPlateLayout) inflater.inflate(R.layout.media_small_meta_layout, container, false);
                break;
            case 3:
                // If no source is selected, layout stays null, so the warning below is logged and
                // this method returns null.
                MediaSourceItem selectedItem = MediaSourceManager.getSelectedSource();
                if (null != selectedItem) {
                    if (LocalVideoManager.isSelectedVideo(selectedItem)) {
                        if (DBG) {
                            android.util.Log.d(TAG, "onCreateView LocalVideo");
                        }
                        // A local video gets the transparent plate. Its inner RelativeLayout is
                        // kept so its alpha can be changed later.
                        layout = (MediaPlaybackCenterPlateLayout) inflater.inflate(R.layout.media_playback_center_plate_transparent, container, false);
                        mCenterPlateForVideo = (RelativeLayout) layout.findViewById(R.id.media_layout_playback_center_plate);
                        // On a first play this sets the selector background at full opacity (1.0).
                        // No Resources lookup is needed, so it is safe to call while inflating.
                        if (mIsFirstVideoPlay) {
                            //ビデオがはじめて再生された場合のみ発動
                            setCenterPlateAlpha(false);
                        }
                    } else {
                        if (DBG) {
                            android.util.Log.d(TAG, "onCreateView Other");
                        }
                        layout = (MediaPlaybackCenterPlateLayout) inflater.inflate(R.layout.media_playback_center_plate_layout, container, false);
                    }
                }
                break;
        }

        if (null != layout) {
            // The view type is passed along with the data so the layout can choose which fields to
            // fill.
            layout.setPlaybackData(mViewType, mPlaybackData);
            // stitcherの場合
            MediaSourceItem mediaSource = MediaSourceManager.getSelectedSource();
            // The post date is bound only when the selected source's service equals "stitcher";
            // for any other source it is left alone.
            if (mediaSource != null && mediaSource.equalsService("stitcher")) {
                layout.bindPostDate(mPlaybackData);
            }
        } else {
            mLog.w("onCreateView : plate layout isNull");
        }

        if (DBG) {
            android.util.Log.d(TAG, "onCreateView end");
        }
        // The result can be null, as described for the cases above.
        return layout;
    }

    /**
     * 再生データの設定
     *
     * @param paramInfo		再生データ
     */
    public void setPlaybakData(MediaListItem paramInfo) {
        if (DBG) {
            android.util.Log.d(TAG, "setPlaybakData start");
        }
        mPlaybackData = paramInfo;
        View view = getView();
        // getView is null before creation and after destruction, so then only the field changes;
        // the next onCreateView applies it.
        if(view instanceof MediaPlaybackCenterPlateLayout){
            ((MediaPlaybackCenterPlateLayout)view).setPlaybackData(mViewType, mPlaybackData);
        }

        if (DBG) {
            android.util.Log.d(TAG, "setPlaybakData end");
        }

    }

    /**
     * 投稿日をバインド
     *
     * @param paramInfo		再生データ
     */
    public void bindPostDate(MediaListItem paramInfo) {
        if (DBG) {
            android.util.Log.d(TAG, "bindPostDate start");
        }

        View view = getView();
        // Nothing is stored here, so if no plate view exists at the time of the call, the post
        // date is not shown.
        if (view instanceof MediaPlaybackCenterPlateLayout) { ((MediaPlaybackCenterPlateLayout)view).bindPostDate(paramInfo); }

        if (DBG) { android.util.Log.d(TAG, "bindPostDate end"); }
    }

    /**
     * 再生データの取得
     *
     * @return		再生データ
     */
    public MediaListItem getPlaybakData() {
        if (DBG) {
            android.util.Log.d(TAG, "getPlaybakData start");
        }
        if (DBG) {
            android.util.Log.d(TAG, "getPlaybakData end");
        }
        return mPlaybackData;
    }

    /**
     * ビデオサムネ用ImageViewを取得
     *
     * @return ビデオサムネ用ImageView
     */
    public UrlImageView getImageViewForVideo() {
        // Must be called only while the view exists, because getView is dereferenced without a
        // check.
        return (UrlImageView) getView().findViewById(R.id.media_img_thumbnail);
    }

    /**
     * 項目選択とビデオ再生のためのセンタープレートレイアウトを取得する
     *
     * @return 項目選択とビデオ再生のためのセンタープレートレイアウト
     */
    public RelativeLayout getCenterPlateLayout() {
        // Returns null unless the local-video plate has been inflated.
        return mCenterPlateForVideo;
    }

    /**
     * 項目選択とビデオ再生のためのセンタープレートレイアウトのアルファ値を設定する
     *
     * @param isTransparent trueである場合半透明、falseである場合不透明
     */
    public void setCenterPlateAlpha(boolean isTransparent) {
        if (DBG) {
            android.util.Log.d(TAG, "setCenterPlateAlpha start");
        }

        if(null != mCenterPlateForVideo){
            if(isTransparent){
                // Each background setter replaces the previous background, so this branch also
                // ends with the selector drawable. The two branches differ only in the alpha
                // value, 0.7 here and 1.0 below.
                mCenterPlateForVideo.setBackgroundResource(0); // 透明にするためにいったん解除
                // getResources needs the fragment to be attached, so call the transparent branch
                // only while attached.
                mCenterPlateForVideo.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mCenterPlateForVideo.setBackgroundResource(R.drawable.p3201_centerplate_selector);
                mCenterPlateForVideo.setAlpha(CENTER_PLATE_TRANSPARENT);
            } else {
                mCenterPlateForVideo.setBackgroundResource(R.drawable.p3201_centerplate_selector);
                mCenterPlateForVideo.setAlpha(CENTER_PLATE_NORMAL);
            }
        }

        if (DBG) {
            android.util.Log.d(TAG, "setCenterPlateAlpha end");
        }

    }
}
