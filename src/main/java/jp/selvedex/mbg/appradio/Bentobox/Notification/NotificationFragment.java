/*
 * Shows the notification list from the home activity's notification checker and opens a selected
 * entry's URL in a WebView on the second page of a view flipper. setParam supplies the activity
 * and the drive and parking flags before onCreateView, which binds the views and builds the list
 * through entryList. changeState applies the driving rule: while the vehicle is stopped rows are
 * tappable and the page arrows usable, otherwise the detail page is closed and the rows are dimmed
 * and locked. Opening an entry marks it read and writes the whole list back through
 * updateNotificationList, and onScroll keeps the up and down arrows in step with the scroll
 * position.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.widget.ScrollControllerView;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.util.LayoutUtil;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Handles header button clicks, row taps and list scroll events itself, and onCreateView registers
 * it as the listener on its own views.
 */
public class NotificationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	//<----- ***************** [NEW_COMMON] Log Start ****************** ----->
	private Log mLog = Log.getLog(NotificationFragment.class.getSimpleName());
	private static final String TAG = "NotificationFragment";
	private final boolean DEBUG = true;
	//<----- ***************** [NEW_COMMON] Log End ****************** ----->
	private WebView webView;

	private HomeActivity act;
	/**
	 * Vehicle-stopped flag from setParam or onReceiveDriveStopping; when true, changeState allows
	 * row taps and the page arrows.
	 */
	private boolean stopping;
	/**
	 * Parking switch state from setParam or onReceiveParkingSwitch; each change reruns
	 * changeState.
	 */
	private boolean parking;
	private TextView txtEmpty;

	private NotificationWebClient webClient;
	private ViewFlipper flipper;

	private ListView lstNotifiy;		// Notification list
	/**
	 * Number of non-null notifications added by the last entryList; onItemClick ignores taps while
	 * it is zero.
	 */
	private int lstCount = 0;
	private LinearLayout laySpace;
	private ImageView imgBack;			// Back
	private ImageView imgEsc;				// ESC
	private ImageView webUp;
	private ImageView webDown;
	private ImageView lstUp;
	private ImageView lstDown;
	private TextView txtTitle;		// Title Top
	private ScrollControllerView mListController; 	// Scroll Controller
	private LinearLayout lEmpty;
	public ProgressBar progress;
	private TextView txtTitleDetail;		// Title Detail
	ArrayList<NotificationObject> mDataObjArray = null;
	/**
	 * Bitmap handed from the download thread in getIcon back to entryList; it is reset to null
	 * before each download, so a failed fetch leaves that row without an image.
	 */
	private Bitmap bmp = null;
	/**
	 * Runs 500 ms after onResume to dim the background space and give it the notification base
	 * color; it returns early if the fragment has no activity by then.
	 */
	private final Runnable startTask = new Runnable() {
		@Override
		public void run() {
			Activity activity = NotificationFragment.this.getActivity();
			if(activity == null) {
				return;
			}
			if(laySpace != null) {
				laySpace.setAlpha(0.5f);
				laySpace.setBackgroundColor(activity.getResources().getColor(R.color.notify_base_color));
			}
		}
	};

	/***********************************************************
	 * [getTimeUnit] get Time Format
	 * @return Time Format string ID
	***********************************************************/
	private static int getTimeUnit() {
		// Maps the TIME_UNIT preference to a display pattern resource: false gives the 12-hour
		// pattern and true the 24-hour one, so the -1 initial value is never returned.
		Log.getLog(TAG).d("getTimeUnit:START ");
		boolean timeF = false;
		int ret = -1;
		timeF = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
		if (!timeF) {
			ret =  R.string.notification_disp_date12; // 12
		} else if (timeF) {
			ret =  R.string.notification_disp_date24; // 24
		}
		Log.getLog(TAG).d("getTimeUnit:END ");
		return ret;
	}
	/***********************************************************
	 * [getDateformatUnit] get Date Format
	 * @return Date Format string ID
	***********************************************************/
	private static int getDateformatUnit() {
		// Same mapping for the DATEFORMAT_UNIT preference, choosing between the two _uk patterns;
		// getView combines both preferences itself.
		Log.getLog(TAG).d("getDateformatUnit:START ");
		boolean dateF = false;
		int ret = -1;
		dateF = BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT);
		if (!dateF) {
			ret =  R.string.notification_disp_date12_uk;
		} else if (dateF) {
			ret =  R.string.notification_disp_date24_uk;
		}
		Log.getLog(TAG).d("getDateformatUnit:END ");
		return ret;
	}

	public NotificationFragment() {
	 }

	/*************************
	 * Set Notification list
	*************************/
	public void setParam(
			HomeActivity cls,
			boolean stopp,
			boolean park) {
		android.util.Log.i("notify", "setParam start");
		// entryList dereferences act and onCreateView reads stopping, so this must be called
		// before the view is created.
		act = cls;
		stopping = stopp;		// vehicle stop
		parking = park;		// parking switch
		android.util.Log.i("notify", "setParam end");
	}
	/************************
	 * StartUp function
	-----------------------------------------------------------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds the layout, sets up the detail WebView and the click handlers, then fills the list
		// at once; the page arrows start disabled and are enabled later by changeState or
		// onScroll.
		View view = inflater.inflate(R.layout.notification, container, false);

		laySpace = (LinearLayout)view.findViewById(R.id.notification_space);
		txtTitle = (TextView)view.findViewById(R.id.notification_title);
		txtTitleDetail = (TextView)view.findViewById(R.id.notification_detail_title);
		imgBack = (ImageView)view.findViewById(R.id.notification_back);
		imgBack.setVisibility(View.GONE);
		imgEsc = (ImageView)view.findViewById(R.id.notification_esc);
		flipper = (ViewFlipper)view.findViewById(R.id.notification_flipper);
		lstNotifiy = (ListView)view.findViewById(R.id.notification_list);
		
		mListController = (ScrollControllerView)view.findViewById(R.id.notification_list_controller);
		mListController.setListView(lstNotifiy);
		
		lstUp = (ImageView)view.findViewById(R.id.notification_list_up);
		lstDown = (ImageView)view.findViewById(R.id.notification_list_down);
		lEmpty = (LinearLayout)view.findViewById(R.id.notification_empty);
		txtEmpty = (TextView)view.findViewById(R.id.notification_empty_text);
		progress = (ProgressBar)view.findViewById(R.id.notification_progress);
		
		webView = (WebView)view.findViewById(R.id.notification_web_detail);
		webView.setVerticalScrollbarOverlay(true);
		webView.setBackgroundColor(getResources().getColor(R.color.notify_web_backbround));
		webClient = new NotificationWebClient(this);
		webView.setWebViewClient(webClient);
		webView.setVerticalScrollbarOverlay(false);
		// JavaScript is on for the notification pages, and a text zoom of 100 keeps page text at
		// its own size regardless of the system font scale.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextZoom(100);
		webView.setLongClickable(false);
		webView.clearHistory();	// clear page history
		webView.clearCache(true); // clear cache
		// Consume long clicks so no copy mode is shown
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		// set Up resource setting
		laySpace.setOnClickListener(this);
		txtTitle.setOnClickListener(this);
		view.findViewById(R.id.notification_select).setOnClickListener(this); 
		imgBack.setOnClickListener(this);
		imgEsc.setOnClickListener(this);
		lstUp.setOnClickListener(this);
		lstDown.setOnClickListener(this);
		// Row taps are wired only while the vehicle is stopped; changeState switches this again
		// when the state changes.
		if(stopping)	lstNotifiy.setOnItemClickListener(this);
		else				lstNotifiy.setOnItemClickListener(null);
		lstNotifiy.setOnScrollListener(this);
		
		txtTitle.setVisibility(View.VISIBLE);
		txtTitleDetail.setVisibility(View.GONE);
		// The progress bar stays visible until entryList finishes, and changeState does nothing
		// while it is shown.
		progress.setVisibility(View.VISIBLE);

		lstUp.setEnabled(false);
		lstDown.setEnabled(false);

		entryList();
		return view;
	}
	
	/*******************************
	 * Notification View start
	-----------------------------------------------------------*/
	@Override
	public void onStart() {
		super.onStart();
	}

	/*************************
	 * Notification view Resume
	 *************************/
	@Override
	public void onResume() {
		// The drive state may have changed while paused, so it is reapplied before the delayed
		// background dimming is posted.
		changeState();
		super.onResume();
		Handler mHandler = new Handler();
	  	mHandler.postDelayed(startTask, 500);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the dimming applied by startTask, so the space is transparent until the next
		// resume.
		if (laySpace != null) {
			laySpace.setAlpha(0.0f);
		}
	}

	/***********************************************
	 *  Function name: entryList
	 *  Description: Notification list entry function
	-----------------------------------------------*/
	@SuppressWarnings("static-access")
	public void entryList()
	{
		// Copies each notification into a list row, loading a remote icon when the entry has one,
		// then installs a new adapter and hides the progress bar.
		android.util.Log.i("notify", "entryList start");

		// Summary list acquisition		
		ArrayList<NotificationObject> result = act.notifyChk.getNotification();	// Notification acquisition
		List<NotificationListData> imgList = new ArrayList<NotificationListData>();

		// A null or empty result shows the empty panel with scaled minimum heights and disables
		// the list, but an empty adapter is still installed below.
		if((result != null) && (result.size() != 0))
		{			
			android.util.Log.i("notify"," result :" + result.size());
			lstNotifiy.setEnabled(true);
			
			NotificationObject current = null;
			lstCount = 0;
	
			// set 1 Message data 
			for(int i = 0; i < result.size(); i++)
			{
				current = result.get(i);
				// Null entries are skipped and not counted, so lstCount can be smaller than
				// result.size().
				if (current == null) continue;
				NotificationListData itemMessage = new  NotificationListData();
				itemMessage.setType(current.mType);						// type
				itemMessage.setID(current.mId);							// Message ID
				itemMessage.setTitle(current.mTitle);						// Title
				if(current.mIcon != null && current.mIcon.equals("") != true) {	// icon URL 
					try {
						// An icon string that is not a valid URL throws before the URL and image
						// are set, leaving both null on that row.
						final URL url = new URL( current.mIcon);
						itemMessage.setImageUrl(current.mIcon);		// icon URL	set
						bmp = null;
						// The download runs on its own thread and join waits until it ends, so
						// when bmp is read below it holds this icon's result, or null on failure.
						Thread t = new Thread(new Runnable(){
							@Override
							public void run() {
								getIcon(url);								// Get Icon
							}
						});
						t.start();
						t.join();
						itemMessage.setImage(bmp);						// icon set
					 } catch (InterruptedException e) {
						mLog.e("Get Icon NG");
						e.printStackTrace();
					 }catch (MalformedURLException e2) {
						e2.printStackTrace();
					 }	
				} else {
					itemMessage.setImageUrl("");						// icon URL	Blank
					// Without a remote icon, the bundled unread or read drawable is used as the
					// row image.
					if(current.mRead == false) 
						itemMessage.setImage(BitmapFactory.decodeResource(act.getResources(), R.drawable.p0061_unread)); 	// Unread 
					else
						itemMessage.setImage(BitmapFactory.decodeResource(act.getResources(), R.drawable.p0060_readed)); 		// Read
				}
				
				itemMessage.setRead(current.mRead);						// Read data
				itemMessage.setUrl(current.mUrl);						// URL	
				itemMessage.setRelease(current.mTsRelease);			// release
				itemMessage.setExpire(current.mTsExpire);				// expire
				// Marks the row enabled so getView applies colors, image and date instead of
				// stopping after the title.
				itemMessage.setEnable(true);
				imgList.add(itemMessage);
				lstCount++;
			}	
			lEmpty.setVisibility(View.GONE);

		} else { // result null
			android.util.Log.i("notify"," noresult");
			lstNotifiy.setEnabled(false);
			lEmpty.setVisibility(View.VISIBLE);
			lEmpty.setMinimumHeight(LayoutUtil.getChangeHeight(getActivity(), 16.6f));
			txtEmpty.setMinimumHeight(LayoutUtil.getChangeHeight(getActivity(), 16.0f));
		}

		// set list 
		android.util.Log.i("notify", "Entry:" + lstNotifiy);
		ImageListAdapter arrayAdapter = new ImageListAdapter(act, 0, imgList);		// Array Adapter create & ListView
		if(lstNotifiy != null) lstNotifiy.setAdapter(arrayAdapter);					// Notify list setting

		// changeState returns early while the progress bar is shown, so it is run again once the
		// bar is hidden to apply the drive state to the new adapter.
		changeState();
		if (progress != null) {
			progress.setVisibility(View.GONE);
			changeState();
		}
	}
	
	/*******************
	 * Notification end 
	*******************/
	@Override
	public void onDestroy() {
		super.onDestroy();
		android.util.Log.i("notify", "Notification fragment Destroy");
		// Detaches the clients and destroys the WebView before the view references are dropped;
		// act is nulled too, so updateNotificationList returns early after this.
		if(webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.clearHistory();	// clear page history
			webView.clearCache(true); // clear cache
			webView.destroy();
		}
		laySpace		= null;
		txtTitle		= null;
		txtTitleDetail	= null;
		lstUp			= null;
		lstDown			= null;
		imgBack		= null;
		imgEsc			= null;
		flipper		= null;
		lstNotifiy		= null;
		mListController	= null;
		webView		= null;
		lEmpty			= null;
		progress		= null;
		act				= null;
	}

	/**********************************************
	 * Click function
	*********************************************/
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.notification_esc:
			clickClose();
			break;
		case R.id.notification_back:
			previousList();
			break;
		case R.id.notification_list_up:
			listPageUp();
			break;
		case R.id.notification_list_down:
			listPageDown();
			break;
		}
	}
	/*****************
	 * Back function
	*****************/
	private void previousList() {
		android.util.Log.d("notify", "previous");
		// Acts only while the back button is visible, which is while the detail page is showing.
		if(!imgBack.isShown()) return;
		imgBack.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitleDetail.setVisibility(View.GONE);
		Animation flipOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.notify_detail_out);
		flipper.setOutAnimation(flipOutAnim);
		// Flips from the detail WebView back to the list with the detail-out animation.
		flipper.showPrevious();
	}
	/***********************************************************************************
	 * Close function
	***********************************************************************************/
	private void clickClose() {
		mLog.d("Notification clickClose");
		if(webView != null) {
			// Stops any page still loading in the detail view before the fragment is popped.
			webView.stopLoading();
		}
		getFragmentManager().popBackStack();
		// Decrements the activity's select counter; onBackKey does the same for the back key.
		if(act != null) act.select--;
	}
	/****************************
	 * Back Button View change
	*****************************/
	@Override
	public boolean onBackKey() {
		mLog.d("Notification onBackKey");
		if(act != null) act.select--;
		return false;
	}
	/****************************************************************************************
	 * [onItemClick] open the selected notification in the detail view
	***********************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		mLog.d("Notification select:"+String.valueOf(position));
 		// A 500 ms tap lock on the activity drops repeated taps that arrive before the timer
 		// expires.
 		if(((BaseActivity)getActivity()).isTapLock()) {
 			return;
 		}
 		((BaseActivity)getActivity()).setTapLockTimer(500);
 		

		if(lstCount == 0) return;
		// Blanks the WebView first, so the previous notification's page is not shown while the new
		// URL loads.
		webView.loadUrl("about:blank");
		ListView lsty = (ListView)parent; 
		NotificationListData item = ((ImageListAdapter)lsty.getAdapter()).getItem(position);
		// Marks the row read in the adapter; rows without a remote icon also switch to the read
		// drawable and the list is redrawn.
		item.setRead(true);						
		if(item.getImageUrl() == null || item.getImageUrl().equals("")) {
			item.setImage(BitmapFactory.decodeResource(act.getResources(), R.drawable.p0060_readed));
			lstNotifiy.invalidateViews();
		}
		webView.loadUrl(item.getUrl());

		Animation flipInAnim  = AnimationUtils.loadAnimation(getActivity(), R.anim.notify_detail_in);
		flipper.setInAnimation(flipInAnim);			
		flipper.showNext();
		txtTitle.setVisibility(View.GONE);
		txtTitleDetail.setVisibility(View.VISIBLE);
		imgBack.setVisibility(View.VISIBLE);
		// Writes the adapter rows, including the new read flag, back to the notification checker
		// so the read state is kept when the list is rebuilt.
		updateNotificationList();
	}
	
	/**************************************
	 * Image Adapter class
	*************************************/
	public class ImageListAdapter extends ArrayAdapter<NotificationListData>
	{
		/**
		 * Color resource IDs for read and unread titles; allow sets them, and getView resolves
		 * them through the activity's resources.
		 */
		private int mTextColor = R.color.notify_white_item; 
		private int mUnRdColor = R.color.notify_blue_item; 
		private LayoutInflater layoutInflater;
		/**
		 * True while driving; getView then draws each row at half opacity.
		 */
		private boolean drive = false;
		/**
		 * The layout ID of 0 is not used for inflation, because getView inflates notification_row
		 * itself.
		 */
		public ImageListAdapter(Context context, int layout, List<NotificationListData> item)
		{
			super(context, layout, item);
			this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
    	/**
    	 * Both branches set the same colors, so only the drive flag differs: enabled false makes
    	 * getView dim the rows.
    	 */
    	public void allow(boolean enabled) {
	    		if(enabled) {
	    			mTextColor = R.color.notify_lightgray_item;
	    			mUnRdColor = R.color.notify_blue_item;
	    			drive = false;
	    		} else {
	    			mTextColor = R.color.notify_lightgray_item;
	    			mUnRdColor = R.color.notify_blue_item;
	    			drive = true;
	    		}
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			NotificationListData item = (NotificationListData)getItem(position);
			SimpleDateFormat sdf = null;
			boolean f12;
			boolean dateF;

			if(convertView == null)
			{
				// Newly inflated rows get a minimum height scaled by LayoutUtil; recycled views
				// keep theirs.
				convertView = layoutInflater.inflate(R.layout.notification_row, null);
				convertView.setMinimumHeight(LayoutUtil.getChangeHeight(getContext(), 16.6f));
			}
			// Title
			TextView textTitle = null;
			textTitle = (TextView)convertView.findViewById(R.id.notification_list_text);
			textTitle.setText(item.getTitle());
			// Rows not marked enabled show only their title and keep whatever colors, image and
			// date a recycled view already had.
			if(item.getEnable() == false) return convertView;
			if (item.getRead() == true)
				textTitle.setTextColor(act.getResources().getColor(mTextColor));
			else
				textTitle.setTextColor(act.getResources().getColor(mUnRdColor));

			// image
			ImageView imageLogo = null;
			imageLogo = (ImageView)convertView.findViewById(R.id.notification_List_image);
			imageLogo.setImageBitmap(item.getImage());
			// Subtitle
			TextView textSubTitle = null;
			textSubTitle = (TextView)convertView.findViewById(R.id.notification_list_sub);
			// The release string is parsed with the receive pattern in the default locale. If
			// parsing fails, the row is returned without a date.
			SimpleDateFormat sdfReceive = new SimpleDateFormat(act.getResources().getString(
							R.string.notification_recv_date));
			Date date = null;
			Date localDate = null;
			try {
				date = sdfReceive.parse(item.getRelease());
			} catch (ParseException e) {
				e.printStackTrace();
				textSubTitle.setText("");
				return convertView;
			}

			// TIME_UNIT picks 12- or 24-hour and DATEFORMAT_UNIT picks the plain or _uk pattern;
			// the four branches cover every combination, so sdf is always set. For example,
			// TIME_UNIT true with DATEFORMAT_UNIT false selects notification_disp_date24.
			f12 = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
			dateF = BaseActivity.getBoolean(PreferenceConst.DATEFORMAT_UNIT);
			if (!f12 && !dateF)
				sdf = new SimpleDateFormat(act.getResources().getString(
						R.string.notification_disp_date12), Locale.ENGLISH);
			else if (f12 && !dateF)
				sdf = new SimpleDateFormat(act.getResources().getString(
						R.string.notification_disp_date24), Locale.ENGLISH);
			else if (!f12 && dateF)
				sdf = new SimpleDateFormat(act.getResources().getString(
						R.string.notification_disp_date12_uk), Locale.ENGLISH);
			else if (f12 && dateF)
				sdf = new SimpleDateFormat(act.getResources().getString(
						R.string.notification_disp_date24_uk), Locale.ENGLISH);

			// shift the received time into local time
			localDate = Calendar.getInstance().getTime();
			// getTimezoneOffset gives UTC minus local time in minutes, so subtracting it adds the
			// local offset: at UTC+9 the offset is -540, and a parsed 12:00 is shown as 21:00.
			date = new Date(date.getTime() - (long)localDate.getTimezoneOffset()*60*1000);
			textSubTitle.setText(sdf.format(date));
		
			textSubTitle.setTextColor(act.getResources().getColor(R.color.notify_darkgray_item));
			View baseView = convertView.findViewById(R.id.notification_base);	
			if(drive) {
				baseView.setAlpha(0.5f);
			} else {
				baseView.setAlpha(1.0f);
			}
			return convertView;
		}
	}

	/*********************************************************************
	 * Car Parking function
	**********************************************************************/
	@Override
	public void onReceiveDriveStopping(boolean stop) {
		android.util.Log.d("notify","onReceiveDriveStopping");
		// Stores the new stopped state and reapplies it to the list at once.
		stopping = stop;
		changeState();
	}

	@Override
	public void onReceiveParkingSwitch(boolean sw) {
		parking = sw;
		changeState();
	}

	private void changeState() {
		// Does nothing before the views exist, after onDestroy, or while the list is still
		// loading.
		if (lstNotifiy == null) {
			return;
		}
		if (progress == null || progress.isShown()) {
			return;
		}
		// Stopped: rows become tappable, and the list and arrows are enabled only if the first row
		// is an enabled row.
		if(stopping) {
				lstNotifiy.setOnItemClickListener(this); 
				ImageListAdapter adapter = (ImageListAdapter)lstNotifiy.getAdapter();
				if (adapter == null) return;
				adapter.allow(true);
				lstNotifiy.invalidateViews();
				if(adapter.getCount() == 0) return;
				NotificationListData data = adapter.getItem(0);
				if(data.getEnable()) {
					lstNotifiy.setEnabled(true);
					lstUp.setEnabled(true);
					lstDown.setEnabled(true);
				}
		} else {
				// Moving: an open detail page is closed first, then the rows are dimmed through
				// allow(false) and the list, taps and arrows are disabled.
				if(txtTitleDetail.isShown()) previousList();
				ImageListAdapter adapter = (ImageListAdapter)lstNotifiy.getAdapter();
				if (adapter == null) return;
				adapter.allow(false);
				lstNotifiy.invalidateViews();
				lstNotifiy.setOnItemClickListener(null); 
				lstNotifiy.setEnabled(false);
				lstUp.setEnabled(false);
				lstDown.setEnabled(false);
		}
	}
	
	public void updateNotificationList() {
		// Rebuilds a NotificationObject from every adapter row, icon URL and read flag included,
		// and passes the whole list to the checker's setNotification.
		if(act == null) return; 
		if(act.notifyChk == null) return;
		ArrayList<NotificationObject> data = new ArrayList<NotificationObject>();
		ImageListAdapter adapter = (ImageListAdapter)lstNotifiy.getAdapter();
		if (adapter == null) return;
		for(int i = 0; adapter.getCount() > i; i++ ) {
			NotificationListData item = adapter.getItem(i);
			NotificationObject obj = new NotificationObject();
			obj.mType 			= item.getType();
			obj.mId 			= item.getID();
			obj.mTitle 			= item.getTitle();
			obj.mTsRelease 		= item.getRelease();
			obj.mTsExpire 		= item.getExpire();
			obj.mIcon 			= item.getImageUrl();
			obj.mUrl 			= item.getUrl();
			obj.mRead 			= item.getRead();
			data.add(obj);
		}
		act.notifyChk.setNotification(data);
	}
	/****************
	 * List page Up
	*****************/
	private void listPageUp() {
		// Moves up by one visible span: with items 5 to 9 visible the step is 4 and the selection
		// becomes 1; results below 0 are clamped to the top.
		android.util.Log.d("notify","Page up");
		// invalid
		if(lstNotifiy.getCount() <= 0) return;
		int firstSelectedPosition = lstNotifiy.getFirstVisiblePosition();
		int lastSelectedPosition = lstNotifiy.getLastVisiblePosition();
		int selectedPosition = firstSelectedPosition;
		selectedPosition -= (lastSelectedPosition - firstSelectedPosition);	// Page change

		final int childCount = lstNotifiy.getChildCount();
		final View topChild = lstNotifiy.getChildAt(0);
		if (selectedPosition < 0)
			selectedPosition = 0;
		if (selectedPosition >= 0) {
			lstNotifiy.setSelection(selectedPosition);
		}
	}
	/*******************
	 * List page Down
	*******************/
	private void listPageDown() {
		// Moves so the last visible item becomes the top one, or the item after it when the last
		// is fully visible: with item 7 last and fully shown the selection becomes 8, clamped to
		// count - 1.
		android.util.Log.d("notify","Page down");
		// invalid
		if(lstNotifiy.getCount() <= 0) return;
		int firstSelectedPosition = lstNotifiy.getLastVisiblePosition();
		int selectedPosition = firstSelectedPosition;

		int index = lstNotifiy.getChildCount()-1;
		View nextView = lstNotifiy.getChildAt(index);
		// Walks back from the last child while its adapter position lies past the last visible
		// position, leaving nextView on the last child at or before it.
		while(selectedPosition < lstNotifiy.getPositionForView(nextView) && index >= 0) {
				nextView = lstNotifiy.getChildAt(index);
				index--;
		}
		// advance past the last item if it is fully visible
		boolean complete = false;
		if( nextView != null) {
			// The last child counts as fully visible when its bottom is at or above the list's
			// bottom minus its bottom padding.
			if( nextView.getBottom() <= lstNotifiy.getBottom()-lstNotifiy.getPaddingBottom()) {
				complete = true;
			}
		}
		if(complete) {
			selectedPosition++;
		}
		if(lstNotifiy.getCount() <= selectedPosition) {
			selectedPosition = lstNotifiy.getCount() -1;
		}
		if (selectedPosition >= 0) {
			lstNotifiy.setSelection(selectedPosition);
		}
	}

	/*************************************************
	 * Icon Get
	*************************************************/
	private void getIcon(URL url) {
		// Runs on the worker thread started by entryList and reports through the shared bmp field;
		// on an IOException bmp stays null.
		try {
			InputStream is;
			is = url.openStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			mLog.e("URL get icon NG");
			e.printStackTrace();
		}
	}

	/*************************************
	 * Scroll List Bottom/Top position
	***********************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// With no items both arrows are disabled.
		if(totalItemCount == 0){
			validUp(false);
			validDown(false);
			return;
		}
		View lastItemView = null;
		// Up is enabled when any item after the first is at the top, or the first item is scrolled
		// partly above the top padding; with the first item aligned at the top it is disabled.
		if(firstVisibleItem <= 0){
			lastItemView = view.getChildAt(firstVisibleItem);
			if(lastItemView != null){
				if(lastItemView.getTop() < view.getPaddingTop()){
					validUp(true);
				}else{
					validUp(false);
				}
			}else{
				validUp(false);
			}
		}else{
			validUp(true);
		}
		
		// Down is enabled while items remain below the visible range; once the last item is
		// visible it stays enabled only if that item's bottom extends past the bottom padding.
		if(totalItemCount <= firstVisibleItem + visibleItemCount){
			lastItemView = view.getChildAt(visibleItemCount - 1);
			if(lastItemView != null){
				if(lastItemView.getBottom() > view.getHeight() - view.getPaddingBottom()){
					validDown(true);
				}else{
					validDown(false);
				}
			}
		}else{
			validDown(true);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * The null checks cover calls made after onDestroy has cleared the arrow views.
	 */
	private void validUp(Boolean enabled){
		if(lstUp != null){
			lstUp.setEnabled(enabled);
		}
	}
	
	private void validDown(Boolean enabled){
		if(lstDown != null){
			lstDown.setEnabled(enabled);
		}
	}

	/************************************************
	 * Notification request close process
	 * ***********************************************/
	public void requestClose() 
	{
		// Lets the host close the fragment the same way as the ESC button.
		mLog.d( "requestClose start" );
		clickClose();
	}

}
