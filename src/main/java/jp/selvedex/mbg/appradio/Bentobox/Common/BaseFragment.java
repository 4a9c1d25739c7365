/*
 * Sizes the fragment's host view as a percentage of the display and shows or hides it, and gives
 * subclasses empty hook methods to override. A caller sets the host view id with setParentViewId,
 * then calls setViewType. setViewType stores the type and calls setViewSize, which maps the type
 * to a width/height percentage pair and a visibility. getSize turns each percentage into pixels.
 * onAttach requires the host Activity to implement both OnCornerMenuControl and OnFragmentControl,
 * and stores that Activity for every later view lookup. The getters and setters for the shared
 * fields are synchronized.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMSpecInfo;

/**
 * 各画面で実装すべきメソッドの定義及び画面のサイズ計算を行うFragmentクラス<br>
 */
public class BaseFragment extends Fragment {

    /**
     * 画面サイズのジオメトリ配列
     */
    public static final int[] LARGE_MAP = {0, 1, 2, 2};
    /**
     * Every element lies in 0–4, the VIEW_TYPE_ range below. Each LARGE_ array has its single 0
     * (VIEW_TYPE_LARGE) at a different index: 0 for MAP, 1 for AUDIO, 2 for NEWS, 3 for PRIVATE.
     * Its FULL_ partner has 3 (VIEW_TYPE_FULL) at that same index and 4 (VIEW_TYPE_NONE)
     * everywhere else.
     */
    public static final int[] FULL_MAP = {3, 4, 4, 4};
    public static final int[] LARGE_AUDIO = {1, 0, 2, 2};
    public static final int[] FULL_AUDIO = {4, 3, 4, 4};
    public static final int[] LARGE_NEWS = {2, 2, 0, 1};
    public static final int[] FULL_NEWS = {4, 4, 3, 4};
    public static final int[] LARGE_PRIVATE = {2, 2, 1, 0};
    public static final int[] FULL_PRIVATE = {4, 4, 4, 3};

    /**
     * 画面サイズのパーセンテージ元となるサイズ
     */
    private static final int PERCENT_SIZE_X = 0;
    /**
     * Axis selector passed to getSize: 0 returns a width and 1 returns a height; any other value
     * makes getSize return 0.
     */
    private static final int PERCENT_SIZE_Y = 1;

    /**
     * MIDDLEサイズの画面比率
     */
    private static final int MIDDLE_W = 75;
    /**
     * Each size has a width percentage of the display width and a height percentage of the display
     * height minus the footer, both resolved in getSize.
     */
    private static final int MIDDLE_H = 30;

    /**
     * LARGEサイズの画面比率
     */
    private static final int LARGE_W = 75;
    private static final int LARGE_H = 60;

    /**
     * SMALLサイズの画面比率
     */
    private static final int SMALL_W = 20;
    private static final int SMALL_H = 45;

    /**
     * FULLサイズの画面比率
     */
    private static final int FULL_W = 100;
    private static final int FULL_H = 100;

    /**
     * 画面サイズのタイプ
     * ラージ・ミドル・スモール・フル・非表示
     */
    public static final int VIEW_TYPE_LARGE = 0;
    /**
     * These values are the cases switched on in setViewSize; only NONE hides the view, using GONE,
     * and only FULL skips the footer subtraction in getSize.
     */
    public static final int VIEW_TYPE_MIDDLE = 1;
    public static final int VIEW_TYPE_SMALL = 2;
    public static final int VIEW_TYPE_FULL = 3;
    public static final int VIEW_TYPE_NONE = 4;

    /**
     * クリックエフェクトのタイプ
     * クリック・クリックON・クリックOFF
     */
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_CLICK_ON = 2;
    public static final int TYPE_CLICK_OFF = 3;

