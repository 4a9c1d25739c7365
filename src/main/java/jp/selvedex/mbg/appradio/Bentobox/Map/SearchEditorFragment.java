/*
 * Manages a map search box that moves among three search modes and keeps its visibility, focus,
 * soft keyboard and right-hand spacer width in step with the mode and with a drive-state enable
 * flag. The listeners created in onCreateView route touches, focus gains, the IME search action,
 * the back key and button clicks into changeSearchMode, doSearch or a close. changeSearchMode
 * tells the registered ISearchEditorFragmentCallBack about the new mode, shows or hides the
 * overlay, and ends with doUpdateLayout, which resizes the spacer and calls setDriveStatus.
 * setDriveStatus enables or disables the editor, and during a search it either closes the search
 * or submits the typed text. Views are looked up by id on each call, and most methods do nothing
 * when the root view or a child is absent.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.Widget.CustomEditText;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * The host registers its callback through setSearchEditorFragmentCallBack; until then, mode
 * changes, searches and closes only update the views.
 */
public class SearchEditorFragment extends Fragment{

    private static final String TAG  = SearchEditorFragment.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /**
     * ACTIVE shows the overlay and focuses the editor. NONE and INACTIVE take the same
     * clear-and-hide branch in changeSearchMode; they differ only in the value reported to the
     * callback and in the checks against NONE in setDriveStatus and doUpdateWidth.
     */
    public static final int SEARCH_MODE_NONE 	= 0;
    public static final int SEARCH_MODE_ACTIVE 	= 1;
    public static final int SEARCH_MODE_INACTIVE 	= 2;

    /**
     * Last visibility requested through onVisibileChangeSearchEditor; setDriveStatus reads it to
     * choose VISIBLE or GONE when the editor is enabled and no search is running.
     */
    private boolean     mIsVisibileMode = true;
    /**
     * Starts at -1, which matches no mode constant, so the first
     * changeSearchMode(SEARCH_MODE_NONE) passes its inequality check, records the mode and
     * notifies the callback.
     */
    private int         mSearchMode = - 1;
    /**
     * Selects between the two margins in setRightMargin.
     */
    private boolean		mIsVisibileNavigationInfo = false;
    /**
     * Pixel width chosen by setRightMargin; doUpdateWidth reads it only right after setRightMargin
     * has set it.
     */
    private int         mRightMargin = - 1;
    /**
     * Both margins are loaded from dimension resources in onAttach and stay 0 if the activity
     * returns no Resources.
     */
    private int         mRightMarginNomal = 0;
    private int         mRightMarginNavi  = 0;

    private ISearchEditorFragmentCallBack   mSearchEditorFragmentCallBack = null;
    private OnClickListener 	    mOnClickListener 	        = null;
    private OnTouchListener         mOnTouchListener            = null;
    private OnFocusChangeListener   mOnFocusChangeListener      = null;
    private OnEditorActionListener  mOnEditorActionListener     = null;
    private InputMethodManager      mInputMethodManager         = null;
    private OnEditTextBackKeyListener mOnEditTextBackKeyListener= null;

    private Handler     mHandler = null;

