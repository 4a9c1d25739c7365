/*
 * Collects track details (token, number, title, artist, album, elapsed and duration times) and
 * turns them into one reply object for either the PioneerKit or the AAM2Kit library. The
 * constructor sets the data type and token, and setters fill whichever fields that type needs.
 * createPioneerKitData or createAbaltaData then reads mDataType to decide which reply class to
 * build and which fields to copy into it. Fields the chosen type does not use are ignored, so each
 * call yields one kind of reply.
 */
package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackAlbumTitleReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackArtistNameReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackElapsedTimeNotificationData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyDataBase;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackTitleReplyData;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;
import jp.selvedex.mbg.pioneerkit.replydata.TrackAlbumTitleReplyData;
import jp.selvedex.mbg.pioneerkit.replydata.TrackArtistNameReplyData;
import jp.selvedex.mbg.pioneerkit.replydata.TrackElapsedTimeNotificationData;
import jp.selvedex.mbg.pioneerkit.replydata.TrackInfoReplyData;
import jp.selvedex.mbg.pioneerkit.replydata.TrackInfoReplyDataBase;
import jp.selvedex.mbg.pioneerkit.replydata.TrackTitleReplyData;

/**
 * PioneerKit用とAbalta用のトラック情報応答データを生成する為のクラス。
 */
public class AAMTrackInfoReplyData {
	/** ログ用タグ */
	private static final String TAG = "AAMTrackInfoReplyData";

	/** ログクラス */
	private static final Log mLog = Log.getLog(TAG);

	/** データ種別 */
	private int mDataType = 0;

	/** Token */
	private long mToken = 0;

	/** Track Number */
	private int mTrack = 0;

	/** AlbumTitle */
	private String mAlbumTitle = null;

	/** ArtistName */
	private String mArtistName = null;

	/** Elapsed Time */
	private int mElapsedTime = 0;

	/** Duration Time */
	private int mDurationTime = 0;

	/** Info */
	private String mInfo = null;

	/** SettingInfo */
	private String mSettingInfo = null;

	/** TrackTitle */
	private String mTitle = null;

	/** コンストラクタ */
	public AAMTrackInfoReplyData(final int type, final long token){
		mLog.d("AAMTrackInfoReplyData start");

		// Both values are needed up front, because every reply built later is constructed with
		// mToken and chosen by mDataType.
		setDataType(type);
		setToken(token);

		mLog.d("AAMTrackInfoReplyData end");
	}

	/** アクセス関数 */
	/**
	 * setDataType
	 * 	各種データタイプを設定する
	 * 	@param type : 入力する設定タイプ
	 * 	@return : なし
	 */
	public void setDataType(final int type){
		mLog.d("setDataType start");
		// There is no range check: an unlisted value is stored and later makes both create methods
		// return null.
		mDataType = type;
		mLog.d("setDataType end");
	}

	/**
	 * setToken
	 * 	Tokenを設定する
	 *  @param token : 最新のトークン
	 *  @return : なし
	 */
	public void setToken(final long token){
		mLog.d("setToken start");
		// Replacing the token after construction affects only replies created afterwards.
		mToken = token;
		mLog.d("setToken end");
	}

	/**
	 * setTrackNumber
	 * 	TrackNumberの設定を行う
	 * 	@param track : 設定するTrackナンバー
	 */
	public void setTrackNumber(final int track){
		mLog.d("setTrackNumber start");
		// Used only for TYPE_TRACK_INFO replies, together with mDurationTime.
		mTrack = track;
		mLog.d("setTrackNumber end");
	}

	/**
	 * setAlbumTitle
	 * 	AlbumTitleの設定を行う
	 * 	@param title : 設定するAlbumTitle
	 *  @return : なし
	 */
	public void setAlbumTitle(final String title){
		mLog.d("setAlbumTitle start");
		mAlbumTitle = title;
		mLog.d("setAlbumTitle end");
	}

	/**
	 * setArtistName
	 * 	ArtistNameの設定を行う
	 * 	@param name : 設定するArtistName
	 */
	public void setArtistName(final String name){
		mLog.d("setArtistName start");
		mArtistName = name;
		mLog.d("setArtistName end");
	}

	/**
	 * setElapsedTime
	 * 	Elapsed Timeの設定を行う
	 * 	@param time : 設定するElapsed Time
	 */
	public void setElapsedTime(final int time){
		mLog.d("setElapsedTime start");
		// Copied only when the type is TYPE_TRACK_ELAPSED_TIME; other types ignore it.
		mElapsedTime = time;
		mLog.d("setElapsedTime end");
	}

