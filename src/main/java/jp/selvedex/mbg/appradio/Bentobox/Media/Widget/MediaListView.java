/*
 * A ListView that can draw a column of section letters at its right edge and lets a finger dragged
 * there jump to the adapter's sections. init reads the sections from a SectionIndexer adapter and
 * builds the full index array, a map from section string to section position, and a shorter array
 * to draw. onTouch turns the finger's Y into an index, and setIndex scrolls there. A timer task
 * polls every 100 ms and, 3.5 s after the last touch, posts a hide message through MyHandler,
 * which calls the listener's open and close callbacks. The handler, map and timer exist only
 * between onAttachedToWindow and onDetachedFromWindow.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.appradio.Bentobox.Common.canvas.CanvasDrawer;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;

/**
 * Registers itself as its own touch listener on attach, so a listener set from outside through
 * setOnTouchListener is replaced then and removed on detach.
 */
public class MediaListView extends ListView implements View.OnTouchListener {

    /**
     * Prefixed to the reason strings from setIsIndexSearchVisible and from the first two early
     * exits of init, so listeners can tell which path changed visibility.
     */
    static final String TAG = MediaListView.class.getSimpleName();
    static final boolean IS_DEBUG = false;
    static final boolean IS_DEBUG_LOG = false;

    // インデックス検索領域がリストビューの横幅に占める割合
    static final float DEFAULT_RATE_INDEX_SEARCH_WIDTH = 0.10f;
    /**
     * Number of letters init samples for the drawn strip: six evenly spaced samples, each followed
     * by a dot, plus the last section, for 13 entries in all.
     */
    static final int DEFAULT_INDEX_TEXT_COUNT = 7;
    /**
     * インデックスアイテムを表示する最小行数
     */
    public static final int MIN_INDEX_COUNT = 10;
    /**
     * インデックスアイテムを表示する音楽リストアイテムの最小列数
     */
    public static final int MIN_COLUMN_COUNT = 25;
    /* 指定文字位置を画面中央に表示する割合 */
    static final float LIST_CENTER_OFFSET = 0.412f;

    /**
     * Separator between sampled letters; onDraw recognises it by equality and draws it at 60% of
     * the letter size.
     */
    static final String STR_DOT = "・";

    public interface ListIndexListener {
        /**
         * インデックス先頭文字表示変更時にコールされる
         */
        void onIdexChanged(String str_index);

        /**
         * インデックス表示を開く時にコールされる
         */
        void onIndexSearchOpen();

        /**
         * インデックス表示を閉じる時にコールされる
         */
        void onIndexSearchClose();

        /**
         * インデックスアイテム表示変更時にコールされる
         */
        void onVisibilityChanged(boolean is_index, String reason);
    };

    /**
     * Maps each non-empty section string to its position in the getSections array; init only adds
     * or overwrites keys, so keys from earlier adapters stay until detach clears the map, and it
     * is null while detached.
     */
    Map<String , IndexDistribution> mIndexer = null;

    /* 音楽リスト、タイトル順フラグ */
    boolean m_is_index_search_visible = false;

    /* インデックス検索表示中フラグ */
    boolean m_is_index_search_showing = false;

    /* リストビューの高さ */
    int m_height = 0;
    /**
     * Width and height are refreshed only in onDraw while the strip is enabled, so the hit test
     * and the Y-to-index mapping use the size from the last such draw and are zero before it.
     */
    int m_width = 0;
    /* 現在のインデックス位置 */
    int m_cur_index = 0;
    /* 先頭文字インデックスリスト */
    String[] m_index_arr = null;
    /* 描画用先頭文字インデックスリスト */
    String[] m_index_arr_to_draw = null;

    /* 音楽リスト、タイトル順操作リスナー */
    ListIndexListener mListener = null;
    /**
     * Runs mMyTask on the timer's own thread; both are created in startTimerTask and dropped in
     * stopTimerTask, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    Timer mTimer = null;
    MyTimerTask mMyTask = null;

    /* 文字描画用 */
    CanvasDrawer mCd = null;

