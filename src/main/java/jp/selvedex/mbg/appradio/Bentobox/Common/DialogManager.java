/*
 * Builds a CommonDialogFragment for a numeric dialog id, or returns null when no dialog should be
 * shown. It first reads the private "dialog_pref" SharedPreferences, where a stored true under the
 * id suppresses the dialog. A switch then picks the string resources for the message, the positive
 * and negative buttons and the check box, storing -1 in place of a resource id for a part the
 * dialog leaves out. The chosen values, the id and the caller's class name are packed into a
 * Bundle, and dialogs with neither button also get a show time. Callers must handle a null result.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class DialogManager {

	/** ダイアログ表示タイプ：正ボタン */
	public static final String POSI_BUTTON = "positive";
	/** ダイアログ表示タイプ：負ボタン */
	public static final String NEGA_BUTTON = "negative";

    /**	ダイアログ表示時間 */
    private static final int DIALOG_SHOW_TIME = 5000;

	private DialogManager() {}

	/**
	 * ダイアログの作成
	 * @param context
	 * @param dialogId
	 * @param callClass
	 * @return ダイアログ（表示しない場合はnull）
	 */
	public static CommonDialogFragment createDialog(final Context context, final int dialogId, final String callClass) {
		// Keys in this file are the id's decimal text, so id 10 is read from key "10". Nothing in
		// this method writes to it.
		final SharedPreferences pref = context.getSharedPreferences("dialog_pref", Context.MODE_PRIVATE);
		// A missing key reads as false, so a dialog is shown unless true has been stored for its
		// id. The check runs before the switch, so it applies to every id, including ones the
		// switch would also reject.
		if(pref.getBoolean(String.valueOf(dialogId), false) == true) {
			return null;
		}

		// These defaults hold for any case that does not overwrite them: message 0016, an OK and a
		// NO button, and the ask-again check box.
		int messageRscId = R.string.LSKey_CautionBody_ID_0016;
		int positiveRscId = R.string.LSKey_CautionButton_OK;
		int negativeRscId = R.string.LSKey_CautionButton_NO;
		int checkBoxId = R.string.LSKey_CautionCheckBox_AskAgain;
		// Each case overwrites only what differs from the defaults. For example, case 2 keeps the
		// default OK button and sets the negative button and the check box to -1, giving a
		// single-button dialog.
		switch (dialogId) {
		case 1:
			messageRscId = R.string.LSKey_CautionBody_ID_0001;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 2:
			messageRscId = R.string.LSKey_CautionBody_ID_0002;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 3:
			messageRscId = R.string.LSKey_CautionBody_ID_0003;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 4:
			messageRscId = R.string.LSKey_CautionBody_ID_0004;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 5:
			messageRscId = R.string.LSKey_CautionBody_ID_0005;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 6:
			messageRscId = R.string.LSKey_CautionBody_ID_0006;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 7:
			messageRscId = R.string.LSKey_CautionBody_ID_0007;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 8:
			messageRscId = R.string.LSKey_CautionBody_ID_0008;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 9:
			messageRscId = R.string.LSKey_CautionBody_ID_0009;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		// Case 10 keeps the default check box and NO button and swaps OK for YES, so it is a
		// two-button dialog with the check box.
		case 10:
			messageRscId = R.string.LSKey_CautionBody_ID_0010;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			break;
		case 11:
			messageRscId = R.string.LSKey_CautionBody_ID_0011;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 12:
			messageRscId = R.string.LSKey_CautionBody_ID_0012;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 13:
			messageRscId = R.string.LSKey_CautionBody_ID_0013;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 14:
			messageRscId = R.string.LSKey_CautionBody_ID_0014;
			positiveRscId = R.string.LSKey_CautionButton_OK;
			negativeRscId = -1;
			break;
		case 15:
			messageRscId = R.string.LSKey_CautionBody_ID_0015;
			positiveRscId = R.string.LSKey_CautionButton_OK;
			negativeRscId = -1;
			break;
		// Case 16 falls through to 17, so both keep the default message 0016, the OK button and
		// the check box, and only lose the negative button.
		case 16:
		case 17:
			negativeRscId = -1;
			break;
		// This id, and 23, 24, 26 and 36 below, returns null before any Bundle is built, so the
		// caller gets no dialog.
		case 18:
			return null;
		case 19:
			messageRscId = R.string.LSKey_CautionBody_ID_0019;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 20:
			messageRscId = R.string.LSKey_CautionBody_ID_0020;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 21:
			messageRscId = R.string.LSKey_CautionBody_ID_0021;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 22:
			messageRscId = R.string.LSKey_CautionBody_ID_0022;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;
		case 23:
			return null;
		case 24:
			return null;
		case 25:
			messageRscId = R.string.LSKey_CautionBody_ID_0025;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 26:
			return null;
		case 27:
			messageRscId = R.string.LSKey_CautionBody_ID_0027;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 28:
			messageRscId = R.string.LSKey_CautionBody_ID_0028;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 29:
			messageRscId = R.string.LSKey_CautionBody_ID_0029;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 30:
			messageRscId = R.string.LSKey_CautionBody_ID_0030;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 31:
			messageRscId = R.string.LSKey_CautionBody_ID_0031;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 32:
			messageRscId = R.string.LSKey_CautionBody_ID_0032;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 33:
			messageRscId = R.string.LSKey_CautionBody_ID_0033;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 34:
			messageRscId = R.string.LSKey_CautionBody_ID_0034;
			positiveRscId = R.string.LSKey_CautionButton_OK;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 35:
			messageRscId = R.string.LSKey_CautionBody_ID_0035;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 36:
			return null;
		case 37:
			messageRscId = R.string.LSKey_CautionBody_ID_0037;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 38:
			messageRscId = R.string.LSKey_CautionBody_ID_0038;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 39:
			messageRscId = R.string.LSKey_CautionBody_ID_0039;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 40:
			messageRscId = R.string.LSKey_CautionBody_ID_0040;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 41:
			messageRscId = R.string.LSKey_CautionBody_ID_0041;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 42:
			messageRscId = R.string.LSKey_CautionBody_ID_0042;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 43:
			messageRscId = R.string.LSKey_CautionBody_ID_0043;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 44:
			messageRscId = R.string.LSKey_CautionBody_ID_0044;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 45:
			messageRscId = R.string.LSKey_CautionBody_ID_0045;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 46:
			messageRscId = R.string.LSKey_CautionBody_ID_0046;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 47:
			messageRscId = R.string.LSKey_CautionBody_ID_0047;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 48:
			messageRscId = R.string.LSKey_CautionBody_ID_0048;
			positiveRscId = R.string.LSKey_CautionButton_OK;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		// Case 49 falls through to 50, so both show message 0050 with only an OK button.
		case 49:
		case 50:
			messageRscId = R.string.LSKey_CautionBody_ID_0050;
			positiveRscId = R.string.LSKey_CautionButton_OK;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 51:
			messageRscId = R.string.LSKey_CautionBody_ID_0051;
			negativeRscId = -1;
            positiveRscId = -1;
			checkBoxId = -1;
			break;
		case 52:
			messageRscId = R.string.LSKey_CautionBody_ID_0052;
			positiveRscId = R.string.LSKey_CautionButton_OK;
			negativeRscId = -1;
			checkBoxId = -1;
			break;

		case 100:
			messageRscId = R.string.LSKey_CautionBody_ID_0100;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 101:
			messageRscId = R.string.LSKey_CautionBody_ID_0101;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 102:
			messageRscId = R.string.LSKey_CautionBody_ID_0102;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 110:
			messageRscId = R.string.LSKey_CautionBody_ID_0110;
			positiveRscId = R.string.LSKey_CautionButton_YES;
			checkBoxId = -1;
			break;

		// Here, and in case 1000, the negative button text becomes CANCEL while the positive
		// button stays at the default OK.
		case 204:
			messageRscId = R.string.LSKey_CautionBody_ID_0204;
			negativeRscId = R.string.LSKey_CautionButton_CANCEL;
			checkBoxId = -1;
			break;

		case 302:
			messageRscId = R.string.LSKey_CautionBody_ID_0302;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 303:
			messageRscId = R.string.LSKey_CautionBody_ID_0303;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 304:
			messageRscId = R.string.LSKey_CautionBody_ID_0304;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 305:
			messageRscId = R.string.LSKey_CautionBody_ID_0305;
			negativeRscId = -1;
			checkBoxId = -1;
			break;
		case 307:
			messageRscId = R.string.LSKey_CautionBody_ID_0307;
			negativeRscId = -1;
			checkBoxId = -1;
			break;

		case 500:
			messageRscId = R.string.LSKey_CautionBody_ID_0500;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;

		case 603:
			messageRscId = R.string.LSKey_CautionBody_ID_0603;
			positiveRscId = -1;
			negativeRscId = -1;
			checkBoxId = -1;
			break;

		case 1000:
			messageRscId = R.string.LSKey_CautionBody_ID_1000;
			negativeRscId = R.string.LSKey_CautionButton_CANCEL;
			checkBoxId = -1;
			break;

		case 9999:
			messageRscId = R.string.LSKey_CautionBody_ID_XXXX;
			negativeRscId = -1;
			checkBoxId = -1;
			break;

		case 10000:
			messageRscId = R.string.LSKey_CautionBody_ID_XXXXX;
			negativeRscId = -1;
			checkBoxId = -1;
			break;

		// Any other id, including zero and negative values, gives null rather than an error.
		default:
			return null;
		}

		// The -1 markers are stored as real int values, so the fragment receives -1 for each
		// omitted part rather than a missing key.
		final Bundle args = new Bundle();
		args.putInt(CommonDialogFragment.Params.DIALOG_ID.getKey(), dialogId);
		args.putInt(CommonDialogFragment.Params.MESSAGE_TEXT.getKey(), messageRscId);
		args.putInt(CommonDialogFragment.Params.POSITIVE_BUTTON_TEXT.getKey(), positiveRscId);
		args.putInt(CommonDialogFragment.Params.NEGATIVE_BUTTON_TEXT.getKey(), negativeRscId);
		args.putInt(CommonDialogFragment.Params.CHECK_BOX_TEXT.getKey(), checkBoxId);
		args.putString(CommonDialogFragment.Params.CALL_CLASS.getKey(), callClass);

		// 表示時間の指定
		if (positiveRscId == -1 && negativeRscId == -1) {
		    args.putInt(CommonDialogFragment.Params.DIALOG_SHOW_TIME.getKey(), DIALOG_SHOW_TIME);
		}

		// The factory receives the fully filled Bundle; showing the fragment is left to the
		// caller.
		return CommonDialogFragment.newInstance(args);
	}
}