    @Override
    public void onAttach(Activity a) {
        mLog.d("onAttach start");

        super.onAttach(a);

        // Cached on each attach; every keyboard hide or show below checks it for null first.
        mInputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        Resources resources = a.getResources();
        if(resources != null) {
            // getDimensionPixelSize converts each dimension to whole pixels, which become widths
            // of the right spacer view.
            mRightMarginNomal = resources.getDimensionPixelSize(R.dimen.map_address_search_right_margin_nomal);
            mRightMarginNavi  = resources.getDimensionPixelSize(R.dimen.map_address_search_right_margin_navi);
        }

        mLog.d("onAttach end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLog.d("onCreateView start");

        // The listener objects are created once here; setDriveStatus later reattaches these same
        // instances.
        mHandler                    = new Handler();
        mOnClickListener 	        = new OnClickListener();
        mOnTouchListener            = new OnTouchListener();
        mOnFocusChangeListener      = new OnFocusChangeListener();
        mOnEditorActionListener     = new OnEditorActionListener();
        mOnEditTextBackKeyListener  = new OnEditTextBackKeyListener();

        // Create "Search" dialog on fragment
        View view = inflater.inflate(R.layout.map_search_box_layout, container, false);
        if(view != null){
            View background = view.findViewById(R.id.map_layout_background);
            if(background != null){
                ViewGroup.LayoutParams params = background.getLayoutParams();
                // The overlay's inflated height is replaced by the pixel value
                // LayoutUtil.getChangeHeight returns for this activity.
                params.height = LayoutUtil.getChangeHeight(getActivity(), 16.7f);
                background.setLayoutParams(params);

                View returnButton = background.findViewById(R.id.map_img_search_return);
                if(returnButton != null){
                    returnButton.setOnClickListener(mOnClickListener);
                }

                // Stays hidden until changeSearchMode enters SEARCH_MODE_ACTIVE and showBackground
                // shows it.
                background.setVisibility(View.GONE);

                //Note:
                // the background consumes every touch event
                // so that taps don't pass through to the views below
                background.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    }
                );
            }

            // The clear button starts hidden; showBackground and hideBackground toggle it together
            // with the overlay.
            View cleaButton = view.findViewById(R.id.map_img_search_box_clear);
            if(cleaButton != null){
                cleaButton.setVisibility(View.GONE);
                cleaButton.setOnClickListener(mOnClickListener);
            }

            View widget = view.findViewById(R.id.map_edit_search_box);
            // The instanceof test also rejects null, so a layout without a CustomEditText at this
            // id gets no listeners.
            if(widget instanceof CustomEditText){
                widget.setOnTouchListener(mOnTouchListener);
                widget.setOnFocusChangeListener(mOnFocusChangeListener);
                ((CustomEditText)widget).setOnEditorActionListener(mOnEditorActionListener);
                ((CustomEditText)widget).setOnEditTextBackKeyListener(mOnEditTextBackKeyListener);
            }

            // Focus is parked on the dummy view so the editor starts without focus; gaining focus
            // would fire OnFocusChangeListener and enter SEARCH_MODE_ACTIVE.
            View dummy = view.findViewById(R.id.map_view_dummy);
            if(dummy != null && widget != null){
                widget.clearFocus();
                dummy.requestFocus();
            }
        }

        // getView() still returns null while onCreateView runs, so this call only sets the mode
        // and notifies any callback. The view work in changeSearchMode, doUpdateWidth and
        // setDriveStatus is skipped here and happens on later calls such as onResume.
        this.changeSearchMode(SEARCH_MODE_NONE);

