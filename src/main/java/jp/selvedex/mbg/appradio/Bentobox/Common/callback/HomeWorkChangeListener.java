/*
 * Declares one callback that receives a list of integers when notified.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.callback;

import java.util.ArrayList;

public interface HomeWorkChangeListener {
    public void onHomeWorkChangeListener(ArrayList<Integer> dataList);
}
