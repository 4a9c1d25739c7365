/*
 * Shows today's events as small pages in a looping view pager, each page holding a time and a
 * service icon, or shows a no-event layout when there are none. onResume looks up both views and
 * sets mInitialized. Until then, onChangeTodayEvent and onChangeShowTodayCurrentEvent return at
 * once. onChangeTodayEvent loads the list from getArgTodayEvent, switches the visible view and
 * installs an adapter that builds one EventSmallPageItemFragment per entry.
 * onChangeShowTodayCurrentEvent later moves the pager to the index from getArgTodayEventIndex. It
 * checks that index against the same mTodayEventInfoList the adapter reads.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Event.util.EventUtilDate;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.FragmentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * イベントフラグメントコンテンツ(Small)
 * 
 */
public class EventFragmentContentSmall extends EventFragmentContent{

	/** ログ */
	private static final String TAG = EventFragmentContentSmall.class.getSimpleName();
	
	/** 本日のイベント（カレンダーの時間順に並んだ配列*/
	private ArrayList<EventActionObject> mTodayEventInfoList;
	
	/** イベント表示中View viewpager */
	private LoopViewPager mViewPagerExistEvent;
	
	/** no event表示用View */
	private LinearLayout mLayoutNoEvent;
	
	/** Viewが初期化されたらtrue */
	private boolean mInitialized = false;
	
	/**
	 * イベントページ要素フラグメント(small)
	 *
	 */
	public static class EventSmallPageItemFragment extends Fragment{

		/** Bundleの値キー 本日（今直後）のイベント情報 */
		private static final String ARG_KEY_EVENT_INFO = "eventInfo";
		
		/**
		 * フラグメントを生成する
		 * 
		 * @param argEventInfo
		 * 			表示対象のイベント情報
		 * @return
		 * 			フラグメント
		 */
		static public EventSmallPageItemFragment newInstance(EventActionObject argEventInfo) {
			EventSmallPageItemFragment result = new EventSmallPageItemFragment();
			
			Bundle args = new Bundle();
			// The event travels in the arguments bundle, not a field, so the page can be rebuilt
			// from its arguments when the framework recreates the fragment; this needs
			// EventActionObject to be Parcelable.
			args.putParcelable(ARG_KEY_EVENT_INFO, argEventInfo);
			result.setArguments(args);
			
			return result;
		}
		
		@Override
		public final View onCreateView(LayoutInflater argInflater,
				ViewGroup argContainer, Bundle savedInstanceState) {
			// attachToRoot is false because the pager, not the inflater, adds the page view to its
			// container.
			LinearLayout view = (LinearLayout)argInflater.inflate(R.layout.event_small_layout_page_item, argContainer, false);
			
			// 画面パーツ 取得
			TextView textTime = (TextView)view.findViewById(R.id.event_small_text_time);
			// Passing this non-null AM/PM view makes setTimeView split the time and the AM/PM
			// marker in 12-hour mode, and hide the marker in 24-hour mode.
			TextView textAmPm = (TextView)view.findViewById(R.id.event_small_text_ampm);
			UrlImageView imgServiceIcon = (UrlImageView)view.findViewById(R.id.event_small_image_service_icon);
			
			// 各種パーツの設定
			EventActionObject infoEvent = (EventActionObject)this.getArguments().get(ARG_KEY_EVENT_INFO);

			// 時刻部品の設定
			EventUtilDate.setTimeView(infoEvent.getStartDate(), textTime, textAmPm, true);
			
			// サービスアイコン部品の設定
			if(infoEvent.getService().equals("calendar")){
				// カレンダーの場合 
				imgServiceIcon.setImageResource(R.drawable.p6032_schedule_icon);
			}else{
				// カレンダー以外
				imgServiceIcon.setImageResource(R.drawable.p1206_defaultevent);
				// The default drawable set just above stays when the icon URL is null or empty;
				// only a non-empty URL is handed to setImageUrl.
				if(!TextUtils.isEmpty(infoEvent.getServicerIconUrl())){
					imgServiceIcon.setImageUrl(infoEvent.getServicerIconUrl());
				}
			}
			
			return view;	
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater argInflater, ViewGroup argContainer, Bundle savedInstanceState) {
		Log.getLog(TAG).d("onCreateView:START ");

		// Only inflation happens here; the pager and no-event layout are looked up in onResume,
		// where getView() is available.
		View view = argInflater.inflate(R.layout.event_small_layout, argContainer, false);
		
		Log.getLog(TAG).d("onCreateView:END ");
		return view;
	}

	@Override
	public final void onResume() {
		Log.getLog(TAG).d("onResume:START ");
		super.onResume();

		// Both views are looked up again on every resume, so the fields always point at the
		// current view hierarchy.
		mViewPagerExistEvent 		= (LoopViewPager)this.getView().findViewById(R.id.event_small_exist_event_layout);
		mLayoutNoEvent			= (LinearLayout)this.getView().findViewById(R.id.event_small_no_event_layout);

		// With dragging off, the user cannot swipe; the page changes only through setCurrentItem
		// calls in this class.
		mViewPagerExistEvent.setDragEnabled(false);
		// Only the first resume forces the no-event layout; later resumes keep whatever visibility
		// the last onChangeTodayEvent chose.
		if(!mInitialized){
			this.setVisibleNoEventView(true);
		}
		mInitialized = true;

		Log.getLog(TAG).d("onResume:END ");
	}

