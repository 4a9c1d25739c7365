package jp.selvedex.mbg.appradio.Bentobox.Map.callback;

import java.util.EventListener;

import jp.selvedex.mbg.appradio.Bentobox.Map.item.DirectionItem;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;

/**
 * Map UI 制御status callback 用リスナー
 *
 */
public interface OnMapStatusChangeListener extends EventListener {

    /**
     * 速度が変化した際に通知する
     *
     * @param speed 速度
     */
    public void onSpeedChanged(int speed);

    /**
     * 方向が変化した際に通知する
     *
     * @param target_point リール上の方向/赤いピンの方向
     */
    public void onDirectionChanged(DirectionItem target_point);

    /**
     * 渋滞状況に合わせて情報ウィンドウの更新
     *
     * @param incident_data inrix渋滞状況
     */
    public void onInrixChanged(InrixIncidentData incident_data);

    /**
     * 地図中央の都市の表示が変化した
     *
     * @param addr 中心座標地の都市名
     */
    public void onLocationCityChanged(String addr);

    /**
     * 情報ウィンドウの表示状態を変化させる
     *
     * @param visibilty true: 表示, false: 非表示
     */
    public void onInformationWindowChanged(boolean visibilty);
}
