/*
 * Shows a non-cancelable, untitled dialog over LoginActivity whose only exit is its OK button.
 * Pressing OK starts the AAM connection if the app is not already in advanced mode. It then begins
 * an anonymous login behind a progress dialog when LoginData reports a connection, records the
 * FIRST_MESSAGE preference and dismisses itself.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;

/**
 * login first view message
 */
public class FirstMessage extends Dialog
{
	private static final boolean DEBUG = false;
	
	private LoginActivity loginActivity;
	private TextView txtMessage;
	private Button btnOKBtn;

	/**
	 * Constructor
	 * @param activity Activity
	 */
	FirstMessage(LoginActivity activity) {
		super(activity);
		
		loginActivity = activity;
		// Back key and outside taps cannot close the dialog, so the OK listener is the only path
		// that sets the FIRST_MESSAGE flag.
		setCancelable(false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must run before setContentView or the window rejects it; the transparent
		// background leaves the layout to draw its own frame.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(R.layout.login_first_message);
	
		txtMessage = (TextView)findViewById(R.id.login_first_message);
		btnOKBtn = (Button)findViewById(R.id.login_first_ok);
		btnOKBtn.setOnClickListener(OK_Listener);
	}

	/**
	 * ok touch listener
	 */
	private final View.OnClickListener OK_Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if (null != loginActivity) {
				if (!AAMConnection.isAdvancedAppMode()) {
					AAMConnection.registerActivity(loginActivity);
					AAMConnection.startAAMConnection(loginActivity);
				}
			}
			if (LoginData.getConnectStatus(loginActivity)) {
				// The progress dialog is stored in the activity's mDialog field rather than here,
				// so the activity still holds it after this dialog is dismissed.
				loginActivity.mDialog = new LoginProgressDialog(loginActivity);
				loginActivity.mDialog.show();
				loginActivity.loginAnonymous();
			}
			// The flag is set whether or not a login was started, so it is also recorded when
			// there is no connection.
			LoginActivity.set(PreferenceConst.FIRST_MESSAGE, true);
			dismiss();
		}
	};
}
