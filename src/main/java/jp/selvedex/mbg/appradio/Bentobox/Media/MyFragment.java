/*
 * Base class for fragments that gives each attached fragment a Buttons holder and a message
 * handler, shows dialogs by tag, and consumes the back key. The Buttons holder and the handler are
 * created in onAttach; the Buttons are cleared when the view is destroyed, and both are dropped in
 * onDetach. Subclasses override handleMessage to receive messages sent through pMyHandler.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.DialogManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.Buttons;

public abstract class MyFragment extends  BaseFragment {

	static final String TAG								= MyFragment.class.getSimpleName();
	static final boolean IS_DEBUG_LOG					= false;

	//---------------------------------------
	// fields
	//---------------------------------------
	protected Buttons pButtons;
	/**
	 * Set only between onAttach and onDetach, and null outside that span.
	 */
	protected MyHandler pMyHandler;
	//---------------------------------------
	// ＜＜onCreate, onDestroy系＞＞
	//---------------------------------------
	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );

		pButtons = new Buttons();
		// The handler is bound to the thread running onAttach and forwards messages to this
		// fragment's handleMessage.
		pMyHandler = new MyHandler( this );

	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentManager manager = getFragmentManager();	// 消えるとnullになる
	}


	@Override
	public void onPause() {
		super.onPause();
		FragmentManager manager = getFragmentManager();	// 消えるとnullになる
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if ( pButtons != null ) {
			pButtons.clear();
		}

	}


	@Override
	public void onDetach() {
		super.onDetach();

		pButtons = null;

		// Clearing the handler's reference stops messages still queued from reaching this fragment
		// after detach.
		if ( pMyHandler != null ) {
			pMyHandler.clear();
			pMyHandler = null;
		}

	}

	public final void showDialog( int type, String tag, String msg ) {

		FragmentManager manager = getFragmentManager();
		// With no manager the fragment is not attached, so nothing is shown.
		if ( manager == null ) return;

		// 表示しようと思っているダイアログが既に表示されていたらなにもしない
		Fragment fragment = manager.findFragmentByTag( tag );
		if ( fragment != null ) return;

		Context appcontext = null;
		if ( getActivity() != null ) appcontext = getActivity().getApplicationContext();
		if ( appcontext != null ) {
			// The dialog is shown under the same tag that the check above looks up.
			DialogManager.createDialog(
					appcontext,
					type,
					msg
					).show( manager, tag );
		}

	}

	//---------------------------------------
	// I/F OnHiddenChangeListener
	//---------------------------------------

	private OnHiddenChangeListener mHiddenChangeListener;

	/**
	 * show/hideの状態変化を受け取るためのリスナー
	 *
	 */
	public interface OnHiddenChangeListener {
		public void onHiddenChanged( String tag, boolean isHidden );
	}

	//-----------------------------------
	// サブクラス
	//-----------------------------------

	public void handleMessage( Message msg ) {}

	/*
	 * ハンドラ内クラスからfragment取得
	 */
	static class MyHandler extends Handler {

		/**
		 * Held weakly so that queued messages do not keep the fragment reachable; clear sets it to
		 * null.
		 */
		WeakReference<MyFragment> mFragment;

		MyHandler( MyFragment fragment ) {
			mFragment = new WeakReference<MyFragment>(fragment);
		}

		@Override
		public void handleMessage( Message msg ) {

			// After clear the reference is gone, and any remaining messages are dropped.
			if ( mFragment == null ) return;

			MyFragment fragment = mFragment.get();
			if ( fragment == null ) return;

			fragment.handleMessage( msg );

		}

		public void clear() {
			mFragment.clear();
			mFragment = null;
		}

	}


	@Override
	public boolean onBackKey() {
		return true;	// true:処理済みとして、基底クラスには戻ってこない
	}




}
