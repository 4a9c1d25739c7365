/*
 * Builds a horizontal row of playback buttons whose set depends on the media source currently
 * selected in MediaSourceManager. It keeps the repeat, shuffle, like, dislike and favorite icons
 * in step with status codes held in fields. onOpen reads the selected source and rebuilds the row
 * with one of the per-service builders; each builder inflates the same item layout, stamps a menu
 * id on it and draws its icon from the current status. One shared click handler dispatches on that
 * id to an OnMenuItemClickListener: repeat and shuffle store the status the listener returns,
 * while the other buttons leave status changes to the caller. Each status setter first clamps its
 * input to the codes that button allows, or to a disabled code when the button is switched off,
 * and redraws the icon only if that button is in the current row.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * None of the three constructors prepares the inflater or the click handler. That happens only in
 * onFinishInflate, which Android calls after inflating this view from an XML layout. So onOpen and
 * the menu builders depend on the view having been created that way.
 */
public class MediaPlaybackBottomMenuLayout extends LinearLayout {

	private static final String TAG = MediaPlaybackBottomMenuLayout.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    /**
     * DBG is read from the log wrapper once, when the class loads, and gates every debug trace
     * below. Because it is static final, changing the log level later has no effect on this class.
     */
    private static final boolean DBG = mLog.isDebug();

    /**
     * The tens digit groups the codes by button: 1x repeat, 2x shuffle, 3x like, 4x dislike, 5x
     * create, 6x favorite, 7x and 8x the 30-second skips, 9x list. The setters validate their
     * input against these exact values, so callers must pass the constants and not arbitrary
     * numbers.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_REPEAT_OFF = 11;
    public static final int STATUS_REPEAT_ALL = 12;
    public static final int STATUS_REPEAT_ONE = 13;
    public static final int STATUS_SHUFFLE_OFF = 21;
    public static final int STATUS_SHUFFLE_ON = 22;
    public static final int STATUS_LIKE = 31;
    public static final int STATUS_UNDOLIKE = 32;
    public static final int STATUS_LIKE_DISABLE = 33;
    public static final int STATUS_DISLIKE = 41;
    public static final int STATUS_DISLIKE_DISABLE = 42;
    public static final int STATUS_CREATE = 51;
    public static final int STATUS_FAVORITE = 61;
    public static final int STATUS_UNFAVORITE = 62;
    public static final int STATUS_30SECBACK = 71;
    public static final int STATUS_30SECFWD = 81;
    public static final int STATUS_LIST = 91;
    /**
     * The two disabled codes sit at the end of their groups (19 and 29). The setters store them
     * whenever the matching able flag is false, and the update methods draw them as the off image
     * at 30% opacity.
     */
    public static final int STATUS_REPEAT_DISABLE = 19;
    public static final int STATUS_SHUFFLE_DISABLE = 29;

    /**
     * These start at the off or neutral code. Builders and update methods read them whenever they
     * draw an icon, so a button inflated later by setMenu picks up whatever status was last set,
     * even if it was set while that button was not in the row.
     */
    private int mStatusRepeat = STATUS_REPEAT_OFF;
    private int mStatusShuffle = STATUS_SHUFFLE_OFF;
    private int mStatusLike = STATUS_UNDOLIKE;
    private int mStatusDisLike = STATUS_DISLIKE;
    private int mStatusFavorite = STATUS_UNFAVORITE;

    /**
     * Both stay null until onFinishInflate. The builders dereference the inflater, and every
     * button gets this one handler instance.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * The type here is the inner class declared below, not View.OnClickListener: the member class
     * declared in this class shadows the interface of the same simple name that is inherited from
     * View.
     */
    private OnClickListener mOnClickListener = null;
    private OnMenuItemClickListener mOnMenuItemClickListener = null;

    /**
     * Able flags switch a button off without removing it from the row. When a flag is false, the
     * matching setter forces the disabled code and the click handler skips the listener call for
     * that button. Favorite has no such flag.
     */
    private boolean mIsRepeatAble = true;
    private boolean mIsShuffleAble = true;
    private boolean mIsLikeAble = true;
    private boolean mIsDisLikeAble = true;

    /**
     * Set by onOpen and cleared by onClose. setMenu chooses the button set from its service name.
     */
    private MediaSourceItem mCurrentSourceItem = null;

    public MediaPlaybackBottomMenuLayout(Context context) {
        super(context);
        if (DBG) android.util.Log.d(TAG, "MediaPlaybackBottomMenuLayout(1) start");






        if (DBG) android.util.Log.d(TAG, "MediaPlaybackBottomMenuLayout(1) end");
    }