    /**
     * サイズ指定の親View
     */
    private int mParentViewId = -1;
    /**
     * 呼び元ActivityのContext
     */
    private Activity mContext = null;
    /**
     * メニューボタン制御用のインターフェース
     */
    private OnCornerMenuControl mMenuControl = null;
    /**
     * fragment制御用のインターフェース
     */
    private OnFragmentControl mFragmentControl = null;
    /**
     * 画面タイプ
     * 値ではLARGE・MIDDLE・SMALL・FULLで分類
     */
    private int mCurrentViewType = -1;

    /**
     * このFragmentの画面サイズタイプをセットしビューのサイズを変更
     *
     * @param type 画面タイプ
     */
    public void setViewType(int type) {
        // The type must be stored before resizing, because both setViewSize and getSize read
        // mCurrentViewType.
        mCurrentViewType = type;
        this.setViewSize();
    }

    /**
     * このFragmentの画面タイプ(サイズ)を取得
     *
     * @return このFragmentの画面タイプ
     */
    public int getViewType() {
        return mCurrentViewType;
    }

    /**
     * 親Viewに対するサイズをセット
     */
    private void setViewSize() {
        // Needs mContext, set by onAttach or setContext, and mParentViewId, set by
        // setParentViewId; if no view is found, the type is still stored but nothing is resized.
        View parentView = mContext.findViewById(mParentViewId);

        int width;
        int height;
        int visibility;
        // Passed to getSize for every type except FULL, which uses -1; getSize bases its footer
        // logic on mCurrentViewType rather than on this value.
        int parentId = R.id.home_fragment_parent;
        switch (mCurrentViewType) {
            case VIEW_TYPE_LARGE:
                width = LARGE_W;
                height = LARGE_H;
                visibility = View.VISIBLE;
                break;
            case VIEW_TYPE_MIDDLE:
                width = MIDDLE_W;
                height = MIDDLE_H;
                visibility = View.VISIBLE;
                break;
            case VIEW_TYPE_SMALL:
                width = SMALL_W;
                height = SMALL_H;
                visibility = View.VISIBLE;
                break;
            case VIEW_TYPE_FULL:
                width = FULL_W;
                height = FULL_H;
                visibility = View.VISIBLE;
                parentId = -1;
                break;
            case VIEW_TYPE_NONE:
                width = 0;
                height = 0;
                visibility = View.GONE;
                break;
            // Any value outside 0–4 gives a 0×0 size but leaves the view VISIBLE, unlike NONE.
            default:
                width = 0;
                height = 0;
                visibility = View.VISIBLE;
                break;
        }

        if (parentView != null) {
            // A new LinearLayout.LayoutParams replaces whatever params the view had. For example,
            // LARGE on a 1280×720 display with an 80px footer gives 1280*75/100 = 960 wide and
            // (720-80)*60/100 = 384 high.
            parentView.setLayoutParams(new LinearLayout.LayoutParams(getSize(width, PERCENT_SIZE_X, parentId),
                    getSize(height, PERCENT_SIZE_Y, parentId)));
            parentView.setVisibility(visibility);
        }
    }

    /**
     * 各パーセンテージサイズをセット
     *
     * @param percent  比率
     * @param axis     座標系 0:横 1:縦
     * @param parentId 親ViewID
     * @return セットするサイズ
     */
    public int getSize(int percent, int axis, int parentId) {

        // Size of the default display in pixels, read on every call so that the current display
        // size is used.
        Point size = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(size);
        int width = 0, height = 0;
        int pHeight = 0;
        // Except in FULL, the footer's height is taken off the usable height, so FULL spans the
        // whole display height.
        if (mCurrentViewType != VIEW_TYPE_FULL) {
            // The height is read at call time; before the footer has been laid out it is 0, so
            // nothing is subtracted.
            pHeight = mContext.findViewById(R.id.home_layout_footer).getHeight();
            size.y -= pHeight;
        }

        if (axis == PERCENT_SIZE_X) {
            // Integer arithmetic truncates: 1000 wide at SMALL_W gives 1000*20/100 = 200, and 333
            // gives 66.
            width = size.x * percent / 100;
        }
        if (axis == PERCENT_SIZE_Y) {
            height = size.y * percent / 100;
        }

        if (axis == PERCENT_SIZE_X) {
            return width;
        }
        if (axis == PERCENT_SIZE_Y) {
            return height;
        }
        return 0;
    }

