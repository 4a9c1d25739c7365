// Stands in for the head-unit SDK (AAM2 kit): a track reply the app sends to the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackElapsedTimeNotificationData extends AAM2TrackInfoReplyDataBase {
	private int mElapsedTime;

	public AAM2TrackElapsedTimeNotificationData(long token) {
		super(token);
	}

	public void setElapsedTime(int value) { mElapsedTime = value; }
}
