/*
 * Shows a modal dialog with a message and up to two buttons, whose texts are resource ids passed
 * in the argument bundle under DialogParams keys. Each button is tagged with the fragment's tag,
 * such as a DialogTags name. A click is forwarded to the listener held in the static field, and
 * then the dialog is dismissed. The dialog ignores outside touches and is sized in
 * onActivityCreated to half the display width.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.CommonProgressDialogFragment;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public final class CommonSimpleDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Log output is tagged with CommonProgressDialogFragment's simple name.
	 */
	private static final String TAG = CommonProgressDialogFragment.class.getSimpleName();

	/**
	 * Static, so one listener is shared by every instance. Setting it on any dialog replaces it
	 * for all, and it is cleared when the fragment that set it is destroyed.
	 */
	private static View.OnClickListener sClickListener = null;

	/**
	 * The listener this instance set, kept so onDestroy can tell whether the shared static
	 * listener still belongs to it.
	 */
	private View.OnClickListener mClickListener = null;

	public enum DialogParams {

		MESSAGE_TEXT, POSITIVE_BUTTON_TEXT, NEGATIVE_BUTTON_TEXT;

		/**
		 * Keys are the constant names, e.g. "MESSAGE_TEXT"; their bundle values are string
		 * resource ids read with getInt.
		 */
		public String getKey() {
			return name();
		}
	}

	public enum DialogTags {
		WORK, HOME;

		public String getTag() {
			return name();
		}
	}

	public CommonSimpleDialogFragment() {
		Log.getLog(TAG).d("CommonSimpleDialogFragment:START ");
		Log.getLog(TAG).d("CommonSimpleDialogFragment:END ");
	}

	/**
	 * Use this rather than the bare constructor: onCreateView reads getArguments without a null
	 * check, so a fragment with no arguments fails when its view is created.
	 */
	public static CommonSimpleDialogFragment newInstance(Bundle extras) {
		Log.getLog(TAG).d("newInstance:START ");
		CommonSimpleDialogFragment instance = new CommonSimpleDialogFragment();
		instance.setArguments(extras);
		Log.getLog(TAG).d("newInstance:END ");
		return instance;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.getLog(TAG).d("onCreate:START ");
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Widget_Custom_ButtonStyle_White);
		Log.getLog(TAG).d("onCreate:END ");
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Log.getLog(TAG).d("onCreateDialog:START ");
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		Log.getLog(TAG).d("onCreateDialog:END ");
		return dialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		final String tag = getTag();
		
		final View view = inflater.inflate(R.layout.map_save_as_dialog_layout,
				container);
		// -1 means the key is absent, and the view then keeps whatever the layout defines; e.g.
		// passing only MESSAGE_TEXT and POSITIVE_BUTTON_TEXT leaves the right button untouched and
		// without this click handler.
		final int messageRes = bundle.getInt(DialogParams.MESSAGE_TEXT.getKey(), -1);
		if (messageRes != -1) {
			final TextView messageTextView = (TextView) view.findViewById(R.id.map_dialog_message_text);
			messageTextView.setText(messageRes);
		}
		
		final int positiveRes = bundle.getInt(DialogParams.POSITIVE_BUTTON_TEXT.getKey(), -1);
		if (positiveRes != -1) {
			final Button button = (Button) view.findViewById(R.id.map_dialog_left_button);
			button.setText(positiveRes);
			button.setOnClickListener(this);
			// The fragment tag travels on the button, so a listener shared by several dialogs can
			// read it with view.getTag() to see which dialog was answered.
			button.setTag(tag);
		}
		
		final int negativeRes = bundle.getInt(DialogParams.NEGATIVE_BUTTON_TEXT.getKey(), -1);
		if (negativeRes != -1) {
			final Button button = (Button) view.findViewById(R.id.map_dialog_right_button);
			button.setText(negativeRes);
			button.setOnClickListener(this);
			button.setTag(tag);
		}

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		Log.getLog(TAG).d("onActivityCreated:START ");
		super.onActivityCreated(savedInstanceState);
		final Dialog dialog = getDialog();
		final LayoutParams params = dialog.getWindow().getAttributes();

		final WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		params.width = LayoutParams.MATCH_PARENT;
		// The final width is half the display width in pixels, e.g. a 1080 px wide display gives
		// 540 px; height wraps the content.
		params.width = size.x / 2;
		params.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		
		Log.getLog(TAG).d("onActivityCreated:END ");

	}

	public void setOnClickListener(final View.OnClickListener listener) {
		sClickListener = listener;
		mClickListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clear the shared listener only if no other dialog has replaced it since; e.g. if dialog
		// B set its listener after A, destroying A leaves B's in place.
		if (sClickListener == mClickListener) {
			sClickListener = null;
		}
		mClickListener = null;
	}

	@Override
	public void onClick(final View view) {
		Log.getLog(TAG).d("onClick:START ");
		// The static listener is called, so the one that runs is whichever was most recently set
		// on any instance; the dialog is dismissed whether or not one is set.
		if (sClickListener != null) {
			sClickListener.onClick(view);
		}
		getDialog().dismiss();
		Log.getLog(TAG).d("onClick:END ");
	}

}
