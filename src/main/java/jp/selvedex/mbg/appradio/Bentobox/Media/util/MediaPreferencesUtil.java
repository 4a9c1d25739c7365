/*
 * Stores small media playback settings in two private SharedPreferences files: repeat and shuffle
 * status in one, a last-access time in the other. Every public method goes through
 * getSharedPreferences, which returns null for a null context or name. In that case the caller
 * skips the read or write, giving a null PreviousValues, a time of 0 or no write. Writes use
 * commit, so they complete before the method returns.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaPreferencesUtil {
	private final static String TAG = MediaIconUtil.class.getSimpleName();
	private final static Log mLog = Log.getLog(TAG);
	private final static boolean DBG = mLog.isDebug();


	/**
	 * This file holds only the last-access time and is kept apart from the repeat and shuffle
	 * file.
	 */
	private static final String NAME_REACQUISITION = "media_reacquisition";	// 再取得用のSharedPreferencesのファイル名
	private static final String KEY_LONG_PREVIOUS_ACCESS_TIME = "media_key_long_previous_access_time";	// 前回アクセス時間を保存するキー。

	/**
	 * 前回値を保持
	 */
	private static final String NAME_PREVIOUS_VALUE = "media_previous_value";
	/**
	 * Both status keys are read with a default of -1, matching the PreviousValues defaults, so -1
	 * means nothing was saved.
	 */
	private static final String KEY_INT_REPEAR_STATUS = "media_key_int_repear_status";
	private static final String KEY_INT_SHUFFLE_STATUS = "media_key_int_shuffle_status";

	/**
	 * SharedPreferences を取得します。
	 * @param context : 呼び出し元のインスタンス。
	 * @param name : 取得するファイル名
	 * @return SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences(Context context, String name){
		if(DBG){android.util.Log.d(TAG, "getSharedPreferences start");}
		SharedPreferences sp = null;
		if(context != null && name != null){
			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
		if(DBG){android.util.Log.d(TAG, "getSharedPreferences end");}
		return sp;
	}

	/**
	 * In-memory carrier for the repeat and shuffle codes moved to and from preferences; both start
	 * at -1, the same value getPreviousValue uses for a missing key.
	 */
	public static class PreviousValues {
		private int repeat = -1;
		private int shuffle = -1;
		@SuppressWarnings("unused")
		private long playTime = 0;

		/**
		 * 保持していたリピートステータスを返します。
		 * @return
		 */
		public int getRepeat() {
			return repeat;
		}

		/**
		 * リピートステータスを保持します。
		 * @param repeat Repeat message status
		 */
		public void setRepeat(int repeat) {
			this.repeat = repeat;
		}
		/**
		 * 保持していたシャッフルステータスを返します。
		 * @return
		 */
		public int getShuffle() {
			return shuffle;
		}
		/**
		 * シャッフルステータスを保持します。
		 * @param shuffle Shuffle message status
		 */
		public void setShuffle(int shuffle) {
			this.shuffle = shuffle;
		}
	}
	/**
	 * Builds a new PreviousValues from the stored ints each call. It returns null only when no
	 * preferences object is available; otherwise any field never saved is -1.
	 */
	public static PreviousValues getPreviousValue(Context context){
		if(DBG){android.util.Log.d(TAG, "getPreviousValue start");}
		PreviousValues values = null;
		SharedPreferences sp = getSharedPreferences(context, NAME_PREVIOUS_VALUE);
		if(sp != null){
			values = new PreviousValues();
			values.setRepeat(sp.getInt(KEY_INT_REPEAR_STATUS, -1));
			values.setShuffle(sp.getInt(KEY_INT_SHUFFLE_STATUS, -1));
		}

		if(DBG){android.util.Log.d(TAG, "getPreviousValue end");}
		return values;
	}


	/**
	 * Writes both codes together in one commit; a null values or a null context writes nothing and
	 * reports nothing.
	 */
	public static void setPreviousValue(Context context, PreviousValues values){
		if(DBG){android.util.Log.d(TAG, "setPreviousValue start");}
		if(values != null){
			/* リピートとシャッフルを保存します */
			SharedPreferences sp = getSharedPreferences(context, NAME_PREVIOUS_VALUE);
			if(sp != null){
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(KEY_INT_REPEAR_STATUS, values.getRepeat());
				editor.putInt(KEY_INT_SHUFFLE_STATUS, values.getShuffle());
				editor.commit();
			}
		}
		if(DBG){android.util.Log.d(TAG, "setPreviousValue end");}
	}

	/**
	 * 前回アクセス時間を取得
	 *
	 * @param ctx : Context
	 * @return 前回アクセス時間。取得できない場合は0を返します。
	 */
	public static long getPreviousAccessTime(Context ctx)
	{
		if(DBG){android.util.Log.d(TAG, "getPreviousAccessTime start");}
		SharedPreferences sp;
		long result = 0;

		sp = getSharedPreferences(ctx, NAME_REACQUISITION);

		if(sp != null)
		{
			result = sp.getLong(KEY_LONG_PREVIOUS_ACCESS_TIME, 0);
		}

		if(DBG){android.util.Log.d(TAG, "getPreviousAccessTime end");}
		return result;
	}

	/**
	 * 前回アクセス時間を保存
	 *
	 * @param ctx : Context
	 * @param updateDate : 保存する前回アクセス時間
	 */
	public static void setPreviousAccessTime(Context ctx, long updateDate)
	{
		if(DBG){android.util.Log.d(TAG, "setPreviousAccessTime start");}

		SharedPreferences sp;
		sp = getSharedPreferences(ctx, NAME_REACQUISITION);
		if(sp != null)
		{
			SharedPreferences.Editor editor = sp.edit();
			// Overwrites any earlier time with the value as given; no unit or range is checked
			// here, so writers and getPreviousAccessTime callers must agree on its meaning.
			editor.putLong(KEY_LONG_PREVIOUS_ACCESS_TIME, updateDate);
			editor.commit();
		}
		if(DBG){android.util.Log.d(TAG, "setPreviousAccessTime end");}
	}

}
