/*
 * Pairs a billing response code with a message that also carries the code; isFailure is always the
 * exact opposite of isSuccess.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.util;

/**
 * 機能：課金APIの結果（応答コードとメッセージ）
 */
public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The code is appended to the message: "Error" with response 6 becomes "Error (response:
		// 6)".
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() {
		return mMessage;
	}

	/** Only the store's OK code counts as success. */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
