/*
 * Shows one of three mutually exclusive panels in a small map overlay: the current speed, the next
 * navigation direction with its distance and either remaining time or arrival clock, or a traffic
 * caution. Callers push state through the on...Changed methods, and each stores its value and
 * calls updateViews. updateViews picks the caution panel while an incident and its timer are both
 * held, otherwise the direction panel if one is held, otherwise speed. A caution lasts eight
 * seconds: a daemon Timer fires, then the clearing step runs through the Handler before redrawing,
 * and onDestroy cancels any pending timer.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * [MAPアプリ] リサイズマップ
 */
final public class SmallMapFragment extends BaseFragment {
    private static final String TAG = "SmallMapFragment";

    /**
     * Speed as last pushed by onSpeedChanged. The display code multiplies it by 3.6 to get km/h,
     * so it is treated as metres per second, and -1 selects the tunnel text instead of a number.
     */
    private int mSpeed;

    /**
     * True shows remaining travel time on the direction panel, false shows the clock time of
     * arrival. It is reloaded from preferences in onCreateView and can be changed by
     * onInformationWindowChanged.
     */
    private boolean mShowRestTime = true;

    /**
     * Incident shown on the caution panel; set by onInrixChanged and cleared by the timer task
     * after eight seconds.
     */
    private InrixIncidentData mIncident;

    private DirectionItem mDirection;

    /**
     * Timer for the current incident, non-null only while a caution is pending. updateViews
     * requires it together with mIncident before it chooses the caution panel.
     */
    private Timer mIncidentTimer = null;

    /**
     * Bound to the thread that constructs the fragment; the timer task uses it to move the
     * clearing step off the Timer thread before fields and views are touched.
     */
    private Handler mHandler = new Handler();

    /**
     * 初期化
     *
     * @return
     */
    public static SmallMapFragment newInstance() {
        SmallMapFragment fragment = new SmallMapFragment();
        return fragment;
    }

    /**
     * 初期化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        View view = inflater.inflate(R.layout.map_small_layout, container, false);

        // 残り時間表示の設定
        mShowRestTime = BaseActivity.getBoolean(PreferenceConst.MAP_INFORMATION_WINDOW_MODE);

        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    /**
     * 初期化
     */
    @Override
    public void onResume() {
        Log.getLog(TAG).d("onResume:START ");
        super.onResume();

        // Redraws from fields that may have changed while no view existed, because updateViews
        // does nothing when getView() is null.
        updateViews();

        Log.getLog(TAG).d("onResume:END ");
    }

    /**
     * 更新
     */
    private void updateViews() {
        Log.getLog(TAG).d("updateViews:START ");

        View view = getView();
        if (view == null) {
            Log.getLog(TAG).d("updateViews: not attached view");
        } else {
            // Priority order is caution, then direction, then speed. Because the timer is also
            // required, the caution disappears as soon as the timer task clears it, even though
            // mDirection is untouched.
            if (mIncident != null && mIncidentTimer != null) {
                // Caution
                setCautionView();
            } else if (mDirection != null) {
                // Direction
                setDirectionView();
            } else {
                // Speed
                setSpeedView();
            }
        }

        Log.getLog(TAG).d("updateViews:END ");
    }

