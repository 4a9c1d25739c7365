/*
 * Shows a progress dialog using the common_progress_dialog layout, which by default cannot be
 * cancelled by back press or by touching outside it. DIALOG_ID can adjust it: the map-search id
 * moves the window right, and the news-search id makes it cancelable. A cancel goes to the host
 * Activity when it implements DialogInterface.OnCancelListener. Every dismiss goes to the listener
 * given through setDismissListener.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class CommonProgressDialogFragment extends DialogFragment {

    public enum DialogParams {
        DIALOG_ID,
        ;

        public String getKey() {
            return name();
        }
    }

    private static final String TAG = CommonProgressDialogFragment.class.getSimpleName();

    private DialogInterface.OnCancelListener mCancelListener = null;

    /**
     * Kept only in this field and not in the arguments, so each new instance needs
     * setDismissListener called again.
     */
    private OnDismissListener mDismissListener = null;

    public static interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public void setDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public static CommonProgressDialogFragment newInstance(Bundle args) {

        CommonProgressDialogFragment frag = new CommonProgressDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateDialog:START ");
        Dialog dialog = new Dialog(getActivity(), R.style.Widget_Custom_ProgressDialog);
        dialog.setCanceledOnTouchOutside(false);
        // Blocks back-press cancel at the fragment level, while setCanceledOnTouchOutside covers
        // touches outside the window.
        this.setCancelable(false);
        Log.getLog(TAG).d("onCreateDialog:END ");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");

        View view = inflater.inflate(R.layout.common_progress_dialog, container);

        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onActivityCreated:START ");
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        Display dis = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();

        // Read with -1 as default, so a missing id falls to the default branch and leaves the
        // window unchanged.
        int dialogId = getArguments().getInt(DialogParams.DIALOG_ID.getKey(), -1);

        switch (dialogId) {
            // 地図内検索中
            case R.id.map_progress_type_a:
                dis.getSize(size);
                // Adds 15% of the display width to x; for example, on a 1080-pixel-wide display x
                // grows by 1080 * 0.3 / 2 = 162.
                params.x = (int) (params.x + size.x * 0.3f / 2);
                break;

            //ニュース検索中
            case R.id.news_progress_type_a:
                // Only this id turns cancel back on, so onCancel and the Activity's listener can
                // run only for the news-search dialog.
                this.setCancelable(true);
                break;

            default:
                break;
        }

        dialog.getWindow().setAttributes(params);

        Log.getLog(TAG).d("onActivityCreated:END ");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the Activity does not implement OnCancelListener, the stack trace is printed and
        // mCancelListener stays null.
        try {
            mCancelListener = (DialogInterface.OnCancelListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }
}
