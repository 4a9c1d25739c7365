// Stands in for the head-unit SDK (AAM2 kit): a track reply the app sends to the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackArtistNameReplyData extends AAM2TrackInfoReplyDataBase {
	private String mArtistName;

	public AAM2TrackArtistNameReplyData(long token) {
		super(token);
	}

	public void setArtistName(String value) { mArtistName = value; }
}
