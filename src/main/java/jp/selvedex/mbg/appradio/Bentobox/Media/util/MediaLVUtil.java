/*
 * Remembers resume positions for local videos in a fixed-size array keyed by a video key string
 * and ordered most recently saved first. The whole array is serialized with ObjectSerializer and
 * stored as one string in a private SharedPreferences file. savePlayTime loads it, reorders it and
 * writes it back, while loadPlayTime only loads and searches. When every slot is taken, saving a
 * new key pushes out the last entry.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Serializable;

import jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer.ObjectSerializer;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaLVUtil {
	// デバッグ用
	final static String CLASS = MediaLVUtil.class.getSimpleName();
	final static String TAG = CLASS;
	static final Log mLog = Log.getLog(TAG);
	static final boolean DEBUG = mLog.isDebug();
	private static final String NAME_LV_VALUE = "media_localvideo_value";
	private static final String NAME_LV_RESUME_INFO = "media_localvideo_key_resume_info";

	/**
	 * Number of slots created when nothing is stored yet; later saves keep the length of whatever
	 * array was loaded.
	 */
	private static final int STORE_RESUME_MAX = 100;

	/**
	 * One resume slot; the defaults of an empty key and zero time let blank slots be compared and
	 * read without null checks.
	 */
	private static class LvResumeInfo implements Serializable{
		String strLocalVideoKey;
		int nPlayTime;
		LvResumeInfo(){
			strLocalVideoKey = "";
			nPlayTime = 0;
		}
	}

	/**
	 * 再生時間の保存
	 * @param addr	---Context
	 * @param strLocalVideoKey	---対応する動画のキー
	 * @param nPlayTime	---再生時間
	 */
	public static Boolean savePlayTime(Context addr, String strLocalVideoKey, int nPlayTime)
	{
		if(DEBUG) android.util.Log.d(TAG, CLASS+".savePlayTime <"
				+" "+strLocalVideoKey+":"+nPlayTime);
		LvResumeInfo[] lvInfo = null;
		Boolean bResult = false;	// 処理結果

		boolean bRewrite = false;

		lvInfo = loadResumeInfo(addr);	// 保存済み全曲情報をLoad
		if(lvInfo == null){
			// 新規作成
			lvInfo = new LvResumeInfo[STORE_RESUME_MAX];
			for(int ii=0; lvInfo.length>ii;  ii++){
				lvInfo[ii] = new LvResumeInfo();
			}
		}
		if(DEBUG) android.util.Log.d(TAG, CLASS+".savePlayTime "
				+" Len : "+lvInfo.length
				);

		for(int ii=0; lvInfo.length>ii; ii++)
		{
			// strLocalVideoKey must not be null, since equals is called on it. An empty key
			// matches a still-blank slot and is handled like an existing entry.
			if(strLocalVideoKey.equals(lvInfo[ii].strLocalVideoKey))
			{
				/* 該当がみつかった */
				bRewrite = true;

				// Moves the hit to the front by shifting entries 0..ii-1 one slot right, so with
				// keys [A, B, C] saving C gives [C, A, B] and nothing is lost.
				LvResumeInfo lviTemp2 = null;
				// まず先頭に移動して、その間の情報を後ろにずらす
				lviTemp2 = lvInfo[ii];		// 所定のレジューム情報退避
				// ずらす
				for( int ll = ii-1; ll >= 0; ll--)
				{
					lvInfo[ll+1] = lvInfo[ll];
				}
				// 先頭に更新した最新のレジューム情報を格納
				lvInfo[0] = lviTemp2;
				lvInfo[0].nPlayTime = nPlayTime;
				if(DEBUG) android.util.Log.d(TAG, CLASS+".savePlayTime "
						+" renew ["+strLocalVideoKey+"] :"+nPlayTime);
				break;
			}
		}
		// 該当がない場合はレジューム情報を先頭に追加し、既存の情報を後ろにずらす
		if(bRewrite == false){
			if(DEBUG) android.util.Log.d(TAG, CLASS+".savePlayTime "
					+" MAX Shift");
			// 配列の最後が先頭に突き抜けるので NULLにする
			lvInfo[lvInfo.length-1]	= null;
			// ずらす
			for( int ll = lvInfo.length-2; ll >= 0; ll--)
			{
				lvInfo[ll+1] = lvInfo[ll];
			}
			// With length 3, [A, B, C] plus new key D becomes [D, A, B] and C is dropped. Slot 0
			// needs a fresh object because after the shift it still refers to the same object as
			// slot 1.
			lvInfo[0] = new LvResumeInfo();
			// 追加されたレジューム情報を設定
			// 追加する
			lvInfo[0].strLocalVideoKey = strLocalVideoKey;
			lvInfo[0].nPlayTime = nPlayTime;
		}
		String debugTxt;
		try {
			debugTxt = ObjectSerializer.serialize(lvInfo);
			SharedPreferences debugSharedPref;
			debugSharedPref = addr.getSharedPreferences(NAME_LV_VALUE, Context.MODE_PRIVATE);
			if(debugSharedPref != null){
				SharedPreferences.Editor debugSharedPrefEditor;
				debugSharedPrefEditor = debugSharedPref.edit();
				debugSharedPrefEditor.putString(NAME_LV_RESUME_INFO, debugTxt);
				// commit writes synchronously, so the data is stored before the method returns.
				debugSharedPrefEditor.commit();
			}
			// True whenever serialization succeeds, even if no preferences object was obtained;
			// only an IOException from serialize leaves the result false.
			bResult = true;
		} catch (IOException e) {
			e.printStackTrace();
			if(DEBUG) android.util.Log.e(TAG, CLASS+".savePlayTime "
					+" Serialize error");

		}

		if(DEBUG) android.util.Log.d(TAG, CLASS+".savePlayTime >");

		return bResult;
	}
	/**
	 * 再生時間の取得
	 * @param addr---Context
	 * @param szId 取得する動画のキー
	 */
	public static int loadPlayTime(Context addr,String szId)
	{
		if(DEBUG) android.util.Log.d(TAG, CLASS+".loadPlayTime <");
		int nTime = 0;					// 再生時間

		// A null key returns 0 at once. The same 0 comes back when nothing is stored or the key is
		// absent, so 0 also means no saved position.
		if( szId == null )
		{
			if(DEBUG) android.util.Log.d(TAG, CLASS+".loadPlayTime > Key is null");
			return 0;
		}

		LvResumeInfo[] lvInfo = null;

		lvInfo = loadResumeInfo(addr);
		if(lvInfo != null)
		{
			// The first match wins; because each save moves its key to the front, that is the most
			// recently saved time.
			for( int ii=0; lvInfo.length>ii;  ii++)
			{
				if(szId.equals(lvInfo[ii].strLocalVideoKey))
				{
					/* ID一致 */
					/* 値を格納 */
					nTime = lvInfo[ii].nPlayTime;
					if(DEBUG) android.util.Log.d(TAG, CLASS+".loadPlayTime "
							+":"+lvInfo[ii].strLocalVideoKey
							+":"+nTime
							);
					break;
				}
			}
		}
		if(DEBUG) android.util.Log.d(TAG, CLASS+".loadPlayTime > "+nTime);
		return nTime;
	}
	/**
	 * Reads the stored string and casts the deserialized object to the slot array. It returns null
	 * when the preferences object is null or deserialize throws IOException. savePlayTime treats
	 * null as no data and builds a fresh array.
	 */
	private static LvResumeInfo[] loadResumeInfo(Context addr)
	{
		if(DEBUG) android.util.Log.d(TAG, CLASS+".loadResumeInfo <");
		LvResumeInfo[] lviRes = null;					// 戻り値

		SharedPreferences debugSharedPref;
		debugSharedPref = addr.getSharedPreferences(NAME_LV_VALUE, Context.MODE_PRIVATE);
		if(debugSharedPref != null){
			String str = debugSharedPref.getString(NAME_LV_RESUME_INFO, null);
			try {
				lviRes = (LvResumeInfo[])ObjectSerializer.deserialize(str);
				if(DEBUG && lviRes != null ) {
					for(int ii=0; lviRes.length>ii;  ii++)
					{
						android.util.Log.d(TAG, "      "+ii+"[" + lviRes[ii].strLocalVideoKey
								+"] :"+lviRes[ii].nPlayTime
								);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		if(DEBUG) android.util.Log.d(TAG, CLASS+".loadResumeInfo > ");
		return lviRes;
	}
}