    public MediaPlaybackBottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DBG) android.util.Log.d(TAG, "MediaPlaybackBottomMenuLayout(2) start");






        if (DBG) android.util.Log.d(TAG, "MediaPlaybackBottomMenuLayout(2) end");
    }

    public MediaPlaybackBottomMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DBG) android.util.Log.d(TAG, "MediaPlaybackBottomMenuLayout(3) start");






        if (DBG) android.util.Log.d(TAG, "MediaPlaybackBottomMenuLayout(3) end");
    }

    @Override
    protected void onFinishInflate() {
        if (DBG) android.util.Log.d(TAG, "onFinishInflate start");

        super.onFinishInflate();

        // Setting the orientation here, after the constructor has processed the XML attributes,
        // overrides any orientation given in the layout file.
        setOrientation(LinearLayout.HORIZONTAL);            // 本Layoutは、横(HORIZONTAL)方向で レイアウトする。

        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnClickListener = new OnClickListener();

        if (DBG) android.util.Log.d(TAG, "onFinishInflate end");
    }

    /**
     * Rebuilds the row from whichever source is selected at call time. With no source selected,
     * the existing children are left as they were, but the favorite icon is still refreshed.
     */
    public void onOpen() {
        if (DBG) android.util.Log.d(TAG, "onOpen start");

        mCurrentSourceItem = MediaSourceManager.getSelectedSource();

        if (mCurrentSourceItem != null) {
            setMenu();
        }

        // Passing the stored favorite status back through setFavorite keeps its value (61 stays
        // 61, anything else becomes 62) and redraws the favorite icon if the row has one.
        setFavorite(mStatusFavorite == MediaPlaybackBottomMenuLayout.STATUS_FAVORITE);

        if (DBG) android.util.Log.d(TAG, "onOpen end");
    }

    /**
     * Drops every button and the captured source. Status fields and able flags are kept, so the
     * next onOpen draws its buttons in the same states.
     */
    public void onClose() {
        if (DBG) android.util.Log.d(TAG, "onClose start");






        removeAllViews();                                   // 本Layout上の全子Viewを削除
        mCurrentSourceItem = null;

        if (DBG) android.util.Log.d(TAG, "onClose end");
    }

    /**
     * Changing the flag always resets repeat through setRepeatStatus(STATUS_REPEAT_OFF). With
     * isAble false that stores 19 and dims the icon. With isAble true it stores 11, so an earlier
     * repeat-all (12) or repeat-one (13) state is lost and must be set again.
     */
    public void setRepeatAble(boolean isAble) {
        if (DBG) android.util.Log.d(TAG, "setRepeatAble start");






        mIsRepeatAble = isAble;

        MediaPlaybackBottomMenuLayout.this.setRepeatStatus(MediaPlaybackBottomMenuLayout.STATUS_REPEAT_OFF);

        if (DBG) android.util.Log.d(TAG, "setRepeatAble end");
    }

    /**
     * Works like setRepeatAble: a false flag stores 29 and dims the icon, while a true flag resets
     * shuffle to 21 even if it was on.
     */
    public void setShuffleAble(boolean isAble) {
        if (DBG) android.util.Log.d(TAG, "setRepeatAble start");






        mIsShuffleAble = isAble;

        MediaPlaybackBottomMenuLayout.this.setShuffleStatus(MediaPlaybackBottomMenuLayout.STATUS_SHUFFLE_OFF);

        if (DBG) android.util.Log.d(TAG, "setRepeatAble end");
    }

    /**
     * A false flag makes setLikeStatus store 33. A true flag stores 32, so an earlier liked state
     * (31) has to be set again afterwards.
     */
    public void setLikeAble(boolean isAble) {
        if (DBG) android.util.Log.d(TAG, "setLikeAble start");






        mIsLikeAble = isAble;
        MediaPlaybackBottomMenuLayout.this.setLikeStatus(MediaPlaybackBottomMenuLayout.STATUS_UNDOLIKE);

        if (DBG) android.util.Log.d(TAG, "setLikeAble end");
    }

    /**
     * A false flag stores 42. A true flag stores 41.
     */
    public void setDisLikeAble(boolean isAble) {
        if (DBG) android.util.Log.d(TAG, "setDisLikeAble start");






        mIsDisLikeAble = isAble;
        MediaPlaybackBottomMenuLayout.this.setDisLikeStatus(MediaPlaybackBottomMenuLayout.STATUS_DISLIKE);

        if (DBG) android.util.Log.d(TAG, "setDisLikeAble end");
    }

    /**
     * Each callback receives the clicked view and a status code. onClickRepeat and onClickShuffle
     * must return the new status, which the layout clamps and stores. The others return nothing,
     * so the caller has to push any change back with setLikeStatus, setDisLikeStatus, setFavorite
     * or setFavoriteStatus.
     */
    public interface OnMenuItemClickListener {
        int onClickRepeat(View view, int nowStatus);
        int onClickShuffle(View view, int nowStatus);
        void onClickLike(View view, int nowStatus);
        void onClickDislike(View view, int nowStatus);
        void onClickFavorite(View view, int nowStatus);
        void onClickCreate(View view, int nowStatus);
        void onClick30Secback(View view, int nowStatus);
        void onClick30Secfwd(View view, int nowStatus);
        void onClickList(View view, int nowStatus);
    }

    /**
     * Null is accepted and makes every click do nothing, since onClick checks the listener before
     * dispatching.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        if (DBG) android.util.Log.d(TAG, "setOnMenuItemClickListener start");






        mOnMenuItemClickListener = listener;
        if (DBG) android.util.Log.d(TAG, "setOnMenuItemClickListener end");
    }

    /**
     * Service names are matched case-insensitively, so "prnet" and "PRNET" both give the single
     * favorite button. An empty or null name, or a name not listed here, leaves the list empty.
     * Because removeAllViews runs first, the row then has no buttons at all, and reopening with
     * another source never stacks two sets.
     */
    private void setMenu() {
        if (DBG) android.util.Log.d(TAG, "setMenu start");






        removeAllViews();
        List<View> menuList = new ArrayList<View>();

        if (mCurrentSourceItem != null) {
            final String serviceName = mCurrentSourceItem.getServiceName();

            if (!TextUtils.isEmpty(serviceName)) {

                if (serviceName.equalsIgnoreCase("localmedia")) {
                    menuList = getMenuOfMusic();

                } else if (serviceName.equalsIgnoreCase("prnet")) {
                    menuList = getMenuOfInternetRadio();

                } else if (serviceName.equalsIgnoreCase("rdio")) {
                    menuList = getMenuOfRdio();

                } else if (serviceName.equalsIgnoreCase("stitcher")) {
                    menuList = getMenuOfStitcher();

                } else if (serviceName.equalsIgnoreCase("radionomy")) {
                    menuList = getMenuOfRadionomy();

                } else if (serviceName.equalsIgnoreCase("imgliveradios")) {
                    menuList = getMenuOfImaginationLiveRadio();

                } else if (serviceName.equalsIgnoreCase("imgpodcasts")) {
                    menuList = getMenuOfImaginationPodcast();

                } else if (serviceName.equalsIgnoreCase("dashradio")) {
                    menuList = getMenuOfDashRadio();
                }
            }
        }

        // Views are added in list order, which becomes left-to-right order on screen because the
        // layout is horizontal.
        for (int i = 0; i < menuList.size(); i++) {
            addView(menuList.get(i));
        }
        invalidate();

        if (DBG) android.util.Log.d(TAG, "setMenu end");
    }

    /**
     * Every builder follows the same steps: it inflates the shared item layout with this view as
     * parent but without attaching it, draws the icon, attaches the shared click handler, then
     * replaces the root view id with a menu id. onClick switches on that id, and the status
     * setters search for it with findViewById, so a button without it would neither dispatch
     * clicks nor refresh its icon.
     */
    private List<View> getMenuOfMusic() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfMusic start");






        List<View> menuList = new ArrayList<View>();

        // REPEATボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        // The icon is looked up by its own child id, which setId on the root does not change, so
        // the lookup order relative to setId does not matter.
        updateRepeatButton((ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_REPEAT);

        menuList.add(menu);

        // SHUFFLEボタン
        View menu2 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateShuffleButton((ImageView) menu2.findViewById(R.id.media_img_playback_bottom_menu_icon));

        menu2.setOnClickListener(mOnClickListener);
        menu2.setId(R.id.ID_MENU_SHUFFLE);

        menuList.add(menu2);

        if (DBG) android.util.Log.d(TAG, "getMenuOfMusic end");
        return menuList;
    }

    /**
     * One favorite button, drawn from mStatusFavorite.
     */
    private List<View> getMenuOfInternetRadio() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfInternetRadio start");






        List<View> menuList = new ArrayList<View>();

        // FAVORITEボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateFavoriteButton((ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_FAVORITE);

        menuList.add(menu);

        if (DBG) android.util.Log.d(TAG, "getMenuOfInternetRadio end");
        return menuList;
    }

    /**
     * Four buttons in the order like, dislike, repeat, shuffle, each drawn from its current status
     * field.
     */
    private List<View> getMenuOfRdio() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfRdio start");






        List<View> menuList = new ArrayList<View>();

        // LIKEボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateLikeButton((ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_LIKE);

        menuList.add(menu);

        // DISLIKEボタン
        View menu8 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateDisLikeButton((ImageView) menu8.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu8.setOnClickListener(mOnClickListener);
        menu8.setId(R.id.ID_MENU_DISLIKE);

        menuList.add(menu8);

        // REPEATボタン
        View menu2 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateRepeatButton((ImageView) menu2.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu2.setOnClickListener(mOnClickListener);
        menu2.setId(R.id.ID_MENU_REPEAT);

        menuList.add(menu2);

        // SHUFFLEボタン
        View menu3 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateShuffleButton((ImageView) menu3.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu3.setOnClickListener(mOnClickListener);
        menu3.setId(R.id.ID_MENU_SHUFFLE);

        menuList.add(menu3);

        if (DBG) android.util.Log.d(TAG, "getMenuOfRdio end");
        return menuList;
    }



    /**
     * Four buttons: 30 seconds back, favorite, list, 30 seconds forward. The skip and list icons
     * are fixed selector drawables with no status field, so no setter ever redraws them.
     */
    private List<View> getMenuOfStitcher() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfStitcher start");






        List<View> menuList = new ArrayList<View>();

        // 30SecBackボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        ImageView img = (ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon);
        img.setImageResource(R.drawable.p3310_30secback_selector);
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_30SECBACK);

        menuList.add(menu);

        // FAVORITEボタン
        View menu2 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateFavoriteButton((ImageView) menu2.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu2.setOnClickListener(mOnClickListener);
        menu2.setId(R.id.ID_MENU_FAVORITE);

        menuList.add(menu2);

        // LISTボタン
        View menu3 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        ImageView img3 = (ImageView) menu3.findViewById(R.id.media_img_playback_bottom_menu_icon);
        img3.setImageResource(R.drawable.p3312_list_selector);
        menu3.setOnClickListener(mOnClickListener);
        menu3.setId(R.id.ID_MENU_LIST);

        menuList.add(menu3);

        // 30SecFwdボタン
        View menu4 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        ImageView img4 = (ImageView) menu4.findViewById(R.id.media_img_playback_bottom_menu_icon);
        img4.setImageResource(R.drawable.p3311_30secfwd_selector);
        menu4.setOnClickListener(mOnClickListener);
        menu4.setId(R.id.ID_MENU_30SECFWD);

        menuList.add(menu4);

        if (DBG) android.util.Log.d(TAG, "getMenuOfStitcher end");
        return menuList;
    }

    /**
     * Same single favorite button as the internet radio builder.
     */
    private List<View> getMenuOfRadionomy() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfRadionomy");






        List<View> menuList = new ArrayList<View>();

        // FAVORITEボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateFavoriteButton((ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_FAVORITE);

        menuList.add(menu);

        return menuList;
    }

    /**
     * Same single favorite button as the internet radio builder.
     */
    private List<View> getMenuOfImaginationLiveRadio() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfImaginationLiveRadio");






        List<View> menuList = new ArrayList<View>();

        // FAVORITEボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateFavoriteButton((ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_FAVORITE);

        menuList.add(menu);

        return menuList;
    }

    /**
     * Back, favorite, repeat, forward. Unlike the Stitcher set, it has a repeat button where
     * Stitcher has list, so repeat status changes show up here.
     */
    private List<View> getMenuOfImaginationPodcast() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfImaginationPodcast");






        List<View> menuList = new ArrayList<View>();

        // 30SecBackボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        ImageView img = (ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon);
        img.setImageResource(R.drawable.p3310_30secback_selector);
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_30SECBACK);

        menuList.add(menu);

        // FAVORITEボタン
        View menu2 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateFavoriteButton((ImageView) menu2.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu2.setOnClickListener(mOnClickListener);
        menu2.setId(R.id.ID_MENU_FAVORITE);

        menuList.add(menu2);

        // REPEATボタン
        View menu3 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateRepeatButton((ImageView) menu3.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu3.setOnClickListener(mOnClickListener);
        menu3.setId(R.id.ID_MENU_REPEAT);

        menuList.add(menu3);

        // 30SecFwdボタン
        View menu4 = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        ImageView img4 = (ImageView) menu4.findViewById(R.id.media_img_playback_bottom_menu_icon);
        img4.setImageResource(R.drawable.p3311_30secfwd_selector);
        menu4.setOnClickListener(mOnClickListener);
        menu4.setId(R.id.ID_MENU_30SECFWD);

        menuList.add(menu4);

        if (DBG) android.util.Log.d(TAG, "getMenuOfStitcher end");
        return menuList;
    }

    /**
     * Same single favorite button as the internet radio builder.
     */
    private List<View> getMenuOfDashRadio() {
        if (DBG) android.util.Log.d(TAG, "getMenuOfDashRadio start");
        List<View> menuList = new ArrayList<View>();
        
        // FAVORITEボタン
        View menu = mLayoutInflater.inflate(R.layout.media_playback_bottom_menu_item, this, false);
        updateFavoriteButton((ImageView) menu.findViewById(R.id.media_img_playback_bottom_menu_icon));
        menu.setOnClickListener(mOnClickListener);
        menu.setId(R.id.ID_MENU_FAVORITE);
        
        menuList.add(menu);

        if (DBG) android.util.Log.d(TAG, "getMenuOfDashRadio end");
        return menuList;
    }

    /**
     * One instance serves every button. It is an inner class so that it reads the listener, able
     * flags and status fields of the enclosing layout at the moment of each click.
     */
    private class OnClickListener implements View.OnClickListener {
        private final String TAG = OnClickListener.class.getSimpleName();
        private final boolean DBG = MediaPlaybackBottomMenuLayout.DBG;

        @Override
        public void onClick(View v) {
            if (DBG) android.util.Log.d(TAG, "onClick start");






            // Without a listener, no click has any effect, including clicks on buttons that would
            // not touch status.
            if (mOnMenuItemClickListener != null) {
                switch (v.getId()) {

                    case R.id.ID_MENU_REPEAT:
                        // Repeat and shuffle also need a selected source and their able flag. The
                        // listener's return value goes through the setter, so an out-of-range
                        // return such as 0 is stored as 11 for repeat or 21 for shuffle, and the
                        // icon is redrawn right away.
                        if (MediaSourceManager.getSelectedSource() != null && mIsRepeatAble) {
                            int newRepeat = mOnMenuItemClickListener.onClickRepeat(v, mStatusRepeat);
                            MediaPlaybackBottomMenuLayout.this.setRepeatStatus(newRepeat);
                        }

                        break;

                    case R.id.ID_MENU_SHUFFLE:
                        if (MediaSourceManager.getSelectedSource() != null && mIsShuffleAble) {
                            int newShuffle = mOnMenuItemClickListener.onClickShuffle(v, mStatusShuffle);
                            MediaPlaybackBottomMenuLayout.this.setShuffleStatus(newShuffle);
                        }

                        break;

                    case R.id.ID_MENU_LIKE:
                        // Like and dislike check only their able flags, not the selected source,
                        // and store no result. Dislike always reports the constant STATUS_DISLIKE,
                        // whatever mStatusDisLike holds.
                        if (mIsLikeAble) {
                            mOnMenuItemClickListener.onClickLike(v, mStatusLike);
                        }

                        break;

                    case R.id.ID_MENU_DISLIKE:
                        if (mIsDisLikeAble) {
                            mOnMenuItemClickListener.onClickDislike(v, STATUS_DISLIKE);
                        }

                        break;

                    // Favorite and the action buttons have no able flag and always reach the
                    // listener. The action buttons report their fixed codes: 51 for create, 71 and
                    // 81 for the skips, 91 for list.
                    case R.id.ID_MENU_FAVORITE:
                        mOnMenuItemClickListener.onClickFavorite(v, mStatusFavorite);

                        break;

                    case R.id.ID_MENU_CREATE:
                        mOnMenuItemClickListener.onClickCreate(v, STATUS_CREATE);

                        break;

                    case R.id.ID_MENU_30SECBACK:
                        mOnMenuItemClickListener.onClick30Secback(v, STATUS_30SECBACK);

                        break;

                    case R.id.ID_MENU_30SECFWD:
                        mOnMenuItemClickListener.onClick30Secfwd(v, STATUS_30SECFWD);

                        break;

                    case R.id.ID_MENU_LIST:
                        mOnMenuItemClickListener.onClickList(v, STATUS_LIST);

                        break;

                    // Clicks from views that carry none of the menu ids land here and are ignored.
                    default:

                        break;
                }
            }

            if (DBG) android.util.Log.d(TAG, "onClick end");
        }
    }

    /**
     * May return the disabled code 19 when repeat has been switched off, not only the three play
     * modes.
     */
    public int getRepeatStatus() {
        if (DBG) android.util.Log.d(TAG, "getRepeatStatus start");






        if (DBG) android.util.Log.d(TAG, "getRepeatStatus end");
        return mStatusRepeat;
    }

    public int getShuffleStatus() {
        if (DBG) android.util.Log.d(TAG, "getShuffleStatus start");






        if (DBG) android.util.Log.d(TAG, "getShuffleStatus end");
        return mStatusShuffle;
    }

    /**
     * The able flag takes precedence over the input, so setRepeatStatus(12) with repeat disabled
     * stores 19. With repeat enabled, 11, 12, 13 and 19 are kept, and any other value, for example
     * 99 or STATUS_NONE, becomes 11.
     */
    public void setRepeatStatus(int newStatus) {
        if (DBG) android.util.Log.d(TAG, "setRepeatStatus start");






        MediaSourceManager.getSelectedSource();

        if( !mIsRepeatAble ) {
            mStatusRepeat = STATUS_REPEAT_DISABLE;

        } else {

            if (newStatus == STATUS_REPEAT_DISABLE) {
                mStatusRepeat = newStatus ;
            } else {
                switch (newStatus) {
                    case STATUS_REPEAT_OFF:
                    case STATUS_REPEAT_ALL:
                    case STATUS_REPEAT_ONE:

                        mStatusRepeat = newStatus;
                        break;

                    default:
                        mStatusRepeat = STATUS_REPEAT_OFF;
                        break;

                }
            }
        }

        // The icon is redrawn only when the current row has a repeat button. For a source such as
        // internet radio, the status is stored without any visible change and appears the next
        // time a builder draws a repeat button.
        View repeatView = findViewById(R.id.ID_MENU_REPEAT);
        if (repeatView != null) {
            updateRepeatButton((ImageView) repeatView.findViewById(R.id.media_img_playback_bottom_menu_icon));
        }

        if (DBG) android.util.Log.d(TAG, "setRepeatStatus end");
    }

    /**
     * Disabled and unknown codes both use the repeat-off image, and only the disabled code is
     * dimmed. Alpha is set on every branch because the same ImageView may have been dimmed by an
     * earlier call, so leaving it out would keep an enabled button looking disabled.
     */
    private void updateRepeatButton(ImageView imgv) {
        if (DBG) android.util.Log.d(TAG, "updateRepeatButton start");






        if (imgv != null) {
            if ( STATUS_REPEAT_OFF == mStatusRepeat ) {
                imgv.setImageResource(R.drawable.p3300_repeatoff);
                imgv.setAlpha(1f);
            } else if ( STATUS_REPEAT_ALL == mStatusRepeat ) {
                imgv.setImageResource(R.drawable.p3301_repeatall);
                imgv.setAlpha(1f);
            } else if ( STATUS_REPEAT_ONE == mStatusRepeat ) {
                imgv.setImageResource(R.drawable.p3302_repeatone);
                imgv.setAlpha(1f);
            } else if ( STATUS_REPEAT_DISABLE == mStatusRepeat) {
                imgv.setImageResource(R.drawable.p3300_repeatoff);
                imgv.setAlpha(0.3f);
            } else {
                imgv.setImageResource(R.drawable.p3300_repeatoff);
                imgv.setAlpha(1f);
            }
        }

        if (DBG) android.util.Log.d(TAG, "updateRepeatButton end");
    }

    /**
     * With shuffle enabled, 21, 22 and 29 are kept and any other value becomes 21. With shuffle
     * disabled, the input is ignored and 29 is stored, so setShuffleStatus(22) stores 29.
     */
    public void setShuffleStatus(int newStatus) {
        if (DBG) android.util.Log.d(TAG, "setShuffleStatus start");






        MediaSourceManager.getSelectedSource();

        if( !mIsShuffleAble ) {
            mStatusShuffle = STATUS_SHUFFLE_DISABLE;

        } else {
            if (newStatus == STATUS_SHUFFLE_ON
                    || newStatus == STATUS_SHUFFLE_OFF
                    || newStatus == STATUS_SHUFFLE_DISABLE) {
                mStatusShuffle = newStatus ;
            } else {
                mStatusShuffle = STATUS_SHUFFLE_OFF;
            }
        }

        // As with repeat, the icon is refreshed only if the current row contains a shuffle button.
        View shuffleView = findViewById(R.id.ID_MENU_SHUFFLE);
        if (shuffleView != null) {
            updateShuffleButton((ImageView) shuffleView.findViewById(R.id.media_img_playback_bottom_menu_icon));
        }

        if (DBG) android.util.Log.d(TAG, "setShuffleStatus end");
    }

    /**
     * Only 22 gets the shuffle-on image. 21, 29 and unknown codes get the off image, and only 29
     * is dimmed to 0.3. Alpha is reset to 1 on the other branches to undo an earlier dimming.
     */
    public void updateShuffleButton(ImageView imgv) {
        if (DBG) android.util.Log.d(TAG, "updateShuffleButton start");






        if (imgv != null) {
            if (STATUS_SHUFFLE_OFF == mStatusShuffle) {
                imgv.setImageResource(R.drawable.p3303_shuffleoff);
                imgv.setAlpha(1f);
            } else if (STATUS_SHUFFLE_ON == mStatusShuffle) {
                imgv.setImageResource(R.drawable.p3304_shuffleon);
                imgv.setAlpha(1f);
            } else if (STATUS_SHUFFLE_DISABLE == mStatusShuffle) {
                imgv.setImageResource(R.drawable.p3303_shuffleoff);
                imgv.setAlpha(0.3f);
            } else {
                imgv.setImageResource(R.drawable.p3303_shuffleoff);
                imgv.setAlpha(1f);
            }
        }

        if (DBG) android.util.Log.d(TAG, "updateShuffleButton end");
    }

    /**
     * May return 33 when likes are disabled.
     */
    public int getLikeStatus() {
        if (DBG) android.util.Log.d(TAG, "getStatusLike start");






        if (DBG) android.util.Log.d(TAG, "getStatusLike end");
        return mStatusLike;
    }

    /**
     * With likes enabled, 31, 32 and 33 are kept and any other code becomes 32. With likes
     * disabled, the input is ignored and 33 is stored. The icon refresh then needs a like button
     * in the row, which only the Rdio set has.
     */
    public void setLikeStatus(int newStatus) {
        if (DBG) android.util.Log.d(TAG, "setLikeStatus start");






        if( !mIsLikeAble ) {
            mStatusLike = STATUS_LIKE_DISABLE;

        } else {
            switch (newStatus) {
                case STATUS_LIKE:
                case STATUS_UNDOLIKE:
                case STATUS_LIKE_DISABLE:

                    mStatusLike = newStatus;
                    break;

                default:

                    mStatusLike = STATUS_UNDOLIKE;
                    break;
            }
        }

        View likeView = findViewById(R.id.ID_MENU_LIKE);
        if (likeView != null) {
            updateLikeButton((ImageView) likeView.findViewById(R.id.media_img_playback_bottom_menu_icon));
        }

        if (DBG) android.util.Log.d(TAG, "setLikeStatus end");
    }

    /**
     * Liked (31) uses a single image instead of the selector drawable used for 32 and for unknown
     * codes. Disabled (33) uses another single image dimmed to 0.3.
     */
    public void updateLikeButton(ImageView imgv) {
        if (DBG) android.util.Log.d(TAG, "updateLikeButton start");






        if (imgv != null) {
            if (STATUS_LIKE == mStatusLike ) {
                imgv.setImageResource(R.drawable.p3306_like_3fcs);
                imgv.setAlpha(1f);
            } else if (STATUS_UNDOLIKE == mStatusLike ) {
                imgv.setImageResource(R.drawable.p3306_like_selector);
                imgv.setAlpha(1f);
            } else if (STATUS_LIKE_DISABLE == mStatusLike) {
                imgv.setImageResource(R.drawable.p3306_like_1nrm);
                imgv.setAlpha(0.3f);
            } else {
                imgv.setImageResource(R.drawable.p3306_like_selector);
                imgv.setAlpha(1f);
            }
        }

        if (DBG) android.util.Log.d(TAG, "updateLikeButton end");
    }

    /**
     * May return 42 when dislikes are disabled.
     */
    public int getDisLikeStatus() {
        if (DBG) android.util.Log.d(TAG, "getStatusLike start");






        if (DBG) android.util.Log.d(TAG, "getStatusLike end");
        return mStatusDisLike;
    }

    /**
     * With dislikes enabled, only 41 and 42 are kept and anything else becomes 41. A cleared able
     * flag forces 42 whatever was passed.
     */
    public void setDisLikeStatus(int newStatus) {
        if (DBG) android.util.Log.d(TAG, "setDisLikeStatus start");






        if( !mIsDisLikeAble ) {
            mStatusDisLike = STATUS_DISLIKE_DISABLE;

        } else if (newStatus == STATUS_DISLIKE || newStatus == STATUS_DISLIKE_DISABLE) {
                mStatusDisLike = newStatus ;

        } else {
            mStatusDisLike = STATUS_DISLIKE;
        }

        View dislikeView = findViewById(R.id.ID_MENU_DISLIKE);
        if (dislikeView != null) {
            updateDisLikeButton((ImageView) dislikeView.findViewById(R.id.media_img_playback_bottom_menu_icon));
        }

        if (DBG) android.util.Log.d(TAG, "setDisLikeStatus end");
    }

    /**
     * Only 42 gets the separate dimmed image. 41 and any other code share the selector at full
     * opacity.
     */
    public void updateDisLikeButton(ImageView imgv) {
        if (DBG) android.util.Log.d(TAG, "updateDisLikeButton start");






        if (imgv != null) {
            if (STATUS_DISLIKE == mStatusDisLike ) {
                imgv.setImageResource(R.drawable.p3307_dislike_selector);
                imgv.setAlpha(1f);
            } else if (STATUS_DISLIKE_DISABLE == mStatusDisLike) {
                imgv.setImageResource(R.drawable.p3307_dislike_1nrm);
                imgv.setAlpha(0.3f);
            } else {
                imgv.setImageResource(R.drawable.p3307_dislike_selector);
                imgv.setAlpha(1f);
            }
        }

        if (DBG) android.util.Log.d(TAG, "updateDisLikeButton end");
    }

    /**
     * Boolean form of setFavoriteStatus: true stores 61 and false stores 62. Favorite has no
     * disabled state, so nothing here depends on an able flag.
     */
    public void setFavorite(boolean isFavorite) {
        mStatusFavorite = isFavorite ? STATUS_FAVORITE : STATUS_UNFAVORITE;

        View view = findViewById(R.id.ID_MENU_FAVORITE);
        if (view != null) {
            updateFavoriteButton((ImageView) view.findViewById(R.id.media_img_playback_bottom_menu_icon));
        }

        return;
    }

    public int getStatusFavorite() {
        if (DBG) android.util.Log.d(TAG, "getStatusFavorite start");






        if (DBG) android.util.Log.d(TAG, "getStatusFavorite end");
        return mStatusFavorite;
    }

    /**
     * 61 and 62 are kept, and any other code, including STATUS_NONE, falls back to 62. The redraw
     * happens only when the row has a favorite button.
     */
    public void setFavoriteStatus(int status) {
        if (DBG) android.util.Log.d(TAG, "setFavoriteStatus start");






        if (status == STATUS_FAVORITE || status == STATUS_UNFAVORITE) {
            mStatusFavorite = status ;

        } else {
            mStatusFavorite = STATUS_UNFAVORITE;
        }

        View favoriteView = findViewById(R.id.ID_MENU_FAVORITE);
        if (favoriteView != null) {
            updateFavoriteButton((ImageView) favoriteView.findViewById(R.id.media_img_playback_bottom_menu_icon));
        }

        if (DBG) android.util.Log.d(TAG, "setFavoriteStatus end");
    }

    /**
     * Only 61 gets the favorite selector, and every other stored value ends with the unfavorite
     * selector. Alpha is never set here, so favorite icons are never dimmed by this method.
     */
    public void updateFavoriteButton(ImageView imgv) {
        if (DBG) android.util.Log.d(TAG, "updateFavoriteButton start");






        if (imgv != null) {
            if (STATUS_FAVORITE == mStatusFavorite ) {
                imgv.setImageResource(R.drawable.p3309_favorite_selector);

            } else if (STATUS_UNFAVORITE == mStatusShuffle) {
                imgv.setImageResource(R.drawable.p3309_unfavorite_selector);

            } else {
                imgv.setImageResource(R.drawable.p3309_unfavorite_selector);
            }
        }

        if (DBG) android.util.Log.d(TAG, "updateFavoriteButton end");
    }

    /**
     * Affects only the buttons the row holds right now. Buttons built later by setMenu are new
     * views and do not carry this setting over, so call it again after each onOpen if it must
     * persist.
     */
    public void setEnabledMenuButtons(boolean isEnabled) {

        int count = getChildCount();

        for (int index = 0; index < count; index++) {
            View child = this.getChildAt(index);

            if (child == null) {
                // The loop stops at the first null child, leaving any later children unchanged.
                break;
            }

            // Clickable is set to true in both cases. The enabled flag alone decides whether
            // clicks reach the shared handler, because Android does not perform clicks on a
            // disabled view.
            child.setClickable(true);
            child.setEnabled(isEnabled);
        }
    }
}
