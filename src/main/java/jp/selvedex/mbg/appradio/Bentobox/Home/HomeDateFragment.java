/*
 * Shows the current date as four digit images and a weekday label, drawn in onStart by setDate.
 * Digits are first written in month/day order, then rewritten in day/month order when the host
 * HomeActivity's DATEFORMAT_UNIT preference is true, so the fragment must be attached to a
 * HomeActivity. Nothing here refreshes the display while shown.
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

public class HomeDateFragment extends Fragment {

	private Log mLog = Log.getLog(HomeWeatherFragment.class.getSimpleName());

	private ImageView[] imgDate;
	private TextView txtWeek;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.home_date, container, false);

		// Digit slots follow the order of dateClkId; whether a slot holds a month or a day digit
		// depends on the date order setting.
		imgDate = new ImageView[4];

		int[] dateClkId = {
				/* 0 */R.id.home_clock_date1,
				/* 1 */R.id.home_clock_date2,
				/* 2 */R.id.home_clock_date4,
				/* 3 */R.id.home_clock_date5
		};

		for (int i = 0; i < imgDate.length; i++) {
			imgDate[i] = (ImageView) rootView.findViewById(dateClkId[i]);
		}

		txtWeek = (TextView) rootView.findViewById(R.id.home_clock_week);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// 日付取得
		setDate();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleared on destroy, so setDate must not run afterwards.
		imgDate = null;
		txtWeek = null;
	}

	public void setDate() {
		Calendar calendar = Calendar.getInstance();

		// Calendar.MONTH counts from 0, so one is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		int[] imgNum = {
				/* 0 */R.drawable.p1030_date,
				/* 1 */R.drawable.p1031_date,
				/* 2 */R.drawable.p1032_date,
				/* 3 */R.drawable.p1033_date,
				/* 4 */R.drawable.p1034_date,
				/* 5 */R.drawable.p1035_date,
				/* 6 */R.drawable.p1036_date,
				/* 7 */R.drawable.p1037_date,
				/* 8 */R.drawable.p1038_date,
				/* 9 */R.drawable.p1039_date
		};

		int monthTens = month / 10;
		int monthOnes = month % 10;
		int dayTens = day / 10;
		int dayOnes = day % 10;

		// Month/day order: the month's leading zero is blanked but the day keeps both digits, so 7
		// January shows blank, 1, 0, 7.
		if (monthTens != 0) {
			imgDate[0].setImageResource(imgNum[monthTens]);
		} else {
			imgDate[0].setImageBitmap(null);
		}

		imgDate[1].setImageResource(imgNum[monthOnes]);
		imgDate[2].setImageResource(imgNum[dayTens]);
		imgDate[3].setImageResource(imgNum[dayOnes]);

		HomeActivity homeActivity = (HomeActivity) getActivity();
		// 日/月の順で表示する設定
		if ((Boolean) homeActivity.get(PreferenceConst.DATEFORMAT_UNIT)) {
			// Day/month order always shows two day digits; a one-digit month moves left and the
			// last slot is blanked, so 7 January shows 0, 7, 1, blank.
			imgDate[0].setImageResource(imgNum[dayTens]);
			imgDate[1].setImageResource(imgNum[dayOnes]);

			if (monthTens != 0) {
				imgDate[2].setImageResource(imgNum[monthTens]);
				imgDate[3].setImageResource(imgNum[monthOnes]);
			} else {
				imgDate[2].setImageResource(imgNum[monthOnes]);
				imgDate[3].setImageBitmap(null);
			}
		}

		String[] week = {
								/* SUN */getString(R.string.home_week_sun),
				/* MON */getString(R.string.home_week_mon),
				/* TUE */getString(R.string.home_week_tue),
				/* WED */getString(R.string.home_week_wed),
				/* THU */getString(R.string.home_week_thu),
				/* FRI */getString(R.string.home_week_fri),
				/* SAT */getString(R.string.home_week_sat)
		};

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes week
		// from SUN to SAT.
		int weekNum = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		txtWeek.setText(week[weekNum]);
	}
}
