package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

/**
 * トラック・アルバムアート情報をコントローラが要求した時にアプリ側に通知するインタフェース
 */
public interface IAAMMediaInfoReqListener {

    /**
     * トラック情報・アルバムアートのコントローラーからの要求を通知する
     * @param trackIDHigh TrackIDの上位32bit
     * @param trackIDLow TrackIDの下位32bit
     */
    void onReceiveTrackInfoRequest(int trackIDHigh, long trackIDLow);

    /**
     * トラック情報・アルバムアート設定のコントローラーからの要求を通知する
     */
    void onReceiveTrackInfoSettingRequest();
}
