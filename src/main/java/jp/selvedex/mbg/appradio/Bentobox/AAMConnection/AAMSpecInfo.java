/*
 * Wraps the main unit's capability description from either ExtDeviceSpecInfo or
 * AAM2MainUnitSpecInfo, so callers read connected mode, location device, pointer count, remote
 * controller type and device ID the same way. The constructor used sets mConnection once, and each
 * getter switches on it to pick the stored object. A getter returns 0 when that object is null or
 * the mode is unset. Values are passed through without translation; only the ID comes from a
 * differently named source method per type.
 */
package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2MainUnitSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;

/**
 * 外部機器から提供されるデバイスの特徴を持つクラス
 *
 */
public class AAMSpecInfo {
	/** ログ用タグ */
	private static final String TAG = "AAMSpecInfo";

	/** ログクラス */
	private static final Log mLog = Log.getLog(TAG);

	/** Communication */
	private int mConnection = CONNECTION_UNKNOWN;

	/**データ*/
	/** PioneerKitのSpecInfo */
	private ExtDeviceSpecInfo mPioneerKitSpecInfo = null;
	/** Abaltaのデータ */
	private AAM2MainUnitSpecInfo mAbaltaSpecInfo = null;

	/** コンストラクタ(Abalta) */
	protected AAMSpecInfo(final AAM2MainUnitSpecInfo info){
		mLog.d("AAMSpecInfo(Abalta) start");
		// Stored as given; a null makes every getter return 0.
		mAbaltaSpecInfo = info;

		// Fixes the dispatch to mAbaltaSpecInfo for the life of the instance.
		mConnection = MODE_ABALTA;
		mLog.d("AAMSpecInfo(Abalta) end");
	}

	/** コンストラクタ(PioneerKit) */
	protected AAMSpecInfo(final ExtDeviceSpecInfo info){
		mLog.d("AAMSpecInfo(PioneerKit) start");
		mPioneerKitSpecInfo = info;

		mConnection = MODE_PIONEER;
		mLog.d("AAMSpecInfo(PioneerKit) end");
	}

	/** アクセス用 */
	/**
	 * getConnectedMode
	 * 	内部に保存しているデータから接続モードを返す。
	 * 	@return : 取得する接続モード
	 */
	public int getConnectedMode(){
		mLog.d("getConnectedMode start");
		// 0 is the fallback for a null source or an unmatched mode. Integer codes from the two
		// types are returned as they are, not mapped to a common set.
		int returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitSpecInfo != null){
				returnData = mPioneerKitSpecInfo.getConnectedMode();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaSpecInfo != null){
				returnData = mAbaltaSpecInfo.getConnectedMode();
			}
			break;
		}
		mLog.d("getConnectedMode end");
		return returnData;
	}


	/**
	 * getLocationDevice
	 * 	内部に保存しているデータから保持しているLocationData種類を返す。
	 * 	@return : LocationData種類
	 */
	public int getLocationDevice(){
		mLog.d("getLocationDevice start");
		// Reports which kind of location data the unit supplies, copied from the held object.
		int returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitSpecInfo != null){
				returnData = mPioneerKitSpecInfo.getLocationDevice();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaSpecInfo != null){
				returnData = mAbaltaSpecInfo.getLocationDevice();
			}
			break;
		}
		mLog.d("getLocationDevice end");
		return returnData;
	}

	/**
	 * getPointerNum
	 * 	内部に保存しているデータからタッチパネル機器のポインタ数を返す。
	 * 	@return ：ポインタ数
	 */
	public int getPointerNum(){
		mLog.d("getPointerNum start");
		// For a touch panel this is the pointer count as reported; 0 also stands for no data.
		int returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitSpecInfo != null){
				returnData = mPioneerKitSpecInfo.getPointerNum();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaSpecInfo != null){
				returnData = mAbaltaSpecInfo.getPointerNum();
			}
			break;
		}
		mLog.d("getPointerNum end");
		return returnData;
	}

	/**
	 * getRemoteController
	 * 	内部に保存しているデータからRemote Controllerの種類を返す。
	 * 	@return ：Remote Controllerタイプ
	 */
	public int getRemoteController(){
		mLog.d("getRemoteController start");
		int returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitSpecInfo != null){
				returnData = mPioneerKitSpecInfo.getRemoteController();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaSpecInfo != null){
				returnData = mAbaltaSpecInfo.getRemoteController();
			}
			break;
		}
		mLog.d("getRemoteController end");
		return returnData;
	}

	/**
	 * getExtDeviceID
	 * 	内部で保存しているデータから外部機器のIDを返す。
	 */
	public int getExtDeviceID(){
		mLog.d("getExtDeviceID start");
		int returnData = 0;
		switch(mConnection){
		case MODE_PIONEER:
			if(mPioneerKitSpecInfo != null){
				returnData = mPioneerKitSpecInfo.getExtDeviceID();
			}
			break;
		case MODE_ABALTA:
			if(mAbaltaSpecInfo != null){
				// In the MODE_ABALTA case the ID comes from getMainUnitID, so callers use one
				// method for both types.
				returnData = mAbaltaSpecInfo.getMainUnitID();
			}
			break;
		}
		mLog.d("getExtDeviceID end");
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
