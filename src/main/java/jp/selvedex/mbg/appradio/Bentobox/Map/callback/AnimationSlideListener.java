package jp.selvedex.mbg.appradio.Bentobox.Map.callback;

import java.util.EventListener;

/**
 * アニメーション関連のcallbackリスナー
 *
 */
public interface AnimationSlideListener extends EventListener {

    /**
     * スライドアウト開始
     */
    public void onSlideOutStart();
}
