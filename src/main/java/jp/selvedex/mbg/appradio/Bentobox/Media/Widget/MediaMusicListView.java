/*
 * Wraps the MediaListView inflated into this layout and keeps the music items it shows:
 * addItemList appends to a base list, and convertListItem rebuilds the filtered list and the
 * adapter's contents from it. The rebuild can apply a case-insensitive substring search and drops
 * items without actions unless the selected source is local media or video. The adapter is only
 * created by the first convertListItem call, so methods that use mAdapter directly need an earlier
 * addItemList or setSearchText. Index-strip visibility and index stepping are passed through to
 * the inner list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaShuffleItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaZyprItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 音楽リストビュー
 */
public class MediaMusicListView extends LinearLayout {

    private static final String TAG = MediaMusicListView.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    /* リストビュー(アダプター) */
    MediaListView mListView = null;
    /**
     * Created with the first displayed list; later rebuilds clear and refill it rather than
     * replace it.
     */
    MediaArrayAdapter mAdapter = null;

    /* リスト表示用リスト */
    private ArrayList<MediaListItem> mFilteredItemList = null;
    /* 元のアイテムリスト */
    private ArrayList<MediaListItem> mBaseItemList = null;

    /* 音楽リスト、タイトル順フラグ */
    public boolean mIsVisibleIndexSearch = false;

    /* リスト、最初のアイテムにシャッフルするアイテムがあるかのフラグ */
    private boolean mIsAddShuffleView = false;
    /**
     * Created on inflation and inserted at position 0 of the adapter list only, never into
     * mFilteredItemList, when mIsAddShuffleView is set and the filtered list isn't empty.
     */
    private MediaListItem mShuffleViewItem = null;

    /* アイコン(アルバムアート/アルバムリストのアルバムジャケット)を非表示にする場合 */
    public static final int TYPE_ICON_GONE = -1;
    /* アイコン(アルバムアート/アルバムリストのアルバムジャケット)を表示する場合 */
    public static final int TYPE_ICON_ALBUM_ART = 0;
    /* アイコン(アルバムアート/アルバムリストのアルバムジャケット)に数字を表示する場合 */
    public static final int TYPE_ICON_NUMBERS = 1;
    /* アイコン(アルバムアート/アルバムリストのアルバムジャケット)に既読か未読かの意味合いでアイコンを表示する場合 */
    public static final int TYPE_ICON_ALREADY_READ = 2;
    /* アイコン(アルバムアート/アルバムリストのアルバムジャケット)にpodcastのエピソードアイコンを表示する場合 */
    public static final int TYPE_ICON_EPISODELIST = 3;

    /* アイコンタイプ */
    private int mIconType = TYPE_ICON_ALBUM_ART;

    /**
     * Source selected when items were last added or cleared; convertListItem checks it to decide
     * whether to drop items without actions.
     */
    private MediaSourceItem mCurrentSourceItem = null;

    /* 選択中のアイテム */
    private MediaListItem mPlaybackData = null;

    public MediaMusicListView(Context context) {
        super(context);
    }

    public MediaMusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaMusicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** INFLATE 時にコール */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lists, the inner list view and the shuffle item are only set up here, once inflation
        // has finished.
        mFilteredItemList = new MediaZyprList();
        mBaseItemList = new MediaZyprList();
        mListView = (MediaListView)findViewById(R.id.media_list_music_view);

