// Stands in for the head-unit SDK (PioneerKit): a track reply the app sends to the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackInfoReplyData extends TrackInfoReplyDataBase {
	private int mDurationTime;
	private int mTrackNumber;

	public TrackInfoReplyData(long token) {
		super(token);
	}

	public void setDurationTime(int time) { mDurationTime = time; }
	public void setTrackNumber(int number) { mTrackNumber = number; }
}
