// Stands in for the head-unit SDK (AAM2 kit): a track reply the app sends to the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackInfoReplyData extends AAM2TrackInfoReplyDataBase {
	private int mDurationTime;
	private int mTrackNumber;

	public AAM2TrackInfoReplyData(long token) {
		super(token);
	}

	public void setDurationTime(int time) { mDurationTime = time; }
	public void setTrackNumber(int number) { mTrackNumber = number; }
}
