/*
 * Shows a message dialog built from an argument Bundle of resource ids stored under Params names;
 * each optional part (message, two buttons, a check box, a show time) appears only when its id is
 * present, and -1 means absent. The first button press is forwarded once to the host Activity, if
 * it implements OnCommonDialogClickListener, together with the CALL_CLASS string and the fragment
 * tag, and the dialog then closes. When DIALOG_ID is set and the box is ticked, dismissal stores
 * true in the "dialog_pref" preferences under that id, so callers can look it up before showing
 * the dialog again.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public final class CommonDialogFragment extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Argument keys: getKey returns the constant name, so MESSAGE_TEXT is stored under
     * "MESSAGE_TEXT"; the text entries are read as int resource ids and CALL_CLASS as a String.
     */
    public enum Params {
        MESSAGE_TEXT,

        POSITIVE_BUTTON_TEXT,

        NEGATIVE_BUTTON_TEXT,

        CHECK_BOX_TEXT,

        DIALOG_SHOW_TIME,

        DIALOG_ID,

        CALL_CLASS,
        ;

        public String getKey() {
            return name();
        }
    }

    private static final String TAG = CommonDialogFragment.class.getSimpleName();

    /**
     * Stays null when the Activity does not implement the interface; clicks then only dismiss.
     */
    private OnCommonDialogClickListener mOnClickListener = null;

    /**
     * Only changes when CHECK_BOX_TEXT is given, since the checked-change listener is registered
     * only in that case.
     */
    private boolean mIsNotAgain = false;

    /**
     * Read from the DIALOG_ID argument, and onDismiss saves the check state only when this is not -1.
     */
    private int mDialogId = -1;

    /**
     * Blocks a second tap from sending a second callback before the dismiss takes effect.
     */
    private boolean mIsClick = false;

    /**
     * args must be non-null, because onCreateView and onClick read getArguments() without a null
     * check.
     */
    public static CommonDialogFragment newInstance(Bundle args) {
        CommonDialogFragment frag = new CommonDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A CustomDialog is created so that onCreateView can later cast getDialog() back to it and
        // pass the show time.
        Dialog dialog = new CustomDialog(getActivity(), R.style.Dialog);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Bundle args = getArguments();

        mDialogId = args.getInt(Params.DIALOG_ID.getKey(), -1);

        View view = inflater.inflate(R.layout.dialog, container);

        view.findViewById(R.id.dialog_text);

        // Each optional part follows the same pattern: read the id with -1 as default, and only
        // when present set the text and make the view visible.
        int messageText = args.getInt(Params.MESSAGE_TEXT.getKey(), -1);

        if (messageText != -1) {
            Log.getLog(TAG).i("set message text");
            ((TextView) view.findViewById(R.id.dialog_text)).setText(messageText);
            view.findViewById(R.id.dialog_text).setVisibility(View.VISIBLE);
        }

        int posText = args.getInt(Params.POSITIVE_BUTTON_TEXT.getKey(), -1);
        if (posText != -1) {
            Log.getLog(TAG).i("set left button");
            // ========
            // ボタン
            // ========
            setButton(view, R.id.dialog_btn_first, posText, "positive");

        }

        int negText = args.getInt(Params.NEGATIVE_BUTTON_TEXT.getKey(), -1);
        if (negText != -1) {
            Log.getLog(TAG).i("set right button");
            // ========
            // ボタン
            // ========
            setButton(view, R.id.dialog_btn_second, negText, "negative");

        }

        int checkBoxText = args.getInt(Params.CHECK_BOX_TEXT.getKey(), -1);
        if (checkBoxText != -1) {
            Log.getLog(TAG).i("set check box");
            // ====================
            // チェックボックス
            // ====================
            ((CheckBox) view.findViewById(R.id.dialog_cb_again)).setText(checkBoxText);
            ((CheckBox) view.findViewById(R.id.dialog_cb_again)).setOnCheckedChangeListener(this);
            view.findViewById(R.id.dialog_cb_again).setVisibility(View.VISIBLE);
        }

        int dialogShowTime = args.getInt(Params.DIALOG_SHOW_TIME.getKey(), -1);

        // Safe to cast because onCreateDialog runs before onCreateView and always returns a
        // CustomDialog.
        if (dialogShowTime != -1) {
            ((CustomDialog) getDialog()).setShowTime(dialogShowTime);
        }

        // With neither button, a tap anywhere on the view dismisses, and outside touches are
        // allowed again, overriding the false set in onCreateDialog.
        if ((posText == -1) && (negText == -1)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Dialog dialog = this.getDialog();

            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
            }
        }
        return view;
    }

    /**
     * Sets the text, routes clicks to onClick and shows the button; in portrait (orientation 1)
     * the width is replaced by the common_dialog_button_width_v dimension.
     */
    private void setButton(View view, int resId, int textId, String buttonName) {
        Button btn = (Button) view.findViewById(resId);
        btn.setText(textId);
        btn.setOnClickListener(this);
        btn.setTag("positive");

        if (getActivity().getResources().getConfiguration().orientation == 1) {
            btn.getLayoutParams().width = (int) getActivity().getResources().getDimension(
                    R.dimen.common_dialog_button_width_v);
        }
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * The window exists by this point, so its width is set from the portrait or landscape
     * dimension and its height wraps the content.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();


        if (getActivity().getResources().getConfiguration().orientation == 1) {
            params.width = (int) getActivity().getResources().getDimension(
                    R.dimen.common_dialog_width_v);
        } else {
            params.width = (int) getActivity().getResources().getDimension(
                    R.dimen.common_dialog_width_h);
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * The view's tag is overwritten with the fragment tag before the callback; dismissing then
     * runs onDismiss, which saves the check-box state.
     */
    @Override
    public void onClick(View v) {

        if (mIsClick != true) {

            if (mOnClickListener != null) {
                v.setTag(this.getTag());
                mOnClickListener.onCommonDialogClick(v, getArguments()
                        .getString(Params.CALL_CLASS.getKey()), this.getTag());
            }
            mIsClick = true;
            getDialog().dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsNotAgain = isChecked;
    }

    /**
     * On ClassCastException it only logs a request for the calling Activity to implement the
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnClickListener = (OnCommonDialogClickListener) activity;
        } catch (ClassCastException e) {
            Log.getLog(TAG).i("呼び元ActivityにOnCommonDialogClickListenerを実装してください");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Activity activity = getActivity();
        // Writes only when an id exists and the box is ticked, so false is never written; for
        // example DIALOG_ID 5 with the box ticked stores key "5" = true. commit writes
        // synchronously.
        if (mDialogId != -1 && mIsNotAgain) {
            SharedPreferences sp = activity.getSharedPreferences("dialog_pref",
                    Activity.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean(String.valueOf(mDialogId), mIsNotAgain);
            ed.commit();
        }
    }
}
