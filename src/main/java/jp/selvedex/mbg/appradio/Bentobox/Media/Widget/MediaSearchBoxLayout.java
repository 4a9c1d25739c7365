/*
 * Search box widget for the media screens. After inflation it wires an edit field, a clear button
 * and a return button to listeners that forward user actions to an IMediaSearchCallback registered
 * by the host. When YouTube is the selected source at that moment, it also wires a title icon and
 * a back icon. openSearchBox can slide the box in, then posts onResumeInternal, which refreshes
 * hint and text through the callback, can raise the soft keyboard, and posts onOpenSearchFragment;
 * detaching from the window calls onCloseSearchFragment. A search starts from the keyboard's
 * search action or from doSearch; both hide the keyboard when they can and park focus on a dummy
 * view. The paths share the callback, the activity and InputMethodManager captured on attach, and
 * the Handler created in onFinishInflate, so openSearchBox and onResumeInternal need inflation to
 * have finished first.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaSearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 検索ボックスレイアウト
 */
public class MediaSearchBoxLayout extends RelativeLayout {
    /**
     * The tag is MediaSearchFragment's simple name, so this layout's log lines appear under that
     * tag; each inner listener adds "$" and its own class name to it.
     */
    private static final String TAG = MediaSearchFragment.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    /** Activityクラス */
    private Activity mActivity = null;
    /** コールバック */
    private IMediaSearchCallback mMediaSearchCallback = null;
    /** クリックリスナ */
    private MediaSearchClickListener mOnClickListener = null;
    /** エディットActionリスナ */
    private MediaOnEditorActionListener mEditorActionListener = null;
    /** エディットキーリスナ */
    private MediaOnKeyPreImeListener mOnKeyPreImeListener = null;
    /** フォーカス変更リスナ */
    private MediaSearchEditorOnFocusChangeListener mOnFocusChangeListener = null;
    /** 入力コントロール */
    private InputMethodManager mInputMethodManager = null;

    /** Youtubeアイコンイメージビュー */
    private UrlImageView ytIcon = null;
    /** Youtubeリターンアイコン */
    private UrlImageView ytRetIcon = null;

    /**
     * コンストラクタ
     * @param context　コンテキスト
     * @param attrs　アトリビュート
     * @param defStyle　スタイル
     */
    public MediaSearchBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * コンストラクタ
     * @param context　コンテキスト
     * @param attrs　アトリビュート
     */
    public MediaSearchBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * @param context　コンテキスト
     */
    public MediaSearchBoxLayout(Context context) {
        super(context);
    }

