/*
 * Shows events as a scrolling list with a section header row before each new day, beside a left
 * pane that shows the displayed date, the current clock and a to-today button. Event lists arrive
 * through onUpdateEventInfo and are flattened into EventListInfo rows, which an inner adapter
 * binds. The displayed date (mShowDate) follows the scroll position and is saved to the
 * EVENT_LAST_SHOW_DATE preference. That saved value is read back to restore the position when the
 * adapter is first created. Views are looked up in onResume, the left pane is laid out in
 * onMeasuredBentoboxView from a 906 by 480 reference, and tapping an event row opens a detail
 * fragment while a back-stack listener masks the list.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnCornerMenuControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.BentoboxFrameLayout;
import jp.selvedex.mbg.appradio.Bentobox.Event.util.EventUtilDate;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Receives size callbacks for the left pane and event-data callbacks, and passes dialog callbacks
 * on to the detail fragment it opened.
 */
public class EventFullListFragment extends Fragment implements BentoboxViewCallback.OnMeasuredBentoboxViewListner,EventFragmentContentFull.EventFragmentContentFullListner {
	
	private static final String TAG = EventFullListFragment.class.getSimpleName();
	
	/**
	 * Argument key; when an argument bundle exists and this flag is false or absent, onPause saves
	 * mShowDate as the last shown date.
	 */
	public static final String EVENT_ARG_LIST_CLICKED_GOTO = "clickedGoto";
	
	
	/**
	 * The host activity, cast three ways in onAttach; it must be a HomeActivity that also
	 * implements both control interfaces.
	 */
	private HomeActivity mHomeActivity;
	private OnFragmentControl mOnFragmentControl = null;
    private OnCornerMenuControl mOnCornerMenuControl;
    
    private BentoboxFrameLayout mLayoutLeft;
    private ImageButton mButtonToToday;
    private LinearLayout mLayoutDate;
    private TextView mTextDateMonth;
    private TextView mTextDateDay;
    private TextView mTextDateWeek;
    private FrameLayout mLayoutTime;
    private LinearLayout mLayoutCurrentTime12;
    private TextView mTextCurrentTime;
    private TextView mTextCurrentAmpm;
    private TextView mTextCurrentTime24;
    private ListView mListView;
    
    private ArrayAdapter<EventListInfo> mListAdapter;
    /**
     * Null means no data has arrived yet, which shows the progress bar. Rows with a non-null mDate
     * are section headers, and each carries the first event of its day.
     */
    private ArrayList<EventListInfo> mEventInfoList;
    /**
     * Produces three space-separated English tokens: weekday, month and day of month. It is used
     * both as the grouping key and as header text, which getView splits on spaces.
     */
    private SimpleDateFormat mSectionFormat = new SimpleDateFormat("EEE MMM d", Locale.ENGLISH);
    /**
     * Date shown in the left pane, set only by updateDateView.
     */
    private Date mShowDate;
    
    private ProgressBar mListProgress;
    
    /**
     * Detail fragment opened by the last row tap; the dialog callbacks below are passed to it.
     */
    private EventFragment.EventDialogListner mCurrentFragment;
    
    private View mMaskView;
    private FragmentManager.OnBackStackChangedListener mFragmentBackStacklistener;
    
    private ImageView mLstUp;
    private ImageView mLstDown;
    
    // --------------------------------------------------------------------
    // ライフサイクル関連
    // --------------------------------------------------------------------

    /**
    *
    * {@inheritDoc}
    */
	@Override
	public final void onAttach(Activity activity) {
		// Any cast that fails is logged and rethrown, so attaching to the wrong activity fails at
		// once.
		try {
			mHomeActivity = (HomeActivity)activity;
			mOnFragmentControl = (OnFragmentControl)activity;
			mOnCornerMenuControl = (OnCornerMenuControl)activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).w("インタフェース未実装");
            throw new ClassCastException();
        }
		