	/**
	 * setDurationTime
	 * 	Duration Timeの設定を行う。
	 * 	@param time : 設定するDuration Time
	 */
	public void setDurationTime(final int time){
		mLog.d("setDurationTime start");
		mDurationTime = time;
		mLog.d("setDurationTime end");
	}
	/**
	 * setTrackTitle
	 * 	TrackTitleの設定を行う。
	 * 	@param title : 設定するTrackTitle
	 */
	public void setTrackTitle(final String title){
		mLog.d("setTrackTitle start");
		// A null title is stored as is and passed unchanged into the title reply.
		mTitle = title;
		mLog.d("setTrackTitle end");
	}

	/** データ種別に応じたPioneerKit用の応答データを生成する。該当しない種別はnull。 */
	public TrackInfoReplyDataBase createPioneerKitData(){
		mLog.d("createPioneerKitData start");
		TrackInfoReplyDataBase result = null;

		// Example: with type TYPE_TRACK_TITLE (3) and token 7, the result is a TrackTitleReplyData
		// built with 7 and given mTitle. The artist, album and time fields are not read.
		switch(mDataType){
		case TYPE_TRACK_INFO:{
			// result is typed as the base class, so each case casts back to the concrete class to
			// call its setters.
			result = new TrackInfoReplyData(mToken);
			((TrackInfoReplyData)result).setDurationTime(mDurationTime);
			((TrackInfoReplyData)result).setTrackNumber(mTrack);
			break;
		}
		case TYPE_TRACK_TITLE:{
			result = new TrackTitleReplyData(mToken);
			((TrackTitleReplyData)result).setTrackTitle(mTitle);
			break;
		}
		case TYPE_TRACK_ARTIST:{
			result = new TrackArtistNameReplyData(mToken);
			((TrackArtistNameReplyData)result).setArtistName(mArtistName);
			break;
		}
		case TYPE_TRACK_ALBUM:{
			result = new TrackAlbumTitleReplyData(mToken);
			((TrackAlbumTitleReplyData)result).setAlbumTitle(mAlbumTitle);
			break;
		}
		case TYPE_TRACK_ELAPSED_TIME:{
			result = new TrackElapsedTimeNotificationData(mToken);
			((TrackElapsedTimeNotificationData)result).setElapsedTime(mElapsedTime);
			break;
		}
		// TYPE_TRACK_SETTING_INFO (1) has no case here. It falls to this branch, and the method
		// returns null as for any unknown type, so callers must check for null.
		default:{
			break;
		}
		}

		mLog.d("createPioneerKitData end");
		return result;
	}

	/** データ種別に応じたAbalta用の応答データを生成する。該当しない種別はnull。 */
	public AAM2TrackInfoReplyDataBase createAbaltaData(){
		mLog.d("createAbaltaData start");
		AAM2TrackInfoReplyDataBase result = null;

		// Mirrors createPioneerKitData case for case, building the AAM2Kit reply classes from the
		// same fields, so both outputs agree for one instance.
		switch(mDataType){
		case TYPE_TRACK_INFO:{
			result = new AAM2TrackInfoReplyData(mToken);
			((AAM2TrackInfoReplyData)result).setDurationTime(mDurationTime);
			((AAM2TrackInfoReplyData)result).setTrackNumber(mTrack);
			break;
		}
		case TYPE_TRACK_TITLE:{
			result = new AAM2TrackTitleReplyData(mToken);
			((AAM2TrackTitleReplyData)result).setTrackTitle(mTitle);
			break;
		}
		case TYPE_TRACK_ARTIST:{
			result = new AAM2TrackArtistNameReplyData(mToken);
			((AAM2TrackArtistNameReplyData)result).setArtistName(mArtistName);
			break;
		}
		case TYPE_TRACK_ALBUM:{
			result = new AAM2TrackAlbumTitleReplyData(mToken);
			((AAM2TrackAlbumTitleReplyData)result).setAlbumTitle(mAlbumTitle);
			break;
		}
		case TYPE_TRACK_ELAPSED_TIME:{
			result = new AAM2TrackElapsedTimeNotificationData(mToken);
			((AAM2TrackElapsedTimeNotificationData)result).setElapsedTime(mElapsedTime);
			break;
		}
		// Unmatched types, including TYPE_TRACK_SETTING_INFO, again give null.
		default:{
			break;
		}
		}

		mLog.d("createAbaltaData end");
		return result;
	}

	/** 定数 */
	/** TYPE_TRACK_SETTING_INFO */
	public final static int TYPE_TRACK_SETTING_INFO = 1;

	/** TYPE_TRACK_INFO */
	public final static int TYPE_TRACK_INFO = 2;

	/** TYPE_TRACK_TITLE */
	public final static int TYPE_TRACK_TITLE = 3;

	/** TYPE_TRACK_ARTIST */
	public final static int TYPE_TRACK_ARTIST = 4;

	/** TYPE_TRACK_ALBUM */
	public final static int TYPE_TRACK_ALBUM = 5;

	/** TYPE_TRACK_ELAPSED_TIME */
	public final static int TYPE_TRACK_ELAPSED_TIME = 6;
}