    /**
     * スピード表示
     */
    private void setSpeedView() {
        if (getView() != null) {
            getView().findViewById(R.id.map_small_speed).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.map_small_direction).setVisibility(View.GONE);
            getView().findViewById(R.id.map_small_caution).setVisibility(View.GONE);

            String speedStr;

            // Returns a string resource id naming the unit; it serves both as the switch key and
            // as the text set on the unit label.
            int strId = MapUtil.getSpeedUnit();

            // 値設定 (-1 はトンネル内)
            if (mSpeed != -1) {
                // 距離変換
                int speed;
                // Converts metres per second and rounds up. For example, mSpeed 10 gives 36 km/h,
                // or 36 / 1.6093 = 22.37, which rounds up to 23 mph. An unrecognised unit shows 0.
                switch (strId) {
                    case R.string.map_speed_unit_mile:
                        // mile
                        float _speed = mSpeed * 3600 / 1000.0F;
                        _speed = _speed / 1.6093F;
                        speed = (int) Math.ceil(_speed);
                        break;
                    case R.string.map_speed_unit_km:
                        // km
                        float _Speed = (float) mSpeed * 3600.0F / 1000.0F;
                        speed = (int) Math.ceil(_Speed);
                        break;
                    default:
                        speed = 0;
                        break;
                }
                speedStr = Integer.toString(speed);
            } else {
                speedStr = getResources().getString(R.string.map_speed_tunnel_value);
            }

            TextView txtUnit = (TextView) getView().findViewById(R.id.map_speed_unit);
            txtUnit.setText(strId);

            TextView txtSpeed = (TextView) getView().findViewById(R.id.map_speed);
            txtSpeed.setText(speedStr);
        }
    }

    /**
     * Directionの表示
     */
    private final void setDirectionView() {
        Log.getLog(TAG).d("setDirectionView:START ");
        // Unlike setSpeedView, this does not check getView(); updateViews only calls it after
        // confirming that the view exists.
        getView().findViewById(R.id.map_small_speed).setVisibility(View.GONE);
        getView().findViewById(R.id.map_small_direction).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.map_small_caution).setVisibility(View.GONE);

        // Panels are switched before this check, so a null direction would leave the direction
        // panel visible but unchanged.
        if (mDirection == null) {
            return;
        }

        // UIの取得
        ImageView icon = (ImageView) getView().findViewById(R.id.map_direction_icon);
        TextView distance = (TextView) getView().findViewById(R.id.map_direction_distance);

        // 距離の取得＆．設定
        int unit = MapUtil.getSpeedUnit();
        int dis = 0;
        String tmp = mDirection.getDistanceVal();
        // Only an all-digit string is parsed; empty, null, signed or decimal values leave the
        // distance at 0.
        if (!TextUtils.isEmpty(tmp) && TextUtils.isDigitsOnly(tmp)) {
            dis = Integer.valueOf(tmp);
        }

        // Unlike the speed panel, which falls back to 0, an unrecognised unit here throws out of
        // the view update.
        switch (unit) {
            default:
                // 想定外の値の場合はエラーとする
                throw new IllegalArgumentException();
            case R.string.map_speed_unit_km:
                distance.setText(
                        getResources().getString(
                                R.string.map_navigation_distance_km,
                                MapUtil.calcDistanceKm(dis)));
                break;
            case R.string.map_speed_unit_mile:
                distance.setText(
                        getResources().getString(
                                R.string.map_navigation_distance_mi,
                                MapUtil.calcDistanceMi(dis)));
                break;
        }

        // 時間の取得＆設定
        int sec = 0;
        MapDirectionTimeLayout durLay = (MapDirectionTimeLayout)
                getView().findViewById(R.id.map_direction_time);

        tmp = mDirection.getDurationVal();
        if (!TextUtils.isEmpty(tmp) && TextUtils.isDigitsOnly(tmp)) {
            sec = Integer.valueOf(tmp);
        }

        // Remaining-time mode splits seconds into hours and minutes. For example, 5400 s gives 1 h
        // 30 m in the large font, 2700 s gives 45 min alone, and 40000 s gives 11 h 6 m in the
        // smaller digits so that two-digit hours fit. Anything under 60 s shows 0 min.
        if (mShowRestTime) {
            int min_i = sec / 60;
            int hour_i = min_i / 60;
            min_i = min_i % 60;

            // Hours are capped at 99 but the minutes are kept, so a very long duration shows 99 h
            // plus the real minute remainder.
            if (hour_i > 99) {
                hour_i = 99;
            }

            if (hour_i > 0) {
                if (hour_i >= 10) {
                    durLay.setText(
                            Integer.toString(hour_i), MapDirectionTimeLayout.FontSize.FONT48,
                            getResources().getString(R.string.map_eta_h),
                            MapDirectionTimeLayout.FontSize.FONT36,
                            Integer.toString(min_i), MapDirectionTimeLayout.FontSize.FONT48,
                            getResources().getString(R.string.map_eta_m),
                            MapDirectionTimeLayout.FontSize.FONT36
                    );
                } else {
                    durLay.setText(
                            Integer.toString(hour_i), MapDirectionTimeLayout.FontSize.FONT60,
                            getResources().getString(R.string.map_eta_h),
                            MapDirectionTimeLayout.FontSize.FONT36,
                            Integer.toString(min_i), MapDirectionTimeLayout.FontSize.FONT60,
                            getResources().getString(R.string.map_eta_m),
                            MapDirectionTimeLayout.FontSize.FONT36
                    );
                }
            } else {
                durLay.setText(
                        Integer.toString(min_i), MapDirectionTimeLayout.FontSize.FONT60,
                        getResources().getString(R.string.map_eta_min),
                        MapDirectionTimeLayout.FontSize.FONT36
                );
            }
        } else {
            // Arrival mode adds the remaining seconds to the current time in the default locale.
            Calendar calender = Calendar.getInstance(Locale.getDefault());
            calender.setTimeInMillis(calender.getTimeInMillis() + (sec * 1000));

            boolean is24hour = BaseActivity.getBoolean(PreferenceConst.TIME_UNIT);
            // In 12-hour mode, Calendar.HOUR is 0 for noon and midnight and is shown as 12. The
            // AM/PM label is drawn beside it in a smaller font.
            if (!is24hour) {
                String tm = getResources().getString(
                        R.string.map_eta_time,
                        calender.get(Calendar.HOUR) == 0 ? 12 : calender.get(Calendar.HOUR),
                        calender.get(Calendar.MINUTE));
                String ampm;
                if (calender.get(Calendar.AM_PM) == Calendar.AM) {
                    ampm = getResources().getString(R.string.map_time_am);
                } else {
                    ampm = getResources().getString(R.string.map_time_pm);
                }
                durLay.setText(tm, MapDirectionTimeLayout.FontSize.FONT44,
                        ampm, MapDirectionTimeLayout.FontSize.FONT24);
            } else {
                String tm = getResources().getString(
                        R.string.map_eta_time,
                        calender.get(Calendar.HOUR_OF_DAY),
                        calender.get(Calendar.MINUTE));
                durLay.setText(tm, MapDirectionTimeLayout.FontSize.FONT60);
            }
        }

        // Directionアイコンのセット
        icon.setImageResource(MapUtil.getDirectionIcon(mDirection.getResId()));
    }

    /**
     * Cautionの表示
     */
    private void setCautionView() {
        getView().findViewById(R.id.map_small_speed).setVisibility(View.GONE);
        getView().findViewById(R.id.map_small_direction).setVisibility(View.GONE);
        getView().findViewById(R.id.map_small_caution).setVisibility(View.VISIBLE);

        // As with the direction panel, the caution panel is made visible before the null check.
        if (mIncident == null) {
            return;
        }

        // 文言の取得
        String typeStr = MapUtil.getIncidentTypeString(mIncident.getType());

        // icon
        int iconId = MapUtil.getIncidentIcon(mIncident.getType());

        // icon
        ImageView icon = (ImageView) getView().findViewById(R.id.map_caution_icon);
        icon.setImageResource(iconId);

        // type
        TextView type = (TextView) getView().findViewById(R.id.map_caution_text_type);
        type.setText(typeStr);

        // roadName
        String locationStr = "On " + mIncident.getEventCodeAttribute().roadName;
        // The location text uses a fixed English prefix and requires getEventCodeAttribute() to
        // return an object.
        TextView roadName = (TextView) getView().findViewById(R.id.map_caution_text_location);
        roadName.setText(locationStr);
    }

    /**
     * 破棄
     */
    @Override
    public void onDestroy() {
        Log.getLog(TAG).d("onDestroy:START ");
        // Cancelling here stops a pending clearing task from firing after the fragment is
        // destroyed.
        if (mIncidentTimer != null) {
            mIncidentTimer.cancel();
            mIncidentTimer = null;
        }
        super.onDestroy();
        Log.getLog(TAG).d("onDestroy:END ");
    }

    /**
     * アニメーション制御
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Log.getLog(TAG).d("onCreateAnimator:START ");
        Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
        // Both open and fade transitions use the platform fade in/out animators; any other transit
        // keeps what the superclass returned.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            animator = enter ?
                    AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_in) :
                    AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_out);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_FADE) {
            animator = enter ?
                    AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_in) :
                    AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_out);
        }
        Log.getLog(TAG).d("onCreateAnimator:END ");
        return animator;
    }

    public void onSpeedChanged(int speed) {
        mSpeed = speed;
        updateViews();
    }

    /**
     * The city is not stored; the call only redraws the current panel.
     */
    public void onLocationCityChanged(String city) {
        updateViews();
    }

    public void onInrixChanged(InrixIncidentData incident) {
        // Cancelling the previous timer restarts the eight-second window for each new incident, so
        // only the latest incident's task clears the caution.
        if (mIncidentTimer != null) {
            mIncidentTimer.cancel();
        }
        // Runs its task on a daemon thread.
        final Timer timer = new Timer(true);
        mIncidentTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer, then hands the clearing step to mHandler so that
                // fields and views change on the handler's thread.
                timer.cancel();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mIncident = null;
                        mIncidentTimer = null;
                        updateViews();
                    }
                });
            }
        };
        // 8秒後にCaution表示を終了する
        mIncidentTimer.schedule(task, 8000L);
        // The incident is stored after scheduling, so updateViews sees both fields set and shows
        // the caution.
        mIncident = incident;
        updateViews();
    }

    public void onDirectionChanged(DirectionItem direction) {
        // A held direction is merged rather than replaced only when the incoming item has no type:
        // distance and duration are copied, and the title only when it is non-empty. Otherwise the
        // incoming item replaces the held one, and a null clears it so that updateViews falls back
        // to speed.
        if (direction != null && mDirection != null && TextUtils.isEmpty(direction.getType())) {
            // typeがない場合のみ、距離と時間を上書きする
            mDirection.setDistanceVal(direction.getDistanceVal());
            mDirection.setDurationVal(direction.getDurationVal());
            if (!TextUtils.isEmpty(direction.getTitle())) {
                mDirection.setTitle(direction.getTitle());
            }
        } else {
            mDirection = direction;
        }
        updateViews();
    }

    public void onInformationWindowChanged(boolean restTime) {
        // Switches the direction panel between remaining time and arrival clock; the redraw
        // follows immediately.
        mShowRestTime = restTime;
        updateViews();
    }

    @Override
    public void onChangeSetting(ArrayList<Integer> message) {
        Log.getLog(TAG).d("onChangeSetting:START ");
        // A null list is ignored. Codes 0 and 1 each trigger a redraw and other codes are skipped,
        // so a repeated code redraws repeatedly.
        if (message == null) {
            return;
        }

        for (int i = 0; i < message.size(); i++) {
            switch (message.get(i)) {
                case 0:
                    updateViews();
                    break;
                case 1: {
                    updateViews();
                    break;
                }
                default:
                    break;
            }
        }
        Log.getLog(TAG).d("onChangeSetting:END ");
    }
}