		super.onAttach(activity);
	}
	
    /**
     * レイアウトを生成する
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return 生成したView
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        
        // attachToRoot is false because the FragmentManager adds the returned view itself.
        View view =
                inflater.inflate(R.layout.event_full_list_layout, container, false);
        
        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }
    
    @Override
	public final void onResume() {
    	 Log.getLog(TAG).d("onResume:START ");
    	 
        super.onResume();
        
        //バックスタックが追加されたら背面をマスクする
        if (mFragmentBackStacklistener != null) getFragmentManager().removeOnBackStackChangedListener(mFragmentBackStacklistener);
        mFragmentBackStacklistener = new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() 
			{
				Log.getLog(TAG).d("onBackStackChanged:START ");
				// The mask view is looked up later in onResume; changes before that are ignored.
				if (mMaskView == null) return;
				
				int size = getFragmentManager().getBackStackEntryCount();
				Log.getLog(TAG).d("onBackStackChanged:size=" + size);
				// Any entry on the back stack (for example an open detail fragment) masks the
				// list; an empty stack unmasks it.
				if (size > 0) {
					setMaskVisibility(true);
				} else {
					setMaskVisibility(false);
				}
				Log.getLog(TAG).d("onBackStackChanged:END ");
			}
		};
		getFragmentManager().addOnBackStackChangedListener(mFragmentBackStacklistener);
	
		 // Views are looked up again on every resume; onCreateView always returns a view, so
		 // getView is non-null here.
		 View v = this.getView();
		 
		 mMaskView = v.findViewById(R.id.event_fulllist_mask);
		 mLayoutLeft = (BentoboxFrameLayout)v.findViewById(R.id.event_fulllist_left_pain);
		 mButtonToToday = (ImageButton)v.findViewById(R.id.event_fulllist_to_today_button);
		 mLayoutDate = (LinearLayout)v.findViewById(R.id.event_fulllist_date_bg);
		 mTextDateMonth = (TextView)v.findViewById(R.id.event_fulllist_date_month);
		 mTextDateDay = (TextView)v.findViewById(R.id.event_fulllist_date_day);
		 mTextDateWeek = (TextView)v.findViewById(R.id.event_fulllist_date_week);
		 mLayoutTime = (FrameLayout)v.findViewById(R.id.event_fulllist_time_bg);
		 mLayoutCurrentTime12 = (LinearLayout)v.findViewById(R.id.event_fulllist_time_12h);
		 mTextCurrentTime = (TextView)v.findViewById(R.id.event_fulllist_time);
		 mTextCurrentAmpm= (TextView)v.findViewById(R.id.event_fulllist_ampm);
		 mTextCurrentTime24= (TextView)v.findViewById(R.id.event_fulllist_time24);
		 mListView = (ListView)v.findViewById(R.id.event_fulllist_list);
		 
		 mLstUp = (ImageView)v.findViewById(R.id.event_list_up);
		 mLstDown = (ImageView)v.findViewById(R.id.event_list_down);
		 
		 mListProgress = (ProgressBar)v.findViewById(R.id.event_fulllist_progress);
		 
		// The scaled layout of the date, time and button views happens in the measured callback,
		// once the pane size is known.
		mLayoutLeft.setOnMeasuredBentoboxViewListner(this);
		
		mButtonToToday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves now as the last shown date before calling getCurrentDate(true), which
				// reads that value back, so the pane shows today. isToToday=true forces the clock
				// visible and the button hidden.
				Date date = new Date();
				scrollToDate(date);
				BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE,date.getTime());
				updateDateView(getCurrentDate(true), true);
			}
		});
		
		mLstUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listPageUp();
			}
		});
		mLstDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listPageDown();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps are ignored unless the notification, select and setting screens are all not
				// alive.
				if ((!mHomeActivity.aliveNotification() && !mHomeActivity.aliveSelect() && !mHomeActivity.aliveSetting()) == false) return;
				//リスト型ソートの日付が設定された項目は無視する
				EventListInfo listInfo = mEventInfoList.get(position);
				// Header rows carry a section string and do nothing when tapped.
				if (listInfo.mDate != null) return;
				setMaskVisibility(true);
				Fragment fragment = null;
				
				Bundle bundle = new Bundle();
				// Service "calendar" opens the schedule detail, "facebook" the Facebook detail,
				// and any other value the generic event detail; all three receive the event under
				// "eventInfo".
				if (listInfo.mEvent.getService().equals("calendar")) {
					bundle.putParcelable("eventInfo", listInfo.mEvent);
					fragment = mOnFragmentControl.onAddFragment(EventDetailScheduleFragment.class, bundle);
				} else if (listInfo.mEvent.getService().equals("facebook")) {
					bundle.putParcelable("eventInfo", listInfo.mEvent);
					fragment = mOnFragmentControl.onAddFragment(EventDetailFacebookFragment.class, bundle);
				} else {
					bundle.putParcelable("eventInfo", listInfo.mEvent);
					fragment = mOnFragmentControl.onAddFragment(EventDetailEventFragment.class, bundle);
				}
				// This fragment becomes the detail fragment's target, and the detail is kept so
				// dialog results can be passed to it.
				fragment.setTargetFragment(EventFullListFragment.this, 0);
				
				try {
		            mCurrentFragment = (EventFragment.EventDialogListner)fragment;
		        } catch (ClassCastException e) {
		            Log.getLog(TAG).w("インタフェース未実装");
		            throw new ClassCastException();
		        }
			}
		});
		
		mListView.setOnScrollListener(new EventListScrollListner());
		
		// The first date shown comes from the saved preference, not from the list position.
		updateDateView(getCurrentDate(true), false);
		 
		Log.getLog(TAG).d("onResume:END ");
	}
	 
    @Override
	public final void onPause() {
    	 super.onPause();
    	 if (mFragmentBackStacklistener != null) 
    	 {
    		 getFragmentManager().removeOnBackStackChangedListener(mFragmentBackStacklistener);
    		 mFragmentBackStacklistener = null;
    	 }
    	 if (getArguments() != null && getArguments().getBoolean(EVENT_ARG_LIST_CLICKED_GOTO, false) == false)
    	 {
    		 // The fragment is paused while the flag is false, so the date in the left pane is
    		 // kept for the next visit.
    		 BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE, mShowDate.getTime());
    	 }
     }
    
    /**
     * ライフサイクルのDestroyで呼び出される
     */
    @Override
    public final void onDestroy() {
        Log.getLog(TAG).d("onDestroy:START ");
        
        super.onDestroy();
        // Covers the case where onPause did not already remove the listener.
        if (mFragmentBackStacklistener != null)
        {
        	getFragmentManager().removeOnBackStackChangedListener(mFragmentBackStacklistener);
        	mFragmentBackStacklistener = null;
        }

        Log.getLog(TAG).d("onDestroy:END ");
    }
    
    // --------------------------------------------------------------------
    // インターフェース
    // --------------------------------------------------------------------

    
	@Override
	public final void onUpdateTime() {
		// Redraws the clock for the same displayed date; the button and clock visibility are
		// evaluated again too.
		updateDateView(mShowDate, false);
	}

	@Override
	public final void onChangeFullFragment() {
		// Asks the host to remove this full-list fragment.
		if (mOnFragmentControl != null) mOnFragmentControl.onRemoveFragment(EventFullListFragment.class, null);
	}
    
	@Override
	public final void onUpdateEventInfo(ArrayList<EventActionObject> list,boolean scrollSelection) {
		
		if (list == null)
		{
			mEventInfoList = null;
		}
		else
		{
			mEventInfoList = new ArrayList<EventListInfo>();
			if (list != null && list.size() > 0)
			{	
				String sectionLast = null;
				for (EventActionObject obj : list) {
					String section = mSectionFormat.format(obj.getStartDate());
					// The key is compared only with the previous event, so a day gets a single
					// header only when its events are adjacent in the input.
					if (sectionLast == null || sectionLast.equals(section) == false) mEventInfoList.add(new EventListInfo(obj, section));
					mEventInfoList.add(new EventListInfo(obj, null));
					sectionLast = new String(section);
				}
			}
		}
		
		// Before onResume the list view does not exist; the rows are kept and bound later in
		// onMeasuredBentoboxView.
		if (mListView != null)
		{
			Log.getLog(TAG).d("onUpdateEventInfo list="+mEventInfoList);
			if (mEventInfoList == null) {
				mListProgress.setVisibility(View.VISIBLE);
			} else {
				mListProgress.setVisibility(View.INVISIBLE);
			}

			if (mEventInfoList == null) {
				mListAdapter = null;
				mListView.setAdapter(mListAdapter);
			} else {
				// The first bind creates the adapter and scrolls to the saved date. Later updates
				// replace the contents in place and re-scroll to mShowDate only when
				// scrollSelection is set.
				if (mListAdapter == null) {
					// Without an activity the adapter cannot be built, so binding waits for the
					// next update or measure callback.
					if (getActivity() != null) {
						mListAdapter = new EventListAdapater(getActivity(), 0, mEventInfoList);
						mListView.setAdapter(mListAdapter);
						scrollToDate(new Date(BaseActivity.getLong(PreferenceConst.EVENT_LAST_SHOW_DATE)));
					}
				} else {
					mListAdapter.clear();
					mListAdapter.addAll(mEventInfoList);
					mListAdapter.notifyDataSetChanged();
					if (scrollSelection) {
						scrollToDate(mShowDate);
					}
				}
			}
		}
		// The first visible row may have changed, so the to-today button and clock visibility are
		// checked again.
		updateDateView(mShowDate, false);
	}

	@Override
	public final void onClickedDialogButton(int which, String tag) {
		// Dropped when no detail fragment has been opened.
		if (mCurrentFragment != null) mCurrentFragment.onClickedDialogButton(which, tag);
		
	}

	@Override
	public final void onSingleSelectedDialog(int which, String tag) {
		if (mCurrentFragment != null) mCurrentFragment.onSingleSelectedDialog(which, tag);
		
	}
	
    // --------------------------------------------------------------------
    // 処理関連
    // --------------------------------------------------------------------
	
	private static final int TIME_VIEW_HEIGHT = 30;
	/**
	 * These sizes and TIME_VIEW_HEIGHT are in units of a 906 by 480 reference layout and are
	 * multiplied by wB and hB below.
	 */
	private static final int DATE_VIEW_WIDTH = 147;
	private static final int DATE_VIEW_HEIGHT = 148;
	private static final int TIME_VIEW_Y = 21;
	private static final int DATE_VIEW_Y = 240;
	private static final int TODAY_BUTTON_X = 4;
	private static final int TODAY_BUTTON_Y = 86;
	private static final int TODAY_BUTTON_WIDTH = 100;
	private static final int TODAY_BUTTON_HEIGHT = 78;
	
	@Override
	public final void onMeasuredBentoboxView(View view, int w, int h) 
	{
		//任意のViewをレイアウトするのはここで行う
		if (getView() == null) return;
		// Worked example: a 1812 by 960 fragment gives wB=hB=2, so the date box is 294 by 296 at y
		// = 480 - 148 = 332, centred in the pane. The time box is 60 high at y = 332 + 296 + 42 =
		// 670.
		float wB = (float)getView().getMeasuredWidth()/906.0F;
		float hB = (float)getView().getMeasuredHeight()/480.0F;
		
		
		// Only the left pane's measurement drives this layout.
		if (view == mLayoutLeft) {
			int dateW = (int)(wB * DATE_VIEW_WIDTH);
			int dateH = (int)(hB * DATE_VIEW_HEIGHT);
			int dateX = w/2 - dateW/2;
			int dateY = (int)(DATE_VIEW_Y*hB - dateH/2);
			mLayoutDate.setLayoutParams(new FrameLayout.LayoutParams(dateW,dateH));
			mLayoutDate.setX(dateX);
			mLayoutDate.setY(dateY);
			mLayoutTime.setLayoutParams(new FrameLayout.LayoutParams(dateW,(int)(TIME_VIEW_HEIGHT*hB)));
			mLayoutTime.setX(dateX);
			mLayoutTime.setY(dateY + dateH + (int)(TIME_VIEW_Y*hB));
			mButtonToToday.setLayoutParams(new FrameLayout.LayoutParams((int)(TODAY_BUTTON_WIDTH*wB),(int)(TODAY_BUTTON_HEIGHT*hB)));
			mButtonToToday.setX((int)(TODAY_BUTTON_X*wB));
			mButtonToToday.setY((int)(TODAY_BUTTON_Y*hB));
			
			// Binds the adapter here too, covering data that arrived before the list view existed;
			// getActivity is not checked on this path.
			if (mEventInfoList == null) {
				mListAdapter = null;
				mListView.setAdapter(mListAdapter);
			} else {
				if (mListAdapter == null) {
					mListAdapter = new EventListAdapater(getActivity(), 0, mEventInfoList);
					mListView.setAdapter(mListAdapter);
					scrollToDate(new Date(BaseActivity.getLong(PreferenceConst.EVENT_LAST_SHOW_DATE)));
				}
			}
			if (mEventInfoList == null) {
				mListProgress.setVisibility(View.VISIBLE);
			} else {
				mListProgress.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	
	/**
	 * A row of the list: mDate holds the section text for a header and is null for an event row;
	 * mEvent is always set.
	 */
	private class EventListInfo {
		private final EventActionObject mEvent;
		private final String mDate;
		public EventListInfo(EventActionObject obj,String section) {
			mEvent = obj;
			mDate = section;
		}
	}
	
	/**
	 * Binds both row kinds with one layout, showing either the cell part or the section part.
	 * CELL_HEIGHT and SECTION_HEIGHT are in 480-high reference units scaled by the list height,
	 * and ASPECT_RATIO is the thumbnail's width-to-height ratio.
	 */
	private class EventListAdapater extends ArrayAdapter<EventListInfo> {
		private final LayoutInflater mLayoutInflater;
		private static final float ASPECT_RATIO = (float)4/3;
		private static final int CELL_HEIGHT = 78;
		private static final int SECTION_HEIGHT = 36; 
		public EventListAdapater(Context context, int textViewResourceId,
				ArrayList<EventListInfo> objects) {
			super(context, textViewResourceId, objects);
			mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the row from the fragment's list by position, not from the adapter's own
			// storage.
			EventListInfo info = mEventInfoList.get(position);

			// For example, a 960-pixel list gives hB=2: cells 156 high and headers 72 high.
			float hB = parent.getHeight()/480.0F;
			
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.event_full_list_item, parent,false);
			} 
			
			UrlImageView thumbnail = (UrlImageView)convertView.findViewById(R.id.event_fulllist_thumbnail);
			
            // The view may be recycled from the other row kind, so the image, scale type and both
            // part visibilities are reset for each row.
            thumbnail.setImageUrl(null);
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			UrlImageView servicerIcon = (UrlImageView)convertView.findViewById(R.id.event_fulllist_servicer);
			FrameLayout vSection = (FrameLayout)convertView.findViewById(R.id.event_fulllist_section_all);
			RelativeLayout vCell = (RelativeLayout)convertView.findViewById(R.id.event_fulllist_cell_all);
			if (info.mDate != null) {
				vCell.setVisibility(View.GONE);
				vSection.setVisibility(View.VISIBLE);
				thumbnail.setImageResource(R.drawable.p1206_defaultevent);
				servicerIcon.setImageBitmap(null);
				
				ImageView vCursor = (ImageView)convertView.findViewById(R.id.event_fulllist_section_cursor);
				ImageView vRedLine = (ImageView)convertView.findViewById(R.id.event_fulllist_section_today_red_line);
				
				// Gives the weekday, month and day tokens in that order.
				String[] d = info.mDate.split(" ");
				String today = mSectionFormat.format(new Date());
				
				vCursor.setVisibility(View.GONE);
				vRedLine.setVisibility(View.GONE);
				// On today's header a suffix is added to the month token when DATEFORMAT_UNIT is
				// set, otherwise to the day token. The cursor and red line appear only while the
				// to-today button is hidden, meaning the list is already at the upcoming events.
				if (today.equals(info.mDate))
				{
					if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)) {
						d[1] = d[1] + getResources().getString(R.string.event_list_section_today);
						if (mButtonToToday.getVisibility() != View.VISIBLE) {
							vCursor.setVisibility(View.VISIBLE);
							vRedLine.setVisibility(View.VISIBLE);
						}
					} else {
						d[2] = d[2] + getResources().getString(R.string.event_list_section_today);
						if (mButtonToToday.getVisibility() != View.VISIBLE) {
							vCursor.setVisibility(View.VISIBLE);
							vRedLine.setVisibility(View.VISIBLE);
						}
					}
				}
				
				TextView tvSectionTitle = (TextView)convertView.findViewById(R.id.event_fulllist_section_text);
				tvSectionTitle.setText(d[0] + " " + d[1] + " " + d[2]);

				// The row's layout params are changed in place. With a 72-pixel header, the cursor
				// is a 72 by 72 square shifted 36 pixels left, and the title is padded 36 pixels
				// so the text clears it.
				AbsListView.LayoutParams pSection = (AbsListView.LayoutParams)convertView.getLayoutParams();
				pSection.height = (int)(hB * SECTION_HEIGHT);
				FrameLayout.LayoutParams pCursor = (FrameLayout.LayoutParams)vCursor.getLayoutParams();
				pCursor.width = pSection.height;
				pCursor.height = pSection.height;
				pCursor.leftMargin = -pSection.height/2;

				tvSectionTitle.setPadding(pSection.height/2, 0, 0, 0);
				
				convertView.invalidate();
				
				if (BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT)) tvSectionTitle.setText(d[0] + " " + d[2] + " " + d[1]);
			} else {
				vCell.setVisibility(View.VISIBLE);
				vSection.setVisibility(View.GONE);
				AbsListView.LayoutParams pCell = (AbsListView.LayoutParams)convertView.getLayoutParams();
				pCell.height = (int)(hB * CELL_HEIGHT);
				convertView.invalidate();
				
				LinearLayout cell = (LinearLayout)convertView.findViewById(R.id.event_fulllist_cell);
				// Example with hB=2: the cell is 156 high with 4-pixel padding. The thumbnail
				// width is (4/3)*154, which truncates to 205, and the service icon is 154/2 = 77
				// wide.
				int padding = (int)(hB * 2);
				cell.setPadding(0, padding, 0, padding);
				
				LinearLayout.LayoutParams pThumbnail = (LinearLayout.LayoutParams)thumbnail.getLayoutParams();
				pThumbnail.width = (int)(ASPECT_RATIO * (pCell.height - padding/2));

				LinearLayout.LayoutParams pServicer = (LinearLayout.LayoutParams)servicerIcon.getLayoutParams();
				pServicer.width = (pCell.height - padding/2)/2;
				
				TextView startTime = (TextView)convertView.findViewById(R.id.event_fulllist_start_time);
				TextView endTime = (TextView)convertView.findViewById(R.id.event_fulllist_end_time);
				TextView name = (TextView)convertView.findViewById(R.id.event_fulllist_event_name);
				TextView place = (TextView)convertView.findViewById(R.id.event_fulllist_event_place);
				View serevice = convertView.findViewById(R.id.event_fulllist_service_bar);
				
				EventActionObject ao = info.mEvent;
				// All-day events show a label in place of the start time and leave the end time
				// blank.
				if (ao.isAllDay()) {
					startTime.setText(getResources().getString(R.string.event_allday));
					endTime.setText("");
				} else {
					EventUtilDate.setTimeView(ao.getStartDate(), startTime, null, false);
					EventUtilDate.setTimeView(ao.getEndDate(), endTime, null, false);
				}
				
				name.setText(ao.getName());
				place.setText(ao.getVenueName());
				// The service bar has one colour for "calendar" and another for every other
				// service.
				if (ao.getService().equals("calendar")) {
					serevice.setBackgroundColor(getResources().getColor(R.color.event_fulllist_service_bar_schedule));
				} else {
					serevice.setBackgroundColor(getResources().getColor(R.color.event_fulllist_service_bar_event));
				}
				// Calendar rows use a fixed icon. Other rows show a default image that is replaced
				// by the thumbnail URL only when one is given.
				if (ao.getService().equals("calendar")) {
					thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
					thumbnail.setImageResource(R.drawable.p6032_schedule_icon);
				} else {
					thumbnail.setImageResource(R.drawable.p1206_defaultevent);
					if (!TextUtils.isEmpty(ao.getThumbnailUrl())) {
	                    thumbnail.setImageUrl(ao.getThumbnailUrl());
					}
				}
				servicerIcon.setImageBitmap(null);
                if (!TextUtils.isEmpty(ao.getServicerIconUrl())) {
    				servicerIcon.setImageUrl(ao.getServicerIconUrl());
                }
			}
			return convertView;
		}
		
	}
	
	/**
	 * Selects the first row whose event starts at or after the given date. A matching day's header
	 * shares its first event's start, so it is selected before that event. If every event is
	 * earlier, the last row is selected.
	 */
	private void scrollToDate(Date date) {
		
		if (mEventInfoList == null || mEventInfoList.size() <= 0) return;
		int to_pos = 0;
		int cnt = 0;
		while(cnt < mEventInfoList.size()) {
			EventListInfo li = mEventInfoList.get(cnt);
			int cmp = date.compareTo(li.mEvent.getStartDate());
			
			to_pos = cnt;
			if(cmp <= 0) {
				break;
			}
			
			cnt++;
		}
		mListView.setSelection(to_pos);
		
	}
	
	/**
	 * Saves the start of the first visible row; for a header row that is its day's first event.
	 */
	private void saveScrolledDate() {
		
		int scroll_pos = mListView.getFirstVisiblePosition();
		if (mEventInfoList != null && scroll_pos < mEventInfoList.size()) {
			BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE,mEventInfoList.get(scroll_pos).mEvent.getStartDate().getTime());
		}
		
	}
	
	/**
	 * True when the top row is the first event starting at or after now, or the header just above
	 * it. The scan skips header rows, stops at the first upcoming event, and returns false if
	 * there is none.
	 */
	private boolean isSameFirstEvent() {
		if (mEventInfoList == null || mEventInfoList.size() <= 0) return false;
		if (mListView == null) return false;
		
		int scroll_pos = mListView.getFirstVisiblePosition();
		Date now = new Date();
		
		int cnt = 0;
		while(cnt < mEventInfoList.size()) {
			EventListInfo li = mEventInfoList.get(cnt);
			if (li.mDate == null) {
				int cmp = now.compareTo(li.mEvent.getStartDate());
				if(cmp <= 0) {
					if (cnt == scroll_pos) return true;
					if (cnt > 0) {
						if (cnt - 1 == scroll_pos) {
							if (mEventInfoList.get(cnt - 1).mDate != null) return true;
						}
					}
					break;
				}
			} 
			cnt++;
		}
		return false;
	}
	
	/**
	 * Stores the date even when it is null, then returns early. The view work is posted to the
	 * main looper, so the first visible position used by isSameFirstEvent is read when the task
	 * runs, not at call time.
	 */
	private void updateDateView(Date date, boolean isToToday) {
		
		Log.getLog(TAG).d("updateDateView:START ");
		
		mShowDate = date;
		if (date == null) return;
		
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){public void run(){

    	    
    	   	Date today = new Date();
    	   	// The button is shown unless today was just requested or the list already starts at
    	   	// the upcoming events; the clock takes its place when it is hidden.
    	   	if (!isToToday && !isSameFirstEvent())
    	   	{
    			mButtonToToday.setVisibility(View.VISIBLE);
    			mLayoutTime.setVisibility(View.INVISIBLE);
    	   	}
    	   	else
    	   	{
    			mButtonToToday.setVisibility(View.INVISIBLE);
    			mLayoutTime.setVisibility(View.VISIBLE);
    	   	}
    	   	
    		// Gives the abbreviated month, the day number without padding, and the full weekday
    		// name, all in English.
    		SimpleDateFormat m = new SimpleDateFormat("MMM",Locale.ENGLISH);
    		SimpleDateFormat d = new SimpleDateFormat("d",Locale.ENGLISH);
    		SimpleDateFormat w = new SimpleDateFormat("EEEE",Locale.ENGLISH);
    		mTextDateMonth.setText(m.format(date));
    		mTextDateDay.setText(d.format(date));
    		mTextDateWeek.setText(w.format(date));
		
    		// TIME_UNIT set means the 24-hour clock view; otherwise the 12-hour view with its
    		// AM/PM field.
    		if (BaseActivity.getBoolean(PreferenceConst.TIME_UNIT)) {
    			EventUtilDate.setTimeView(today, mTextCurrentTime24,null,true);
    			mTextCurrentTime24.setVisibility(View.VISIBLE);
    			mLayoutCurrentTime12.setVisibility(View.INVISIBLE);
    		} else {
    			EventUtilDate.setTimeView(today, mTextCurrentTime,mTextCurrentAmpm,true);
    			mTextCurrentTime24.setVisibility(View.INVISIBLE);
    			mLayoutCurrentTime12.setVisibility(View.VISIBLE);
    		}
    		
    		// Rebinding rows lets today's header check the button visibility again for its cursor
    		// and red line.
    		if (mListAdapter != null)mListAdapter.notifyDataSetChanged();
        }});
		
		Log.getLog(TAG).d("updateDateView:END ");
	}
	
	
	/**
	 * With today=true or no data, returns the saved preference date; the to-today handler saves
	 * now first, so that value is now. Otherwise returns the start of the first visible row.
	 */
	private Date getCurrentDate(boolean today) {
		if (today || mListAdapter == null  || mEventInfoList == null || mEventInfoList.size() <= 0) return new Date(BaseActivity.getLong(PreferenceConst.EVENT_LAST_SHOW_DATE));
		int scroll_pos = mListView.getFirstVisiblePosition();
		return mEventInfoList.get(scroll_pos).mEvent.getStartDate();
	}
	
    /**
     * The target fragment must be an EventFragmentContentFull; its root event fragment is passed
     * to the corner-menu calls.
     */
    private void setMaskVisibility(boolean visible)
	{
		EventFragment fragmentRootView = ((EventFragmentContentFull)getTargetFragment()).getEventRootFragment();

		if (visible)
		{
			mMaskView.setVisibility(View.VISIBLE);
			// Masked: the second and fourth corner menus are hidden; unmasked: all four are shown.
			// All four are enabled only while unmasked.
			mOnCornerMenuControl.onRequestChangeMenuVisibility(fragmentRootView, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
		}
		else
		{
			mMaskView.setVisibility(View.INVISIBLE);
			mOnCornerMenuControl.onRequestChangeMenuVisibility(fragmentRootView, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
		}
		// 未読状態を更新
		mHomeActivity.notifyChk.countUnread();
		mOnCornerMenuControl.onRequestChangeMenuEnabled(fragmentRootView, !visible, !visible, !visible, !visible);
	}
    
    /**
     * When scrolling stops, saves the top row's date and refreshes the pane; while scrolling,
     * enables or disables the arrow buttons.
     */
    private class EventListScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) 
			{
				saveScrolledDate();
	    	   	updateDateView(getCurrentDate(false), false);
			}

		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		    // With no rows, both arrows are disabled.
		    if (totalItemCount == 0) {
		    	validUp(false);
		    	validDown(false);
		    	return;
		    }
		    
		    // Up is enabled once the first row is off screen, or while its top is clipped above
		    // the top padding.
		    if (firstVisibleItem <= 0) {
		    	View v = view.getChildAt(firstVisibleItem);
		    	if (v != null) {
				    if (v.getTop() < view.getPaddingTop()) {
				        validUp(true);
				    } else {
				    	validUp(false);
				    }
		    	} else {
					validUp(false);
		    	}
		    } else {
		    	validUp(true);
		    }
		    
		    // When the last row is visible, down stays enabled only while its bottom extends past
		    // the bottom padding; if that child is missing, the down state is left unchanged.
		    if (totalItemCount <= firstVisibleItem + visibleItemCount) {
		    	View v = view.getChildAt(visibleItemCount - 1);
		    	if (v != null) {
				    if (v.getBottom() > view.getHeight() - view.getPaddingBottom()) {
				        validDown(true);
				    } else {
				    	validDown(false);
				    }
		    	}
		    } else {
		    	validDown(true);
		    }
		}
		
		private void validUp(Boolean up) {
			if (mLstUp != null) mLstUp.setEnabled(up);
		}
		private void validDown(Boolean down) {
			if (mLstDown != null) mLstDown.setEnabled(down);
		}
	}
    
    
    /**
     * Moves to the first row of the day before the top row's day. Example with rows [0 D1 header,
     * 1 D1, 2 D1, 3 D2 header, 4 D2] and top row 4: the scan finds row 2 on D1, then walks back to
     * row 0, so row 0 is selected.
     */
    private void listPageUp() {
    	android.util.Log.d("event", "Page up");
    	if (mListView == null) return;
    	if (mEventInfoList == null || mEventInfoList.size() <= 0) return;
    	int pos = mListView.getFirstVisiblePosition();
    	
    	if (pos > 0) {
    		String c = getInfoDate(mEventInfoList.get(pos).mEvent.getStartDate());
    		int n = pos - 1;
    		int y = n;
    		// 表示先頭と日付が異なる最初の項目を探す
    		for(int i = n; i >= 0; i--) {
    			if (!getInfoDate(mEventInfoList.get(i).mEvent.getStartDate()).equals(c)) {
    				y = i;
    				break;
    			}
    		}
    		android.util.Log.d("event", "Page1 n:" + n + " c:" + pos + " y:" + y);
    		if (y != pos) {
    			// その日付の先頭項目まで戻る
    			c = getInfoDate(mEventInfoList.get(y).mEvent.getStartDate());
    			// If no earlier day is found before y, the target stays at the list top.
    			n = 0;
    			for(int i = y - 1; i >= 0; i--) {
    				if (!getInfoDate(mEventInfoList.get(i).mEvent.getStartDate()).equals(c)) {
    					n = i+1;
    					break;
    				}
    			}
    		}
        	pos = n;
    	} else {
    		pos = 0;
    	}
    	android.util.Log.d("event", "Page :" + pos);
    	mListView.setSelection(pos);
    	EventListInfo info = mEventInfoList.get(pos);

    	// The new top row's date is saved and shown, the same as after a manual scroll.
    	BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE,info.mEvent.getStartDate().getTime());
    	updateDateView(info.mEvent.getStartDate(), false);
    }
    
    /**
     * Moves to the first row of the next day, which is that day's header. In the example above,
     * top row 1 moves to row 3; on the last day the position does not change.
     */
    private void listPageDown() {
    	android.util.Log.d("event", "Page down");
    	if (mListView == null) return;
    	int pos = mListView.getFirstVisiblePosition();
    	if (mEventInfoList == null || mEventInfoList.size() <= 0) return;
    	
    	String c = getInfoDate(mEventInfoList.get(pos).mEvent.getStartDate());
    	int n = pos;
    	for(int i = pos + 1; i < mEventInfoList.size(); i++) {
    		if (!getInfoDate(mEventInfoList.get(i).mEvent.getStartDate()).equals(c)) {
    			n = i;
    			break;
    		}
    	}
    	
    	mListView.setSelection(n);
    	
    	EventListInfo info = mEventInfoList.get(n);

    	BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_DATE,info.mEvent.getStartDate().getTime());
    	updateDateView(info.mEvent.getStartDate(), false);
    }
    
    /**
     * Builds a year/month/day key used only to check whether two starts fall on the same calendar
     * day.
     */
    private String getInfoDate(Date d) {
    	SimpleDateFormat year = new SimpleDateFormat("yyyy",Locale.ENGLISH);
    	SimpleDateFormat month = new SimpleDateFormat("MM",Locale.ENGLISH);
    	SimpleDateFormat day = new SimpleDateFormat("d",Locale.ENGLISH);
    	return year.format(d) + "/" + month.format(d) + "/" + day.format(d);
    }
}