	@Override
	public final void onDestroy() {
		Log.getLog(TAG).d("onDestroy:START ");
		super.onDestroy();
		Log.getLog(TAG).d("onDestroy:END ");
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.selvedex.mbg.appradio.Bentobox.Event.EventFragmentContent#onChangeAllEvent(boolean)
	 */
	@Override
	public final void onChangeAllEvent(boolean argShowToday) {
		Log.getLog(TAG).d("onChangeAllEvent:START ");
		Log.getLog(TAG).d("onChangeAllEvent:END ");
	}
	
	@Override
	public final void onChangeTodayEvent() {
		Log.getLog(TAG).d("onChangeTodayEvent:START ");
		
		// Before the first onResume the view fields are still null, so touching them here would
		// fail.
		if(!mInitialized){
			// UIがまだ初期化されていない場合は何もしない
			Log.getLog(TAG).d("onChangeTodayEvent:END  no Initialized ");
			return;
		}
		
		// 本日のイベント情報の取得
		mTodayEventInfoList = getArgTodayEvent(); 
		
		// A null or empty list falls to the else branch; a list of three events gives a three-page
		// pager.
		if(mTodayEventInfoList != null && mTodayEventInfoList.size() > 0){
			// イベントが取得できた場合
			
			// viewpagerの仕様上、サイズが1のときはループ動作しないので、
			// サイズが1の時だけリストの要素を追加しておく
			if(mTodayEventInfoList != null && mTodayEventInfoList.size() == 1){
				EventActionObject obj = mTodayEventInfoList.get(0);
				// A single event A turns the list into [A, A], so getCount returns 2 and the pager
				// can loop. This adds to the very list object getArgTodayEvent returned. The index
				// check in onChangeShowTodayCurrentEvent also sees the size of 2.
				mTodayEventInfoList.add(obj);
			}
			
			// イベント情報表示のviewを表示させる
			this.setVisibleNoEventView(false);
			
			// viewpagerの内容設定
			mViewPagerExistEvent.setAdapter(
				new FragmentPagerAdapter(this.getFragmentManager()) {
					@Override
					public int getCount() {
						int result = 0;
						// getCount reads the field each time it is called, so it follows a later
						// reassignment of mTodayEventInfoList rather than a copy taken here.
						if(mTodayEventInfoList != null){
							result = mTodayEventInfoList.size();
						}
						return result;
					}
					
					@Override
					public Fragment getItem(int position) {
						// Each position gets a new page fragment built from the event at that
						// index, in the list's calendar order.
						EventSmallPageItemFragment fragment 
							= EventSmallPageItemFragment.newInstance(mTodayEventInfoList.get(position));
						return fragment;
					}
				}
			);
			// Jumps to the first page without animation each time a new adapter is set.
			mViewPagerExistEvent.setCurrentItem(0, false);
			
			Log.getLog(TAG).d("onChangeTodayEvent:END ");
		}else{
			// 取得数0の場合 or リストがnullの場合
			
			// viewpagerの内容はクリアする
			mViewPagerExistEvent.setAdapter(null);
			
			// no event のviewを表示状態にして、viewpagerを非表示にする
			this.setVisibleNoEventView(true);

			Log.getLog(TAG).d("onChangeTodayEvent:END no event ");
		}
	}

	@Override
	public final void onChangeShowTodayCurrentEvent() {
		Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:START ");
		
		if(!mInitialized){
			// UIがまだ初期化されていない場合は何もしない
			Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END no Initialized ");
			return;
		}

		// isShown is false while the pager is GONE, which setVisibleNoEventView sets when there
		// are no events. It is also false when a parent view is hidden.
		if(!mViewPagerExistEvent.isShown()){
			// イベントが存在しない場合(=no event viewの表示中) は何もしない
			Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END no event ");
			return;
		}
		
		// 本日の進行中のイベントを示すインデックスを取得
		int index = this.getArgTodayEventIndex();
		
		// Out-of-range values are ignored. For example, index -1, or index 2 with a two-element
		// list, leaves the pager where it is.
		if((index >= 0) && (mTodayEventInfoList != null)
				&& (index < mTodayEventInfoList.size()) ){
			// 有効なインデックスが取得できていれば、viewpagerを移動させる
			mViewPagerExistEvent.setCurrentItem(index, true);
			Log.getLog(TAG).d("onChangeShowTodayCurrentEvent:END ");
		}else{
			// インデックスが取得できなければ、何もしない
			
		}
	}
	
	
	/**
	 * イベント表示用viewかno event表示用viewの表示制御を行う.
	 * 
	 * @param argIsNoEventVisible 
	 * 		true:no event表示viewを表示状態にする false:イベント情報表示viewを表示状態にする
	 */
	private void setVisibleNoEventView(boolean argIsNoEventVisible){
		// The two views are always given opposite visibility, so exactly one of them is visible
		// after each call.
		if(argIsNoEventVisible){
			// イベント無しの場合
			
			// viewpagerを非表示
			mViewPagerExistEvent.setVisibility(View.GONE);
			
			// no event view を表示
			mLayoutNoEvent.setVisibility(View.VISIBLE);
			
		}else{
			// イベントが存在する場合
			
			// viewpagerを表示
			mViewPagerExistEvent.setVisibility(View.VISIBLE);
			
			// no event viewを非表示
			mLayoutNoEvent.setVisibility(View.GONE);
		}
	}

}
