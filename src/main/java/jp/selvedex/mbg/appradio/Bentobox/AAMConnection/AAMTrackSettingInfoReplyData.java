/*
 * Holds flags saying which track details the app will supply and whether the current playback
 * state is sent regularly. From them it builds a TrackSettingInfoReplyData or an
 * AAM2TrackSettingInfoReplyData. Callers set flags in any order and then call a create method;
 * each call makes a new reply object from the current values.
 */
package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackSettingInfoReplyData;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.pioneerkit.replydata.TrackSettingInfoReplyData;

public class AAMTrackSettingInfoReplyData {
	/** ログ用タグ */
	private static final String TAG = "AAMTrackSettingInfoReplyData";

	/** ログクラス */
	private static final Log mLog = Log.getLog(TAG);

	/** SettingInfo */
	/** 定期更新 */
	private boolean mIsAuto = false;

	/** Album Title */
	private boolean mHasAlbumTitle = false;

	/** ArtistName */
	private boolean mHasArtistName = false;

	/** 画像データ */
	private boolean mHasArtwork = false;

	/** Elapsed Time */
	private boolean mHasElapsedTime = false;

	/** GenreName */
	private boolean mHasGenreName = false;

	/** RatingValue */
	private boolean mHasRatingValue = false;

	/** Track Information */
	private boolean mHasTrackInformation = false;

	/** Track Title */
	private boolean mHasTrackTitle = false;

	/** コンストラクタ */
	public AAMTrackSettingInfoReplyData(){
		// Nothing to initialise here. Every flag starts false, so a reply created straight after
		// construction reports no details and no automatic notification.
		mLog.d("AAMTrackSettingInfoReplyData start");

		mLog.d("AAMTrackSettingInfoReplyData end");
	}

	/** アクセス関数 */
	/**
	 * setAutoNotification
	 * 	定期的に現再生状態を
	 * 	受け取るか，否かの設定値を設定する。
	 *  @param value :　設定値
	 */
	public void setAutoNotification(final boolean value){
		mLog.d("setAutoNotification start");
		// Read only by createPioneerKitData; the AAM2Kit reply built by createAbaltaData does not
		// receive it.
		mIsAuto = value;
		mLog.d("setAutoNotification end");
	}

	/**
	 * setHasAlbumTitle
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasAlbumTitle(final boolean value){
		mLog.d("setHasAlbumTitle start");
		mHasAlbumTitle = value;
		mLog.d("setHasAlbumTitle end");
	}

	/**
	 * setHasArtistName
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasArtistName(final boolean value){
		mLog.d("setHasArtistName start");
		mHasArtistName = value;
		mLog.d("setHasArtistName end");
	}

	/**
	 * setHasArtwork
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasArtwork(final boolean value){
		mLog.d("setHasArtwork start");
		// Like the genre flag and mIsAuto, this reaches only the PioneerKit reply.
		mHasArtwork = value;
		mLog.d("setHasArtwork end");
	}

	/**
	 * setHasElapsedTime
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasElapsedTime(final boolean value){
		mLog.d("setHasElapsedTime start");
		mHasElapsedTime = value;
		mLog.d("setHasElapsedTime end");
	}

	/**
	 * setHasGenreName
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasGenreName(final boolean value){
		mLog.d("setHasGenreName start");
		mHasGenreName = value;
		mLog.d("setHasGenreName end");
	}

	/**
	 * setHasRatingValue
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasRatingValue(final boolean value){
		mLog.d("setHasRatingValue start");
		mHasRatingValue = value;
		mLog.d("setHasRatingValue end");
	}

	/**
	 * setHasTrackInformation
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasTrackInformation(final boolean value){
		mLog.d("setHasTrackInformation start");
		// Maps directly onto setHasTrackInformation of both reply types.
		mHasTrackInformation = value;
		mLog.d("setHasTrackInformation end");
	}

	/**
	 * setHasTrackTitle
	 * 	内部のデータ設定を行う。
	 *  @param value : 設定値
	 */
	public void setHasTrackTitle(final boolean value){
		mLog.d("setHasTrackTitle start");
		mHasTrackTitle = value;
		mLog.d("setHasTrackTitle end");
	}

	/** 保持している設定値からPioneerKit用の応答データを生成する。 */
	public TrackSettingInfoReplyData createPioneerKitData(){
		mLog.d("createPioneerKitData start");
		// A fresh object is made per call, with the boolean values copied in, so later setter
		// calls do not alter replies already returned.
		TrackSettingInfoReplyData data = new TrackSettingInfoReplyData();

		// All nine flags are passed, one setter per field.
		data.setAutoNotification(mIsAuto);
		data.setHasAlbumTitle(mHasAlbumTitle);
		data.setHasArtistName(mHasArtistName);
		data.setHasArtwork(mHasArtwork);
		data.setHasElapsedTime(mHasElapsedTime);
		data.setHasGenreName(mHasGenreName);
		data.setHasRatingValue(mHasRatingValue);
		data.setHasTrackInformation(mHasTrackInformation);
		data.setHasTrackTitle(mHasTrackTitle);

		mLog.d("createPioneerKitData end");
		return data;
	}

	/** 保持している設定値からAbalta用の応答データを生成する。 */
	public AAM2TrackSettingInfoReplyData createAbaltaData(){
		mLog.d("createAbaltaData start");
		AAM2TrackSettingInfoReplyData data = new AAM2TrackSettingInfoReplyData();

		// Only six flags are passed here: auto-notification, artwork and genre name are left unset
		// on the AAM2Kit reply. For example, setHasArtwork(true) changes the createPioneerKitData
		// output but not this one.
		data.setHasAlbumTitle(mHasAlbumTitle);
		data.setHasArtistName(mHasArtistName);
		data.setHasElapsedTime(mHasElapsedTime);
		data.setHasRatingValue(mHasRatingValue);
		data.setHasTrackInformation(mHasTrackInformation);
		data.setHasTrackTitle(mHasTrackTitle);

		mLog.d("createAbaltaData end");
		return data;
	}
}
