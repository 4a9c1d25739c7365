/*
 * Presents a location reported by an external unit through one set of getters, whichever of two
 * library types delivered it: ExtLocation or AAM2LocationInfo. Each constructor stores its
 * argument and records in mConnection which type it holds. Every getter switches on that mode,
 * reads the matching field, and otherwise returns zero. The mode is fixed at construction, so one
 * instance never mixes the two sources. Each call logs a start line and an end line through the
 * shared Log.
 */
package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2LocationInfo;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.pioneerkit.ExtLocation;

/**
 * 外部機器から取得する場所の間接参照クラス
 */
public class AAMLocation {
	/** ログ用タグ */
	private static final String TAG = "AAMLocation";

	/** ログクラス */
	private static final Log mLog = Log.getLog(TAG);

	/** Communication */
	private int mConnection = CONNECTION_UNKNOWN;

	/**データ*/
	/** PioneerKitのLocation */
	private ExtLocation mPioneerKitLocation = null;
	/** Abaltaのデータ */
	private AAM2LocationInfo mAbaltaLocation = null;

	/** コンストラクタ(Abalta) */
	protected AAMLocation(final AAM2LocationInfo location){
		mLog.d("AAMLocation(Abalta) start");
		// The reference is kept as given. A null is accepted, and every getter then returns 0
		// instead of failing.
		mAbaltaLocation = location;

		// This mode is what routes each getter to mAbaltaLocation; mPioneerKitLocation stays null
		// for this instance.
		mConnection = MODE_ABALTA;
		mLog.d("AAMLocation(Abalta) end");
	}

	/** コンストラクタ(PioneerKit) */
	protected AAMLocation(final ExtLocation location){
		mLog.d("AAMLocation(PioneerKit) start");
		mPioneerKitLocation = location;

		// Routes each getter to mPioneerKitLocation; the other field stays null.
		mConnection = MODE_PIONEER;
		mLog.d("AAMLocation(PioneerKit) end");
	}

	/** アクセス用 */
	/**
	 * 	getAccuracy
	 * 	内部で保存しているLocationから精度を返す。
	 * 	@return : 測定精度
	 */
	public int getAccuracy(){
		mLog.d("getAccuracy start");
		// 0 is returned when the held object is null or when mConnection matches neither case,
		// such as the initial CONNECTION_UNKNOWN. A 0 result therefore does not by itself show a
		// measured accuracy.
		int returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getAccuracy();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getAccuracy();
			}
			break;
		}
		mLog.d("getAccuracy end");
		return returnData;
	}

	/**
	 * getAltitude
	 * 	内部で保存しているLocationから高度を返す。
	 *  @return : 高度
  	 */
	public double getAltitude(){
		mLog.d("getAltitude start");
		double returnData = 0;
		// Same dispatch as getAccuracy: for a MODE_ABALTA instance only
		// mAbaltaLocation.getAltitude() is consulted.
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getAltitude();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getAltitude();
			}
			break;
		}
		mLog.d("getAltitude end");
		return returnData;
	}

	/**
	 * getBearing
	 * 	内部で保存しているLocationからBearingを返す。
	 *  @return : Bearing
	 */
	public float getBearing(){
		mLog.d("getBearing start");
		float returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getBearing();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getBearing();
			}
			break;
		}
		mLog.d("getBearing end");
		return returnData;
	}

	/**
	 * getLatitude
	 * 	内部で保存しているLocationから緯度を返す。
	 *  @return : 緯度
	 */
	public double getLatitude(){
		mLog.d("getLatitude start");
		// A missing location yields 0.0 here and in getLongitude. That is also a valid coordinate,
		// so callers cannot tell the two apart from the value alone.
		double returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getLatitude();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getLatitude();
			}
			break;
		}
		mLog.d("getLatitude end");
		return returnData;
	}

	/**
	 * getLongitude
	 * 	内部で保存しているLocationから経度を返す。
	 *  @return : 経度
	 */
	public double getLongitude(){
		mLog.d("getLongitude start");
		double returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getLongitude();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getLongitude();
			}
			break;
		}
		mLog.d("getLongitude end");
		return returnData;
	}

	/**
	 * getSpeed
	 * 	内部で保存しているLocationから速度を返す。
	 *  @return : 速度
	 */
	public float getSpeed(){
		mLog.d("getSpeed start");
		float returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getSpeed();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getSpeed();
			}
			break;
		}
		mLog.d("getSpeed end");
		return returnData;
	}

	/**
	 * getTime
	 * 	内部で保存しているLocationから時間を返す。
	 *  @return : 時間
	 */
	public long getTime(){
		mLog.d("getTime start");
		// Returned unchanged from the held object, with no unit conversion; 0 when nothing is
		// held.
		long returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitLocation != null){
				returnData = mPioneerKitLocation.getTime();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaLocation != null){
				returnData = mAbaltaLocation.getTime();
			}
			break;
		}
		mLog.d("getTime end");
		return returnData;
	}

	/** 定数 */
	/** 通信方法 */
	private static final int CONNECTION_UNKNOWN = 0xFF;
	/** PioneerKit */
	private static final int MODE_PIONEER = 1;
	/** Abalta */
	private static final int MODE_ABALTA = 2;

}
