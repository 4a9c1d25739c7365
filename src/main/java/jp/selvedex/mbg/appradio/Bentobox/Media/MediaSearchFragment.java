/*
 * Shows a media search box with a clear button and a return button, plus a service icon and a back
 * icon when the selected media source is the YouTube one, and reports what the user does through
 * IMediaSearchCallback. The flow runs in lifecycle order: onAttach fetches the input method
 * manager, onCreateView inflates and wires the views, and onResume fills the hint and text from
 * the callback, focuses the box, shows the keyboard and posts onOpenSearchFragment. A search
 * starts from the keyboard's search action or from doSearch, and both pass the text to onSearch,
 * hide the keyboard and park focus on a dummy view. With no callback set, focus and keyboard
 * handling still run but no event reaches the host.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.CustomEditText;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Fragment for the search bar; its fields are filled across onAttach and onCreateView, so the
 * public setters and click handlers look views up through getView and do nothing while no view
 * exists.
 */
public class MediaSearchFragment extends Fragment {

    private static final String TAG = "MediaSearchFragment";
    private static final Log mLog = Log.getLog(TAG);
    /**
     * Read once when the class loads, so every debug log line below follows the logging level in
     * force at that moment.
     */
    private static final boolean DBG = mLog.isDebug();


    /**
     * Set in onAttach and cleared in onDetach; the return-button handler uses it only to test
     * whether the fragment is still attached before touching the keyboard.
     */
    private Activity mActivity = null;

    /**
     * Null until setMediaSearchCallback is called; each call on it is guarded, either by a direct
     * null check or by a close flag that starts true only when the callback exists.
     */
    private IMediaSearchCallback mMediaSearchCallback = null;
    /**
     * The four listeners are rebuilt on every onCreateView; one click listener instance serves the
     * box, the clear button and the return button, telling them apart by view id.
     */
    private MediaSearchClickListener mOnClickListener = null;
    private MediaOnEditorActionListener mEditorActionListener = null;
    private MediaOnKeyPreImeListener mOnKeyPreImeListener = null;
    private MediaSearchEditorOnFocusChangeListener mOnFocusChangeListener = null;
    /**
     * Obtained in onAttach; when it is null every keyboard show or hide step, and the MediaUtil
     * call paired with it, is skipped.
     */
    private InputMethodManager mInputMethodManager = null;
    /**
     * Created in onCreateView on the thread that builds the view; onResume uses it to run
     * onOpenSearchFragment after the current resume pass returns.
     */
    private Handler mHandler = null;

    /**
     * Both icons are found on every view creation but only get an image and click handlers when
     * the YouTube source is selected.
     */
    private UrlImageView ytIcon = null;
    private UrlImageView ytRetIcon = null;


    /**
     * Constructor
     */
    public MediaSearchFragment() {
        // Only logs; the framework needs this public no-argument constructor to recreate the
        // fragment.
        super();
        if (DBG) android.util.Log.d(TAG, "MediaSearchFragment(1) start");
        if (DBG) android.util.Log.d(TAG, "MediaSearchFragment(1) end");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (DBG) android.util.Log.d(TAG, "onCreateView start");
        View view = null;

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.media_search_box_layout, container, false);
        ytIcon = (UrlImageView) rl.findViewById(R.id.media_img_yt_title_icon);
        ytRetIcon = (UrlImageView) rl.findViewById(R.id.media_img_yt_return_icon);
        view = rl;

