// Stands in for the head-unit SDK (AAM2 kit): a track reply the app sends to the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackTitleReplyData extends AAM2TrackInfoReplyDataBase {
	private String mTrackTitle;

	public AAM2TrackTitleReplyData(long token) {
		super(token);
	}

	public void setTrackTitle(String value) { mTrackTitle = value; }
}
