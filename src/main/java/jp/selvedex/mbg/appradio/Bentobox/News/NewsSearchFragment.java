/*
 * Drives a search box: it inflates a layout holding an edit field, a clear image and a return
 * image, attaches four inner listener classes to them, and forwards user actions to an
 * IMediaSearchCallback that the host supplies through setMediaSearchCallback. Lifecycle methods
 * and listeners share state through flags. mIsShowIME records whether this class last asked the
 * keyboard to show. mIsDriveStopping and mIsRequestShowIME are set from outside and decide in
 * onResume whether the keyboard opens and the field is enabled. A search is triggered by the
 * keyboard's search action or by doSearch; both read the field, then either call onSearch or
 * close, hide the keyboard and move focus to a dummy view.
 */
package jp.selvedex.mbg.appradio.Bentobox.News;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.CustomEditText;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.News.app.SearchNewsFragment;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * テキスト検索用のフラグメント.
 *
 */
public class NewsSearchFragment extends Fragment {

    /** タグ */
    private static final String TAG = NewsSearchFragment.class.getSimpleName();

    /** ログ */
    private final static Log mLog = Log.getLog(TAG);

    /** デバックログの有効/無効(true の場合有効, false の場合無効) */
    private static final boolean DBG = mLog.isDebug();

    /** アクティビティ.*/
    private Activity mActivity = null;

    /** 検索コールバック. */
    private IMediaSearchCallback mMediaSearchCallback = null;

    /** クリック用リスナー.*/
    private MediaSearchClickListener mOnClickListener = null;

    /** OnEditorActionListener.*/
    private MediaOnEditorActionListener mEditorActionListener = null;

    /** IOnKeyPreImeListener.*/
    private MediaOnKeyPreImeListener mOnKeyPreImeListener = null;

    /** OnFocusChangeListener.*/
    private MediaSearchEditorOnFocusChangeListener mOnFocusChangeListener = null;

    /** キーボード.*/
    private InputMethodManager mInputMethodManager = null;

    /** ハンドル.*/
    private Handler mHandler = null;

    /** IMEが表示されているかどうか. */
    private boolean mIsShowIME = false;

    /** 停止時かどうかを判断する.*/
    private boolean mIsDriveStopping = false;

    /** IMEを表示必要かどうか. */
    private boolean mIsRequestShowIME = true;

    /**
     * コンストラクタ.
     */
    public NewsSearchFragment() {

        if (DBG) android.util.Log.d(TAG, "MediaSearchFragment(1) start");

        if (DBG) android.util.Log.d(TAG, "MediaSearchFragment(1) end");
    }

