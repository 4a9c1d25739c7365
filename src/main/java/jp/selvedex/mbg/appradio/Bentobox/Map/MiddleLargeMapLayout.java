/*
 * Shows a left panel with the current city or the destination title and a right panel that swaps
 * between a speed readout, navigation distance and time, and a traffic caution. Each on*Changed
 * method stores its value in a field and calls updateViews, which picks what both panels show from
 * the stored fields. A caution takes the right panel only while its incident timer is pending.
 * Otherwise a direction fills both panels, and with no direction the city and speed are shown. The
 * incident timer fires on its own thread but posts the clearing step through mHandler, so the
 * fields are reset and the views redrawn on the handler's thread.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Layout of the middle map fragment.
 */
final public class MiddleLargeMapLayout extends LinearLayout {

    private static final String TAG = "MiddleLargeMapLayout";
	
	/**
	 * Starts as "No Data" and is reset to it whenever setLeftViewCurrentLocation finds it null or
	 * empty, so after a redraw it is never empty.
	 */
	private String mLocation = "No Data";
	/**
	 * Speed in m/s. The value -1 means no speed is available and shows a placeholder. It stays 0
	 * until the first onSpeedChanged.
	 */
	private int mSpeed;
	/**
	 * Null means no navigation is running. setLeftViewDirection reads it without a null check, so
	 * it is only called when this is non-null.
	 */
	private DirectionItem mDirection;
	private InrixIncidentData mIncident;
    /**
     * True shows the remaining trip time and false shows the clock time of arrival in
     * setRightViewDirection.
     */
    private boolean mShowRestTime = true;
    /**
     * Non-null only while an incident's display window is counting down. updateViews needs both
     * this and mIncident to show the caution.
     */
    private Timer mIncidentTimer = null;
    /**
     * Created with the view, so it posts to the looper of the thread that built the layout.
     */
    private Handler mHandler = new Handler();

	public MiddleLargeMapLayout(Context context) {
		super(context);
	}

