// Stands in for the head-unit SDK (AAM2 kit): base of the track replies the app sends to the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackInfoReplyDataBase {
	private final long mToken;

	public AAM2TrackInfoReplyDataBase(long token) {
		mToken = token;
	}

	public long getToken() { return mToken; }
}
