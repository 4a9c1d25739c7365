/*
 * Shows a mode-selection overlay with image buttons for map, media, news, private, home and
 * escape, plus the current day of the month, all sized from the screen's landscape dimensions. A
 * click on a mode button updates HomeActivity's fullScreenFragment and currentFragment, saves them
 * through HomeActivity.userDefaults, asks the activity to resize its views, and closes the overlay
 * by popping the back stack. Click listeners are attached 300 ms after onResume and removed in
 * close. The selectFunc flag lets only one selection act between onStart and onStop. A Timer
 * started in onStart refreshes the day label every 10 seconds and is cancelled in onStop.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class SelectFragment extends BaseFragment implements View.OnClickListener{
	private Log mLog = Log.getLog(SelectFragment.class.getSimpleName());
	private static final boolean DEBUG = false;
	private HomeActivity homeActivity;

	private ImageView imgMap;
	private ImageView imgMedia;
	private ImageView imgNews;
	private ImageView imgSchedule;
	private ImageView imgHome;
	private ImageView imgEsc;
	private TextView txtDay;
	/**
	 * Created in onStart and cancelled and cleared in onStop; a new Timer is built on every start
	 * because a cancelled java.util.Timer cannot schedule further tasks.
	 */
	private Timer Datyimer=null;
	/**
	 * Bound to the thread that constructs the fragment; DayTimerTask posts through it to move
	 * label updates off the Timer thread, and clearing it in onDestroy makes later ticks post
	 * nothing.
	 */
	private Handler mHandler=new Handler();
	private DayTimerTask dayTimerTask;
	private RelativeLayout relBase;
	/**
	 * While true, onClick ignores clicks; onStart resets it to false, and any handled click or
	 * onStop sets it to true.
	 */
	private boolean selectFunc=false;

	public static SelectFragment newInstance() {
		Log.getLog(SelectFragment.class.getSimpleName()).d("newInstance in");
		Log.getLog(SelectFragment.class.getSimpleName()).d("newInstance out");
        return new SelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	int width,height;
    	Drawable drawable;
    	LinearLayout dayframe;
    	int fsize;
		// homeActivity stays null if the host is not a HomeActivity, and the code below
		// dereferences it unchecked, so the fragment must be hosted by a HomeActivity.
		if( getActivity() instanceof HomeActivity ){
			homeActivity = (HomeActivity) getActivity();
		}

		View view = inflater.inflate(R.layout.home_select, container, false);
		relBase=(RelativeLayout)view.findViewById(R.id.home_select_frame);

		imgMap =(ImageView)view.findViewById(R.id.home_select_map);
		imgMedia =(ImageView)view.findViewById(R.id.home_select_media);
		imgNews =(ImageView)view.findViewById(R.id.home_select_news);
		imgSchedule =(ImageView)view.findViewById(R.id.home_select_private);
		imgHome =(ImageView)view.findViewById(R.id.home_select_home);
		imgEsc =(ImageView)view.findViewById(R.id.home_select_esc);
		txtDay =(TextView)view.findViewById(R.id.home_select_day);
		// The media button shows a different image when AAMConnection reports that movies are
		// available.
		if(AAMConnection.isMovieAvailable()){
			imgMedia.setImageResource(R.drawable.p0046_mode_selector);
		}


		//画面サイズを横長として取得する
        Display disp = homeActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        disp.getRealSize(size);
        // Swaps the coordinates so x is always the longer side, giving landscape sizes whatever
        // the current orientation.
        if(size.x<size.y){
        	int t;
        	t=size.x;
        	size.x=size.y;
        	size.y=t;
        }
		//画面の4/10を基準に、画像の縦横比を保ってimageViewサイズ計算
    	float widthScale,heightScale,scale;
		// Example: a 1920x1080 screen gives a 768x432 box, which is then shrunk on one axis to
		// match the drawable's aspect ratio.
		width=size.x*4/10;
		height=size.y*4/10;
        drawable=getResources().getDrawable(R.drawable.p0045_mode_1nrm);
        widthScale=(float)width/(float)drawable.getIntrinsicWidth();
        heightScale=(float)height/(float)drawable.getIntrinsicHeight();
        // scale is the smaller factor over the larger, always at most 1. For a 400x300 drawable,
        // widthScale 1.92 and heightScale 1.44 give scale 0.75, so width becomes 576 and the
        // button is 576x432, keeping 4:3.
        scale=Math.min(widthScale,heightScale)/Math.max(widthScale,heightScale);
        if(widthScale>heightScale){
        	width=(int)((float)width*scale);
        }else{
        	height=(int)((float)height*scale);
        }
        // All five mode buttons share the computed size; imgEsc keeps its layout size and is only
        // invalidated.
        imgMap.getLayoutParams().width=width;
        imgMap.getLayoutParams().height=height;
        imgMap.invalidate();
        imgMedia.getLayoutParams().width=width;
        imgMedia.getLayoutParams().height=height;
        imgMedia.invalidate();
        imgNews.getLayoutParams().width=width;
        imgNews.getLayoutParams().height=height;
        imgNews.invalidate();
        imgSchedule.getLayoutParams().width=width;
        imgSchedule.getLayoutParams().height=height;
        imgSchedule.invalidate();
        imgHome.getLayoutParams().width=width;
        imgHome.getLayoutParams().height=height;
        imgHome.invalidate();
        imgEsc.invalidate();

        dayframe=(LinearLayout)view.findViewById(R.id.home_select_day_frame);
        // Places the day frame relative to the button size; for 576x432 this gives x=144 and y=21
        // (integer division).
        dayframe.setX(width/4);
        dayframe.setY(height/20);
        // Converts a fifth of the button height from pixels into scaled units, rounded. For
        // example, 432/5=86 px at density 2 gives 43.5, which becomes 43.
        fsize=(int)((float)(height/5)/ getResources().getDisplayMetrics().density+0.5);
        txtDay.setTextSize(fsize);

        return view;
	}

    @Override
    public void onResume() {
		super.onResume();
		final SelectFragment fragment=this;
        // Listeners are attached 300 ms late on the main-thread Handler; the null checks cover
        // fields that onDestroy may already have cleared.
        new Handler().postDelayed(new Runnable(){
	    	 @Override
	         public void run() {
				if(relBase!=null){
					relBase.setOnClickListener(fragment);
				}
		        if(imgMap!=null){
					imgMap.setOnClickListener(fragment);
				}
		        if(imgMedia!=null){
					imgMedia.setOnClickListener(fragment);
				}
		        if(imgNews!=null){
					imgNews.setOnClickListener(fragment);
				}
		        if(imgSchedule!=null){
					imgSchedule.setOnClickListener(fragment);
				}
		        if(imgHome!=null){
					imgHome.setOnClickListener(fragment);
				}
		        if(imgEsc!=null){
					imgEsc.setOnClickListener(fragment);
				}
	        }
        }, 300);//少し遅らせてからリスナーを設定する
	}

    @Override
    public void onStart() {
		super.onStart();
		Datyimer=new Timer();
		dayTimerTask=new DayTimerTask();
		// Delay 0 shows the day at once, then it refreshes every 10000 ms.
		Datyimer.schedule(dayTimerTask,0, 10000);
		selectFunc=false;
	}

    /**
     * 10秒に一回Dateを更新する
     */
	private void updateDay(){
		if(txtDay!=null){
			Calendar cal = Calendar.getInstance();
			// %1$02d pads the day to two digits, so day 5 shows as "05".
			txtDay.setText( String.format("%1$02d", cal.get(Calendar.DATE)));
		}
	}

	@Override
    public void onStop() {
		super.onStop();
		if(Datyimer !=null){
			Datyimer.cancel();
			Datyimer=null;
		}
		dayTimerTask=null;
		// Setting the flag blocks selections while the fragment is stopped.
		selectFunc=true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		relBase=null;
		imgMap=null;
		imgMedia=null;
		imgNews=null;
		imgSchedule=null;
		imgHome=null;
		imgEsc=null;
		txtDay=null;
		// With mHandler null, a DayTimerTask tick that is still pending posts nothing.
		mHandler=null;
	}

	@Override
	public boolean onBackKey() {
		// The back key closes the overlay the same way as the escape button.
		close();
		return false;
	}

	@Override
	public void onClick(View view) {
		// Only the first click acts, so several quick taps cannot run two selections or pop the
		// back stack twice.
		if(selectFunc){
			return;
		}
		selectFunc=true;

		switch (view.getId()) {
			case R.id.home_select_map:
				clickMap();
				break;
			case R.id.home_select_media:
				clickMedia();
				break;
			case R.id.home_select_news:
				clickNews();
				break;
			case R.id.home_select_private:
				clickPrivate();
				break;
			case R.id.home_select_home:
				clickHome();
				break;
			case R.id.home_select_esc:
				clickEsc();
				break;
			default:
				// Clicks on any other view, such as the background frame relBase, do nothing and
				// re-enable selection.
				selectFunc=false;
				break;
		}
	}

	private void clickMap(){
		mLog.d("Select Map");
		// The mode codes are 1 map, 2 media, 3 news and 4 private, with 0 meaning no full-screen
		// mode; clickHome's switch depends on the same numbering.
		homeActivity.fullScreenFragment = 1;
		HomeActivity.userDefaults.setFullScreenFragment(homeActivity.fullScreenFragment);
		homeActivity.setViewSize(FULL_MAP);
		homeActivity.currentFragment = 1;
		HomeActivity.userDefaults.setCurrentFragment(homeActivity.currentFragment);
		close();
	}

	private void clickMedia(){
		mLog.d("Select Media");
		close();
		homeActivity.fullScreenFragment = 2;
		HomeActivity.userDefaults.setFullScreenFragment(homeActivity.fullScreenFragment);
		homeActivity.setViewSize(FULL_AUDIO);
		homeActivity.currentFragment = 2;
		HomeActivity.userDefaults.setCurrentFragment(homeActivity.currentFragment);
	}

	private void clickNews(){
		mLog.d("Select News");
		homeActivity.fullScreenFragment = 3;
		HomeActivity.userDefaults.setFullScreenFragment(homeActivity.fullScreenFragment);
		homeActivity.currentFragment = 3;
		HomeActivity.userDefaults.setCurrentFragment(homeActivity.currentFragment);
		close();
		homeActivity.touchNews();
		homeActivity.setViewSize(FULL_NEWS);
	}

	private void clickPrivate(){
		mLog.d("Select Private");
		homeActivity.fullScreenFragment=4;
		HomeActivity.userDefaults.setFullScreenFragment(homeActivity.fullScreenFragment);
		homeActivity.setViewSize(FULL_PRIVATE);
		homeActivity.currentFragment = 4;
		HomeActivity.userDefaults.setCurrentFragment(homeActivity.currentFragment);
		close();
	}

	private void clickHome(){
		mLog.d("Select Home");
		// A single zero-size params object collapses all four home fragment containers before the
		// chosen mode is enlarged.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,0);
		View lastview;
		lastview=homeActivity.findViewById(R.id.home_frag_map);
		lastview.setLayoutParams(lp);
		lastview=homeActivity.findViewById(R.id.home_frag_audio);
		lastview.setLayoutParams(lp);
		lastview=homeActivity.findViewById(R.id.home_frag_news);
		lastview.setLayoutParams(lp);
		lastview=homeActivity.findViewById(R.id.home_frag_private);
		lastview.setLayoutParams(lp);

		// Both 0 and 1 restore the large map. Any value outside 0 to 4 leaves the view size and
		// currentFragment unchanged.
		switch(homeActivity.fullScreenFragment){
			case 1 :
			case 0 :
				homeActivity.setViewSize(LARGE_MAP);
				homeActivity.currentFragment = 1;
				break;
			case 2 :
				homeActivity.setViewSize(LARGE_AUDIO);
				homeActivity.currentFragment = 2;
				break;
			case 3 :
				homeActivity.setViewSize(LARGE_NEWS);
				homeActivity.currentFragment = 3;
				break;
			case 4 :
				homeActivity.setViewSize(LARGE_PRIVATE);
				homeActivity.currentFragment = 4;
				break;
			default:break;
		}

		// Leaving full-screen mode is stored as 0, both in memory and in userDefaults.
		homeActivity.fullScreenFragment = 0;
		HomeActivity.userDefaults.setFullScreenFragment(homeActivity.fullScreenFragment);
		close();
	}

	private void clickEsc(){
		mLog.d("Select Esc");
		close();
	}

	/**
	 * Detaches every listener so no further click reaches this fragment while it is popped. It
	 * then pops the top back-stack entry and decreases homeActivity.select by one.
	 */
	private void close(){
		if(relBase !=null){
			relBase.setOnClickListener(null);
		}
		if(imgMap !=null){
			imgMap.setOnClickListener(null);
		}
		if(imgMedia !=null){
			imgMedia.setOnClickListener(null);
		}
		if(imgNews !=null){
			imgNews.setOnClickListener(null);
		}
		if(imgSchedule !=null){
			imgSchedule.setOnClickListener(null);
		}
		if(imgHome !=null){
			imgHome.setOnClickListener(null);
		}
		if(imgEsc !=null){
			imgEsc.setOnClickListener(null);
		}
		mLog.d("select Close");
		getFragmentManager().popBackStack();
		homeActivity.select -= 1;
	}

	/**
	 * Runs on the Timer's background thread, so it only posts updateDay to mHandler, because
	 * Android views must be changed on the UI thread.
	 */
	class DayTimerTask extends TimerTask{
		public void run(){
			if(mHandler != null){
				mHandler.post(new Runnable(){
					public void run(){
						updateDay();
					}
				});
			}
		}
	}

}
