/*
 * Single no-argument callback that signals a load has finished.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

public interface OnLoadListener {
    void onLoadFinished();
}
