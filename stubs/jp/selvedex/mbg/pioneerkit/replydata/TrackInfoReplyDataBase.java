// Stands in for the head-unit SDK (PioneerKit): base of the track replies the app sends to the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackInfoReplyDataBase {
	private final long mToken;

	public TrackInfoReplyDataBase(long token) {
		mToken = token;
	}

	public long getToken() { return mToken; }
}
