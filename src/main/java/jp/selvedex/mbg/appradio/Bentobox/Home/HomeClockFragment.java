/*
 * Shows the current time as four digit images plus an AM/PM label, drawn in onStart by setClock.
 * The 24-hour choice is read from the host HomeActivity's TIME_UNIT preference, so the fragment
 * must be attached to a HomeActivity. Nothing here refreshes the display while shown; setClock is
 * public so it can be called again.
 */
package jp.selvedex.mbg.appradio.Bentobox.Home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class HomeClockFragment extends Fragment {
	private Log mLog = Log.getLog(HomeClockFragment.class.getSimpleName());

	private TextView txtAmPm;
	private ImageView[] imgTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.home_clock, container, false);

		txtAmPm = (TextView) rootView.findViewById(R.id.home_clock_ampm);
		// Slots 0 and 1 hold the hour digits and slots 2 and 3 the minute digits, in the order of
		// timeClkId.
		imgTime = new ImageView[4];

		int[] timeClkId = {
				/* 0 */R.id.home_clock_time1,
				/* 1 */R.id.home_clock_time2,
				/* 2 */R.id.home_clock_time4,
				/* 3 */R.id.home_clock_time5
		};

		for (int i = 0; i < imgTime.length; i++) {

			imgTime[i] = (ImageView) rootView.findViewById(timeClkId[i]);

		}

		 return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		setClock();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleared on destroy, so setClock must not run after this.
		txtAmPm = null;
		imgTime = null;
	}

	public void setClock() {

		Calendar calendar = Calendar.getInstance();

		int hour = 0;
		int minute = calendar.get(Calendar.MINUTE);

		HomeActivity homeActivity = (HomeActivity) getActivity();
		// 24時間表示の設定
		if ((Boolean) homeActivity.get(PreferenceConst.TIME_UNIT)) {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			// HOUR runs 0 to 11, so midnight and noon are shown as 12 as on a 12-hour clock.
			hour = calendar.get(Calendar.HOUR);
			if (hour == 0) {
				hour = 12;
			}
		}

		int[] imgNum = {
				/* 0 */R.drawable.p1010_time,
				/* 1 */R.drawable.p1011_time,
				/* 2 */R.drawable.p1012_time,
				/* 3 */R.drawable.p1013_time,
				/* 4 */R.drawable.p1014_time,
				/* 5 */R.drawable.p1015_time,
				/* 6 */R.drawable.p1016_time,
				/* 7 */R.drawable.p1017_time,
				/* 8 */R.drawable.p1018_time,
				/* 9 */R.drawable.p1019_time
		};

		// Example: 9:05 in 12-hour mode gives digits 0, 9, 0, 5 with the leading 0 blanked; 13:47
		// in 24-hour mode gives 1, 3, 4, 7.
		int hourTens = hour / 10;
		int hourOnes = hour % 10;
		int minuteTens = minute / 10;
		int minuteOnes = minute % 10;

		if (hourTens != 0) {
			imgTime[0].setImageResource(imgNum[hourTens]);
		} else {
			imgTime[0].setImageBitmap(null);
		}

		imgTime[1].setImageResource(imgNum[hourOnes]);
		imgTime[2].setImageResource(imgNum[minuteTens]);
		imgTime[3].setImageResource(imgNum[minuteOnes]);

		// AM/PMの表示
		homeActivity = (HomeActivity) getActivity();
		if ((Boolean) homeActivity.get(PreferenceConst.TIME_UNIT)) {
			// In 24-hour mode the label is cleared so no AM or PM shows.
			txtAmPm.setText(null);
		} else {
			int amPm = calendar.get(Calendar.AM_PM);
			if (amPm == Calendar.AM) {
				txtAmPm.setText(getString(R.string.home_am));
			} else {
				txtAmPm.setText(getString(R.string.home_pm));
			}
		}
	}
}