        mShuffleViewItem = new MediaShuffleItem();

    }

    /**
     * 指定アイテムリストを保持しているリストに加え、リストを更新する
     *
     * @param list  追加するアイテムリスト
     */
    public void addItemList(List<MediaListItem> list) {
        // 冠詞を取り除く
        MediaUtil.removeArticle(list);
        mBaseItemList.addAll(list);

        // リストアイテムアイコン更新用のソースアイテムを保持
        mCurrentSourceItem = MediaSourceManager.getSelectedSource();

        // No search text shows the whole base list; the stored visibility flag then overrides the
        // decision convertListItem made from the list contents.
        convertListItem(false);
        android.util.Log.d(TAG, "#addItemList mIsVisibleIndexSearch["+mIsVisibleIndexSearch+"]");
        mListView.setIsIndexSearchVisible(mIsVisibleIndexSearch);
        mAdapter.notifyDataSetChanged();
    }

    public void setVisibileIndexSearch(boolean flag) {
        android.util.Log.d("TAG", "#setVisibleIndexSearch");
        mIsVisibleIndexSearch = flag;
        mListView.setIsIndexSearchVisible(mIsVisibleIndexSearch);
    }

    /**
     * リストの内容を全消去する。
     */
    public void clearItemList() {
        // Scrolls back to the top before emptying both lists; the adapter's rows are only notified
        // here, not rebuilt.
        mListView.setSelectionFromTop(0,0);
        mFilteredItemList.clear();
        mBaseItemList.clear();

        // リストアイテムアイコン更新用のソースアイテムを保持
        mCurrentSourceItem = MediaSourceManager.getSelectedSource();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * アダプタを更新
     */
    public void notifyDataSetChanged() {
        if ( mAdapter != null ) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isAddShuffleView(){
        return mIsAddShuffleView;
    }

    public void setAddShuffleView(boolean flag){
        mIsAddShuffleView = flag;
        // Needs the adapter to exist; the flag reaches the row list only on the next
        // convertListItem rebuild.
        mAdapter.setHasShuffleView(mIsAddShuffleView);
    }

    public int getIconType() {
        return mIconType;
    }

    public void setIconType(int type) {
        mIconType = type;
        mAdapter.setIconType(mIconType);
    }

    public MediaListItem getItem(int position){
        // Positions count adapter rows, so with the shuffle row enabled position 0 is the shuffle
        // item and list items start at 1.
        return mAdapter.getItem(position);
    }

    public ArrayList<MediaListItem> getFilteredItemList(){
        return mFilteredItemList;
    }

    public void setSearchText(boolean foward, String text) {
        // The adapter is refilled inside convertListItem before the search text is handed to it.
        convertListItem(foward, text);
        // テキストを設定
        mAdapter.setSearchText(text);

        // リストアイテムが更新されてる可能性が高いので通知する
        mAdapter.notifyDataSetChanged();
    }

    private void convertListItem(boolean foward) {
        convertListItem(foward, null);
    }

    /**
     * 選択中のソースが「ローカル」、「ビデオ」では無い場合、
     * アクションを持たないアイテムは表示しない。
     * @param foward true 部分一致検索 false ベースリストをコピー テキストがnullの時使わない
     * @param text   null ベースリストをコピー 
     *               !null 検索文字列
     */
    private void convertListItem(boolean foward, String text) {
        // コピーリストに反映
        mFilteredItemList.clear();
        List<MediaListItem> tmpList = new ArrayList<MediaListItem>();
        // Null text copies the whole base list, foward with empty text yields nothing, foward with
        // text keeps matches, and non-null text with foward false copies everything.
        if ( text == null ) {
            tmpList.addAll(mBaseItemList);
        } else if (foward) {
            if (text.length() > 0) {
                // 部分一致検索(大文字小文字を区別しない)
                for (MediaListItem item:mBaseItemList) {
                    String findText = item.getMainText();
                    if (findText != null) {
                        // Example: searching "ab" keeps "Cabin" and "ABBA" but skips "A", which is
                        // too short, and items with no main text.
                        if (findText.length() < text.length()) {
                            continue;
                        }
                        if (findText.toLowerCase().indexOf(text.toLowerCase()) == -1) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    tmpList.add(item);
                }
            } else {
                tmpList.clear();
            }
        } else {
            tmpList.addAll(mBaseItemList);
        }
        
        List<MediaListItem> newList = new ArrayList<MediaListItem>();
        // Outside local media and selected video, rows with no actions are dropped; with no
        // selected source every row is kept.
        if (mCurrentSourceItem != null && !mCurrentSourceItem.equalsService("localmedia") 
                && !LocalVideoManager.isSelectedVideo(mCurrentSourceItem)) {
            for ( MediaListItem item : tmpList ) {
                MediaZyprItem[] array_action = item.getActions();
                if ( array_action == null ) {
                    continue;
                }
                if ( array_action.length == 0 ) {
                    continue;
                }
                newList.add(item);
            }
        } else {
            newList = tmpList;
        }

        // アイテムリストが空ではない場合のみ、コピーリストにアイテムを格納する。
        if ( 0 < newList.size() ) {
            mFilteredItemList.addAll(newList);

            if (mIsAddShuffleView) {
                newList.add(0, mShuffleViewItem);
            }
        }

        /* このListViewにAdapterが未設定の場合、オーバーライドしたAdapterを設定 */
        if ( mAdapter == null ) {
            // The first call builds the adapter on newList itself; later calls clear and refill
            // the existing adapter.
            mAdapter = new MediaArrayAdapter(getContext(), newList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(newList);
        }

        // 指定リストに応じて、右サイドバーのインデックス検索アイコンを表示するかしないかを決める。
        if (MediaUtil.isShowIndexSearch(newList, mIconType)) {
            mListView.setIsIndexSearchVisible(true);
        } else {
            mListView.setIsIndexSearchVisible(false);
        }

    }

    /**
     * @return MediaListItem 現在再生中のリストアイテム
     */
    public MediaListItem getPlaybackData() {
        return mPlaybackData;
    }

    /**
     * 再生中のアイテムを設定し、リストを更新する。
     */
    public void setPlaybackData(MediaListItem item) {
        mPlaybackData = item;
        // 現在の再生アイテムを更新
        MediaUserManager.getInstance().setCurrentMediaListItem(mPlaybackData);
        if ( mAdapter != null ) {
            mAdapter.notifyDataSetChanged();
        }
    };

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        if ( mListView != null ) {
            mListView.setOnItemClickListener(l);
        }
    }

    public void setSelectionFromTop(int position, int y) {
        if ( mListView != null ) {
            mListView.setSelectionFromTop(position, y);
        }
    }

    public int getFirstVisiblePosition() {
        if ( mListView != null ) {
            return mListView.getFirstVisiblePosition();
        }
        // Returns 0 when the inner list view was not found.
        return 0;
    }

    public void setIndexListener(MediaListView.ListIndexListener listener) {
        mListView.setIndexListener(listener);
    }

    public void incIndex() {
        mListView.incIndex();
    }

    public void decIndex() {
        mListView.decIndex();
    }
}
