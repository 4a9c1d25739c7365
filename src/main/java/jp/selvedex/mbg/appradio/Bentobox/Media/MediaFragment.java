/*
 * On attach the tile loads the saved source settings, binds MediaPlaybackService and registers
 * with AAMConnection for head-unit keys and track requests. Once the service connects, the tile
 * becomes the service's status listener and shows the service's current item. Taps on the arrows,
 * plate, bottom menu, source picker and list become calls on the service. The service's callbacks
 * come back here to refresh the plate, restart the once-a-second seek-bar tick and tell the head
 * unit play or pause. YouTube sources instead end the service's player and hand playback to a
 * YoutubeManager, whose callbacks walk the stored list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMTrackInfoReplyData;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMMediaInfoReqListener;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.IAAMRemoteCtrlListener;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalMediaManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackBottomMenuLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaPlaybackCenterPlateLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaSourceLogoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAlbumItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAnonymityItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * The media tile of Home. It binds MediaPlaybackService and hosts the source picker, the media list
 * and the playback screen, and receives their callbacks and the service's.
 */
public class MediaFragment extends BaseFragment implements
        MediaPlaybackService.OnMusicPlayerStatusChagneListener,
        MediaPlaybackService.OnProgressCallback,
        YoutubeManager.NotifyYoutube,
        MediaSourceSelectFragment.IOnSorceSelectListener,
        MediaPlaybackBottomMenuLayout.OnMenuItemClickListener,
        MediaSourceLogoLayout.IOnLayoutCallback,
        MyFragment.OnHiddenChangeListener,
        IAAMMediaInfoReqListener,
        IAAMRemoteCtrlListener,
        View.OnClickListener {

    private static final String TAG = MediaFragment.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /** Dialog ids reported through onAddDialogFragment */
    private static final int DIALOG_ID_SIGN_IN = 27;
    private static final int DIALOG_ID_LOG_IN = 28;
    private static final int DIALOG_ID_REQUEST_FAILED = 30;

    /** Thirty-second skip, in milliseconds */
    private static final int SKIP_MSEC = 30 * 1000;

    /** The tile on screen; the service reports track changes through the static setTrack */
    private static MediaFragment sInstance = null;

    /** The bound playback service, null until bound */
    public MediaPlaybackService mService = null;
    /** Set when the next YouTube start comes from a list choice, so its title is shown */
    public boolean mStartYoutube = false;

    /**
     * Created in onAttach on that thread's looper, and used only to run the seek-bar tick.
     */
    private Handler mHandler = null;
    /**
     * Replaced on each setViewType call other than NONE; while it is null, updatePlayback and
     * shownPlate skip the plate.
     */
    private MediaPlaybackFragment mPlaybackFragment = null;
    private MediaPlaybackBottomMenuLayout mBottomMenu = null;
    private YoutubeManager mYoutubeManager = null;
    /**
     * The list last given to startYoutube; prevMovie and nextMovie find their neighbour in it.
     */
    private MediaZyprList mYoutubeList = null;
    /**
     * Set from startYoutube's result and by playFromJS, and cleared by endMovie.
     */
    private boolean mIsYoutubePlaying = false;
    /**
     * Set once the service connects; isFinishedStartUp also needs MediaSourceManager's start-up to
     * be complete.
     */
    private boolean mIsFinishedStartUp = false;

    /** Moves the shown plate's times each second while a song, station or video plays. */
    private final Runnable mSeekBarTick = new Runnable() {
        @Override
        public void run() {
            MediaPlaybackCenterPlateLayout plate = shownPlate();
            // The tick ends its own chain when the service is gone, playback has stopped or no
            // plate shows; only startSeekBar starts it again.
            if (mService == null || !mService.isPlaying() || plate == null) {
                return;
            }
            VideoView video = mService.getVideoView();
            // A video source reads its times from the VideoView, while every other source passes
            // the MediaPlayer to the plate.
            if (LocalVideoManager.isSelectedVideo(MediaSourceManager.getSelectedSource())) {
                plate.updateSeekBar(video.getCurrentPosition(), video.getDuration());
            } else {
                plate.updateSeekBar(mService.getMediaPlayer());
            }
            // Re-posts itself, so the plate moves once a second for as long as the checks above
            // pass.
            mHandler.postDelayed(this, 1000);
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds only if the service's onBind returns MediaPlaybackService.Binder from
            // this process.
            mService = ((MediaPlaybackService.Binder) binder).getService();
            mService.setStatusChagneListener(MediaFragment.this);
            mService.setLollipopAndStitcherOnProgressCallback(MediaFragment.this);
            // The connection can arrive before onCreateView, in which case no video view is handed
            // over here.
            if (getView() != null) {
                mService.setVideoView((VideoView) getView().findViewById(R.id.media_video_view));
            }
            mIsFinishedStartUp = true;
            // Shows whatever the service was already playing, so a rebound tile does not start out
            // blank.
            updatePlayback(mService.getPlaybackItemData());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clicks and head-unit keys do nothing while this is null.
            mService = null;
        }
    };

    //*** tile life cycle ***//

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The most recently attached tile, read by the static setTrack.
        sInstance = this;
        mHandler = new Handler();
        Context context = activity.getApplicationContext();
        MediaSourceManager.setContext(context);
        // Source settings are loaded before binding, ahead of the service connection.
        MediaSourceManager.load(context);
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later through
        // mConnection, not during this call.
        context.bindService(new Intent(context, MediaPlaybackService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Head-unit keys are registered under the tile's view id, and arrive in
        // onReceiveRemoteCtrl.
        AAMConnection.registerAAMRemoteCtrlListener(R.id.home_frag_audio, this);
        AAMConnection.registerAAMMediaInfoReqListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the tile's parent view id before inflating its layout.
        setParentViewId(R.id.home_frag_audio);
        View view = inflater.inflate(R.layout.media_parent, container, false);
        view.findViewById(R.id.media_layout_playback_leftarrow).setOnClickListener(this);
        view.findViewById(R.id.media_layout_playback_rightarrow).setOnClickListener(this);
        view.findViewById(R.id.media_layout_playback_center_viewpager).setOnClickListener(this);
        view.findViewById(R.id.media_img_playback_open_list).setOnClickListener(this);
        MediaSourceLogoLayout logo = (MediaSourceLogoLayout) view.findViewById(R.id.media_layout_source_title);
        logo.setOnClickListener(this);
        logo.setOnLayoutCallback(this);
        mBottomMenu = (MediaPlaybackBottomMenuLayout) view.findViewById(R.id.media_layout_playback_bottom_menu);
        mBottomMenu.setOnMenuItemClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        if (mService != null) {
            // The status listener is removed before unbinding, so the service stops calling back
            // into a tile that is going away.
            mService.removeStatusChagneListener(this);
        }
        getActivity().getApplicationContext().unbindService(mConnection);
        mService = null;
        // Cleared only when it still points at this tile, so a newer tile attached in the meantime
        // keeps its entry.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDetach();
    }

    @Override
    public void setViewType(int type) {
        super.setViewType(type);
        if (type == VIEW_TYPE_FULL) {
            // The full view turns all four corner menus on.
            getMenuControl().onRequestChangeMenuVisibility(this, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        }
        // With no view type, or before the view exists, nothing more is built.
        if (type == VIEW_TYPE_NONE || getView() == null) {
            return;
        }
        // the full tile's list starts below the HOME key (top left)
        getView().findViewById(R.id.media_frame_list).setPadding(0,
                type == VIEW_TYPE_FULL ? getResources().getDimensionPixelSize(R.dimen.media_list_full_top) : 0, 0, 0);
        MediaPlaybackFragment fragment = new MediaPlaybackFragment();
        Bundle args = new Bundle();
        args.putInt("key_fragment_id", R.id.home_frag_audio);
        fragment.setArguments(args);
        // The fragment gets the view type and the current item, which is null while the service is
        // unbound.
        fragment.setParam(type, mService != null ? mService.getPlaybackItemData() : null);
        getFragmentManager().beginTransaction()
                .replace(R.id.media_layout_playback_center_viewpager, fragment)
                .commitAllowingStateLoss();
        mPlaybackFragment = fragment;
        updateSourceLogo();
    }

    //*** members Home and the media classes call ***//

    /**
     * Sends the playing track to the head unit, as YoutubeManager.setTrack does for a video.
     */
    static void setTrack() {
        MediaFragment fragment = sInstance;
        // Without an attached tile or a bound service, the head unit gets track 0 with no title,
        // artist or album.
        MediaPlaybackService service = (fragment != null) ? fragment.mService : null;
        MediaListItem item = (service != null) ? service.getPlaybackItemData() : null;
        // The service's index starts at 0, but the head unit's track number starts at 1: index 4
        // is sent as track 5.
        int track = (service != null) ? service.getPlaybackDataIndex() + 1 : 0;
        AAMTrackInfoReplyData data = new AAMTrackInfoReplyData(AAMTrackInfoReplyData.TYPE_TRACK_INFO, track);
        data.setTrackNumber(track);
        if (item != null) {
            data.setTrackTitle(item.getMainText());
            data.setArtistName(item.getString("artist"));
            data.setAlbumTitle(item.getString("album"));
        }
        AAMConnection.sendTrackInfo(AAMTrackInfoReplyData.TYPE_TRACK_INFO, data);
    }

    public boolean isYoutubePlaying() {
        return mIsYoutubePlaying;
    }

    /**
     * Cancels the YouTube playback when Home's dialog is left without confirming.
     */
    public void ytDialogCancel() {
        // The same ending used when the head unit leaves advanced mode or the list runs out.
        endMovie(false, true, false);
    }

    public void changeCornerWithOverlay(int visibility, int toolbarVisibility) {
        View view = getView();
        if (view != null) {
            // The open-list icon hides while the overlay is visible and shows otherwise;
            // toolbarVisibility is not read here.
            view.findViewById(R.id.media_img_playback_open_list).setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void onInformationSourceChange(int value) {
        updateSourceLogo();
    }

    public void onDateFormatChange() {
        // Redraws the plate with the current item, or with null when the service is unbound.
        updatePlayback(mService != null ? mService.getPlaybackItemData() : null);
    }

    /**
     * A list choice that starts YouTube shows the video title on the first start.
     */
    public void selectContent() {
        mStartYoutube = true;
    }

    @Override
    public boolean isFinishedStartUp() {
        // Needs both the service connection and MediaSourceManager's own start-up.
        return mIsFinishedStartUp && MediaSourceManager.isStartUpCompleted();
    }

    @Override
    public void onServiceAuthChange() {
        MediaSourceManager.setup(getActivity().getApplicationContext());
    }

    @Override
    public void onFinishApplication() {
        if (mService != null) {
            // Values are saved first, then the service is marked stopped, and only then is the
            // player ended.
            mService.savePrevValues();
            mService.setIsStopPlayback(true);
            mService.finishMediaPlayer();
        }
    }

    @Override
    public void onChangeSetting(ArrayList<Integer> changeList) {
        updateSourceLogo();
    }

    @Override
    public void onReceiveDriveStopping(boolean isStopping) {
        // When isStopping is false and a playing video source is selected, the video is paused;
        // other sources keep playing.
        if (!isStopping && mService != null && LocalVideoManager.isSelectedVideo(MediaSourceManager.getSelectedSource())
                && mService.isPlaying_V()) {
            mService.doPauseWithControl();
        }
        // The open list is told onStopping(true) whatever value arrived.
        Fragment list = getFragmentManager() != null ? getFragmentManager().findFragmentById(R.id.media_frame_list) : null;
        if (list instanceof FixedMediaListFragment) {
            ((FixedMediaListFragment) list).onStopping(true);
        }
    }

    @Override
    public void onReceiveParkingSwitch(boolean isParked) {
        // Parking takes the same path as stopping, with isParked standing in for isStopping.
        onReceiveDriveStopping(isParked);
    }

    @Override
    public void onStartAdvancedAppMode(AAMSpecInfo aamSpecInfo) {
        updateSourceLogo();
    }

    @Override
    public void onStopAdvancedAppMode() {
        // The movie is ended only if YouTube is playing.
        if (mIsYoutubePlaying) {
            endMovie(false, true, false);
        }
    }

    @Override
    public boolean onCornerMenuEvent(View view, int type) {
        // Home's source key opens the picker and reports the event as handled; any other view is
        // left to Home.
        if (view != null && view.getId() == R.id.home_img_srckey) {
            showSourceSelect();
            return true;
        }
        return false;
    }

    /**
     * Closes the open carousel or list; Home reads false as the key handled, true as not.
     */
    @Override
    public boolean onBackKey() {
        View view = getView();
        if (view != null) {
            // The picker is checked before the list, so when both are open one back press closes
            // only the picker.
            for (int id : new int[]{R.id.media_frame_source_select, R.id.media_frame_list}) {
                if (view.findViewById(id).getVisibility() == View.VISIBLE) {
                    closeFrame(id);
                    return false;
                }
            }
        }
        return true;
    }

    //*** screens hosted in the tile ***//

    private void showSourceSelect() {
        MediaSourceSelectFragment fragment = new MediaSourceSelectFragment();
        fragment.setOnSorceSelectListener(this);
        openFrame(R.id.media_frame_source_select, fragment);
    }

    private void showList() {
        // With no source chosen yet, the picker opens instead of an empty list.
        if (MediaSourceManager.getSelectedSource() == null) {
            showSourceSelect();
            return;
        }
        FixedMediaListFragment fragment = new FixedMediaListFragment();
        // The list reports choices, closes and errors through mListListener.
        fragment.setMediaOnMusicListListener(mListListener);
        openFrame(R.id.media_frame_list, fragment);
    }

    private void openFrame(int frameId, Fragment fragment) {
        View view = getView();
        // Before onCreateView, or after the view is gone, nothing opens.
        if (view == null) {
            return;
        }
        getFragmentManager().beginTransaction().replace(frameId, fragment).commitAllowingStateLoss();
        // The frame is made visible only after the fragment has been placed into it.
        view.findViewById(frameId).setVisibility(View.VISIBLE);
    }

    private void closeFrame(int frameId) {
        View view = getView();
        FragmentManager manager = getFragmentManager();
        // Nothing is done without a view or a fragment manager.
        if (view == null || manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentById(frameId);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // The frame is hidden even when it held no fragment.
        view.findViewById(frameId).setVisibility(View.GONE);
    }

    private void updateSourceLogo() {
        View view = getView();
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        // The title is kept as it was while no source is selected.
        if (view != null && source != null) {
            ((MediaSourceLogoLayout) view.findViewById(R.id.media_layout_source_title)).setText(source.getTitle());
        }
    }

    private void updatePlayback(MediaListItem item) {
        if (mPlaybackFragment != null) {
            // Before the first setViewType there is no plate, and only the logo is refreshed.
            mPlaybackFragment.setPlaybakData(item);
        }
        updateSourceLogo();
    }

    private void showDialog(int dialogId) {
        Activity activity = getActivity();
        // Dialogs are raised only when the host is HomeActivity, which shows them under this
        // tile's TAG.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).onAddDialogFragment(dialogId, TAG, "dialog");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the service is bound.
        if (mService == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.media_layout_playback_leftarrow:
                mService.doPrevMusicPlayback();
                break;
            case R.id.media_layout_playback_rightarrow:
                mService.doNextMusicPlayback();
                break;
            case R.id.media_layout_playback_center_viewpager:
                // The centre plate toggles between pause and play according to the service's
                // state.
                if (mService.isPlaying()) {
                    mService.doPause();
                } else {
                    mService.doPlay();
                }
                break;
            case R.id.media_img_playback_open_list:
                showList();
                break;
            case R.id.media_layout_source_title:
                showSourceSelect();
                break;
            default:
                break;
        }
    }

    //*** MediaSourceSelectFragment.IOnSorceSelectListener ***//

    @Override
    public void onSelect(MediaSourceItem source) {
        // The picker closes whatever the choice; a null choice leaves the current source in place.
        closeFrame(R.id.media_frame_source_select);
        if (source == null) {
            return;
        }
        String serviceName = source.getServiceName();
        // A source that needs sign-in and is not yet signed in only raises a dialog, and the
        // selection is not applied: LOG_IN when isMayNotBeAuthenicatedSource holds, otherwise
        // SIGN_IN.
        if (MediaSourceManager.isAuthenicatedRequiredSource(serviceName) && !MediaSourceManager.isAuthed(source)) {
            showDialog(MediaSourceManager.isMayNotBeAuthenicatedSource(serviceName) ? DIALOG_ID_LOG_IN : DIALOG_ID_SIGN_IN);
            return;
        }
        Context context = getActivity().getApplicationContext();
        // The source is selected and its tabs loaded before the service hears of it through
        // onSelectSource.
        MediaSourceManager.selectSource(context, source);
        MediaSourceManager.loadLocalTabItems(context);
        if (mService != null) {
            mService.onSelectSource();
        }
        if (mBottomMenu != null) {
            mBottomMenu.onOpen();
        }
        // the playback plate reads the source once, when made: a new one for the new source
        setViewType(getViewType());
        // The list opens straight away for the new source.
        showList();
    }

    //*** FixedMediaListFragment.MediaOnMusicListFragmentListener ***//

    /**
     * The list's listener; its onPause and onDetach tell of the list, not of this tile.
     */
    private final FixedMediaListFragment.MediaOnMusicListFragmentListener mListListener =
            new FixedMediaListFragment.MediaOnMusicListFragmentListener() {
        @Override
        public void onSelect(MediaZyprList list, int index, boolean isShuffle, boolean isStitcherEpisode) {
            // isStitcherEpisode is not passed on.
            onSelectListItem(list, index, isShuffle);
        }

        @Override
        public void onClose() {
            closeFrame(R.id.media_frame_list);
        }

        @Override
        public void onError(int error) {
            showDialog(DIALOG_ID_REQUEST_FAILED);
        }

        @Override
        public FragmentManager getFragmentManager() {
            // The list works with this tile's fragment manager.
            return MediaFragment.this.getFragmentManager();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDetach() {
        }
    };

    /**
     * Plays the chosen entry of a list: YouTube in its web view, anything else through the service.
     */
    void onSelectListItem(MediaZyprList list, int index, boolean isShuffle) {
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        // A valid index lies between 0 and size - 1; anything outside, or a missing source or
        // list, is ignored.
        if (source == null || list == null || index < 0 || index >= list.size()) {
            return;
        }
        MediaListItem item = list.get(index);
        // Shuffle on an album entry plays every album in this list, shuffled, through
        // shuffleAlbums, which comes back here asynchronously with a song list and index 0.
        if (isShuffle && item instanceof MediaAlbumItem) {
            shuffleAlbums(source, list);
            return;
        }
        // YouTube closes the list and plays through startYoutube, not through the service's
        // player.
        if (YoutubeManager.isSelectedYoutube(source)) {
            closeFrame(R.id.media_frame_list);
            startYoutube(list, index);
            return;
        }
        // The chosen item is marked in the list, and the list is stored on the source, before the
        // service is told of the choice.
        list.setPlaybackItem(item);
        source.setZyprList(list);
        if (mService == null) {
            return;
        }
        // Clears the stop flag that onFinishApplication sets, so playback can run again.
        mService.setIsStopPlayback(false);
        mService.onSelectMusic();
        // With shuffle on, the service reorders its list and the first entry of the new order
        // plays, not the one tapped.
        if (isShuffle) {
            mService.setShuffle(MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_ON);
            mService.doShuffleMusicList();
            item = mService.getCurrentMusicItemList().get(0);
        }
        // The old player ends before the new item is set.
        mService.finishMediaPlayer();
        mService.setPlaybackData(item);
        closeFrame(R.id.media_frame_list);
    }

    /**
     * Shuffle all in an artist's albums: asks for the albums' songs and plays them shuffled.
     */
    private void shuffleAlbums(MediaSourceItem source, MediaZyprList albums) {
        StringBuilder ids = new StringBuilder();
        for (MediaListItem album : albums) {
            // Album ids are joined with commas: albums 12, 15 and 20 give "12,15,20".
            ids.append(ids.length() > 0 ? "," : "").append(album.getAlbumId());
        }
        MediaZyprItem action = new MediaZyprItem();
        // The request asks for the songs in those albums, with the ids carried in the "url" field.
        action.put("name", LocalMediaManager.KEY_MUSIC_LIST_IN_ALBUMS);
        action.put("url", ids.toString());
        MediaListItem songs = new MediaAnonymityItem();
        // The request item carries this single action under "actions".
        songs.put("actions", new MediaZyprItem[]{action});
        MediaManager.requestMusicList(getActivity().getApplicationContext(), source,
                MediaUserManager.getInstance().getCurrentTabItem(), false, null, songs, new MediaManager.IMediaCallback() {
            @Override
            public void onError(long requestNo, int error) {
                showDialog(DIALOG_ID_REQUEST_FAILED);
            }

            @Override
            public boolean onPostResult(long requestNo, int index, Object result) {
                if (result instanceof MediaZyprList) {
                    // A song list that comes back is played from index 0 with shuffle on.
                    onSelectListItem((MediaZyprList) result, 0, true);
                }
                return false;
            }
        });
    }

    //*** MediaPlaybackService.OnMusicPlayerStatusChagneListener ***//

    @Override
    public boolean isSoundActiveInMap() {
        Activity activity = getActivity();
        // False when the host is not HomeActivity.
        return activity instanceof HomeActivity && ((HomeActivity) activity).isSoundActiveInMap();
    }

    @Override
    public boolean isSoundActiveInNews() {
        Activity activity = getActivity();
        return activity instanceof HomeActivity && ((HomeActivity) activity).isSoundActiveInNews();
    }

    @Override
    public void onPause(HomeActivity.ISoundActiveChangeListener listener) {
        // Drops the sound listener, marks media as no longer sounding and then tells the head unit
        // "paused".
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).unregisterSoundActiveChangeListener(listener);
            ((HomeActivity) activity).setSoundActiveInMedia(false);
        }
        AAMConnection.setMediaPlayerStatusIsPause();
    }

    @Override
    public void onPlayback(HomeActivity.ISoundActiveChangeListener listener) {
        // Mirrors onPause: registers the sound listener, marks media as sounding and tells the
        // head unit "playing".
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).registerSoundActiveChangeListener(listener);
            ((HomeActivity) activity).setSoundActiveInMedia(true);
        }
        AAMConnection.setMediaPlayerStatusIsPlay();
    }

    @Override
    public void onCompletion(String sourceName, MediaPlayer player) {
    }

    @Override
    public boolean onError(String sourceName, int errorCode) {
        showDialog(DIALOG_ID_REQUEST_FAILED);
        // The error is reported as handled once the dialog has been raised.
        return true;
    }

    @Override
    public boolean onError(String sourceName, MediaPlayer player, int what, int extra) {
        showDialog(DIALOG_ID_REQUEST_FAILED);
        return true;
    }

    @Override
    public void onException(String sourceName, Exception exception) {
        mLog.w("onException " + sourceName + " " + exception);
        showDialog(DIALOG_ID_REQUEST_FAILED);
    }

    @Override
    public void onFinish(String sourceName, MediaPlayer player) {
    }

    @Override
    public void onMusicLoad(String sourceName, MediaListItem item) {
        // Null items are ignored here, whereas onMusicSet passes them on.
        if (item != null) {
            updatePlayback(item);
        }
    }

    @Override
    public void onMusicSet(String sourceName, MediaListItem item) {
        // The plate shows the new item before its player is rebuilt.
        updatePlayback(item);
        if (mService != null) {
            // the player of the item before (next, previous) ends here, so a new one is made for this item
            mService.finishMediaPlayer();
            mService.doPlayNewMusic();
        }
    }

    @Override
    public void onPause(String sourceName, MediaPlayer player) {
        // A pause sends the current track info to the head unit again.
        setTrack();
    }

    @Override
    public void onPlayback(String sourceName, MediaPlayer player) {
        // Playback start refreshes the plate from the service's item and restarts the tick.
        updatePlayback(mService != null ? mService.getPlaybackItemData() : null);
        startSeekBar(player);
    }

    @Override
    public void onRepeat(String sourceName, MediaPlayer player) {
        // Repeat restarts the tick from the player's new position.
        startSeekBar(player);
    }

    @Override
    public void onResume(String sourceName, MediaPlayer player) {
        // Resume does the same.
        startSeekBar(player);
    }

    /**
     * Hands the player to the shown plate and starts its times moving.
     */
    private void startSeekBar(MediaPlayer player) {
        MediaPlaybackCenterPlateLayout plate = shownPlate();
        if (plate != null) {
            // The plate gets the player so it can set up its times before the tick starts.
            plate.initSeekBar(player);
        }
        // Removing first keeps a single tick chain; without it, each onPlayback or onResume would
        // add another, and the times would move several times a second.
        mHandler.removeCallbacks(mSeekBarTick);
        mHandler.post(mSeekBarTick);
    }

    /**
     * The shown playback fragment's plate, or null when none shows.
     */
    private MediaPlaybackCenterPlateLayout shownPlate() {
        View plate = (mPlaybackFragment != null) ? mPlaybackFragment.getView() : null;
        // The plate is the playback fragment's root view; any other root gives null.
        return (plate instanceof MediaPlaybackCenterPlateLayout) ? (MediaPlaybackCenterPlateLayout) plate : null;
    }

    @Override
    public void onSeekBarEnable() {
    }

    @Override
    public void onStop(String sourceName, MediaPlayer player) {
        // A stop is reported to the head unit as a pause.
        AAMConnection.setMediaPlayerStatusIsPause();
    }

    //*** MediaPlaybackService.OnProgressCallback ***//

    @Override
    public void changeProgressStatusLollipopAndStitcher(boolean isProgress) {
    }

    //*** MediaPlaybackBottomMenuLayout.OnMenuItemClickListener ***//

    @Override
    public int onClickRepeat(View view, int nowStatus) {
        // Cycles OFF to ALL to ONE and back to OFF; any other value goes to OFF, and the new
        // status is returned to the menu.
        int next = (nowStatus == MediaPlaybackBottomMenuLayout.STATUS_REPEAT_OFF) ? MediaPlaybackBottomMenuLayout.STATUS_REPEAT_ALL
                : (nowStatus == MediaPlaybackBottomMenuLayout.STATUS_REPEAT_ALL) ? MediaPlaybackBottomMenuLayout.STATUS_REPEAT_ONE
                : MediaPlaybackBottomMenuLayout.STATUS_REPEAT_OFF;
        if (mService != null) {
            mService.setRepeat(next);
        }
        return next;
    }

    @Override
    public int onClickShuffle(View view, int nowStatus) {
        // ON goes to OFF and any other value goes to ON; the service reorders its list after each
        // change.
        int next = (nowStatus == MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_ON) ? MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_OFF
                : MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_ON;
        if (mService != null) {
            mService.setShuffle(next);
            mService.doShuffleMusicList();
        }
        return next;
    }

    @Override
    public void onClickLike(View view, int nowStatus) {
        // LIKE goes to UNDOLIKE and anything else to LIKE; the button changes even without a
        // service.
        int next = (nowStatus == MediaPlaybackBottomMenuLayout.STATUS_LIKE) ? MediaPlaybackBottomMenuLayout.STATUS_UNDOLIKE
                : MediaPlaybackBottomMenuLayout.STATUS_LIKE;
        if (mService != null) {
            mService.setLike(next);
        }
        mBottomMenu.setLikeStatus(next);
    }

    /**
     * Marks the playing song disliked, so next and previous pass over it, and moves on to the next.
     */
    @Override
    public void onClickDislike(View view, int nowStatus) {
        MediaListItem item = (mService != null) ? mService.getPlaybackData() : null;
        if (item != null) {
            item.setIsDisLiked(true);
            // The button's current status is passed to setDisLike as it is.
            mService.setDisLike(nowStatus);
            mService.doNextMusicPlayback();
        }
    }

    /**
     * Sends the favourite (or its undoing) for the playing item; the button and the source's
     * favourites change once the server has taken it.
     */
    @Override
    public void onClickFavorite(View view, int nowStatus) {
        // A tap with nothing playing, or with no service, does nothing.
        final MediaListItem item = (mService != null) ? mService.getPlaybackItemData() : null;
        if (item == null) {
            return;
        }
        final MediaSourceItem source = MediaSourceManager.getSelectedSource();
        // A button not yet in FAVORITE sends "favorite", and one already in FAVORITE sends
        // "undo_favorite".
        final boolean favorite = (nowStatus != MediaPlaybackBottomMenuLayout.STATUS_FAVORITE);
        MediaManager.sendUserActivity(getActivity().getApplicationContext(), item.getActions(),
                favorite ? "favorite" : "undo_favorite", new MediaManager.IMediaCallback() {
            @Override
            public void onError(long requestNo, int error) {
                showDialog(DIALOG_ID_REQUEST_FAILED);
            }

            @Override
            public boolean onPostResult(long requestNo, int index, Object result) {
                // Any non-null result counts as accepted; the button takes the value captured at
                // tap time, not the status at reply time.
                if (result != null) {
                    MediaUserManager.getInstance().switchFavoriteStatus(source, item);
                    mBottomMenu.setFavorite(favorite);
                }
                return false;
            }
        });
    }

    @Override
    public void onClickCreate(View view, int nowStatus) {
    }

    @Override
    public void onClick30Secback(View view, int nowStatus) {
        // Skips back thirty seconds through seekBy.
        seekBy(-SKIP_MSEC);
    }

    @Override
    public void onClick30Secfwd(View view, int nowStatus) {
        // Skips forward thirty seconds.
        seekBy(SKIP_MSEC);
    }

    @Override
    public void onClickList(View view, int nowStatus) {
        showList();
    }

    private void seekBy(int msec) {
        MediaPlayer player = (mService != null) ? mService.getMediaPlayer() : null;
        if (player != null) {
            // The target is kept between 0 and the duration: at 50000 ms of 60000, a skip forward
            // lands on 60000, and a skip back from 10000 lands on 0.
            int position = Math.max(0, Math.min(player.getCurrentPosition() + msec, player.getDuration()));
            player.seekTo(position);
        }
    }

    //*** MediaSourceLogoLayout.IOnLayoutCallback ***//

    @Override
    public void onLayoutCallback(View v, boolean changed, int left, int top, int right, int bottom) {
    }

    //*** MyFragment.OnHiddenChangeListener ***//

    @Override
    public void onHiddenChanged(String tag, boolean isHidden) {
        // Only being shown refreshes the plate; being hidden changes nothing.
        if (!isHidden) {
            updatePlayback(mService != null ? mService.getPlaybackItemData() : null);
        }
    }

    //*** IAAMMediaInfoReqListener ***//

    @Override
    public void onReceiveTrackInfoRequest(int trackIDHigh, long trackIDLow) {
        // Every track request is answered with the current track; the requested ids are not read.
        setTrack();
    }

    @Override
    public void onReceiveTrackInfoSettingRequest() {
        // Setting requests are answered with a setting reply for track 0.
        AAMTrackInfoReplyData data = new AAMTrackInfoReplyData(AAMTrackInfoReplyData.TYPE_TRACK_SETTING_INFO, 0);
        AAMConnection.sendTrackInfo(AAMTrackInfoReplyData.TYPE_TRACK_SETTING_INFO, data);
    }

    //*** IAAMRemoteCtrlListener ***//

    /**
     * The head unit's keys while media had the sound last, as NewsFragment reads them:
     * 0 play/pause, 1 play, 2 stop, 3 next, 4 previous.
     */
    @Override
    public void onReceiveRemoteCtrl(int cmd) {
        // Keys are ignored while the service is unbound.
        if (mService == null) {
            return;
        }
        switch (cmd) {
            case 0:
                if (mService.isPlaying()) {
                    mService.doPause();
                } else {
                    mService.doPlay();
                }
                break;
            case 1:
                mService.doPlay();
                break;
            // Key 2 pauses, the same as the plate's pause, and does not end the player.
            case 2:
                mService.doPause();
                break;
            case 3:
                mService.doNextMusicPlayback();
                break;
            case 4:
                mService.doPrevMusicPlayback();
                break;
            default:
                break;
        }
    }

    //*** YouTube ***//

    private void startYoutube(MediaZyprList list, int index) {
        Activity activity = getActivity();
        // YouTube needs a HomeActivity host and a head unit that allows movies; otherwise nothing
        // starts and the playing flag is left as it was.
        if (!(activity instanceof HomeActivity) || !AAMConnection.isMovieAvailable()) {
            return;
        }
        // One manager is reused until endMovie clears it, and the next start then makes a new one.
        if (mYoutubeManager == null) {
            mYoutubeManager = new YoutubeManager((HomeActivity) activity, 0, 0, 0);
        }
        mYoutubeList = list;
        if (mService != null) {
            // The service's player ends, the chosen item is stored in the service and the manager
            // is handed to the service before the video starts.
            mService.finishMediaPlayer();
            mService.setPlaybackItemData(list.get(index));
            mService.setYTManager(mYoutubeManager);
        }
        // Entries must be MediaZyprItem for this cast; the returned value becomes the playing
        // flag.
        mIsYoutubePlaying = mYoutubeManager.startYoutube((MediaZyprItem) list.get(index), list.size(), index, this);
    }

    private void playYoutubeAt(int index) {
        // An index outside the list ends the movie: next on the last of 5 videos asks for index 5
        // and ends.
        if (mYoutubeList != null && index >= 0 && index < mYoutubeList.size()) {
            startYoutube(mYoutubeList, index);
        } else {
            endMovie(false, true, false);
        }
    }

    @Override
    public void standbyFromJS() {
    }

    @Override
    public void playFromJS() {
        // The web player reports play: the tile is marked playing and the head unit is told.
        mIsYoutubePlaying = true;
        AAMConnection.setMediaPlayerStatusIsPlay();
    }

    @Override
    public void pauseFromJS() {
        // Only the head unit is told of a pause; the playing flag stays set.
        AAMConnection.setMediaPlayerStatusIsPause();
    }

    @Override
    public void currentFromJS() {
    }

    @Override
    public void endFromJS() {
    }

    @Override
    public void endMovie(boolean start, boolean stop, boolean error) {
        // Ending drops the manager and removes it from the service, and the head unit is told
        // "paused".
        mIsYoutubePlaying = false;
        mYoutubeManager = null;
        if (mService != null) {
            mService.setYTManager(null);
        }
        AAMConnection.setMediaPlayerStatusIsPause();
    }

    @Override
    public void prevMovie() {
        // indexOf gives -1 for an item not in the list, so prev asks for -2 and ends the movie,
        // while next asks for 0 and plays the first video.
        playYoutubeAt(mYoutubeList != null && mService != null ? mYoutubeList.indexOf(mService.getYtPlaybackItemData()) - 1 : -1);
    }

    @Override
    public void nextMovie() {
        playYoutubeAt(mYoutubeList != null && mService != null ? mYoutubeList.indexOf(mService.getYtPlaybackItemData()) + 1 : -1);
    }

    @Override
    public void openListLayout(boolean start) {
        // Both list callbacks open the media list whatever start is.
        showList();
    }

    @Override
    public void backListLayout(boolean start) {
        showList();
    }

    @Override
    public void clickCorner(int id) {
        Activity activity = getActivity();
        if (activity != null) {
            // Clicks the activity's corner view with that id, if there is one; a missing view is
            // ignored.
            View corner = activity.findViewById(id);
            if (corner != null) {
                corner.performClick();
            }
        }
    }

    @Override
    public void playTime(int play, int remain, int total) {
    }
}
