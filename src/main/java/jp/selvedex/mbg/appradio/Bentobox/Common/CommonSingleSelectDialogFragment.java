/*
 * Shows an AlertDialog with a single-choice list built from the ITEMS string list, plus an
 * optional title, message and negative button, each given as a resource id. Tapping an item
 * reports its index and dismisses the dialog. The negative button reports -1. Both reports go to
 * the host Activity when it implements OnCommonSingleSelectDialogListener, along with the
 * CALL_CLASS string and the fragment tag, so one Activity can tell apart several dialogs.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.EventListener;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public final class CommonSingleSelectDialogFragment extends DialogFragment {

    /**
     * Keys are the constant names; TITLE_TEXT, MESSAGE_TEXT and NEGATIVE_BUTTON_TEXT are read as
     * int resource ids, ITEMS as a String ArrayList and CALL_CLASS as a String.
     */
    public enum Params {
        TITLE_TEXT,

        MESSAGE_TEXT,

        ITEMS,

        NEGATIVE_BUTTON_TEXT,

        DIALOG_ID,

        CALL_CLASS,
        ;

        public String getKey() {
            return name();
        }
    }

    private static final String TAG = CommonSingleSelectDialogFragment.class.getSimpleName();

    private OnCommonSingleSelectDialogListener mListener = null;

    /**
     * index is the zero-based position in ITEMS, or -1 when the negative button was pressed.
     */
    public interface OnCommonSingleSelectDialogListener extends EventListener {
        void onCommonSingleSelectDialogSelected(int index, String callClass, String dialogTag);
    }

    public static CommonSingleSelectDialogFragment newInstance(Bundle args) {
        Log.getLog(TAG).d("newInstance:START ");
        CommonSingleSelectDialogFragment frag = new CommonSingleSelectDialogFragment();
        frag.setArguments(args);
        Log.getLog(TAG).d("newInstance:END ");
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.getLog(TAG).d("onCreate:START ");
        Log.getLog(TAG).d("onCreate:END ");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateDialog:START ");

        Bundle args = getArguments();

        // Wraps the Activity in the Holo Light dialog theme without an action bar, so the builder
        // styles the dialog with that theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));

        ArrayList<String> items = args.getStringArrayList(Params.ITEMS.getKey());

        // A null or empty ITEMS leaves a zero-length array, so the list shows no choices instead
        // of throwing.
        String[] selectItems = new String[0];
        if (items != null && items.size() > 0) {
            selectItems = items.toArray(new String[items.size()]);
        }

        // ============================
        // まずは、選択肢をセットする
        // ============================
        builder.setSingleChoiceItems(selectItems, -1, new DialogInterface.OnClickListener() {

            // The checked index -1 passed to the builder means no item starts selected; tapping
            // the third item reports 2 and then dismisses.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onCommonSingleSelectDialogSelected(which, getArguments().getString(
                            Params.CALL_CLASS.getKey()), getTag());
                }
                getDialog().dismiss();
            }
        });

        // ============================
        // タイトルの設定
        // ============================
        int title = args.getInt(Params.TITLE_TEXT.getKey(), -1);
        // Title, message and negative button each follow the same rule: set only when the id is
        // not the -1 default.
        if (title != -1) {
            Log.getLog(TAG).i("set title text");
            builder.setTitle(title);
        }

        // ============================
        // メッセージテキストの設定
        // ============================
        int message = args.getInt(Params.MESSAGE_TEXT.getKey(), -1);
        if (message != -1) {
            Log.getLog(TAG).i("set message text");
            builder.setMessage(message);
        }

        // ============================
        // キャンセルボタンの設定
        // ============================
        int negText = args.getInt(Params.NEGATIVE_BUTTON_TEXT.getKey(), -1);
        if (negText != -1) {
            Log.getLog(TAG).i("set negative button");
            // Reports -1 but does not dismiss here; the AlertDialog closes itself after a button
            // click.
            builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onCommonSingleSelectDialogSelected(-1, getArguments().getString(
                                Params.CALL_CLASS.getKey()), getTag());
                    }

                }
            });
        }

        Dialog dialog = builder.create();
        // Touches outside do not close the dialog; a back-press cancel is not reported to the
        // listener.
        dialog.setCanceledOnTouchOutside(false);

        Log.getLog(TAG).d("onCreateDialog:END ");
        return dialog;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the cast fails, the missing interface is only logged and mListener stays null; taps
        // still dismiss the dialog.
        try {
            mListener = (OnCommonSingleSelectDialogListener) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).i("呼び元ActivityにOnCommonSingleSelectDialogListenerを実装してください");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
