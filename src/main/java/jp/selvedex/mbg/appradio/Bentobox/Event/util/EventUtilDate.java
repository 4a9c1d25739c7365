/*
 * Static helpers for event screens: a day count between two dates that treats every year as 365
 * days, and time formatting into one or two TextViews that follows the 24-hour preference.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event.util;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;

/**
 * イベント画面処理のためのユーティリティクラス
 * 
 */
public final class EventUtilDate {
	private static final String TAG = EventUtilDate.class.getSimpleName();
	
	/**
	 * インスタンス生成禁止のprivateコンストラクタ
	 */
	private EventUtilDate(){
		// 処理なし
	}
	
	/**
	 * 日付間の日数を返す。
	 * 閏年は考慮せず、1年を365日として換算するので注意！！
	 * 
	 * @param argDate1 比較対象日付1
	 * @param argDate2 比較対象日付2
	 * @return 正の数の場合 argDate1＜argDate2、負の数の場合 argDate1＞argDate2、0の場合 argDate1＝argDate2
	 */
	static public int getDateDiff(Date argDate1, Date argDate2) {
        // Both calendars use the default time zone and locale, so day boundaries follow the
        // device's local time.
        Calendar date1 = Calendar.getInstance();
        date1.setTime(argDate1);
        Calendar date2 = Calendar.getInstance();
        date2.setTime(argDate2);
        
        int startYear = 2000;	// 基準年
        int convertYear = 365;	// 1年あたりの換算日数
        
        // カレンダーから基準年からの通算日数を取得
        int day1 = date1.get(Calendar.DAY_OF_YEAR) + (date1.get(Calendar.YEAR) - startYear) * convertYear;
        // Each date becomes DAY_OF_YEAR + (year − 2000) × 365. Dec 31 2023 gives 365 + 23×365 =
        // 8760 and Jan 1 2024 gives 8761, a difference of 1. Dec 31 2024 (day 366) and Jan 1 2025
        // both give 9126, a difference of 0.
        int day2 = date2.get(Calendar.DAY_OF_YEAR) + (date2.get(Calendar.YEAR) - startYear) * convertYear;

        // 正の数の場合 date1＜date2、負の数の場合 date1＞date2、0の場合 date1＝date2
        return day2 - day1;
    }


	/**
	 * 時刻用TextViewに時刻(12時<->24時)とAM/PM表記をそれぞれ別表示する.
	 * 
	 * @param argDate			表示したい時刻
	 * @param argTextTime		時刻を表示するプリミティブ
	 * @param argTextAmPm		AM/PMを表示するプリミティブ
	 * @param isUseSpace		true:半角スペースあり(6:06 PM)　false:半角スペースなし(6:06PM)
	 */
	public static void setTimeView(Date argDate, TextView argTextTime, TextView argTextAmPm, boolean isUseSpace){
		// A true TIME_UNIT preference selects 24-hour display; false selects 12-hour.
		if(BaseActivity.getBoolean(PreferenceConst.TIME_UNIT)){
			//(1) 24時間表示
			String dtTxt = new SimpleDateFormat("H:mm", Locale.ENGLISH).format(argDate);
			
			// 時刻表示Viewの内容を更新
			argTextTime.setText(dtTxt);
			// With 24-hour display, 18:06 shows as "18:06" in one view, and any AM/PM view is
			// hidden.
			if(argTextAmPm != null){
				// AM/PM表示がある場合は非表示にする
				argTextAmPm.setVisibility(View.GONE);
			}
		}else{
			//(2) 12時間表示
			if(argTextAmPm == null){
				//(2-1) AM PM表記(AMPMの文字がviewに存在しない場合)
				String timeTolmtformat;
				// With no AM/PM view, everything goes in one view: 18:06 becomes "6:06 PM" with
				// the space or "6:06PM" without it.
				if(isUseSpace){
					timeTolmtformat = "h:mm a";
				}else{
					timeTolmtformat = "h:mma";
				}
				String dtTxt = new SimpleDateFormat(timeTolmtformat, Locale.ENGLISH).format(argDate);
				argTextTime.setText(dtTxt);
			}else{
				//(2-2) AM PM表記(AMPMの文字がviewが引数で与えられている場合)
				SimpleDateFormat timetmp 	= new SimpleDateFormat("h:mm", Locale.ENGLISH);
				SimpleDateFormat ampmtmp;
				if(isUseSpace){
					// The space is put at the start of the AM/PM view's own text (" PM").
					// Locale.ENGLISH keeps the marker as AM/PM whatever the device locale.
					ampmtmp = new SimpleDateFormat(" a", Locale.ENGLISH);
				}else{
					ampmtmp = new SimpleDateFormat("a", Locale.ENGLISH);
				}
				
				// 時刻表示Viewの内容を更新
				argTextTime.setText(timetmp.format(argDate));
				// AM/PM表示View内容を更新
				argTextAmPm.setText(ampmtmp.format(argDate));
				// AM/PM表示Viewを表示状態にする
				argTextAmPm.setVisibility(View.VISIBLE);
			}
			
		}
	}
}
