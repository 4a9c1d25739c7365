/*
 * Shows a progress dialog that the user cannot dismiss: the dialog uses a custom style, its
 * content is inflated from common_progress_dialog, and both outside taps and cancelling are turned
 * off, so only the code that shows it can close it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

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

public class MediaProgressDialogFragment extends DialogFragment {
    private static final String TAG = "MediaProgressDialogFragment";

    public static MediaProgressDialogFragment newInstance() {
        return new MediaProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Widget_Custom_ProgressDialog);
        // Outside taps are blocked on the dialog itself, while setCancelable on the fragment keeps
        // the back key from cancelling it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_progress_dialog, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog's window exists; the window attributes are read and set back as
        // they are, and any size change would go into lp before that call.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point mDisplaySize = new Point();

        Bundle args = getArguments();

        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