    /**
     * Created on the thread that attaches the view, so the listener callbacks and invalidate calls
     * triggered by the timer run there and not on the timer thread.
     */
    MyHandler mMyHandler = null;

    /**
     * Holds the view weakly so queued messages don't keep a detached view alive; after clear()
     * every message is ignored.
     */
    static class MyHandler extends Handler {
        static final int MSG_SHOW_INDEX = 1;
        static final int MSG_HIDE_INDEX = 2;
        static final int MSG_INVALIDATE = 3;
        WeakReference<MediaListView> mListView = null;

        public MyHandler(MediaListView view) {
            super();
            mListView = new WeakReference<MediaListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mListView == null) return;
            MediaListView list_view = mListView.get();
            if (list_view == null) return;

            switch ( msg.what ) {
            case MSG_SHOW_INDEX:
                list_view.showIndexItems();
                break;
            case MSG_HIDE_INDEX:
                list_view.hideIndexItems();
                break;
            default:
                break;
            }
        }

        /**
         * 本ハンドラを終了
         */
        public void clear() {
            if ( mListView != null ) {
                mListView.clear();
                mListView = null;
            }
        }
    };

    /**
     * インデックスアイテムの表示/非表示の切替を行う　
     */
    static class MyTimerTask extends TimerTask {

        static final long CLOSE_VIEW_INTERVAL = 3500L;//3.5秒

        WeakReference<MediaListView> mListView = null;

        /**
         * Deadline in ms after which the strip hides; 0 means no hide is pending. Starting at
         * construction time makes the first run, about 100 ms after scheduling, post one hide and
         * then reset it to 0.
         */
        long m_close_time = 0L;

        public MyTimerTask(MediaListView view) {
            super();
            m_close_time = System.currentTimeMillis();
            mListView = new WeakReference<MediaListView>(view);
        }

        /**
         * Posts at most one hide per deadline: once the deadline has passed and the view is still
         * reachable, a non-zero deadline sends MSG_HIDE_INDEX and is reset to 0, so later runs do
         * nothing until setCloseTime is called again.
         */
        @Override
        public void run() {
            MediaListView list_view = null;

            long now = System.currentTimeMillis();

            if ( m_close_time < now ) {

                if ( mListView != null ) {
                    list_view = mListView.get();
                }

                if ( list_view != null ) {
                    MyHandler handler = list_view.mMyHandler;
                    if ( 0 != m_close_time && handler != null ) {
                        handler.sendEmptyMessage(MyHandler.MSG_HIDE_INDEX); // インデックス項目を非表示にする
                    }
                    m_close_time = 0;
                }
            }
        }

        // 閉じる時間を設定する(必ずこの処理の後、openなのかを判断するためにisOpenを呼び出す)。
        public void setCloseTime() {
            long now = System.currentTimeMillis();
            // Example: a touch at time t moves the deadline to t + 3500; every further touch or
            // successful setIndex moves it again, so the strip hides 3.5 s after the last one.
            m_close_time = now + CLOSE_VIEW_INTERVAL;
        }

        public void resetCloseTime() {
            // Cancels a pending hide without posting one; setIsIndexSearchVisible calls it
            // whenever visibility is switched.
            m_close_time = 0L;
        }

        // 閉じる時間がまだ来ていないか？(開いた状態かどうかを知るための関数)
        public boolean isOpen() {
            long now = System.currentTimeMillis();
            // Strict comparison: once the deadline is reached, or after a reset to 0, the strip
            // counts as closed.
            if ( now < m_close_time ) {
                return true;
            }
            return false;
        }

        /**
         * 本タイマータスクを終了
         */
        public void clear() {
            if ( mListView != null ) {
                mListView.clear();
                mListView = null;
            }
        }
    };

    /* 設定された文字にスクロールするためのクラス */
    static class IndexDistribution {
        /**
         * Stores the section's position in the getSections array, which setIndex passes unchanged
         * as the list position to scroll to.
         */
        IndexDistribution(int position) {
            target_position = position;
        }
        public int getTargetPosition() {
            return target_position;
        }
        int target_position = 0;
    }

    /* コンストラクタ */
    public MediaListView(Context context) {
        super(context);
    }

    public MediaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*########################
     * ListView/View overrides
     * ######################*/

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While the strip is disabled nothing is drawn and the stored size is not refreshed.
        if ( !m_is_index_search_visible ) {
            return;
        }

        // メンバ変数の画面サイズ更新
        m_width = getWidth();
        m_height = getHeight();

        boolean b_reinit = false;

        // インデックス内容がない場合初期化
        if (m_index_arr_to_draw == null || (m_index_arr_to_draw != null && m_index_arr_to_draw.length <= 0)) {
            b_reinit = true;
        }
        // インデックス内容を再計算
        if (b_reinit) {
            init();
        }

        String[] arr_to_draw = m_index_arr_to_draw;
        if (arr_to_draw == null) {
            return;
        }

        // 右端にインデックス文字を縦に並べて描画する
        float xp = m_width * 0.93f;
        float list_height = m_height;
        float yp = list_height / arr_to_draw.length;
        float line_step = yp * 0.9f;
        float alphabet_text_size = list_height / (arr_to_draw.length + 2);
        float dot_text_size = alphabet_text_size * 0.6f;

        for (String s_index : arr_to_draw) {
            float text_size = 0;
            if (STR_DOT.equals(s_index)) {
                text_size = dot_text_size;
            } else {
                text_size = alphabet_text_size;
            }
            mCd.drawText(canvas, s_index, 0x111, xp, yp, text_size, 0xffffffff);

            yp += line_step;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Context context = getContext();

        // Attaching creates the drawer, handler, section map and timer; detaching releases each of
        // them, so a view attached again gets fresh ones.
        mCd = new CanvasDrawer();
        mCd.setDisplayScale(context);

        // WindowManager から画面情報を取得
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        disp.getMetrics(outMetrics);

        mMyHandler = new MyHandler(this);
        mIndexer = new HashMap<String , IndexDistribution>();

        setOnTouchListener(this);

        startTimerTask();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mCd = null;

        // Clearing the handler's reference makes any show or hide message still queued a no-op.
        if (mMyHandler != null) {
            mMyHandler.clear();
            mMyHandler = null;
        }

        if ( mIndexer != null ) {
            mIndexer.clear();
            mIndexer = null;
        }

        mListener = null;

        setOnTouchListener(null);

        stopTimerTask();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch( event.getAction() ) {
        case MotionEvent.ACTION_DOWN:
            // A gesture counts as index navigation only if its down event lands in the strip; the
            // flag then stays set through moves until up or cancel.
            m_is_index_search_showing = isTouchIndexSearch(event);
            if (m_is_index_search_showing) {
                // The open state is read before setCloseTime moves the deadline; read afterwards,
                // every touch would look open and the show message would never be sent.
                boolean b_open = mMyTask.isOpen(); // 現在、開いているのかどうかをチェック。
                if (mMyTask != null) {
                    mMyTask.setCloseTime(); // 閉じる時間を設定。先に時間を設定しないと、動作しなくなる。
                }
                if ( b_open ) {
                    // Down events return false on both paths, so the list still receives them.
                    return false;
                }
                mMyHandler.sendEmptyMessage(MyHandler.MSG_SHOW_INDEX);
                return false;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            m_is_index_search_showing = false;
            return false;
        }
        // Move and other actions get here; outside an index gesture the event goes on to the list
        // untouched.
        int cnt = 0;
        if (m_is_index_search_showing) {
            // 親クラスに伝播させない
            if ( m_index_arr != null ) {
                cnt = m_index_arr.length;
            }

            // Each entry of the full index gets an equal slice of the last drawn height: height
            // 600 with 20 sections gives slices of 30, and y = 95 rounds to index 3. The mapping
            // uses m_index_arr, not the shorter drawn strip.
            float height = (float)m_height / cnt;
            int cur_index = Math.round(event.getY() / height);

            // Returning true after a jump consumes the move, so the list does not also scroll with
            // the finger.
            return setIndex(cur_index);
        }
        return false;
    };

    /**
     * 指定インデックスに対応する先頭文字の位置へスクロールする
     *
     * @param index       指定インデックス位置
     * @return true:スクロールした/false:対応する位置がない
     */
    boolean setIndex(int index){
        // Indexes outside the full index array, such as from moves above or below the list, are
        // ignored.
        if ((0 > index) || (m_index_arr.length <= index))
            return false;

        // indexBarから指定アルファベットを取得
        String index_str = m_index_arr[index];
        IndexDistribution tag = mIndexer.get(index_str);

        // 存在しない場合、インデックス更新
        if (tag == null && m_is_index_search_visible) {
            init();
        }

        // 希望のスクロール位置を計算
        if (tag != null ) {
            int selected_index = tag.getTargetPosition();

            // Scrolls with zero duration so the target row lands 41.2% of the height below the top
            // (247 for height 600), then selects it, with the position clamped to at least 0.
            smoothScrollToPositionFromTop(selected_index, Math.round(m_height * LIST_CENTER_OFFSET), 0);
            setSelection(Math.max(selected_index, 0));

            // インデックスが変更された場合、音楽リスト、タイトル順操作リスナーを呼ぶ
            if (mListener != null) {
                    mListener.onIdexChanged(index_str);
            }

            if (m_cur_index != index) {
                m_cur_index = index;
            }

            // Each successful jump restarts the 3.5 s hide countdown.
            if (mMyTask != null) {
                mMyTask.setCloseTime(); // 閉じる時間を設定。先に時間を設定しないと、動作しなくなる。
            }

            // 再描画
            invalidate();

            return true;
        }
        return false;
    }

    /**
     * 音楽リスト、タイトル順操作判定
     *
     * @return true:インデックス検索領域内のタッチ/false:それ以外
     */
    boolean isTouchIndexSearch(MotionEvent event) {

        // Hit area: the right 10% of the width and vertically inside the list, using the size from
        // the last draw.
        float center_region = m_width * 0.9f;

        // X座標が90%より右、かつY座標が0～一覧の終わりの場合は接触判定
        if (center_region < event.getX() && 0.0f <= event.getY() && event.getY() <= m_height) {
            return true;
        }
        return false;
    }

    /**
     * インデックスアイテムを表示する
     */
    void showIndexItems() {
        // Only notifies the listener and redraws; whether letters are drawn depends on
        // m_is_index_search_visible, not on the open state.
        if (mListener != null) {
            mListener.onIndexSearchOpen();
        }
        invalidate();
    }

    /**
     * インデックスアイテムを非表示にする
     */
    void hideIndexItems() {
        if (mListener != null) {
            mListener.onIndexSearchClose();
        }
        invalidate();
    }

    public void setIsIndexSearchVisible(boolean flag) {
        // The caller's flag is applied first, but init may set it back to false when the adapter
        // lacks enough sections or rows, reporting onVisibilityChanged a second time.
        m_is_index_search_visible = flag;
        if ( mListener != null ) {
            mListener.onVisibilityChanged(m_is_index_search_visible, TAG+"#setIsIndexSearchVisible");
        }
        if ( mMyTask != null ) {
            mMyTask.resetCloseTime();
        }
        // Rebuilds only when enabling; disabling keeps the old arrays and just stops drawing.
        init(!flag);
        // 再描画
        invalidate();
    }

    public void setIndexListener(ListIndexListener listener) {
        mListener = listener;
    }

    public ListIndexListener getIndexSearchListener() {
        return mListener;
    }

    // インデックスをインクリメント
    public void incIndex() {
        // Stops at the last section; m_cur_index moves even when setIndex finds no target.
        if ( m_index_arr.length - 1 <= m_cur_index ) {
            return;
        }
        m_cur_index ++;
        setIndex(m_cur_index);
    }

    // インデックスをデクリメント
    public void decIndex() {
        if ( m_cur_index <= 0 ) {
            return;
        }
        m_cur_index --;
        setIndex(m_cur_index);
    }

    public void init() {
        init(false);
    }

    /**
     * インデックス表示変更
     */
    public void init(boolean skip) {
        if ( skip ) {
            return;
        }
        // マップ・格納リスト内容をクリア
        MediaUtil.clearArray(m_index_arr_to_draw);
        MediaUtil.clearArray(m_index_arr);

        // Each early exit turns the strip off and reports the reason, leaving the map and arrays
        // as they are.
        if (!(getAdapter() instanceof SectionIndexer)) {
            m_is_index_search_visible = false;
            if ( mListener != null ) {
                mListener.onVisibilityChanged(m_is_index_search_visible, TAG+"#init adapter is not instanceof SectionIndexer");
            }
            return;
        }
        Object[] sections = ((SectionIndexer) getAdapter()).getSections();

        if (sections == null) {
            m_is_index_search_visible = false;
            if ( mListener != null ) {
                mListener.onVisibilityChanged(m_is_index_search_visible, TAG+"#init sections is null");
            }
            return;
        }
        int length = sections.length;

        /* インデックス項目のリストを作成する */
        List<String> sections_list = new ArrayList<String>();
        for ( int i = 0 ; i < length ; i++ ){
            String section_string = (String) sections[i];
            // Empty section strings are skipped, so an entry's offset in m_index_arr can differ
            // from its section position; nothing is recorded while the map is null before attach.
            if ( !("".equals(section_string)) ) {
                if (mIndexer != null) {
                    sections_list.add(section_string);
                    mIndexer.put(section_string, new IndexDistribution(i));
                }
            }
        }
        int section_list_size = sections_list.size();
        int count = getCount();
        // Example: 12 sections with 30 rows show the strip; 9 sections, or 24 rows, hide it.
        if ( section_list_size < MIN_INDEX_COUNT || count < MIN_COLUMN_COUNT ) {
            m_is_index_search_visible = false;
            if ( mListener != null ) {
                mListener.onVisibilityChanged(m_is_index_search_visible, "#init don't show index search");
            }
            return;
        }
        m_index_arr = new String[section_list_size];
        sections_list.toArray(m_index_arr);

        // 10項目以上の場合は、表示する
        m_is_index_search_visible = (MIN_INDEX_COUNT <= m_index_arr.length);

        List<String> draw_sections_list = new ArrayList<String>();

        int max_draw_count = DEFAULT_INDEX_TEXT_COUNT;
        int size = m_index_arr.length;

        // MAX:7文字の場合を考慮
        for (int i = 0 ; i < max_draw_count-1 ; i++) {
            // For 12 sections n takes 0, 2, 4, 6, 8 and 10, each followed by a dot, and section 11
            // closes the strip; '?' stands in for an n past the end.
            int n = Math.round(size / (float) (max_draw_count-1) * i);
            String s = "?";
            if (n < size) {
                s = m_index_arr[n];
            }
            draw_sections_list.add(s);
            draw_sections_list.add(STR_DOT);
        }
        draw_sections_list.add(m_index_arr[m_index_arr.length-1]);
        m_index_arr_to_draw = new String[draw_sections_list.size()];
        draw_sections_list.toArray(m_index_arr_to_draw);

    }

    /**
     * インデックスアイテムをタイマーによって表示・非表示にする
     */
    void startTimerTask() {
        // 表示・非表示の切り替えタイマー
        if ( mTimer == null ) {
            mTimer = new Timer();
        }

        if ( mMyTask == null ) {
            mMyTask = new MyTimerTask(this);
        }

        // First run after 100 ms and then every 100 ms, so a hide fires within about 100 ms of its
        // deadline.
        mTimer.schedule(mMyTask, 100, 100);
    }

    /**
     * タイマータスクといくつかのメンバ変数を終了する。
     */
    void stopTimerTask() {
        // Both are nulled afterwards so the next attach creates a new timer and task instead of
        // rescheduling cancelled ones.
        if ( mTimer != null ) {
            mTimer.cancel();
        }
        if (mMyTask != null) {
            mMyTask.cancel();
            mMyTask.clear();
        }
        mMyTask = null;
        mTimer = null;
    }
}
