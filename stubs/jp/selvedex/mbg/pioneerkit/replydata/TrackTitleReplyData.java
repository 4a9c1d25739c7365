// Stands in for the head-unit SDK (PioneerKit): a track reply the app sends to the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackTitleReplyData extends TrackInfoReplyDataBase {
	private String mTrackTitle;

	public TrackTitleReplyData(long token) {
		super(token);
	}

	public void setTrackTitle(String value) { mTrackTitle = value; }
}