	public MiddleLargeMapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiddleLargeMapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // Read once after inflation. Later changes arrive through onInformationWindowChanged.
        mShowRestTime = BaseActivity.getBoolean(PreferenceConst.MAP_INFORMATION_WINDOW_MODE);
	}

    public void fadeoutLeftView() {
        Log.getLog(TAG).d("fadeoutLeftView:START ");

        View leftView = findViewById(R.id.map_large_left);
        // Cancels any running fade, so each call starts again from full opacity.
        leftView.clearAnimation();
        // With a destination title, the panel stays fully visible for 5 s and then fades over 3 s.
        // Otherwise a zero-length animation hides it at once. setFillAfter keeps the panel
        // transparent after either animation ends.
        if (mDirection != null && !TextUtils.isEmpty(mDirection.getTitle())) {
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setStartOffset(5000);
            alphaAnimation.setDuration(3000);
            alphaAnimation.setFillAfter(true);
            leftView.startAnimation(alphaAnimation);
        } else {
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setStartOffset(0);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            leftView.startAnimation(alphaAnimation);
        }
        Log.getLog(TAG).d("fadeoutLeftView:END ");
    }
    
	public void updateViews(){ 
        Log.getLog(TAG).d("updateViews:START ");
        // A stored incident whose timer has already fired is not shown, because the timer callback
        // nulls both fields together.
        if (mIncident != null && mIncidentTimer != null) {
			// left is current location or direction
            if (mDirection != null) {
                setLeftViewDirection();
            } else {
                setLeftViewCurrentLocation();
            }
			
			// right is caution
            setRightViewCaution();
		} else {
            if (mDirection != null) {
                //left and right are direction
                setLeftViewDirection();
                setRightViewDirection();
            } else {
                //left is current location
                setLeftViewCurrentLocation();
                //right is speed
                setRightViewSpeed();
            }
        }
        Log.getLog(TAG).d("updateViews:END ");
    }
	
	// Left view
	@SuppressWarnings("deprecation")
	public void setLeftViewCurrentLocation() {
        // Icon and text share the row by weight, here 56 to 446.
        updateLeftViewSize(56, 446);
		
		//icon
		ImageView icon = (ImageView) findViewById(R.id.map_middle_icon);
		icon.setImageResource(R.drawable.p4028_currentstreet);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		//text
		if( mLocation==null || mLocation.isEmpty() ){
			mLocation = "No Data";
		}
		TextView text = (TextView) findViewById(R.id.map_middle_city_name);
		text.setText(mLocation);
	}
	
	public void setLeftViewDirection() {
		// The cast requires map_middle_icon to be a UrlImageView whenever a direction is shown.
		UrlImageView icon = (UrlImageView) findViewById(R.id.map_middle_icon);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// For LOCATION, POI and EVENT, an icon appears only when there is a URL (weights 94 to
		// 408). With no URL, weight 0 hides the icon and the text takes 502. PRIVATE always shows
		// an icon, using a default drawable if needed. Any other type gets no icon.
		if ("LOCATION".equals(mDirection.getType()) || "POI".equals(mDirection.getType())
				|| "EVENT".equals(mDirection.getType())) {
			if (mDirection.getUrl() != null) {
				icon.setImageUrl(mDirection.getUrl());
				updateLeftViewSize(94, 408);
			} else {
				icon.setImageBitmap(null);
				updateLeftViewSize(0, 502);
			}
		} else if ("PRIVATE".equals(mDirection.getType())) {
			if (mDirection.getUrl() != null) {
				icon.setImageUrl(mDirection.getUrl());
			} else {
				icon.setImageResource(R.drawable.p1206_defaultevent);
			}
			updateLeftViewSize(94, 408);
		} else {
			icon.setImageBitmap(null);
			updateLeftViewSize(0, 502);
		}
		
		//text
		TextView text = (TextView) findViewById(R.id.map_middle_city_name);
		text.setText(mDirection.getTitle());
	}
	
	// Right view
	public void setRightViewSpeed(){
		
		// The arguments are in the order speed, direction, caution, so only the speed block shows.
		updateRightViewVisibility(View.VISIBLE, View.GONE, View.GONE);
		
		//get user setting
		int nUnit = MapUtil.getSpeedUnit();
		
		//get speed number
		String speedNumber;
		// The -1 sentinel skips conversion. An unit that matches neither case leaves the number at
		// 0.
		if( mSpeed != -1 ){
			int nSpeedNum = 0;
			switch (nUnit) {
			case R.string.map_speed_unit_km:
				// m/s -> km/h
				nSpeedNum = (int) Math.ceil( mSpeed * 3600.0f / 1000.0f );
				break;
			case R.string.map_speed_unit_mile:
				// m/s -> km/h  ->  mile(1mile:1.6093km)
				nSpeedNum = (int) Math.ceil( mSpeed * 3600 / 1000.0f / 1.6093f );
				break;
			default:
				break;
			}
			speedNumber = Integer.toString( nSpeedNum );
		} else {
			// no speed available, show the placeholder value instead
			speedNumber = getResources().getString(R.string.map_speed_tunnel_value);
		}
		
		//update speed number and unit
		TextView tvUnit = (TextView) findViewById(R.id.map_speed_unit);
		// nUnit is a string resource id, so setText(int) shows that resource's text as the unit
		// label.
		tvUnit.setText(nUnit);
		TextView tvSpeedNum = (TextView) findViewById(R.id.map_speed);
		tvSpeedNum.setText(speedNumber);
	}
	
	public void setRightViewDirection(){
		
		// The direction block is made visible before the null check, so a null direction still
		// leaves the other two blocks hidden.
		updateRightViewVisibility(View.GONE, View.VISIBLE, View.GONE);
		if(mDirection==null){
			return;
		}

        // direction icon
		ImageView iconDirection = (ImageView) findViewById(R.id.map_middle_direction_icon);
		// direction: distance
		TextView tvDistance = (TextView) findViewById(R.id.map_middle_direction_distance);
        // user setting: speed unit
		int unit = MapUtil.getSpeedUnit();
		int distanceVal = 0;
        // distance
		String distanceStr = mDirection.getDistanceVal();
        // A value with non-digit characters, such as "1.5" or "-3", keeps the distance at 0.
        if (!TextUtils.isEmpty(distanceStr) && TextUtils.isDigitsOnly(distanceStr)) {
			distanceVal = Integer.valueOf(distanceStr);
		}
		// Units other than km and mile throw IllegalArgumentException instead of drawing anything.
		switch (unit) {
		case R.string.map_speed_unit_km:
            tvDistance.setText(getResources().getString(R.string.map_navigation_distance_km,
                    MapUtil.calcDistanceKm(distanceVal)));
			break;
		case R.string.map_speed_unit_mile:
            tvDistance.setText(getResources().getString(R.string.map_navigation_distance_mi,
                    MapUtil.calcDistanceMi(distanceVal)));
			break;
		default:
            throw new IllegalArgumentException();
		}

		// direction: time
		MapDirectionTimeLayout vgTime = (MapDirectionTimeLayout) findViewById(R.id.map_direction_time);
		// rest of time to destination (seconds)
		int duration = 0;
		String durationStr = mDirection.getDurationVal();
		if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr)) {
			duration = Integer.valueOf(durationStr);
		}
		//rest of time to destination
		if (mShowRestTime) {
            // Seconds are truncated to whole minutes. Example: 7500 s is 125 min, which gives 2 h
            // and 5 min. Hours are capped at 99.
            int nMinutes = duration / 60;
            int nHours = nMinutes / 60;
            nMinutes = nMinutes % 60;
            if (nHours > 99) {
                nHours = 99;
            }
			
			// With one hour or more, hours and minutes are shown. Two-digit hours use FONT48
			// rather than FONT60. Under an hour, only minutes are shown, so anything under 60 s
			// reads as 0.
			if( nHours>0 ){
                if (nHours >= 10) {
                    vgTime.setText(
                            //hours and "h"
                            Integer.toString(nHours), MapDirectionTimeLayout.FontSize.FONT48,
                            getResources().getString(R.string.map_eta_h),
                            MapDirectionTimeLayout.FontSize.FONT36,
                            //minutes and "m"
                            Integer.toString(nMinutes), MapDirectionTimeLayout.FontSize.FONT48,
                            getResources().getString(R.string.map_eta_m),
                            MapDirectionTimeLayout.FontSize.FONT36
                            );
                } else {
                    vgTime.setText(
                            //hours and "h"
                            Integer.toString(nHours), MapDirectionTimeLayout.FontSize.FONT60,
                            getResources().getString(R.string.map_eta_h),
                            MapDirectionTimeLayout.FontSize.FONT36,
                            //minutes and "m"
                            Integer.toString(nMinutes), MapDirectionTimeLayout.FontSize.FONT60,
                            getResources().getString(R.string.map_eta_m),
                            MapDirectionTimeLayout.FontSize.FONT36
                    );
                }
			}else{
				//minutes
                vgTime.setText(
                        Integer.toString(nMinutes), MapDirectionTimeLayout.FontSize.FONT60,
                        getResources().getString(R.string.map_eta_min),
                        MapDirectionTimeLayout.FontSize.FONT36
                );
			}
		} else {
			//ETA
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			// The time of arrival is the current local time plus the remaining seconds.
			cal.setTimeInMillis(cal.getTimeInMillis() + duration * 1000);
			// Calendar.HOUR is 0 to 11, so 12-hour time shows an hour of 0 as 12. AM_PM 0
			// means AM.
			if (!BaseActivity.getBoolean(PreferenceConst.TIME_UNIT)) {
                vgTime.setText(
                        getResources().getString(R.string.map_eta_time,
                                (cal.get(Calendar.HOUR) == 0) ? 12 : cal.get(Calendar.HOUR),
                                cal.get(Calendar.MINUTE)),
                        MapDirectionTimeLayout.FontSize.FONT44,
				//AM or PM
                        (cal.get(Calendar.AM_PM) == 0)
                                ? getResources().getString(R.string.map_time_am)
                                : getResources().getString(R.string.map_time_pm),
                        MapDirectionTimeLayout.FontSize.FONT24
                        );
			} else {
                // HOUR_OF_DAY runs from 0 to 23, so the 24-hour form needs no AM/PM mapping.
                vgTime.setText(
                        getResources().getString(R.string.map_eta_time,
                                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)),
                        MapDirectionTimeLayout.FontSize.FONT60
                        );
			}
		}

        // View setting
        iconDirection.setImageResource(MapUtil.getDirectionIcon(mDirection.getResId()));
	}

	public void setRightViewCaution(){
		
		// Only the caution block shows, even if the incident turns out to be null.
		updateRightViewVisibility(View.GONE, View.GONE, View.VISIBLE);
		
		if(mIncident==null){
			return;
		}
		
		//type
		String type = MapUtil.getIncidentTypeString(mIncident.getType());
		
		//icon
		int iconId = MapUtil.getIncidentIcon(mIncident.getType());
		
		//update view
		ImageView iconView = (ImageView) findViewById(R.id.map_caution_icon);
		iconView.setImageResource(iconId);
		
		TextView typeView = (TextView) findViewById(R.id.map_caution_text_type);
		typeView.setText(type);
		
		TextView locationView = (TextView) findViewById(R.id.map_caution_text_location);
		// The road name is read without a check, so a shown incident must carry an event code
		// attribute.
		locationView.setText( "On " + mIncident.getEventCodeAttribute().roadName );
	}

	/**
	 * Update a view which has current city name and current location icon.
	 * @param weightIcon weight of ImageView
	 * @param weightText weight of TextView
	 */
	public void updateLeftViewSize(int weightIcon, int weightText) {

		ImageView icon = (ImageView) findViewById(R.id.map_middle_icon);
		TextView text = (TextView) findViewById(R.id.map_middle_city_name);
		// A weight of 0 also sets the icon GONE, so the text gets the whole row.
		if (weightIcon > 0) {
			icon.setVisibility(VISIBLE);
		} else {
			icon.setVisibility(GONE);
		}
		// The cast depends on the parent being a LinearLayout. Calling setLayoutParams again
		// applies the new weight and requests a new layout pass.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
		params.weight = weightIcon;
		icon.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) text.getLayoutParams();
		params.weight = weightText;
		text.setLayoutParams(params);
	}

	/**
	 * Callers pass exactly one VISIBLE. The order is chronometer (speed), direction, caution.
	 */
	private void updateRightViewVisibility(int visibilityCt, int visibilityDir, int visibilityCau) {
		
		findViewById(R.id.map_middle_chronometer).setVisibility(visibilityCt);
		findViewById(R.id.map_middle_direction).setVisibility(visibilityDir);
		findViewById(R.id.map_middle_caution).setVisibility(visibilityCau);
		
	}

    /**
     * Speed changed.
     * @param speed Speed (m/s)
     */
    public void onSpeedChanged(int speed) {
        mSpeed = speed;
        updateViews();
    }

    /**
     * City changed.
     * @param city City name
     */
    public void onLocationCityChanged(String city) {
        mLocation = city;
        updateViews();
    }

    /**
     * INRIX changed.
     * @param inrix INRIX data
     */
    public void onInrixChanged(InrixIncidentData inrix) {
        // Cancels any earlier countdown, so only the newest incident's 8 s window clears the
        // caution.
        if (mIncidentTimer != null) {
            mIncidentTimer.cancel();
        }
        // A daemon timer thread, so the timer does not keep the process alive.
        mIncidentTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The timer thread hands the reset to mHandler so that view updates do not run on
                // the timer thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIncidentTimer = null;
                        mIncident = null;
                        updateViews();
                    }
                });
            }
        };
        mIncidentTimer.schedule(task, 8000);

        // Set after scheduling, so this updateViews sees both the incident and the timer and shows
        // the caution.
        mIncident = inrix;
        updateViews();
    }

    /**
     * Direction changed.
     * @param direction Direction item
     */
    public void onDirectionChanged(DirectionItem direction) {
        Log.getLog(TAG).d("onDirectionChanged:START ");
        // When a direction is already stored, only distance, duration and a non-empty title are
        // copied in. Type, URL and icon id stay from the first item. A null argument, or no stored
        // direction, replaces the field outright, so null ends direction mode.
        if (direction != null && mDirection != null) {
            mDirection.setDistanceVal(direction.getDistanceVal());
            mDirection.setDurationVal(direction.getDurationVal());
            if (!TextUtils.isEmpty(direction.getTitle())) {
                mDirection.setTitle(direction.getTitle());
            }
        } else {
            mDirection = direction;
        }
        updateViews();
        Log.getLog(TAG).d("onDirectionChanged:END ");
    }

    /**
     * Setting changed.
     * @param rest Rest time
     */
    public void onInformationWindowChanged(boolean rest) {
        // Switches the right panel between remaining time and arrival clock time on the next
        // redraw.
        mShowRestTime = rest;
        updateViews();
    }
	
}