        // The selected source is read once per view creation, so a later change of source only
        // shows after the view is built again.
        MediaSourceItem mSI = MediaSourceManager.getSelectedSource();
        if (YoutubeManager.isSelectedYoutube(mSI)) {
            if (DBG) android.util.Log.d(TAG, "onCreateView Youtube");
            ytIcon.setVisibility(View.VISIBLE);
            ytRetIcon.setImageResource(R.drawable.p0011_back_selector);

            // Embedded icon bytes take priority over any icon URL; the else branch runs when they
            // are null or zero length.
            byte[] bSubIcon = mSI.getSubIcon();
            // Null when the fragment is not attached; it is passed on to setMaskedIcon60 as is.
            Context mContext = getActivity() != null ? getActivity().getApplicationContext() : null;

            if (bSubIcon != null && bSubIcon.length > 0) {
                if (DBG) android.util.Log.d(TAG, "onCreateView Search icon load");
                // Decoding can return null for bytes that are not an image, in which case the icon
                // is left without an image.
                Bitmap mIcon = BitmapFactory.decodeByteArray(bSubIcon, 0, bSubIcon.length);
                if (mIcon != null) {
                    MediaIconUtil.setMaskedIcon60(mContext, mIcon, ytIcon);
                    // The decoded bitmap is recycled straight after being handed to
                    // setMaskedIcon60.
                    mIcon.recycle();
                }
            } else {
                // Falls back from service_subicon_uri to service_icon_uri when the first is null
                // or empty; the second value is used even if it is empty too.
                String iconUrl = mSI.getString("service_subicon_uri");
                if (DBG) android.util.Log.d(TAG, "onCreateView Search icon 1 : "+ iconUrl);

                if (iconUrl == null || iconUrl.isEmpty()) {
                    iconUrl = mSI.getString("service_icon_uri");
                    if (DBG) android.util.Log.d(TAG, "onCreateView Search icon 2 : "+ iconUrl);
                }
                // The mask bitmap is set before the URL so it is already in place when setImageUrl
                // runs.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.p3051_iconmask60x60);
                ytIcon.setIconMask(bmp);
                ytIcon.setImageUrl(iconUrl);
            }

            // Tapping the service icon asks the host to move to the next tab.
            ytIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DBG) android.util.Log.d(TAG, "YoutubeIcon.onClick < ");
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.nextTab();
                    }
                    if (DBG) android.util.Log.d(TAG, "YoutubeIcon.onClick > ");
                }
            });

            // Tapping the back icon asks the host to go back one level.
            ytRetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DBG) android.util.Log.d(TAG, "YoutubeReturnIcon.onClick < ");
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.backLevel();
                    }
                    if (DBG) android.util.Log.d(TAG, "YoutubeReturnIcon.onClick > ");
                }
            });
        }

        mOnClickListener = new MediaSearchClickListener();
        mEditorActionListener = new MediaOnEditorActionListener();
        mOnKeyPreImeListener = new MediaOnKeyPreImeListener();
        mOnFocusChangeListener = new MediaSearchEditorOnFocusChangeListener();

        if (view != null) {
            CustomEditText edit = (CustomEditText) view.findViewById(R.id.media_edit_search_box);
            if (edit != null) {
                edit.setOnEditorActionListener(mEditorActionListener);
                // Long press is blocked twice: the view is made non-long-clickable and a listener
                // returning true consumes any long click that still arrives.
                edit.setLongClickable(false);
                edit.setOnClickListener(mOnClickListener);
                edit.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                // The pre-IME key listener sees the back key before the keyboard does, so the box
                // can drop focus when the user dismisses the keyboard.
                edit.setOnKeyPreImeListener(mOnKeyPreImeListener);
                edit.setOnFocusChangeListener(mOnFocusChangeListener);
            }
            // The clear and return buttons share mOnClickListener, which branches on their ids.
            View imgView = view.findViewById(R.id.media_img_search_box_clear);
            if (imgView != null) imgView.setOnClickListener(mOnClickListener);
            imgView = view.findViewById(R.id.media_img_search_return);
            if (imgView != null) imgView.setOnClickListener(mOnClickListener);
        }
        mHandler = new Handler();
        if (DBG) android.util.Log.d(TAG, "onCreateView end");
        return view;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        if (DBG) android.util.Log.d(TAG, "onAttach start");
        super.onAttach(activity);
        // Kept for the lifetime of the attachment; onDetach sets it back to null.
        mActivity = activity;

        if (mActivity != null) {
            // Left null when the activity is null, which disables every keyboard step below.
            mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (DBG) android.util.Log.d(TAG, "onAttach end");
    }

    @Override
    public void onResume() {
        if (DBG) android.util.Log.d(TAG, "onResume start");
        // Runs on every resume, so the hint, text, focus and keyboard are re-applied each time the
        // fragment comes back.
        super.onResume();
        View view = getView();
        if (view != null) {
            EditText edit = (EditText) view.findViewById(R.id.media_edit_search_box);

            // This replaces the listener set in onCreateView. Afterwards a tap on the box runs
            // this LV call and shows the cursor.
            edit.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MediaUtil.setLVResumePlayStatus(getActivity());
                        settingCursorVisibility(view, true);
                    }
                });

            // Hint and text are refreshed only when a callback is set; the box is still focused
            // either way.
            if (edit != null) {
                if (mMediaSearchCallback != null) {
                    // The current hint, or null when there is none, is handed to getHintText, and
                    // the returned string replaces it.
                    CharSequence hint = edit.getHint();
                    if (hint != null) {
                        hint = mMediaSearchCallback.getHintText(hint.toString());
                        edit.setHint(hint);
                    } else {
                        edit.setHint(mMediaSearchCallback.getHintText(null));
                    }

                    // Same pattern for the text: the current contents, or null, go to
                    // getSearchText and the result is written back into the box.
                    Editable editable = edit.getText();
                    String searchText = null;
                    if (editable != null) {
                        searchText = editable.toString();
                    }
                    searchText = mMediaSearchCallback.getSearchText(searchText);
                    edit.setText(searchText);
                }
                // Focus is requested before showSoftInput because the keyboard is opened for the
                // focused box.
                edit.requestFocus();
                if (mInputMethodManager != null) {
                    /* LVを復帰させるためsetLVResumePlayStatusを呼ぶ */
                    MediaUtil.setLVResumePlayStatus(getActivity());
                    // Flags 0 means a plain request to show the keyboard for this box.
                    mInputMethodManager.showSoftInput(edit, 0);
                    settingCursorVisibility(edit, true);
                }
            }
            // Posted rather than called directly, so the host hears onOpenSearchFragment after
            // onResume has finished.
            mHandler.post(
                    new Runnable() {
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


    @Override
    public void onDestroyView() {
        if (DBG) android.util.Log.d(TAG, "onDestroyView start");
        super.onDestroyView();
        // Every teardown of the view tells the host the search box has closed, in addition to the
        // explicit close paths below.
        if (mMediaSearchCallback != null) {
            mMediaSearchCallback.onCloseSearchFragment();
        }
        if (DBG) android.util.Log.d(TAG, "onDestroyView end");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        if (DBG) android.util.Log.d(TAG, "onDetach start");
        super.onDetach();
        // Drops the activity so the return handler stops hiding the keyboard once the fragment is
        // detached.
        mActivity = null;
        if (DBG) android.util.Log.d(TAG, "onDetach end");
    }


    /*
     * (非 Javadoc)
     * @see android.app.Fragment#onHiddenChanged(boolean)
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (DBG) android.util.Log.d(TAG, "onHiddenChanged start");
        // Only forwards to the base class; showing or hiding does not touch the box, keyboard or
        // callback.
        super.onHiddenChanged(hidden);

        if (DBG) android.util.Log.d(TAG, "onHiddenChanged end");
    }

    /**
     * Must be called before onResume for the hint and text to be filled on that resume; it
     * replaces any earlier callback.
     */
    public void setMediaSearchCallback(IMediaSearchCallback cb) {
        if (DBG) android.util.Log.d(TAG, "setMediaSearchCallback start");
        mMediaSearchCallback = cb;
        if (DBG) android.util.Log.d(TAG, "setMediaSearchCallback start");
    }

    /**
     * Does nothing while the view does not exist; a null hint clears it.
     */
    public void setHintText(String hintText) {
        if (DBG) android.util.Log.d(TAG, "setHintText start");
        View view = getView();
        if (view != null) {
            EditText edit = (EditText) view.findViewById(R.id.media_edit_search_box);
            if (edit != null) edit.setHint(hintText);
        }
        if (DBG) android.util.Log.d(TAG, "setHintText end");
    }

    /**
     * Does nothing while the view does not exist; passing null empties the box, which the clear
     * button relies on.
     */
    public void setSearchText(String searchText) {
        if (DBG) android.util.Log.d(TAG, "setSearchText start");
        View view = getView();
        if (view != null) {
            EditText edit = (EditText) view.findViewById(R.id.media_edit_search_box);
            if (edit != null) edit.setText(searchText);
        }
        if (DBG) android.util.Log.d(TAG, "setSearchText end");
    }

    /**
     * Enables or disables the box and the clear button together; the return button is left as is,
     * and a disabled box also keeps its cursor hidden.
     */
    public void setSearchTextEnabled(boolean enabled) {
        if (DBG) android.util.Log.d(TAG, "setSearchTextEnabled start");
        View view = getView();
        if (view != null) {
            EditText edit = (EditText) view.findViewById(R.id.media_edit_search_box);
            if (edit != null) edit.setEnabled(enabled);
            view = view.findViewById(R.id.media_img_search_box_clear);
            if (view != null) view.setEnabled(enabled);
        }
        if (DBG) android.util.Log.d(TAG, "setSearchTextEnabled end");
    }

    /**
     * Runs the same search steps as the keyboard search action for callers outside the box. For
     * example, text "jazz" calls onSearch("jazz") and keeps the fragment open; empty text with the
     * youtube service calls onSearch(""); empty text with any other service calls
     * onCloseSearchFragment at the end.
     */
    public void doSearch() {
        if (DBG) android.util.Log.d(TAG, "doSearch start");
        View view = this.getView();
        if (view != null) {
            EditText textEditor = (EditText) view.findViewById(R.id.media_edit_search_box);
            Editable editable = textEditor.getText();

            String searchText = null;
            if (editable != null) searchText = editable.toString();
            // Close the fragment only when a callback exists and no search was issued
            boolean isEnableSearchFragment = mMediaSearchCallback != null;
            if (mMediaSearchCallback != null) {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing Editable takes
                // the else branch.
                if (!TextUtils.isEmpty(searchText)) {
                    mMediaSearchCallback.onSearch(searchText);
                    isEnableSearchFragment = false;
                }
                else {
                    MediaSourceItem mSI = MediaSourceManager.getSelectedSource();
                    // For the rdio and youtube services an empty box still counts as a search and
                    // sends an empty query.
                    if (mSI != null && mSI.equalsService("rdio")) {
                        mMediaSearchCallback.onSearch("");
                        isEnableSearchFragment = false;
                    }
                    else if (mSI != null && mSI.equalsService("youtube")) {
                        mMediaSearchCallback.onSearch("");
                        isEnableSearchFragment = false;
                    }
                }
            }
            // The MediaUtil call is made just before the keyboard is hidden, in the same place as
            // in the other hide paths.
            if (mInputMethodManager != null) {
                if (DBG) android.util.Log.d(TAG, "doSearch hideSoftInputFromWindow");
                /* LVを復帰させないためsetLVNotResumeTimeを呼ぶ */
                MediaUtil.setLVNotResumeTime(getActivity());
                mInputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            }
            // Focus is moved to the dummy view so the box gives up focus to a chosen view after
            // clearFocus.
            textEditor.clearFocus();
            View dummyView = view.findViewById(R.id.media_view_dummy);
            if (dummyView != null) dummyView.requestFocus();
            settingCursorVisibility(textEditor, false);

            // Runs last, after the keyboard, focus and cursor are settled, and only when no query
            // was sent.
            if (isEnableSearchFragment) mMediaSearchCallback.onCloseSearchFragment();
        }
        if (DBG) android.util.Log.d(TAG, "doSearch end");
    }


    /**
     * A disabled view always gets its cursor hidden whatever is asked; the cast needs v to be a
     * TextView.
     */
    private void settingCursorVisibility(View v, boolean isVisible) {
        if (!v.isEnabled()) isVisible = false;
        ((TextView)v).setCursorVisible(isVisible);
    }

    /**
     * Has no effect unless the YouTube source is selected and the view has been created; hiding
     * uses GONE so the icon also gives up its layout space.
     */
    public void showYtResurnButton(boolean visible) {
        if (DBG) android.util.Log.d(TAG, "enableYtResurnButton < ");
        MediaSourceItem mSI = MediaSourceManager.getSelectedSource();
        if (YoutubeManager.isSelectedYoutube(mSI)) {
            if (ytRetIcon != null) {
                if (visible) {
                    ytRetIcon.setVisibility(View.VISIBLE);
                } else {
                    ytRetIcon.setVisibility(View.GONE);
                }
            }
        }
        if (DBG) android.util.Log.d(TAG, "enableYtResurnButton > ");
    }


    /**
     * Search Fragment用フォーカス関連リスナー
     * <p>
     */
    private class MediaSearchEditorOnFocusChangeListener implements View.OnFocusChangeListener {
        private final String TAG = MediaSearchFragment.TAG + "$" + MediaSearchEditorOnFocusChangeListener.class.getSimpleName();
        private final boolean DBG = MediaSearchFragment.DBG;

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (DBG) android.util.Log.d(TAG, "onFocusChange start");

            if (view != null) {
                int id = view.getId();
                if (id == R.id.media_edit_search_box) {
                    if (hasFocus) {
                        if (mMediaSearchCallback != null) {
                            mMediaSearchCallback.onShowGuard();
                        }
                    }
                }
            }
            if (DBG) android.util.Log.d(TAG, "onFocusChange end");
        }
    }

    private class MediaOnKeyPreImeListener implements CustomEditText.IOnKeyPreImeListener {
        private final String TAG = MediaSearchFragment.TAG + "$" + MediaOnKeyPreImeListener.class.getSimpleName();
        private final boolean DBG = MediaSearchFragment.DBG;

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            if (DBG) android.util.Log.d(TAG, "onKeyPreIme start");

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        View view = getView();
                        if (view != null) {
                            View rootView = view;
                            view = view.findViewById(R.id.media_edit_search_box);
                            if (view != null && view.isFocused()) {
                                if (view != null) {
                                    view.clearFocus();
                                }
                                View dummyView = rootView.findViewById(R.id.media_view_dummy);
                                if (dummyView != null) dummyView.requestFocus();
                                settingCursorVisibility(view, false);
                            }
                        }
                        /* LVを復帰させないためsetLVNotResumeTimeを呼ぶ */
                        MediaUtil.setLVNotResumeTime(getActivity());
                    }
                    break;
            }


            if (DBG) android.util.Log.d(TAG, "onKeyPreIme end");
            // Always returns false, so the back key still reaches the keyboard and the system
            // after this handling.
            return false;
        }
    }

    private class MediaOnEditorActionListener implements TextView.OnEditorActionListener {
        private final String TAG = MediaSearchFragment.TAG + "$" + MediaOnEditorActionListener.class.getSimpleName();
        private final boolean DBG = MediaSearchFragment.DBG;

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (DBG) android.util.Log.d(TAG, "onEditorAction start");
            boolean ret = true;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH: {
                    // Reads the text from the view that fired the action rather than looking the
                    // box up again.
                    CharSequence text = view.getText();
                    // Close the fragment only when a callback exists and no search was issued
                    boolean isEnableSearchFragment = mMediaSearchCallback != null;
                    if (mMediaSearchCallback != null) {
                        if (!TextUtils.isEmpty(text)) {
                            mMediaSearchCallback.onSearch(text.toString());
                            // A sent query keeps the fragment open; see doSearch for the
                            // empty-text cases, which behave the same here.
                            isEnableSearchFragment = false;
                        }
                        else {
                            MediaSourceItem mSI = MediaSourceManager.getSelectedSource();
                            if (mSI != null && mSI.equalsService("rdio")) {
                                mMediaSearchCallback.onSearch("");
                                isEnableSearchFragment = false;
                            }
                            else if (mSI != null && mSI.equalsService("youtube")) {
                                mMediaSearchCallback.onSearch("");
                                isEnableSearchFragment = false;
                            }
                        }
                    }
                    if (mInputMethodManager != null) {
                        if (DBG) android.util.Log.d(TAG, "IME_ACTION_SEARCH hideSoftInputFromWindow");
                        /* LVを復帰させないためsetLVNotResumeTimeを呼ぶ */
                        MediaUtil.setLVNotResumeTime(getActivity());
                        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    view.clearFocus();
                    // The dummy view is looked up from the fragment's root, since the action view
                    // is the box itself.
                    View rootView = MediaSearchFragment.this.getView();
                    if (rootView != null) {
                        View dummyView = rootView.findViewById(R.id.media_view_dummy);
                        if (dummyView != null) dummyView.requestFocus();
                    }
                    settingCursorVisibility(view, false);
                    // Closes only when a callback exists and nothing was sent to onSearch.
                    if (isEnableSearchFragment) mMediaSearchCallback.onCloseSearchFragment();
                    break;
                }
                default:
                    ret = false;
                    break;
            }
            if (DBG) android.util.Log.d(TAG, "onEditorAction end");
            return ret;
        }
    }

    private class MediaSearchClickListener implements View.OnClickListener {
        private final String TAG = MediaSearchFragment.TAG + "$" + MediaSearchClickListener.class.getSimpleName();
        private final boolean DBG = MediaSearchFragment.DBG;

        @Override
        public void onClick(View v) {
            if (DBG) android.util.Log.d(TAG, "onClick start");
            // Branches on the three ids that share this listener; clicks from any other view fall
            // through and do nothing.
            int id = v.getId();
            switch(id) {
                case R.id.media_edit_search_box:
                    // A tap on the box brings its cursor back, unless the box is disabled.
                    settingCursorVisibility(v, true);
                    break;
                case R.id.media_img_search_box_clear: {
                    View view = MediaSearchFragment.this.getView();
                    if (view != null) {
                        EditText edit = (EditText) view.findViewById(R.id.media_edit_search_box);
                        Editable editable = edit.getText();
                        boolean containText = false;
                        // Whether the box held text is recorded before it is cleared, because
                        // clearing would make the check always false.
                        if (editable != null) containText = !TextUtils.isEmpty(editable.toString());

                        // Cleared through setSearchText, which looks the box up again through
                        // getView.
                        MediaSearchFragment.this.setSearchText(null);

                        // Only a clear of real text refocuses the box, shows the cursor and
                        // keyboard and calls onClear; clearing an empty box changes nothing
                        // further.
                        if (containText) {
                            edit.requestFocus();
                            settingCursorVisibility(edit, true);
                            if (mInputMethodManager != null) {
                                /* LVを復帰させるためsetLVResumePlayStatusを呼ぶ */
                                MediaUtil.setLVResumePlayStatus(getActivity());
                                mInputMethodManager.showSoftInput(edit, 0);
                            }

                            if (mMediaSearchCallback != null) {
                                mMediaSearchCallback.onClear();
                            }
                        }
                    }
                    break;
                }
                case R.id.media_img_search_return: {
                    // The host is told to close first; the keyboard is then hidden only while the
                    // fragment is still attached and its view exists.
                    if (mMediaSearchCallback != null) {
                        mMediaSearchCallback.onCloseSearchFragment();
                    }

                    if (mActivity != null) {
                        View view = MediaSearchFragment.this.getView();
                        if (view!= null) {
                            EditText edit = (EditText) view.findViewById(R.id.media_edit_search_box);
                            if (mInputMethodManager != null) {
                                if (DBG) android.util.Log.d(TAG, "media_img_search_return hideSoftInputFromWindow");
                                /* LVを復帰させないためsetLVNotResumeTimeを呼ぶ */
                                MediaUtil.setLVNotResumeTime(getActivity());
                                // Uses the box's window token so the keyboard opened for it is the
                                // one hidden.
                                mInputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                            }
                        }
                    }
                    break;
                }
            }
            if (DBG) android.util.Log.d(TAG, "onClick end");
        }
    }

    /**
     * Host-side contract: the fragment calls these on lifecycle changes, taps and searches, and
     * uses the two getters to fill the box on each resume.
     */
    public interface IMediaSearchCallback {
        public void onOpenSearchFragment();

        public void onShowGuard();

        public void onCloseSearchFragment();

        public void onClear();

        public void onSearch(String searchText);

        /**
         * Receives the current hint, or null, and must return the hint to show; the return value
         * replaces the old hint.
         */
        public String getHintText(String oldHintText);

        /**
         * Receives the current text, or null, and must return the text to put in the box on
         * resume.
         */
        public String getSearchText(String oldSearchText);

        /**
         * Called when the service icon is tapped; only wired up when the YouTube source is
         * selected.
         */
        public void nextTab();

        /**
         * Called when the YouTube back icon is tapped.
         */
        public void backLevel();
    }
}