    /**
     * Each of these lookups searches the stored Activity's views, so mContext must be set first.
     */
    protected final View getFrameView() {
        return mContext.findViewById(R.id.home_layout_frame);
    }

    protected final View getClockParent() {
        return mContext.findViewById(R.id.home_footer_clock_parent);
    }

    protected final View getHomeKeyView() {
        return mContext.findViewById(R.id.home_img_homekey);
    }

    protected final View getSrcKeyView() {
        return mContext.findViewById(R.id.home_img_srckey);
    }

    protected final View getToolKeyView() {
        return mContext.findViewById(R.id.home_img_toolkey);
    }

    protected final View getNoticeKeyView() {
        return mContext.findViewById(R.id.home_img_noticekey);
    }

    protected final View getHeaderView() {
        return mContext.findViewById(R.id.home_header_layout);
    }

    protected final View getFooterView() {
        return mContext.findViewById(R.id.home_layout_footer);
    }

    /**
     * Returns null while the fragment is detached; the cast requires the app's Application class
     * to be CustomApplication.
     */
    public CustomApplication getCustomApplication() {
        if (null != getActivity()) {
            return ((CustomApplication) getActivity().getApplication());
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host Activity must implement both interfaces; otherwise a ClassCastException
            // escapes and mContext is never assigned.
            mMenuControl = (OnCornerMenuControl) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }

        try {
            mFragmentControl = (OnFragmentControl) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }

        mContext = activity;
    }

    /**
     * BenotBoxアプリ、Bottomメニュー制御用のインターフェースを取得
     *
     * @return OnCornerMenuControl
     */
    public synchronized final OnCornerMenuControl getMenuControl() {
        return mMenuControl;
    }

    /**
     * BenotBoxアプリのFragment制御用のインターフェースを取得
     *
     * @return OnFragmentControl
     */
    public synchronized final OnFragmentControl getFragmentControl() {
        return mFragmentControl;
    }

    public synchronized final int getParentViewId() {
        return mParentViewId;
    }

    public synchronized final void setParentViewId(int parentViewId) {
        this.mParentViewId = parentViewId;
    }

    /**
     * このFragmentが追加されているActivityを返す。
     *
     * @return このFragmentが追加されているActivity
     */
    @Override
    public synchronized final Activity getContext() {
        // Returns the stored Activity, which setContext can replace, instead of the framework's
        // host context.
        return mContext;
    }

    public synchronized final void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * This and the methods below are empty or fixed-result defaults that subclasses override as
     * needed.
     */
    public void onCertifiedResult(boolean succeeded) {

    }

    public void onServiceAuthChange() {

    }

    /**
     * Defaults to true.
     */
    public boolean isFinishedStartUp() {
        return true;
    }

    /**
     * 各パーセンテージサイズをセットした後に叩かれるメソッド
     */
    public void finishSetViewSize(int width, int height) {

    }

    /**
     * 設定画面に移行された際にコールされる
     */
    public void onChangeSetting(ArrayList<Integer> changeList) {

    }

    /**
     * 駐車切り替えが起きた際にコールされる
     *
     * @param isParked
     */
    public void onReceiveParkingSwitch(boolean isParked) {

    }

    /**
     * ドライブの状況が切り替わった際にコールされる
     *
     * @param isDrivingMode
     */
    public void onReceiveDriveStopping(boolean isDrivingMode) {

    }

    public void onFinishApplication() {

    }

    /**
     * Defaults to false.
     */
    public boolean onCornerMenuEvent(View view, int type) {
        return false;
    }

    public void onStartAdvancedAppMode(AAMSpecInfo aamSpecInfo) {

    }

    public void onStopAdvancedAppMode() {

    }

    /**
     * Defaults to true.
     */
    public boolean onBackKey() {
        return true;
    }
}
