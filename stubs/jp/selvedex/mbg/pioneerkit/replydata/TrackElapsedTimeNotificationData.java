// Stands in for the head-unit SDK (PioneerKit): a track reply the app sends to the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackElapsedTimeNotificationData extends TrackInfoReplyDataBase {
	private int mElapsedTime;

	public TrackElapsedTimeNotificationData(long token) {
		super(token);
	}

	public void setElapsedTime(int value) { mElapsedTime = value; }
}