    /**
     * Builds the view and creates one instance of each listener per view creation. The same click
     * listener serves the edit field and both images and tells them apart by view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (DBG) android.util.Log.d(TAG, "onCreateView start");

        // attachToRoot is false because the framework adds the returned view to the container
        // itself. The container is still passed so the root's layout parameters are resolved.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.media_search_box_layout, container, false);

        mOnClickListener = new MediaSearchClickListener();
        mEditorActionListener = new MediaOnEditorActionListener();
        mOnKeyPreImeListener = new MediaOnKeyPreImeListener();
        mOnFocusChangeListener = new MediaSearchEditorOnFocusChangeListener();

        if (layout != null) {
            // The cast to CustomEditText is required because setOnKeyPreImeListener, which catches
            // the back key before the keyboard consumes it, is declared on that class rather than
            // on EditText.
            CustomEditText editText = (CustomEditText) layout.findViewById(R.id.media_edit_search_box);
            if (editText != null) {
                editText.setOnEditorActionListener(mEditorActionListener);
                //長押しでメニュー表示を出さないようにする
                editText.setLongClickable(false);
                editText.setOnClickListener(mOnClickListener);
                // Returning true consumes the long press. Together with setLongClickable(false),
                // this keeps the text selection menu from appearing.
                editText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                editText.setOnKeyPreImeListener(mOnKeyPreImeListener);
                editText.setOnFocusChangeListener(mOnFocusChangeListener);
            }

            View clearImg = layout.findViewById(R.id.media_img_search_box_clear);
            if (clearImg != null) {
                clearImg.setOnClickListener(mOnClickListener);
            }

            View returnImg = layout.findViewById(R.id.media_img_search_return);
            if (returnImg != null) {
                returnImg.setOnClickListener(mOnClickListener);
            }
        }

        MediaUtil.setLVResumePlayStatus(getActivity());

        // The Handler is bound to the thread running onCreateView. onResume posts to it without a
        // null check, so this view creation must happen before any resume that finds a root view.
        mHandler = new Handler();

        if (DBG) android.util.Log.d(TAG, "onCreateView end");

        return layout;
    }

    /**
     * Keeps the activity and looks up the InputMethodManager. Every keyboard path checks
     * mInputMethodManager for null, so if activity is null all show and hide calls are skipped.
     */
    @Override
    public void onAttach(Activity activity) {

        if (DBG) android.util.Log.d(TAG, "onAttach start");

        super.onAttach(activity);
        mActivity = activity;

        if (activity != null) {
            mInputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (DBG) android.util.Log.d(TAG, "onAttach end");
    }

    /**
     * Seeds the hint and text from the callback on each resume, passing the field's current value
     * as the default. For example, a callback returning its argument unchanged leaves both values
     * as they are.
     */
    @Override
    public void onResume() {

        if (DBG) android.util.Log.d(TAG, "onResume start");

        super.onResume();

        View rootView = getView();
        if (rootView != null) {
            EditText editText = (EditText)rootView.findViewById(R.id.media_edit_search_box);

            if (editText != null) {

                if (mMediaSearchCallback != null) {
                    // ヒントテキストをセットする.
                    CharSequence hint = editText.getHint();

                    if (hint != null) {
                        editText.setHint(mMediaSearchCallback.getHintText(hint.toString()));
                    } else {
                        editText.setHint(mMediaSearchCallback.getHintText(null));
                    }

                    // 検索テキストをセットする.
                    Editable editable = editText.getText();
                    String tmpSearchString = null;
                    if (editable != null) {
                        tmpSearchString = editable.toString();
                    }
                    editText.setText(mMediaSearchCallback.getSearchText(tmpSearchString));
                }

                // カーソルが表示されるようにする
                editText.requestFocus();
                editText.requestFocusFromTouch();

                // 停止時かつ表示要求がある場合はキーボードを表示する.
                if (mInputMethodManager != null && mIsDriveStopping && mIsRequestShowIME) {
                    // Reached only when the fragment is drive-stopping and a show request is
                    // pending. Because onPause clears mIsRequestShowIME, a later resume keeps the
                    // keyboard hidden unless setIsRequestShowIME(true) is called again.
                    settingImeShowing(true, editText, 0);
                } else {
                    // IMEは表示しない.
                    editText.setCursorVisible(false);
                    mIsShowIME = false;
                }

                // This only ever enables the controls. When mIsDriveStopping is false, the enabled
                // state is left as it was, whether it was set earlier through setSearchTextEnabled
                // or by the layout.
                if (mIsDriveStopping) {
                    setSearchTextEnabled(mIsDriveStopping);
                }

                if (mMediaSearchCallback != null) {
                    // onClear is sent on every resume that finds the edit field and a callback,
                    // after the text has been reseeded.
                    mMediaSearchCallback.onClear();
                }
            }

            // Posting defers onOpenSearchFragment until onResume has returned and earlier queued
            // work has run. The callback is read when the task runs, not when it is posted.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.onOpenSearchFragment();
                    }
                }
            });
        }

        if (DBG) android.util.Log.d(TAG, "onResume end");
    }

    /**
     * Both IME flags are reset. Only non-empty text is reported, so the host can hand it back
     * later through getSearchText; an empty field sends nothing.
     */
    @Override
    public void onPause() {

        super.onPause();
        mIsShowIME = false;
        mIsRequestShowIME = false;

        View rootView = getView();

        EditText editText = (EditText)rootView.findViewById(R.id.media_edit_search_box);
        if (editText != null && !TextUtils.isEmpty(editText.getText())) {

            if (mMediaSearchCallback != null) {
                mMediaSearchCallback.onNotifyDisplayedText(editText.getText().toString());
            }
        }
    }

    /**
     * onCloseSearchFragment is sent whenever the view is torn down. This is in addition to the
     * explicit calls made by the return button and by empty searches, so the host may receive it
     * more than once for one close.
     */
    @Override
    public void onDestroyView() {

        if (DBG) android.util.Log.d(TAG, "onDestroyView start");

        super.onDestroyView();

        if (mMediaSearchCallback != null) {
            mMediaSearchCallback.onCloseSearchFragment();
        }

        if (DBG) android.util.Log.d(TAG, "onDestroyView end");
    }

    @Override
    public void onDetach() {

        if (DBG) android.util.Log.d(TAG, "onDetach start");

        super.onDetach();
        // With mActivity null, the return button's branch skips hiding the keyboard.
        mActivity = null;

        if (DBG) android.util.Log.d(TAG, "onDetach end");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (DBG) android.util.Log.d(TAG, "onHiddenChanged start");

        super.onHiddenChanged(hidden);

        if (DBG) android.util.Log.d(TAG, "onHiddenChanged end");
    }

    /**
     * フォーカスをクリアする.
     */
    public void clearSearchBoxFocus () {

        // The isAdded check lets this be called at any time without touching a view that does not
        // exist. Focus is handed to the dummy view so that it does not move to some other
        // focusable widget when the field loses it.
        if (isAdded()) {
            View rootview = getView();
            if (rootview != null) {
                TextView textview = (TextView)rootview.findViewById(R.id.media_edit_search_box);

                if (textview != null) {
                    textview.clearFocus();
                }

                View v = rootview.findViewById(R.id.media_view_dummy);
                if (v != null) {
                    v.requestFocus();
                }
            }
        }
    }

    /**
     * コールバックをセットする.
     * @param callback コールバック
     */
    public void setMediaSearchCallback(IMediaSearchCallback callback) {

        if (DBG) android.util.Log.d(TAG, "setMediaSearchCallback start");

        // A null callback is accepted. Each use checks it, and both close paths set
        // shouldCloseSearchBox only after a non-null check has already passed.
        mMediaSearchCallback = callback;

        if (DBG) android.util.Log.d(TAG, "setMediaSearchCallback start");
    }

    /**
     * ヒントテキストをセットする.
     * @param hintText ヒントテキスト
     */
    public void setHintText(String hintText) {
        if (DBG) android.util.Log.d(TAG, "setSearchText start");

        // This does nothing before the view exists. A hint set here becomes the default that
        // onResume passes to getHintText.
        View rootView = getView();
        if (rootView != null) {

            EditText editText = (EditText)rootView.findViewById(R.id.media_edit_search_box);
            if (editText != null) {
                editText.setHint(hintText);
            }
        }

        if (DBG) android.util.Log.d(TAG, "setSearchText end");
    }

    /**
     * 検索テキストをセットする.
     * @param text テキスト
     */
    public void setSearchText(String text) {

        if (DBG) android.util.Log.d(TAG, "setSearchText start");

        View rootView = getView();
        if (rootView != null) {

            EditText editText = (EditText)rootView.findViewById(R.id.media_edit_search_box);
            if (editText != null) {
                // Passing null empties the field; the clear button relies on this.
                editText.setText(text);
            }
        }

        if (DBG) android.util.Log.d(TAG, "setSearchText end");
    }

    /**
     * 検索用エディットボックスの活性状態をセットする.
     * @param enable 活性状態
     */
    public void setSearchTextEnabled(boolean enable) {

        if (DBG) android.util.Log.d(TAG, "setSearchTextEnabled start");

        View rootView = getView();
        if (rootView != null) {
            View editText = rootView.findViewById(R.id.media_edit_search_box);
            if (editText != null) {
                // The field and the clear image are switched together, while the return image is
                // left alone, so the user can always leave the search box.
                editText.setEnabled(enable);
            }

            View clearImg = rootView.findViewById(R.id.media_img_search_box_clear);
            if (clearImg != null) {
                clearImg.setEnabled(enable);
            }
        }

        if (DBG) android.util.Log.d(TAG, "setSearchTextEnabled end");
    }

    /**
     * 検索を開始する.
     */
    public void doSearch() {

        // With non-empty text, the text is passed to onSearch. With empty text, onSearch("") is
        // called only when the selected source matches the service literal; otherwise the box is
        // closed. For example, an empty field with no source selected hides the keyboard, moves
        // focus and then calls onCloseSearchFragment. This path has no SearchNewsFragment case,
        // unlike the editor action.
        if (DBG) android.util.Log.d(TAG, "doSearch start");

        View rootView = getView();
        if (rootView != null) {
            EditText et = (EditText)rootView.findViewById(R.id.media_edit_search_box);
            Editable editable = et.getText();

            String searchText = null;
            if (editable != null) {
                searchText = editable.toString();
            }
            boolean shouldCloseSearchBox = false;
            if (mMediaSearchCallback != null) {

                if (!TextUtils.isEmpty(searchText)) {

                    mMediaSearchCallback.onSearch(searchText);

                } else {

                    MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();

                    if (sourceItem != null && sourceItem.equalsService("rdio")) {
                        mMediaSearchCallback.onSearch("");
                    } else {
                        shouldCloseSearchBox = true;
                    }
                }
            }

            if (mInputMethodManager != null) {
                // The keyboard is hidden on every path, including a search with text, before focus
                // moves away.
                settingImeShowing(false, et, 0);
            }
            // フォーカスをクリアする.
            et.clearFocus();

            View v = rootView.findViewById(R.id.media_view_dummy);
            if (v != null) {
                v.requestFocus();
            }

            // Closing is left until after the focus has been handed over, so the focus calls run
            // while the view is still in place.
            if (shouldCloseSearchBox) {
                mMediaSearchCallback.onCloseSearchFragment();
            }
        }

        if (DBG) android.util.Log.d(TAG, "doSearch end");
    }

    /**
     * IME 表示の設定を行う.
     * @param isShowIME true の場合は表示, false の場合は非表示とする.
     */
    private void settingImeShowing(boolean isShowIME, View view, int showFlags) {
        // mIsShowIME changes only when an InputMethodManager exists. Hiding uses the view's window
        // token rather than the view. The cursor then follows the requested state, subject to the
        // field being enabled.
        if (mInputMethodManager != null) {
            mIsShowIME = isShowIME;
            if (isShowIME) {
                mInputMethodManager.showSoftInput(view, showFlags);
            } else {
                if (DBG) android.util.Log.d(TAG, "settingImeShowing hideSoftInputFromWindow");
                // The MediaUtil call is made only on the hide branch, just before the keyboard is
                // dismissed.
                MediaUtil.setLVNotResumeTime(getActivity());
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), showFlags);
            }

            settingCursorVisibility(view, isShowIME);
        }
    }

    /**
     * This is read only in onResume, so a change takes effect at the next resume, not on the
     * current view.
     */
    public void setIsDriveStopping(boolean isDriveStopping) {
        mIsDriveStopping = isDriveStopping;
    }

    /**
     * The flag is cleared by onPause. The host must set it again before resuming for the keyboard
     * to open automatically.
     */
    public void setIsRequestShowIME(boolean isRequestShowIME) {
        mIsRequestShowIME = isRequestShowIME;
    }

    /**
     * カーソルの表示設定を行う.
     * 
     * @param view ビュー
     * @param visible true の場合は表示, false の場合は非表示とする.
     */
    private void settingCursorVisibility(View view, boolean visible) {

        // 表示指定の場合、テキスト編集が無効ならフラグを変える
        if (!view.isEnabled()) {
            // A disabled field never shows a cursor, even when settingImeShowing or a tap asks for
            // it.
            visible = false;
        }

        ((TextView)view).setCursorVisible(visible);
    }

    /** 
     * クリック用リスナー. 
     * 
     */
    private class MediaSearchClickListener implements View.OnClickListener {

        /** タグ */
        private final String TAG = NewsSearchFragment.TAG + "$" + MediaSearchClickListener.class.getSimpleName();

        /** デバックログの有効/無効(true の場合有効, false の場合無効)  */
        private final boolean DBG = NewsSearchFragment.DBG;

        /**
         * This dispatches on the id of the clicked view. Ids other than the three wired in
         * onCreateView fall through to the default case and do nothing.
         */
        @Override
        public void onClick(View v) {

            if (DBG) android.util.Log.d(TAG, "onClick start");

            switch (v.getId()) {
                // A tap on the field calls showSoftInput directly instead of going through
                // settingImeShowing. mIsShowIME becomes true only when the field is enabled, so
                // tapping a disabled field leaves the flag false while the cursor request is still
                // filtered by the enabled state.
                case R.id.media_edit_search_box :

                    if (DBG) android.util.Log.d(TAG, "===EditText is clicked");

                    EditText et_tmp = (EditText)v;

                    // カーソルが表示されるようにする
                    et_tmp.requestFocus();
                    et_tmp.requestFocusFromTouch();

                    if (mInputMethodManager != null) {
                        MediaUtil.setLVResumePlayStatus(mActivity);
                        mInputMethodManager.showSoftInput(et_tmp, 0);
                    }
                    if (v.isEnabled()) {
                        mIsShowIME = true;
                    }
                    // Edit Box のタップ時はカーソル表示.
                    settingCursorVisibility(v, true);

                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.onViewClicked(v);
                    }

                    MediaUtil.setLVResumePlayStatus(getActivity());

                    break;
                // The flag is true when the field held text before it was cleared. For example,
                // with "abc" the field empties, refocuses, shows the keyboard, then calls onClear
                // and onViewClicked. With an already-empty field, only setSearchText(null) runs
                // and no callback is notified.
                case R.id.media_img_search_box_clear :
                    // テキストをクリア.
                    View rootView_clear = getView();
                    if (rootView_clear != null) {
                        EditText et = (EditText)rootView_clear.findViewById(R.id.media_edit_search_box);
                        Editable editable = et.getText();

                        boolean isTxtEmptyBeforeClear = false;
                        if (editable != null) {
                            isTxtEmptyBeforeClear = (!TextUtils.isEmpty(editable.toString()));
                        }

                        setSearchText(null);

                        // テキストが入力されていた場合
                        if (isTxtEmptyBeforeClear) {

                            // カーソルが表示されるようにする
                            et.requestFocus();
                            et.requestFocusFromTouch();

                            // テキストが入っていたなら表示.
                            if (mInputMethodManager != null) {
                                settingImeShowing(true, et, 0);
                            }

                            if (mMediaSearchCallback != null) {

                                // テキスト削除されたことを通知
                                mMediaSearchCallback.onClear();

                                // 表示状態を変える
                                mMediaSearchCallback.onViewClicked(v);
                            }
                        }
                    }
                    break;
                // The host is told to close first. The keyboard is then hidden only while the
                // fragment is still attached and its view still exists.
                case R.id.media_img_search_return :
                    // 検索フラグメントを閉じる.
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.onCloseSearchFragment();

                        // 表示状態を変える
                        mMediaSearchCallback.onViewClicked(v);
                    }

                    if (mActivity != null) {
                        View rootView = getView();
                        if (rootView != null) {
                            EditText et_return = (EditText)rootView.findViewById(R.id.media_edit_search_box);

                            if (mInputMethodManager != null) {
                                settingImeShowing(false, et_return, 0);
                            }
                        }
                    }
                    break;
                default :
                    break;
            }

            if (DBG) android.util.Log.d(TAG, "onClick end");
        }
    }

    /**
     * 検索コマンド押下をフックするリスナー. 
     * 
     */
    private class MediaOnEditorActionListener implements TextView.OnEditorActionListener {

        /** タグ */
        private final String TAG = NewsSearchFragment.TAG + "$" + MediaOnEditorActionListener.class.getSimpleName();

        /** デバックログの有効/無効(true の場合有効, false の場合無効)  */
        private final boolean DBG = NewsSearchFragment.DBG;

        /**
         * Only IME_ACTION_SEARCH is consumed, returning true. Every other action returns false so
         * the framework's default handling still applies.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (DBG) android.util.Log.d(TAG, "onEditorAction start");

            boolean resultFlag = true;
            switch(actionId) {

                // With empty text, onSearch("") is called when the source matches the service
                // literal or when the callback is a SearchNewsFragment, whether or not a source is
                // selected. Otherwise the box is closed. For example, an empty field with a
                // SearchNewsFragment callback searches with "" and never closes.
                case EditorInfo.IME_ACTION_SEARCH:

                    boolean shouldCloseSearchBox = false;
                    CharSequence charSequence = v.getText();
                    if (mMediaSearchCallback != null) {
                        if (!TextUtils.isEmpty(charSequence)) {
                            mMediaSearchCallback.onSearch(charSequence.toString());
                        } else {
                            MediaSourceItem selectedSource = MediaSourceManager.getSelectedSource();

                            if (selectedSource != null && selectedSource.equalsService("rdio")) {
                                mMediaSearchCallback.onSearch("");
                            } else if (selectedSource != null && mMediaSearchCallback instanceof SearchNewsFragment) {
                                mMediaSearchCallback.onSearch("");
                            } else if (selectedSource == null && mMediaSearchCallback instanceof SearchNewsFragment) {
                                mMediaSearchCallback.onSearch("");
                            } else {
                                shouldCloseSearchBox = true;
                            }
                        }
                    }

                    // IMEを閉じる.
                    if (mInputMethodManager != null) {
                        settingImeShowing(false, v, 0);
                    }

                    // フォーカス消す
                    v.clearFocus();

                    View rootView = getView();
                    if (rootView != null) {
                        View view = rootView.findViewById(R.id.media_view_dummy);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }

                    if (shouldCloseSearchBox) {
                        // 閉じる
                        mMediaSearchCallback.onCloseSearchFragment();
                    }
                    break;

                default :

                    // Returning false lets actions such as Done or Next keep their default
                    // behaviour.
                    resultFlag = false;
                    break;
            }

            if (DBG) android.util.Log.d(TAG, "onEditorAction end");

            return resultFlag;
        }
    }

    /**
     * 戻るキー押下をフックします.
     *
     */
    private class MediaOnKeyPreImeListener implements CustomEditText.IOnKeyPreImeListener {

        /** クラス名  */
        private final String TAG = NewsSearchFragment.TAG + "$" + MediaOnKeyPreImeListener.class.getSimpleName();

        /** デバックログの有効/無効(true の場合有効, false の場合無効)  */
        private final boolean DBG = NewsSearchFragment.DBG;

        /**
         * Reacts only when the back key is released, so the press is ignored. A focused edit box
         * hands its focus to the dummy view. While mIsShowIME is true, onSearch(null) is sent
         * first, then onBackPressed. mIsShowIME is not reset here.
         */
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {

            if (DBG) android.util.Log.d(TAG, "onKeyPreIme start");

            if (KeyEvent.KEYCODE_BACK == keyCode) {

                if (KeyEvent.ACTION_UP == event.getAction()) {

                    View view = getView();
                    if (view != null) {
                        View editBox = view.findViewById(R.id.media_edit_search_box);

                        // EditBox がフォーカスされている場合
                        if (editBox != null && editBox.isFocused()) {
                            // フォーカスをクリアする.
                            if (editBox != null) {
                                editBox.clearFocus();
                            }

                            View v = view.findViewById(R.id.media_view_dummy);
                            if (v != null) {
                                v.requestFocus();
                            }
                        }

                        // IME表示中の場合は null で検索する.
                        if (mMediaSearchCallback != null && mIsShowIME) {
                            mMediaSearchCallback.onSearch(null);
                        }

                        // 呼び出し元にBackが押下されたことを通知
                        if (mMediaSearchCallback != null) {
                            // This passes the tracked IME state held in mIsShowIME.
                            mMediaSearchCallback.onBackPressed(mIsShowIME);
                        }
                    }

                    // This runs on every back-key release, even when no root view exists.
                    MediaUtil.setLVNotResumeTime(getActivity());

                }
            }

            if (DBG) android.util.Log.d(TAG, "onKeyPreIme end");

            // Returning false never consumes the event, so the back key still reaches the keyboard
            // and the normal back handling.
            return false;
        }
    }

    /**
     * エディットボックスがフォーカス取得/失った際の処理を実行します.
     */
    private class MediaSearchEditorOnFocusChangeListener implements View.OnFocusChangeListener {

        /** クラス名 */
        private final String TAG = NewsSearchFragment.TAG + "$" + MediaSearchEditorOnFocusChangeListener.class.getSimpleName();

        /** デバックログの有効/無効(true の場合有効, false の場合無効) */
        private final boolean DBG = NewsSearchFragment.DBG;

        /**
         * onShowGuard is sent only when the edit box gains focus; losing focus sends nothing. The
         * requestFocus calls in onResume and on a tap can therefore trigger it as well as user
         * focus.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (DBG) android.util.Log.d(TAG, "onFocusChange start");

            if (v != null && v.getId() == R.id.media_edit_search_box && hasFocus) {

                // リスナーの通知を行う.
                // 呼び出し先で、ガードを貼るなど行う.
                if (mMediaSearchCallback != null) {
                    mMediaSearchCallback.onShowGuard();
                }
            }

            if (DBG) android.util.Log.d(TAG, "onFocusChange end");
        }
    }

    /**
     * コールバック用インターフェース.
     *
     */
    public interface IMediaSearchCallback {

        /**
         * サーチが呼ばれたときに実行されます.
         */
        public void onOpenSearchFragment();

        /**
         * 検索テキストを検索する.
         * @param keyword キーワード
         */
        public void onSearch(String keyword);

        /**
         * フラグメントを閉じる.
         */
        public void onCloseSearchFragment();

        /**
         * ヒントテキストを取得する.
         * @param defaultHintText デフォルトのヒントテキスト
         * @return 表示すべきテキスト
         */
        public String getHintText(String defaultHintText);

        /**
         * 検索テキストを取得する.
         * @param  defaultText デフォルトのテキスト
         * @return 検索テキスト
         */
        public String getSearchText(String defaultText);

        /**
         * Viewをクリックしたときに実行される.
         * @param v View
         */
        public void onViewClicked(View v);

        /**
         * 戻るボタンが押下されたときに実行する.
         * @param isShowIME IMEが表示されているかどうか
         */
        public void onBackPressed(boolean isShowIME);

        /**
         * クリア時に実行される.
         */
        public void onClear();

        /**
         * 表示されているテキストを上位に通知する.
         * @param displayedText 表示されているテキスト
         */
        public void onNotifyDisplayedText(String displayedText);

        /**
         * ガードが必要なとき呼ばれる.
         */
        public void onShowGuard();
    }
}
