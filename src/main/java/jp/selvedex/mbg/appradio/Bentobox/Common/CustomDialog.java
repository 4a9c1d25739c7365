/*
 * Dialog that can close itself a set number of milliseconds after each show(). show() drops any
 * pending callbacks from its handler, then schedules dismiss() when mShowTime is positive. A zero
 * or negative value leaves the dialog open until it is closed normally.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class CustomDialog extends Dialog{

    private int mShowTime = 0;
    /**
     * Created with the constructing thread's looper, so that thread must have one, and the delayed
     * dismiss runs on it.
     */
    private Handler mHandler = new Handler();

    public CustomDialog(Context context) {
        super(context);
        mShowTime = 0;
        //　特に追加することは無い。親のメソッドを修正することでライフサイクル拾う
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        //　特に追加することは無い。親のメソッドを修正することでライフサイクル拾う
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int showTime) {
        super(context, cancelable, cancelListener);
        mShowTime = showTime;
        //　特に追加することは無い。親のメソッドを修正することでライフサイクル拾う
    }

    @Override
    public void show() {

        // Clearing first means a repeated show() restarts the timer instead of stacking several
        // dismissals.
        mHandler.removeCallbacksAndMessages(null);
        if(mShowTime > 0){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.this.dismiss();
                }
            }, mShowTime);
        }

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Takes effect at the next show(), not on a timer already pending.
     */
    public void setShowTime(int showTime){
        mShowTime = showTime;
    }

}