        mLog.d("onCreateView end");
        return view;
    }

    /**
     * Returns -1 until the first changeSearchMode call in onCreateView.
     */
    public int getSearchMode(){
        mLog.d("getSearchMode start");

        mLog.d("getSearchMode end");
        return this.mSearchMode;
    }

    /**
     * View.isShown is true only when the root and all its ancestors are visible and attached to a
     * window; with no view yet, or after it is destroyed, the result is false.
     */
    public boolean isShownEditor(){
        mLog.d("isShownEditor start");

        View view = getView();

        mLog.d("isShownEditor end");
        return view != null ? view.isShown() : false;
    }

    /**
     * eventMode is not read. The flag is stored even when no view exists, so a later enabled
     * setDriveStatus call with no search running still applies it.
     */
    public void onVisibileChangeSearchEditor(EventMode eventMode, boolean visibility){
        mLog.d("onVisibileChangeSearchEditor start");

        this.mIsVisibileMode = visibility;

        View view = getView();
        if(view != null) {
            if (visibility) {
                boolean isDriveStopping = AAMConnection.isDriveStopping();
                // The editor counts as usable outside advanced app mode or when the drive is
                // stopped; doUpdateLayout and onResume use the same rule.
                boolean isEnabled = !AAMConnection.isAdvancedAppMode() || isDriveStopping;
                EditText widget = (EditText) view.findViewById(R.id.map_edit_search_box);
                // Typed text keeps the box on screen even when it is not usable. Example: in
                // advanced app mode, not stopped, empty text gives GONE, while the same state with
                // text "a" gives VISIBLE.
                if(widget.getText().length() > 0 || isEnabled) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }else{
                view.setVisibility(View.GONE);
            }
        }
        mLog.d("onVisibileChangeSearchEditor end");
    }

    public void onVisibileChangeNavigationInfo(boolean visibility){
        mLog.d("onVisibileChangeNavigationInfo start");

        // Margins are recomputed only when the flag actually flips, so repeated calls with the
        // same value do nothing.
        if(visibility != mIsVisibileNavigationInfo){
            mIsVisibileNavigationInfo = visibility;

            setRightMargin();
            doUpdateWidth();
        }

        mLog.d("onVisibileChangeNavigationInfo end");
    }

    private void setRightMargin(){
        mLog.d("setRightMargin start");

        if(mIsVisibileNavigationInfo){
            mRightMargin = mRightMarginNavi;
        }else{
            mRightMargin = mRightMarginNomal;
        }

        mLog.d("setRightMargin end");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mLog.d("onHiddenChanged start");

        super.onHiddenChanged(hidden);

        // Width and enable state are re-applied each time the fragment is shown again; hiding
        // needs no work.
        if(!hidden) {
            doUpdateLayout();
        }else{
            //do nothing
        }

        mLog.d("onHiddenChanged end");
    }

    /**
     * Sets the right spacer's width. Any mode other than NONE, including the initial -1, gets the
     * normal margin; only with no search can the navigation margin apply. Example: navigation info
     * shown with mode ACTIVE gives mRightMarginNomal, while the same with mode NONE gives
     * mRightMarginNavi.
     */
    public void doUpdateWidth(){
        View view = getView();
        if(view != null){
            View dummyRight = view.findViewById(R.id.map_view_dummy_right);
            if(dummyRight != null){
                if(mSearchMode != SEARCH_MODE_NONE){
                    //set right margin normal value.
                    dummyRight.getLayoutParams().width = mRightMarginNomal;
                }else{
                    setRightMargin();

                    //Note:
                    // In case not search active view mode, set mRightMargin value each time
                    dummyRight.getLayoutParams().width = mRightMargin;
                }
            }
        }
    }

    /**
     * Runs after every real mode change and on re-show: the width is set first, then
     * setDriveStatus reads the mode that has just been set.
     */
    public void doUpdateLayout(){
        mLog.d("doUpdateLayout start");

        doUpdateWidth();

        boolean isDriveStopping = AAMConnection.isDriveStopping();
        setDriveStatus(!AAMConnection.isAdvancedAppMode() || isDriveStopping);

        mLog.d("doUpdateLayout end");
    }

    @Override
    public void onDestroy() {
        mLog.d("onDestroy start");

        super.onDestroy();

        // The callback is notified after the framework's own onDestroy; the field itself is not
        // cleared here.
        if(mSearchEditorFragmentCallBack != null){
            mSearchEditorFragmentCallBack.onDestroy();
        }

        mLog.d("onDestroy end");
    }

    @Override
    public void onDestroyView() {
        mLog.d("onDestroyView start");

        super.onDestroyView();

        mLog.d("onDestroyView end");
    }

    @Override
    public void onPause() {
        mLog.d("onPause start");

        super.onPause();

        mLog.d("onPause end");
    }

    @Override
    public void onResume() {
        mLog.d("onResume start");

        super.onResume();

        // Repeats the drive check so enable state and visibility match the state at resume; unlike
        // doUpdateLayout, it does not recompute the spacer width.
        boolean isDriveStopping = AAMConnection.isDriveStopping();
        setDriveStatus(!AAMConnection.isAdvancedAppMode() || isDriveStopping);

        mLog.d("onResume end");
    }

    public ISearchEditorFragmentCallBack getSearchEditorFragmentCallBack() {
        return mSearchEditorFragmentCallBack;
    }

    public void setSearchEditorFragmentCallBack(ISearchEditorFragmentCallBack searchEditorFragmentCallBack) {
        this.mSearchEditorFragmentCallBack = searchEditorFragmentCallBack;
    }

    /**
     * Empties only the text; the mode, focus and callback stay untouched.
     */
    public void clearSearchText(){
        mLog.d("clearSearchText start");

        View view = this.getView();
        if(view != null) {
            View widget = view.findViewById(R.id.map_edit_search_box);
            if(widget instanceof TextView){
                ((TextView)widget).setText("");
            }else{
                //do nothing
            }
        }else{
            //do nothing
        }

        mLog.d("clearSearchText end");
    }

    /**
     * Delegates entirely to the callback's onClear; with no callback it does nothing.
     */
    public void clearSearchList(){
        mLog.d("clearSearchList start");

        if(mSearchEditorFragmentCallBack != null){
            mSearchEditorFragmentCallBack.onClear();
        }else{
            //do nothing
        }

        mLog.d("clearSearchList end");
    }

    public void changeSearchMode(int searchMode) {
        mLog.d("changeSearchMode start");

        // Returns early when the mode is unchanged, so repeated touches or focus gains during a
        // search neither re-notify the callback nor refocus the editor.
        if (this.mSearchMode != searchMode) {
            this.mSearchMode = searchMode;

            if(this.mSearchEditorFragmentCallBack != null){
                // The callback hears the new mode before any view changes; doUpdateLayout runs
                // last so that setDriveStatus sees the updated mode.
                this.mSearchEditorFragmentCallBack.onChangeSearchMode(searchMode);
            }else{
                //do nothing
            }

            if (mSearchMode == SearchEditorFragment.SEARCH_MODE_ACTIVE) {
                showBackground();

                View view = this.getView();
                if(view != null) {
                    View textView = view.findViewById(R.id.map_edit_search_box);
                    if(textView instanceof TextView) {
                        // The editor is made focusable before requesting focus, because
                        // setDriveStatus leaves it unfocusable while the mode is NONE.
                        textView.setFocusable(true);
                        textView.setFocusableInTouchMode(true);
                        // requestFocus fires OnFocusChangeListener, which calls
                        // changeSearchMode(ACTIVE) again; since mSearchMode is already ACTIVE,
                        // that nested call returns at once.
                        textView.requestFocus();
                    }
                }
            } else {
                // NONE and INACTIVE both clear the typed text, hide the keyboard, and move focus
                // to the dummy view.
                hideBackground();

                View view = this.getView();
                if(view != null) {
                    View textView = view.findViewById(R.id.map_edit_search_box);
                    if(textView instanceof TextView) {
                        ((TextView) textView).setText("");

                        if (mInputMethodManager != null) {
                            mLog.d("changeSearchMode hideSoftInputFromWindow");
                            MediaUtil.setLVNotResumeTime(getActivity());
                            mInputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        } else {
                            //do nothing
                        }

                        // An unfocusable editor cannot regain focus by itself and re-enter ACTIVE
                        // through OnFocusChangeListener; after this, a touch on the editor is what
                        // starts the next search.
                        textView.setFocusable(false);
                        textView.setFocusableInTouchMode(false);
                    }
                    else{
                        //do nothing
                    }

                    View dummy_view = view.findViewById(R.id.map_view_dummy);
                    if(dummy_view != null && textView != null){
                        textView.clearFocus();
                        dummy_view.requestFocus();
                    }
                }
            }

            // Runs only on a real change, after the view updates above.
            doUpdateLayout();
        }

        mLog.d("changeSearchMode end");
    }

    /**
     * Submits the text and closes the keyboard, but leaves the mode alone, so the overlay stays
     * visible after a search.
     */
    private void doSearch(CharSequence cs){
        mLog.d("doSearch start");

        // A null sequence becomes the empty string, so onSearch never receives null.
        if(cs != null){
            if(mSearchEditorFragmentCallBack != null){
                mSearchEditorFragmentCallBack.onSearch(cs.toString());
            }else{
                //do nothing
            }
        }else{
            if(mSearchEditorFragmentCallBack != null){
                mSearchEditorFragmentCallBack.onSearch("");
            }else{
                //do nothing
            }
        }

        View view = this.getView();
        if(view != null) {
            View textView = view.findViewById(R.id.map_edit_search_box);
            if(textView != null){
                if (mInputMethodManager != null) {
                    mLog.d("doSearch hideSoftInputFromWindow");
                    MediaUtil.setLVNotResumeTime(getActivity());
                    mInputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }else{
                    //do nothing
                }

                // Focus moves only when the dummy view exists; without it, the editor keeps focus
                // even though the keyboard is hidden.
                View dummy_view = view.findViewById(R.id.map_view_dummy);
                if(dummy_view != null){
                    textView.clearFocus();
                    dummy_view.requestFocus();
                }else{
                    //do nothing
                }
            }else{
                //do nothing
            }
        }else{
            //do nothing
        }

        mLog.d("doSearch end");
    }

    private void showBackground(){
        mLog.d("showBackground start");

        View view = getView();
        if(view != null) {
            // Shows the overlay and the clear button, then moves the logo down to the editor's top
            // edge.
            View background = view.findViewById(R.id.map_layout_background);
            if(background != null){
                background.setVisibility(View.VISIBLE);
            }else{
                //do nothing
            }

            View cleaButton = view.findViewById(R.id.map_img_search_box_clear);
            if(cleaButton != null){
                cleaButton.setVisibility(View.VISIBLE);
            }else{
                //do nothing
            }

            View googleLogo = view.findViewById(R.id.map_img_powered_by_google);
            View searchBox = view.findViewById(R.id.map_edit_search_box);

            if(googleLogo != null && searchBox != null){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)googleLogo.getLayoutParams();
                // getTop is the editor's top in pixels within its parent at the last layout, or 0
                // before the first layout. The params object is changed in place.
                params.topMargin = searchBox.getTop();
            }else{
                //do nothing
            }
        }

        mLog.d("showBackground end");
    }

    private void hideBackground(){
        mLog.d("hideBackground start");

        View view = this.getView();
        if(view != null) {
            View background = view.findViewById(R.id.map_layout_background);
            if(background != null){
                background.setVisibility(View.GONE);
            }else{
                //do nothing
            }

            View cleaButton = view.findViewById(R.id.map_img_search_box_clear);
            if(cleaButton != null){
                cleaButton.setVisibility(View.GONE);
            }else{
                //do nothing
            }

            View googleLogo = view.findViewById(R.id.map_img_powered_by_google);
            if(googleLogo != null){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)googleLogo.getLayoutParams();
                // Undoes the offset from showBackground, so the logo returns to the top whenever a
                // search ends.
                params.topMargin = 0;
            }else{
                //do nothing
            }
        }

        mLog.d("hideBackground end");
    }

    /**
     * Independent of the mode: showBackground and hideBackground change only the logo's margin,
     * never its visibility.
     */
    public void setVisibileGoogleLogo(boolean visibility){
        mLog.d("setVisibileGoogleLogo start");

        View view = this.getView();
        if(view != null) {
            View googleLogo = view.findViewById(R.id.map_img_powered_by_google);

            if(googleLogo != null){
                if(visibility){
                    googleLogo.setVisibility(View.VISIBLE);
                }else{
                    googleLogo.setVisibility(View.GONE);
                }
            }else{
                //do nothing
            }
        }

        mLog.d("setVisibileGoogleLogo end");
    }

    public void onDriveStopping(boolean visibility){
        mLog.d("onDriveStopping start");
        // The caller's flag is used directly as the enable flag, with no AAMConnection query as in
        // doUpdateLayout and onResume.
        setDriveStatus(visibility);
        mLog.d("onDriveStopping end");
    }

    /**
     * Enabled: with no search, root visibility follows mIsVisibileMode; the editor and clear
     * button are enabled, listeners are reattached, and the editor is focusable only during a
     * search. Disabled with no search: the root is hidden and the editor and clear button are
     * disabled. Disabled during ACTIVE or INACTIVE: the keyboard is hidden, the editor loses focus
     * and focusability, the clear button is disabled, and then the typed text decides between
     * closing and searching.
     */
    private void setDriveStatus(boolean visibility){
        mLog.d("setDriveStatus start");
        if(visibility){
            //visible and enable
            View view = getView();
            if(view != null) {
                if(mSearchMode == SEARCH_MODE_NONE) {
                    //if SEARCH_MODE_ACTIVE, doesn't change visibiliy
                    if(mIsVisibileMode) {
                        view.setVisibility(View.VISIBLE);
                    }else{
                        view.setVisibility(View.GONE);
                    }
                }

                View widget = view.findViewById(R.id.map_edit_search_box);
                if(widget instanceof CustomEditText){
                    widget.setEnabled(true);

                    // While no search runs, the editor stays unfocusable so focus cannot reach it
                    // and flip the mode; OnTouchListener starts a search on touch instead.
                    if(mSearchMode == SEARCH_MODE_NONE) {
                        widget.setFocusable(false);
                        widget.setFocusableInTouchMode(false);
                    }else{
                        //set Focusable on
                        widget.setFocusable(true);
                        widget.setFocusableInTouchMode(true);
                    }

                    // Each enabled call replaces the editor's click listener with a new anonymous
                    // one whose only action is MediaUtil.setLVResumePlayStatus.
                    widget.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MediaUtil.setLVResumePlayStatus(SearchEditorFragment.this.getActivity());
                            }
                        }
                    );

                    // These are the same instances created in onCreateView, reattached on every
                    // enabled call.
                    widget.setOnTouchListener(mOnTouchListener);
                    widget.setOnFocusChangeListener(mOnFocusChangeListener);
                    ((CustomEditText) widget).setOnEditorActionListener(mOnEditorActionListener);
                    ((CustomEditText) widget).setOnEditTextBackKeyListener(mOnEditTextBackKeyListener);
                }else{
                    //do nothing
                }

                View cleaButton = view.findViewById(R.id.map_img_search_box_clear);
                if (cleaButton != null) {
                    cleaButton.setEnabled(true);
                }else{
                    //do nothing
                }
            }
        } else{//invisible and disenable
            // With no search running, the whole box is hidden and its controls disabled until a
            // later enabled call re-enables them.
            if(mSearchMode == SEARCH_MODE_NONE) {
                View view = this.getView();
                if(view != null) {
                    view.setVisibility(View.GONE);

                    View widget = view.findViewById(R.id.map_edit_search_box);
                    if(widget != null){
                        widget.setEnabled(false);
                    }

                    View cleaButton = view.findViewById(R.id.map_img_search_box_clear);
                    if(cleaButton != null){
                        cleaButton.setEnabled(false);
                    }else{
                        //do nothing
                    }
                }
            }else {
                // A search is running (ACTIVE or INACTIVE). The root stays visible and the editor
                // stays enabled, but input stops because the editor loses focus and the keyboard
                // closes.
                View view = this.getView();
                if (view != null) {
                    CharSequence cs = null;
                    View textView = view.findViewById(R.id.map_edit_search_box);
                    if(textView instanceof TextView) {
                        // cs holds the editor's text as read here, before any later step can
                        // change it; the check at the end uses it to choose between closing and
                        // searching.
                        cs = ((TextView) textView).getText();

                        if (mInputMethodManager != null) {
                            mLog.d("setDriveStatus hideSoftInputFromWindow");
                            MediaUtil.setLVNotResumeTime(getActivity());
                            mInputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                        }

                        textView.setFocusable(false);
                        textView.setFocusableInTouchMode(false);
                    }
                    else{
                        //do nothing
                    }

                    View dummyView = view.findViewById(R.id.map_view_dummy);
                    if(dummyView != null && textView != null){
                        textView.clearFocus();
                        dummyView.requestFocus();
                    }else{
                        //do nothing
                    }

                    View cleaButton = view.findViewById(R.id.map_img_search_box_clear);
                    if(cleaButton != null){
                        cleaButton.setEnabled(false);
                    }else{
                        //do nothing
                    }

                    //if (text is None) {close searching}
                    if (TextUtils.isEmpty(cs)) {
                        // This runs doUpdateLayout, which calls setDriveStatus again with a flag
                        // recomputed from AAMConnection; if that flag is also false, the nested
                        // call takes the no-search branch and hides the root view.
                        this.changeSearchMode(SearchEditorFragment.SEARCH_MODE_NONE);

                        if(mSearchEditorFragmentCallBack != null) {
                            mSearchEditorFragmentCallBack.onClose();
                        }else{
                            //do nothing
                        }
                    } else {
                        //do searching
                        doSearch(cs);
                    }
                }
            }
        }
        mLog.d("setDriveStatus end");
    }
    /*
     * Listener
     */
    private class OnClickListener implements View.OnClickListener{
        /**
         * Each inner listener logs under the fragment's tag plus "$" and its own class name.
         */
        private final String TAG  = SearchEditorFragment.TAG + "$" + OnClickListener.class.getSimpleName();
        private final Log   mLog = Log.getLog(TAG);

        @Override
        public void onClick(View v) {
            mLog.d("onClick start");

            switch(v.getId()){
                case R.id.map_img_search_return:{
                    HomeActivity activity = ((HomeActivity)SearchEditorFragment.this.getActivity());
                    if(activity != null) {
                        NaviMapFragment mapFragment = activity.mMapFragment;
                        if(mapFragment != null){
                            // The return button first switches the map fragment to route
                            // navigation when isRootDirection is true, and to free mode otherwise.
                            if(mapFragment.isRootDirection()){
                                mapFragment.onChangeEventMode(EventMode.MODE_ROUTE_NAVI);
                            }else{
                                mapFragment.onChangeEventMode(EventMode.MODE_FREE);
                            }
                        }else{
                            //do nothing
                        }
                    }else{
                        // With no activity, the handler leaves before changing the mode, closing,
                        // or clearing the list.
                        break;
                    }

                    // Order: reset to NONE (which hides the overlay and clears the text), then
                    // onClose, then onClear through clearSearchList.
                    SearchEditorFragment.this.changeSearchMode(SEARCH_MODE_NONE);

                    if(SearchEditorFragment.this.mSearchEditorFragmentCallBack != null) {
                        SearchEditorFragment.this.mSearchEditorFragmentCallBack.onClose();
                    } else{
                        //do nothing
                    }

                    SearchEditorFragment.this.clearSearchList();
                    break;
                }

                case R.id.map_img_search_box_clear:{
                    // Only the text is cleared; the mode stays as it was, and the editor takes
                    // focus and shows the keyboard again so a new term can be typed.
                    SearchEditorFragment.this.clearSearchText();

                    View view = SearchEditorFragment.this.getView();
                    if(view != null) {
                        View widget = view.findViewById(R.id.map_edit_search_box);
                        if(widget instanceof TextView){
                            //set focus
                            widget.requestFocus();

                            if(SearchEditorFragment.this.mInputMethodManager != null){
                                MediaUtil.setLVResumePlayStatus(SearchEditorFragment.this.getActivity());
                                SearchEditorFragment.this.mInputMethodManager.showSoftInput(widget, 0);
                            }else{
                                //do nothing
                            }
                        }else{
                            //do nothing
                        }
                    }else{
                        //do nothing
                    }
                    break;
                }
                default:{
                    break;
                }
            }

            mLog.d("onClick end");
        }
    }

    private class OnTouchListener implements View.OnTouchListener {
        private final String TAG  = SearchEditorFragment.TAG + "$" + OnTouchListener.class.getSimpleName();
        private final Log   mLog = Log.getLog(TAG);

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mLog.d("onTouch start");

            if(v.getId() == R.id.map_edit_search_box) {
                // ACTION_MASK strips the pointer index bits, so only the first finger's down event
                // starts a search; later fingers report ACTION_POINTER_DOWN.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    SearchEditorFragment.this.changeSearchMode(SEARCH_MODE_ACTIVE);
                }else{
                    //do nothing
                }
            }else{
                //do nothing
            }

            mLog.d("onTouch end");
            // Returning false leaves the event unconsumed, so the EditText still handles the touch
            // itself.
            return false;
        }
    }

    private class OnFocusChangeListener implements View.OnFocusChangeListener {
        private final String TAG  = SearchEditorFragment.TAG + "$" + OnFocusChangeListener.class.getSimpleName();
        private final Log   mLog = Log.getLog(TAG);

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mLog.d("onFocusChange start");

            // Only a focus gain acts; losing focus, as when focus moves to the dummy view, leaves
            // the mode unchanged.
            if (hasFocus) {
                SearchEditorFragment.this.changeSearchMode(SEARCH_MODE_ACTIVE);

                MediaUtil.setLVResumePlayStatus(SearchEditorFragment.this.getActivity());
            }else{
                //do nothing
            }

            mLog.d("onFocusChange end");
        }
    }

    private class OnEditorActionListener implements TextView.OnEditorActionListener {
        private final String TAG  = SearchEditorFragment.TAG + "$" + OnEditorActionListener.class.getSimpleName();
        private final Log   mLog = Log.getLog(TAG);

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            mLog.d("onEditorAction start");
            boolean result = false;

            // Only the IME search action is consumed (result true); any other action returns false
            // and is left to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CharSequence cs = v.getText();
                if(cs == null || TextUtils.isEmpty(cs.toString())){
                    // empty text: close the search like the return button does
                    SearchEditorFragment.this.changeSearchMode(SEARCH_MODE_NONE);

                    if(SearchEditorFragment.this.mSearchEditorFragmentCallBack != null) {
                        SearchEditorFragment.this.mSearchEditorFragmentCallBack.onClose();
                    }else{
                        //do nothing
                    }
                }else{
                    doSearch(cs);
                }
                result = true;
            }else{
                //do nothing
            }

            mLog.d("onEditorAction end");
            return result;
        }
    }

    private class OnEditTextBackKeyListener implements CustomEditText.OnEditTextBackKeyListener{
        private final String TAG  = SearchEditorFragment.TAG + "$" + OnEditTextBackKeyListener.class.getSimpleName();
        private final Log   mLog = Log.getLog(TAG);

        @Override
        public boolean onEditTextBackKey() {
            boolean result = false;

            // Consumes the back key only while ACTIVE, ending the search with the same
            // reset-then-onClose order as the return button; in NONE or INACTIVE it returns false.
            if(SearchEditorFragment.this.mSearchMode == SEARCH_MODE_ACTIVE){
                result = true;

                SearchEditorFragment.this.changeSearchMode(SEARCH_MODE_NONE);

                if(SearchEditorFragment.this.mSearchEditorFragmentCallBack != null){
                    SearchEditorFragment.this.mSearchEditorFragmentCallBack.onClose();
                }else{
                    //do nothing
                }
            }else{
                //do nothing
            }

            return result;
        }
    }

    /**
     * onChangeSearchMode receives each real mode change. onSearch receives submitted text, never
     * null. Every onClose call comes right after the mode is reset to NONE. onClear comes only
     * from clearSearchList, and onDestroy comes from the fragment's own onDestroy.
     */
    public interface ISearchEditorFragmentCallBack{
        public void onSearch(String keyWord);
        public void onClose();
        public void onClear();
        public void onDestroy();
        public void onChangeSearchMode(int searchMode);
    }
}
