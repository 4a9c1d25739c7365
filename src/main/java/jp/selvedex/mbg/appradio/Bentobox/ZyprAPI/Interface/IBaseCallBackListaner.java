/*
 * Declares the notification hooks that every callback listener interface shown here inherits.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface;

public interface IBaseCallBackListaner {

	/**
	 * Implementers receive start, end, cancel and token-expiry notices through these methods.
	 */
	public void startNotify();
	public void endNotify();
	public void cancelNotify();
	//トークンが期限切れになった時の通知
	public void tokenExpireNotify();
}
