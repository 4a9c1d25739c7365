/*
 * Checked exception carrying an IabResult, whose message becomes the exception message.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.util;

/**
 * 機能：ロギン購読API例外クラス
 */
public class IabException extends Exception {
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	/**
	 * Every other constructor delegates here, so mResult is set in all cases.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult (and status code) that corresponds to this exception. */
	public IabResult getResult() {
		return mResult;
	}
}