    /**
     * 生成終了通知
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (DBG) android.util.Log.d(TAG, "onFinishInflate start");

        // YoutubeアイコンイメージViewを取得
        ytIcon = (UrlImageView)findViewById(R.id.media_img_yt_title_icon);
        ytRetIcon = (UrlImageView)findViewById(R.id.media_img_yt_return_icon);

        // The selected source is read only once, at inflation; the icon and listener wiring below
        // depends on YouTube being selected at that moment, and nothing later in this class adds
        // or removes these two listeners.
        MediaSourceItem msi = MediaSourceManager.getSelectedSource();
        if (YoutubeManager.isSelectedYoutube(msi)) {
            // Youtubeビューあり
            if (DBG) android.util.Log.d(TAG, "onFinishInflate Youtube");
            ytIcon.setVisibility(VISIBLE);
            ytRetIcon.setImageResource(R.drawable.p0011_back_selector);

            // アイコン表示
            byte icon[] = msi.getSubIcon();
            // The application context, or null when getContext() returns null, is what
            // MediaIconUtil receives for masking the decoded icon.
            Context context = getContext() != null ? getContext().getApplicationContext() : null;
            // An embedded sub-icon takes priority: a non-empty byte array is decoded and masked
            // directly, while a null or zero-length array falls through to loading the icon from a
            // URI.
            if (icon != null && icon.length > 0) {
                // Youtubeバイナリを設定
                if(DBG) android.util.Log.d(TAG, "onFinishInflate Search icon load");
                // decodeByteArray returns null for bytes it cannot decode, and in that case the
                // icon view is left as it was.
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                if (bitmap != null) {
                    MediaIconUtil.setMaskedIcon60(context, bitmap, ytIcon);
                    bitmap.recycle();
                }
            } else {
                // Youtube:サブアイコンURIを取得
                String subIconUri = msi.getString("service_subicon_uri");
                if(DBG) android.util.Log.d(TAG, "onFinishInflate Search icon 1 : " + subIconUri);
                // URI fallback order is "service_subicon_uri" first, then "service_icon_uri" when
                // the first is null or empty; for example, a source with only an icon URI loads
                // that one.
                if (subIconUri == null || subIconUri.isEmpty()) {
                    // Youtube:アイコンURIを取得
                    subIconUri = msi.getString("service_icon_uri");
                    if(DBG) android.util.Log.d(TAG, "onFinishInflate Search icon 2 : " + subIconUri);
                }
                // Unlike the byte-array branch, masking here is handed to the view through
                // setIconMask, using the 60x60 mask decoded from resources, before the URL is set.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p3051_iconmask60x60);
                ytIcon.setIconMask(bitmap);
                ytIcon.setImageUrl(subIconUri);
            }
            // Tapping the YouTube title icon asks the host to select the next tab; with no
            // callback registered the tap does nothing.
            ytIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DBG) android.util.Log.d(TAG, "YoutubeIcon.onClick < ");

                    // Youtubeタブ選択
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.nextTab();
                    }

                    if (DBG) android.util.Log.d(TAG, "YoutubeIcon.onClick > ");
                }
            });
            // The return icon steps the host back one level; its visibility is switched later by
            // showYtResurnButton.
            ytRetIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DBG) android.util.Log.d(TAG, "YoutubeReturnIcon.onClick < ");

                    // 1つ前の画面に戻るState
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.backLevel();
                    }

                    if (DBG) android.util.Log.d(TAG, "YoutubeReturnIcon.onClick > ");
                }
            });
        }

        // リスナ生成
        mOnClickListener = new MediaSearchClickListener();
        // One instance of each listener is created; the single click listener serves the edit box,
        // the clear button and the return button and tells them apart by view id.
        mEditorActionListener = new MediaOnEditorActionListener();
        mOnKeyPreImeListener = new MediaOnKeyPreImeListener();
        mOnFocusChangeListener = new MediaSearchEditorOnFocusChangeListener();

        // 検索ボックス設定
        CustomEditText editSearchBox = (CustomEditText)findViewById(R.id.media_edit_search_box);
        // Each lookup is null-checked, so a layout lacking one of these ids simply skips that
        // piece of wiring.
        if (editSearchBox != null) {
            editSearchBox.setOnEditorActionListener(mEditorActionListener);
            // Long press is shut off twice: the box is made not long-clickable, and the long-click
            // listener returns true to consume any long click that still arrives.
            editSearchBox.setLongClickable(false);
            editSearchBox.setOnClickListener(mOnClickListener);
            editSearchBox.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // ロングクリック無効化
                    return true;
                }
            });
            // The pre-IME key listener lets a back press take focus off the box; the focus
            // listener requests the guard whenever the box gains focus.
            editSearchBox.setOnKeyPreImeListener(mOnKeyPreImeListener);
            editSearchBox.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        View view = findViewById(R.id.media_img_search_box_clear);
        if (view != null) {
            view.setOnClickListener(mOnClickListener);
        }
        view = findViewById(R.id.media_img_search_return);
        if (view != null) {
            view.setOnClickListener(mOnClickListener);
        }

        // ハンドラ生成(メインスレッド)
        mHandler = new Handler();

        if(DBG) android.util.Log.d(TAG, "onFinishInflate end");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DBG) android.util.Log.d(TAG, "onAttachedToWindow start");

        // The InputMethodManager is fetched only here, so keyboard show and hide calls made before
        // the first attach are skipped by their null checks.
        mActivity = (Activity)getContext();
        if (mActivity != null) {
            mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (DBG) android.util.Log.d(TAG, "onAttachedToWindow end");
    }

    /**
     * Refreshes the box for display: the callback may rewrite the current hint and text, the
     * keyboard is raised when showIME is true, and onOpenSearchFragment(isChangeSearchMode) is
     * posted to run after this call returns. It needs mHandler from onFinishInflate.
     */
    public void onResumeInternal(final boolean showIME, final boolean isChangeSearchMode) {
        if (DBG) android.util.Log.d(TAG, "onResumeInternal start");

        // ヒントとサーチテキストを設定
        EditText editSearchBox = (EditText)findViewById(R.id.media_edit_search_box);
        if (editSearchBox != null) {
            if (mMediaSearchCallback != null) {
                // ヒントを設定
                CharSequence hint = editSearchBox.getHint();
                // A missing hint is passed to the callback as null, not as an empty string.
                if (hint != null) {
                    editSearchBox.setHint(mMediaSearchCallback.getHintText(hint.toString()));
                } else {
                    editSearchBox.setHint(mMediaSearchCallback.getHintText(null));
                }
                // サーチテキストを設定
                Editable editable = editSearchBox.getText();
                String searchText = null;
                if (editable != null) {
                    searchText = editable.toString();
                }
                // The callback gets the current text, or null when getText() returns null, and
                // whatever it returns replaces the box contents.
                editSearchBox.setText(mMediaSearchCallback.getSearchText(searchText));
            }

            // IME表示
            if (showIME) {
                // requestFocusFromTouch follows requestFocus so the box can take focus even in
                // touch mode before the keyboard is shown for it.
                editSearchBox.requestFocus();
                editSearchBox.requestFocusFromTouch();
                if (mInputMethodManager != null) {
                    // Every path in this class that raises the keyboard calls
                    // setLVResumePlayStatus first, and every path that hides it calls
                    // setLVNotResumeTime first; keep that pairing for any new show or hide.
                    MediaUtil.setLVResumePlayStatus(mActivity);
                    mInputMethodManager.showSoftInput(editSearchBox, 0);
                    settingCursorVisibility(editSearchBox, true);
                }
            }
        }

        // 検索モードタブを開く
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called directly, so the search tab opens on a later message
                // of the main loop, after the hint, text and focus changes above.
                if (mMediaSearchCallback != null) {
                    mMediaSearchCallback.onOpenSearchFragment(isChangeSearchMode);
                }
            }
        });

        if (DBG) android.util.Log.d(TAG, "onResumeInternal end");
    }

    /**
     * Detaching asks the host to close its search tab and drops the activity reference; the
     * callback stays registered and the InputMethodManager is fetched again on the next attach.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DBG) android.util.Log.d(TAG, "onDetachedFromWindow start");

        if (mMediaSearchCallback != null) {
            // 検索モードタブを閉じる
            mMediaSearchCallback.onCloseSearchFragment();
        }

        // 保持情報を初期化
        mActivity = null;

        if (DBG) android.util.Log.d(TAG, "onDetachedFromWindow end");
    }

    /**
     * Slides the box in when isAnimate is set, then posts onResumeInternal, so the refresh and its
     * own posted onOpenSearchFragment each run on later messages; with isAnimate false only the
     * posted refresh happens.
     */
    public void openSearchBox(boolean isAnimate, final boolean isShowIME, final boolean isChangeSearchMode) {
        // アニメーションあり
        if (isAnimate) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.media_slide_in_top);
            startAnimation(animation);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onResumeInternal(isShowIME, isChangeSearchMode);
            }
        });
    }

    /**
     * Only plays the slide-out animation; visibility, keyboard and callback are not touched here.
     */
    public void closeSearchBox(boolean isAnimate) {
        // アニメーションあり
        if (isAnimate) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.media_slide_out_top);
            startAnimation(animation);
        }
    }

    /**
     * Overridden only to log around the normal visibility change.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (DBG) android.util.Log.d(TAG, "setVisibility start");

        if (DBG) android.util.Log.d(TAG, "setVisibility end");
    }

    /**
     * コールバックの登録
     * @param callback コールバック
     */
    public void setMediaSearchCallback(IMediaSearchCallback callback) {
        if (DBG) android.util.Log.d(TAG, "setMediaSearchCallback start");

        // Stored as given; passing null turns off every callback, since each use is guarded by a
        // null check or runs only after one.
        mMediaSearchCallback = callback;

        if (DBG) android.util.Log.d(TAG, "setMediaSearchCallback start");
    }

    /**
     * ヒントテキスト設定
     * @param hintText ヒントテキスト
     */
    public void setHintText(String hintText) {
        if (DBG) android.util.Log.d(TAG, "setHintText start");

        // Sets the hint directly, bypassing the getHintText callback that onResumeInternal
        // applies.
        EditText editSearchBox = (EditText)findViewById(R.id.media_edit_search_box);
        if (editSearchBox != null) {
            editSearchBox.setHint(hintText);
        }

        if (DBG) android.util.Log.d(TAG, "setHintText end");
    }

    /**
     * サーチテキスト設定
     * @param searchText　サーチテキスト
     */
    public  void setSearchText(String searchText) {
        if (DBG) android.util.Log.d(TAG, "setSearchText start");

        // Passing null empties the box; the clear button relies on this.
        EditText editSearchBox = (EditText)findViewById(R.id.media_edit_search_box);
        if (editSearchBox != null) {
            editSearchBox.setText(searchText);
        }

        if (DBG) android.util.Log.d(TAG, "setSearchText end");
    }

    /**
     * サーチテキストの有効化を設定
     * @param enabled 有効フラグ
     */
    public void setSearchTextEnabled(boolean enabled) {
        if (DBG) android.util.Log.d(TAG, "setSearchTextEnabled start");

        // The edit box and the clear button are enabled or disabled together; a disabled box also
        // keeps its cursor hidden through settingCursorVisibility.
        EditText editSearchBox = (EditText)findViewById(R.id.media_edit_search_box);
        if (editSearchBox != null) {
            editSearchBox.setEnabled(enabled);
        }
        View searchBoxClear = findViewById(R.id.media_img_search_box_clear);
        if(searchBoxClear != null) {
            searchBoxClear.setEnabled(enabled);
        }

        if (DBG) android.util.Log.d(TAG, "setSearchTextEnabled end");
    }

    /**
     * 検索実行
     */
    public void doSearch() {
        if (DBG) android.util.Log.d(TAG, "doSearch start");

        boolean needFragmentClose = false;

        // Unlike the other lookups, this one is used without a null check, so doSearch expects the
        // edit box to be in the layout.
        EditText editSearchBox = (EditText)findViewById(R.id.media_edit_search_box);
        Editable editable = editSearchBox.getText();
        String keyword = null;
        if (editable != null) {
            keyword = editable.toString();
        }
        if (mMediaSearchCallback != null) {
            // A non-empty keyword is searched for; empty text with the "rdio" or "youtube" service
            // selected searches with "" to refresh; empty text with any other source, or none,
            // marks the search tab for closing. For example, empty text while "youtube" is
            // selected calls onSearch("").
            if (!TextUtils.isEmpty(keyword)) {
                // キーワード検索実行
                mMediaSearchCallback.onSearch(keyword);
            } else {
                // キーワード無し時、選択中のSourceがRdioまたはYouTubeの場合には更新のみ実施
                MediaSourceItem msi = MediaSourceManager.getSelectedSource();
                if (msi != null && msi.equalsService("rdio")) {
                    // Rdio更新実施
                    mMediaSearchCallback.onSearch("");
                } else if (msi != null && msi.equalsService("youtube")) {
                    // YouTube更新実施
                    mMediaSearchCallback.onSearch("");
                } else {
                    needFragmentClose = true;
                }
            }
        }
        // In every branch the keyboard is hidden, when the manager exists, and focus leaves the
        // box before any close request is sent.
        if (mInputMethodManager != null) {
            if (DBG) android.util.Log.d(TAG, "doSearch hideSoftInputFromWindow");
            MediaUtil.setLVNotResumeTime(mActivity);
            mInputMethodManager.hideSoftInputFromWindow(editSearchBox.getWindowToken(), 0);
        }
        editSearchBox.clearFocus();
        // After the box gives up focus, focus is parked on media_view_dummy.
        View view = findViewById(R.id.media_view_dummy);
        if (view != null) {
            view.requestFocus();
        }
        settingCursorVisibility(editSearchBox, false);
        // needFragmentClose is only set inside the callback-not-null branch, so the callback is
        // non-null here.
        if (needFragmentClose) {
            mMediaSearchCallback.onCloseSearchFragment();
        }

        if (DBG) android.util.Log.d(TAG, "doSearch end");
    }

    /**
     * カーソルピジビリティの設定
     * @param view 対象ビュー
     * @param visisble 表示フラグ
     */
    private void settingCursorVisibility(View view, boolean visisble) {
        // 無効なサーチテキストの場合
        if (!view.isEnabled()) {
            // カーソル表示無効
            visisble = false;
        }
        // テキストボックス
        ((TextView)view).setCursorVisible(visisble);
    }

    /**
     * ハンドラ
     */
    private Handler mHandler = null;

    /**
     * MediaSearchBoxLayoutコールバックインターフェース
     */
    public interface IMediaSearchCallback {
        /**
         * 検索タブオープン
         */
        public void onOpenSearchFragment(boolean isChangeSearchMode);
        /**
         * 検索タブクローズ
         */
        public void onCloseSearchFragment();
        /**
         * クリア
         */
        public void onClear();
        /**
         * 検索実行
         * @param keyword 検索キーワード
         */
        public void onSearch(String keyword);
        /**
         * ガード表示要求
         */
        public void onShowGuard();
        /**
         * 戻るボタン押下、Youtubeの場合はエディットテキストを消す。
         * @param isCleared
         */
        public void onClickCloseBtn(boolean isCleared);
        /**
         * 現在のLevelを1段戻す。
         */
        public void backLevel();
        /**
         * ヒントテキスト取得
         * @param hintText 元ヒント
         * @return ヒントテキスト
         */
        public String getHintText(String hintText);
        /**
         * サーチテキスト取得
         * @param searchText 元サーチテキスト
         * @return サーチテキスト
         */
        public String getSearchText(String searchText);
        /**
         * Youtube選択時、次のタブを選択する。
         */
        public void nextTab();
    }

    /**
     * クリックイベントリスナ
     * @class MediaSearchClickListener
     *
     */
    private class MediaSearchClickListener implements OnClickListener {
        /**
         * Each inner listener builds its tag from the outer tag plus "$" and its class name, and
         * reuses the outer debug flag.
         */
        private final String TAG = MediaSearchBoxLayout.TAG + "$" + MediaSearchClickListener.class.getSimpleName();
        private final boolean DBG = MediaSearchBoxLayout.DBG;
        @Override
        public void onClick(View v) {
            if (DBG)  android.util.Log.d(TAG, "onClick start");

            // Dispatches by view id; any id other than the three wired views is ignored.
            switch (v.getId()) {
            // A tap on the box shows the cursor, focuses it and raises the keyboard;
            // getSearchBoxLayoutView returns this layout, so the lookup finds the same edit box as
            // v.
            case R.id.media_edit_search_box:
                settingCursorVisibility(v, true);
                MediaUtil.setLVResumePlayStatus(mActivity);
                View layoutView = getSearchBoxLayoutView();
                if (layoutView != null) {
                    EditText editSearchBox = (EditText)layoutView.findViewById(R.id.media_edit_search_box);
                    editSearchBox.requestFocus();
                    editSearchBox.requestFocusFromTouch();
                    if (mInputMethodManager != null) {
                        MediaUtil.setLVResumePlayStatus(mActivity);
                        mInputMethodManager.showSoftInput(editSearchBox, 0);
                    }
                }
                break;
            // The previous text is checked first, then the box is emptied with
            // setSearchText(null). Focus, cursor, keyboard and onClear follow only when text was
            // present: clearing "abc" fires onClear once, while tapping clear on an empty box does
            // nothing further.
            case R.id.media_img_search_box_clear:
                layoutView = getSearchBoxLayoutView();
                if (layoutView != null) {
                    EditText editSearchBox = (EditText)layoutView
                            .findViewById(R.id.media_edit_search_box);
                    Editable editable = editSearchBox.getText();
                    boolean beforeTextEntered = false;
                    if (editable != null) {
                        if (!TextUtils.isEmpty(editable.toString())) {
                            beforeTextEntered = true;
                        }
                    }
                    // テキスト消去
                    setSearchText(null);
                    if (beforeTextEntered) {
                        // 発行前のテキストがあるときだけIMEとコールバックを発行する
                        editSearchBox.requestFocus();
                        editSearchBox.requestFocusFromTouch();
                        // カーソル表示有効
                        settingCursorVisibility(editSearchBox, true);
                        if (mInputMethodManager != null) {
                            // キーボード表示
                            MediaUtil.setLVResumePlayStatus(mActivity);
                            mInputMethodManager.showSoftInput(editSearchBox, 0);
                        }
                        if (mMediaSearchCallback != null) {
                            // onClearをコールする
                            mMediaSearchCallback.onClear();
                        }
                    }
                }
                break;
            // With "youtube" selected the return button calls onClickCloseBtn(false); with any
            // other source it closes the search tab.
            case R.id.media_img_search_return:
                if (mMediaSearchCallback != null) {
                    if (MediaSourceManager.getSelectedSource().equalsService("youtube")) {
                        // エディットテキスト全消しバック
                        mMediaSearchCallback.onClickCloseBtn(false);
                    } else {
                        // 検索中画面を畳む
                        mMediaSearchCallback.onCloseSearchFragment();
                    }
                }
                // The keyboard is hidden only while attached, meaning mActivity is set, and only
                // when the InputMethodManager exists.
                if (mActivity != null) {
                    // キーボード非表示
                    View v2 = getSearchBoxLayoutView();
                    if (v2 != null) {
                        EditText editText =  (EditText)v2.findViewById(R.id.media_edit_search_box);
                        if (mInputMethodManager != null) {
                            if (DBG) android.util.Log.d(TAG, "media_img_search_return hideSoftInputFromWindow");
                            MediaUtil.setLVNotResumeTime(mActivity);
                            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                }
                break;
            default:
                break;
            }

            if (DBG)  android.util.Log.d(TAG, "onClick end");
        }

    }

    /**
     * エディットActionリスナ
     * @class MediaOnEditorActionListener
     *
     */
    private class MediaOnEditorActionListener implements TextView.OnEditorActionListener {
        private final String TAG = MediaSearchBoxLayout.TAG + "$" + MediaOnEditorActionListener.class.getSimpleName();
        private final boolean DBG = MediaSearchBoxLayout.DBG;

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (DBG)  android.util.Log.d(TAG, "onEditorAction start");

            // Only IME_ACTION_SEARCH is reported as consumed; every other action returns false.
            boolean consumed = true;
            switch (actionId) {
            // Follows the same steps as doSearch but reads the text from the TextView the action
            // came from: empty text with "rdio" or "youtube" refreshes with "", and any other case
            // with empty text closes the search tab after the keyboard is hidden.
            case EditorInfo.IME_ACTION_SEARCH:
                boolean needFragmentClose = false;
                CharSequence text = v.getText();
                if (mMediaSearchCallback != null) {
                    if (!TextUtils.isEmpty(text)) {
                        // テキスト入力時、キーワード検索実行
                        mMediaSearchCallback.onSearch(text.toString());
                    } else {
                        // テキスト未入力時、選択中のSourceがRdioまたはYouTubeの場合のみ検索を実施させる(更新のみ)
                        MediaSourceItem msi = MediaSourceManager.getSelectedSource();
                        if (msi != null && msi.equalsService("rdio")) {
                            // 空文字でのテキスト検索
                            mMediaSearchCallback.onSearch("");
                        } else if (msi != null && msi.equalsService("youtube")) {
                            // 空文字でのテキスト検索
                            mMediaSearchCallback.onSearch("");
                        } else {
                            needFragmentClose = true;
                        }
                    }
                }
                if (mInputMethodManager != null) {
                    if (DBG) android.util.Log.d(TAG, "IME_ACTION_SEARCH hideSoftInputFromWindow");
                    MediaUtil.setLVNotResumeTime(mActivity);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Focus leaves the box for the dummy view and the cursor is hidden, leaving the
                // same state that doSearch does.
                v.clearFocus();
                View view = getSearchBoxLayoutView();
                if (view != null) {
                    view = view.findViewById(R.id.media_view_dummy);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                settingCursorVisibility(v, false);
                if (needFragmentClose) {
                    mMediaSearchCallback.onCloseSearchFragment();
                }
                break;
            default:
                consumed = false;
                break;
            }

            if (DBG)  android.util.Log.d(TAG, "onEditorAction end");

            return consumed;
        }
    }

    /**
     * キーリスナ
     * @class MediaOnKeyPreImeListener
     *
     */
    private class MediaOnKeyPreImeListener implements CustomEditText.IOnKeyPreImeListener {
        private final String TAG = MediaSearchBoxLayout.TAG + "$" + MediaOnKeyPreImeListener.class.getSimpleName();
        private final boolean DBG = MediaSearchBoxLayout.DBG;
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            if (DBG) android.util.Log.d(TAG, "onKeyPreIme start");

            // consumed is never set to true, so this listener only reacts to the back key and
            // always reports it as unconsumed.
            boolean consumed = false;
            // Only ACTION_DOWN is handled, so one back press runs this once and not again on
            // ACTION_UP.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                View view = getSearchBoxLayoutView();
                if (view != null) {
                    View editView = view.findViewById(R.id.media_edit_search_box);
                    if (editView != null) {
                        // Focus and cursor are reset only when the box currently has focus, while
                        // setLVNotResumeTime runs on every back press regardless.
                        if (editView.isFocused()) {
                            if (editView != null) {
                                editView.clearFocus();
                            }
                            View dummyView = view.findViewById(R.id.media_view_dummy);
                            if (dummyView != null) {
                                dummyView.requestFocus();
                            }
                            settingCursorVisibility(editView, false);
                        }
                    }
                }
                MediaUtil.setLVNotResumeTime(mActivity);
            }

            if (DBG) android.util.Log.d(TAG, "onKeyPreIme end");
            return consumed;
        }
    }

    /**
     * フォーカス変更リスナ
     * @class MediaSearchEditorOnFocusChangeListener
     *
     */
    private class MediaSearchEditorOnFocusChangeListener implements OnFocusChangeListener {
        private final String TAG = MediaSearchBoxLayout.TAG + "$" + MediaSearchEditorOnFocusChangeListener.class.getSimpleName();
        private final boolean DBG = MediaSearchBoxLayout.DBG;
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (DBG) android.util.Log.d(TAG, "onFocusChange start");

            // Only gaining focus matters: each time the edit box gains focus onShowGuard is
            // requested, and losing focus does nothing.
            if (v != null) {
                if (v.getId() == R.id.media_edit_search_box) {
                    // ガード表示要求
                    if (hasFocus && mMediaSearchCallback != null) {
                        mMediaSearchCallback.onShowGuard();
                    }
                }
            }

            if (DBG) android.util.Log.d(TAG, "onFocusChange end");
        }
    }

    /**
     * Returns this layout itself, so the inner listeners look up views through it.
     */
    private View getSearchBoxLayoutView() {
        return this;
    }

    /**
     * Shows the YouTube return icon, or hides it with GONE, only while YouTube is the selected
     * source; otherwise the call has no effect. ytRetIcon is assigned in onFinishInflate, so a
     * call before inflation is skipped by the null check.
     */
    public void showYtResurnButton(boolean flag) {
        if (DBG) android.util.Log.d(TAG, "enableYtResurnButton < ");

        MediaSourceItem msi = MediaSourceManager.getSelectedSource();
        if(YoutubeManager.isSelectedYoutube(msi)) {
            // Youtubeビューあり
            if (ytRetIcon != null) {
                if (flag) {
                    ytRetIcon.setVisibility(VISIBLE);
                } else {
                    ytRetIcon.setVisibility(GONE);
                }
            }
        }

        if (DBG) android.util.Log.d(TAG, "enableYtResurnButton > ");
    }

}
