package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

/**
 * 現在地情報をコントローラから取得するインタフェース
 */
public interface IAAMLocationListener {

    /**
     * GPS情報取得通知
     * @param aamLocation AAMLocation
     */
    void onReceiveLocationInfo(AAMLocation aamLocation);
}
