/*
 * Builds the set of selectable media source icons and pages it, eight at a time, through a looping
 * pager whose pages are MediaSourcePageFragment instances. onResume either refreshes the source
 * data through MediaSourceManager first or uses what is already held; setSourceList then turns
 * each shown source into an inflated icon view. A MediaPagerAdapter, posted through the handler,
 * slices those views into pages. Icon images come from stored bytes or from an HTTP fetch that
 * draws into the view when it answers, and taps on the arrows, icons or close button are handled
 * in onClick.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaIconUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.FragmentPagerAdapter;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaSourceSelectFragment extends Fragment implements View.OnClickListener {

	/** デバッグログ用 */
	private static final String TAG					= MediaSourceSelectFragment.class.getSimpleName();
	private static final Log mLog					= Log.getLog( TAG );
	private static final boolean DBG 				= mLog.isDebug();

	/** １ページに表示するソース数 */
	private static final int DISPLAY_MAX_SOURCE		= 8;

	/** カルーセルビュー */
	private LoopViewPager mViewPager 				= null;

	/** ソースリスト */
	private List<View> mSourceList 					= null;

	/** ハンドラ */
	private Handler mHandler 						= null;

	/** アイコンURLリスト */
	private Map<Long, MediaSourceItem> mSourceIconUrlMap = null;

	/** アイコンビューリスト */
	private Map<MediaSourceItem, UrlImageView> mSourceIconViewMap = null;

	/** レイアウトインフレータ */
	private LayoutInflater mInflater				= null;

	/**
	 * ソース選択時のリスナー
	 * */
	public interface IOnSorceSelectListener{

		/**
		 * ソースを選択した時の通知
		 *
		 * @param source
		 */
		void onSelect(MediaSourceItem source);

	}
	/** リスナー */
	private IOnSorceSelectListener mOnSorceSelectListener = null;

	//*** IMPLEMENTS Fragment METHODS (ここから) ***//

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(DBG) android.util.Log.d(TAG, "onCreateView start");

		mInflater = inflater;

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.media_source_select_layout, container, false);

		mViewPager = (LoopViewPager) view.findViewById(R.id.media_pager_source_select);
		if(mViewPager != null){
			// Swiping is turned off, so in this code the arrow buttons handled in onClick are how
			// pages change.
			mViewPager.setDragEnabled(false);
		}


		View leftarrow = view.findViewById(R.id.media_layout_playback_leftarrow);
		leftarrow.setOnClickListener(this);
		View rightarrow = view.findViewById(R.id.media_layout_playback_rightarrow);
		rightarrow.setOnClickListener(this);

		mHandler = new Handler();

		return view;
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
	}

    @Override
    public void onResume() {
        if(DBG) android.util.Log.d(TAG, "onResume start");
        super.onResume();

        //更新判断
        boolean isNeedUpdate = MediaUserManager.isNeedUpdate_MediaSource();

        if(DBG) android.util.Log.d(TAG, "onResume :" + isNeedUpdate);

        Context context = null;
        // When an update is due and an Activity is attached, the source data is refreshed first
        // and the list is built only in the finish callback; without an Activity, execution falls
        // through and builds from the data already held.
        if(isNeedUpdate){
	        if(getActivity() != null){
	        	context = getActivity().getApplicationContext();
	        }

	        if(context != null){
		        if(DBG) android.util.Log.d(TAG, "1時間経過、取得開始");
		        MediaSourceManager.setup(context, new MediaSourceManager.OnSetupFinishCallback() {
					@Override
					public void onFinish() {
						if(DBG) android.util.Log.d(TAG, "#onFinish");
				        setSourceList();

		    			// A fresh adapter with setCurrentItem(0) returns the pager to its first
		    			// page; the view may have been destroyed while setup ran, so the pager is
		    			// set up only if it still exists.
		    			mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(mViewPager != null && getView() != null){
									if(DBG) android.util.Log.d(TAG, "mViewPager準備");
									mViewPager.setAdapter(new MediaPagerAdapter(getFragmentManager()));
									mViewPager.setCurrentItem(0, false);
				    			}
							}
		    			});
					}
				});
		        // Skips the immediate build below, since the finish callback does it instead.
		        return;
	        }
        }

        setSourceList();

		// The adapter is set through the handler so it runs after setSourceList has filled
		// mSourceList, which the adapter reads for page count and slices.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mViewPager != null){
					mViewPager.setAdapter(new MediaPagerAdapter(getFragmentManager()));
					mViewPager.setCurrentItem(0, false);
    			}
			}
		});
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden == false){
        	// Rebuilds the icon views each time the fragment is shown again, so changes in the
        	// source list or in movie availability take effect.
        	setSourceList();
        }
    }

    /**
     * リスナー設定
     * @param listener
     */
    public void setOnSorceSelectListener(IOnSorceSelectListener listener){
    	mOnSorceSelectListener = listener;
    }

    /**
     * ソースの設定
     */
    private void setSourceList(){

    	View rootView = getView();
    	if(rootView == null){
    		return;
    	}

		List<MediaSourceItem> sourceList = MediaSourceManager.getSourceList(getActivity());

    	// A new list replaces the old views on each build; with no sources it stays empty, which
    	// gives zero pages and hides the arrows.
    	mSourceList = new ArrayList<View>();


    	if(sourceList != null && sourceList.size() != 0){

    	for(int i = 0; i < sourceList.size(); i++){

	    	MediaSourceItem item = sourceList.get(i);

            if(DBG) android.util.Log.d(TAG, "setSourceList << Source Name : " + item.getServiceName() + ">>");

	    	// Entries whose service name is "youtube" are skipped in all cases.
	    	if(item != null && item.getServiceName().equals("youtube")){
	    		continue;
	    	}
	    	// When movies are not available, items that YoutubeManager reports as selected YouTube
	    	// and the local video source are left out as well.
	    	if(AAMConnection.isMovieAvailable() == false){
		    	//動画が利用できない場合、Youtubeは表示しない
		    	if(YoutubeManager.isSelectedYoutube(item)){
		            if(DBG) android.util.Log.d(TAG, " Youtube Through");
		    		continue;
		    	}
		    	if(item.equalsService("localvideo")){
		    		//動画が利用できない場合、Videoソースは登録しない
		    		continue;
		    	}
	    	}
	    	// The two img services are also left out of the grid.
	    	if (item != null &&
				(item.equalsService("imgliveradios") ||
				 item.equalsService("imgpodcasts"))) {
				continue;
			}
	    	//画像の作成
	    	RelativeLayout view = (RelativeLayout)mInflater.inflate(R.layout.media_source_icon, null, false);
	    	UrlImageView icon = (UrlImageView) view.findViewById(R.id.media_img_source_icon);

	    	//アイコン設定
	        if(item.getIcon() != null){
	        	// Stored icon bytes are decoded and drawn masked at once, and the decoded bitmap
	        	// is recycled right after setMaskedIcon110 returns.
	        	Bitmap bmp = BitmapFactory.decodeByteArray(item.getIcon(), 0, item.getIcon().length);
	        	if(bmp != null){
	        		MediaIconUtil.setMaskedIcon110(getActivity().getApplicationContext(), bmp, icon);
	        		bmp.recycle();
	        	}
	        }
	        else{
	        	// Without stored bytes, the icon is fetched from the "service_icon_uri" URL; an
	        	// empty or missing URL leaves the image view as inflated.
	        	String url = item.getString("service_icon_uri");
	        	if(TextUtils.isEmpty(url) == false){

	        		if(mSourceIconUrlMap == null){
	        			mSourceIconUrlMap = new HashMap<Long, MediaSourceItem>();
	        		}
	        		if(mSourceIconViewMap == null){
	        			mSourceIconViewMap = new HashMap<MediaSourceItem, UrlImageView>();
	        		}
	        		// execute returns a request id, and the callback receives that same id back,
	        		// which is how it finds the source and its image view in the two maps.
	        		long id = MediaHttpManager.execute(getActivity(), url, new MediaHttpManager.HttpResponseListener() {

						@Override
						public void onResponse(long requestId, MediaHttpManager.Result result) {

					        // Only a 200 reply with a body is used; the bytes are also stored on
					        // the item under "service_icon_data", and drawing is skipped if the
					        // fragment no longer has an Activity.
					        if(result != null && result.statusCode == 200 && result.entity != null){
					        	if(mSourceIconUrlMap.containsKey(requestId)){
					        		MediaSourceItem item = mSourceIconUrlMap.get(requestId);
					        		item.put("service_icon_data", result.entity);
					        		if(mSourceIconViewMap.containsKey(item)){
					        			Context temp = getActivity();
					        			if(temp != null){
					        				UrlImageView icon = mSourceIconViewMap.get(item);
							            	Bitmap bmp = BitmapFactory.decodeByteArray(result.entity, 0, result.entity.length);
							            	if(bmp != null){
							            		MediaIconUtil.setMaskedIcon110(temp.getApplicationContext(), bmp, icon);
							            		bmp.recycle();
							            	}
					        			}
					        		}
					        	}
					        }
						}
					});
	        		mSourceIconUrlMap.put(id, item);
	        		mSourceIconViewMap.put(item, icon);
	        	}
	        }


	        //背景設定
	        if( item.equalsService("dashradio") ||
	            item.equalsService("imgliveradios") ||
	            item.equalsService("imgpodcasts") ){

	        	// dashradio icons get no background; every other source that reaches this point
	        	// gets the icon shadow drawable.
	        	RelativeLayout root = (RelativeLayout) view.findViewById(R.id.media_layout_source_icon);
	        	root.setBackground(null);

	        }
	        else{
	        	RelativeLayout root = (RelativeLayout) view.findViewById(R.id.media_layout_source_icon);
	        	root.setBackgroundResource(R.drawable.p3060_iconshadow110x110);
	        }
	        //文字列設定
	        TextView text = (TextView) view.findViewById(R.id.media_text_source);
	        text.setText(item.getTitle());

	        View layout = view.findViewById(R.id.media_layout_source_item);
	        if(layout != null){
				// The source item becomes the tag of the tappable area, so onClick can hand it to
				// the listener.
				layout.setTag(item);
				layout.setOnClickListener(this);
	        }

	        mSourceList.add(view);
    	}
    	}

    	// An existing adapter is told that the pages changed; on the first build there is no
    	// adapter yet, and the posted setAdapter creates the pages.
    	if(mViewPager != null && mViewPager.getAdapter() != null){
    		mViewPager.getAdapter().notifyDataSetChanged();
    	}


    	View leftarrow = rootView.findViewById(R.id.media_layout_playback_leftarrow);
    	View rightarrow = rootView.findViewById(R.id.media_layout_playback_rightarrow);
		int pageCount = getPageCount();
    	// With one page or none, both arrows are hidden.
    	if(pageCount <= 1){
    		leftarrow.setVisibility(View.GONE);
			rightarrow.setVisibility(View.GONE);
    	}
    	else{
    		leftarrow.setVisibility(View.VISIBLE);
			rightarrow.setVisibility(View.VISIBLE);
    	}


    	View close = rootView.findViewById(R.id.media_img_source_select_close);
		close.setOnClickListener(this);
		// A negative Integer tag marks the close button; onClick reports it as a selection of
		// null.
		close.setTag(-9);

		// Close is offered only when a source is already selected.
		if(MediaSourceManager.getSelectedSource() == null){
			close.setVisibility(View.GONE);
		}
		else{
			close.setVisibility(View.VISIBLE);
		}
    }

    /**
     * ページ毎のviewリストを返す
     *
     * @param page
     * @return
     */
    public List<View> getSourceViewItem(int page){

    	// Returns up to DISPLAY_MAX_SOURCE views in list order, starting at page times eight;
    	// mSourceList must already be built. With 19 views, page 2 starts at 16 and returns 16, 17
    	// and 18, stopping when 18 + 1 equals the size; page 3 starts at 24 and returns an empty
    	// list.
    	List<View> sourceList = new ArrayList<View>();

    	int sourceSize = mSourceList.size();
    	int startIndex = DISPLAY_MAX_SOURCE * page;

    	if(sourceSize <= startIndex){
    		return sourceList;
    	}

    	for(int i = 0; i < DISPLAY_MAX_SOURCE; i++, startIndex++){
    		View item = mSourceList.get(startIndex);

    			sourceList.add(item);

    		if(sourceSize == startIndex + 1){
    			break;
    		}
    	}

    	return sourceList;
    }

    /**
     * ページ数を取得
     *
     * @return
     */
    public int getPageCount(){
    	// Rounds the view count up to whole pages of eight: 19 views give 19 / 8 = 2, plus 1 for
    	// the remainder of 3, so 3 pages; 0 views give 0.
    	int count = 0;
    	count = mSourceList.size()/8;
    	if(mSourceList.size()%8 > 0){
    		count++;
    	}
    	return count;
    }

    //*** Private class (ここから) ***//

	private class MediaPagerAdapter extends FragmentPagerAdapter{

		/** デバッグログ用 */
		private final String TAG			= MediaSourceSelectFragment.TAG + "$" + MediaPagerAdapter.class.getSimpleName();
		private final boolean DBG			= MediaSourceSelectFragment.DBG;

		public MediaPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
        public Fragment getItem(int position) {

			Fragment fragment = null;
			// Positions past the last page get null; each page fragment receives its slice through
			// setParam before it is returned.
			if(getPageCount() > position){
				MediaSourcePageFragment temp = new MediaSourcePageFragment();
				temp.setParam(getSourceViewItem(position));

				fragment = temp;
			}

			return fragment;
		}

		@Override
        public int getCount() {
			// The page count is read live, so notifyDataSetChanged after a rebuild picks up a
			// changed number of pages.
			return getPageCount();
		}
	}

	@Override
	public void onClick(View v) {
		if(DBG) android.util.Log.d(TAG, "#onClick");
		int id = v.getId();
    	switch(id){
    	case R.id.media_layout_playback_leftarrow:
    		//左矢印押下
    		if(mViewPager != null){
    			int index = mViewPager.getCurrentItem();
    			// Left moves back one page only when not already on the first page.
    			if(index > 0){
    				mViewPager.setCurrentItem(index - 1, true);
    			}
    		}
    		return;

    	case R.id.media_layout_playback_rightarrow:
    		//右矢印押下
    		if(mViewPager != null){
    			int index = mViewPager.getCurrentItem();
    			int size = getPageCount();
    			// Right moves forward only when a later page exists: with 3 pages, index 1 goes to
    			// 2, while index 2 stays put.
    			if(index < size && (index + 1) != size){
    				mViewPager.setCurrentItem(index + 1, true);
    			}
    		}
    		return;

    	default:
    		//アイコン選択
    		Object tag = v.getTag();
    		// An icon's tag is its MediaSourceItem, which is passed on as the chosen source; any
    		// other tag, including the close button's -9, is reported as null.
    		if(tag instanceof MediaSourceItem){
    			if(mOnSorceSelectListener != null){
    				mOnSorceSelectListener.onSelect((MediaSourceItem) tag);
    			}
    		}
    		else if(tag instanceof Integer && ((Integer)tag) < 0){
    			if(mOnSorceSelectListener != null){
    				mOnSorceSelectListener.onSelect(null);
    			}
    		}
    		else{
    			if(mOnSorceSelectListener != null){
    				mOnSorceSelectListener.onSelect(null);
    			}
    		}
    		return;

    	}
	}
}
