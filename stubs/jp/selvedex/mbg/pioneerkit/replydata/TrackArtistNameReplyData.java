// Stands in for the head-unit SDK (PioneerKit): a track reply the app sends to the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackArtistNameReplyData extends TrackInfoReplyDataBase {
	private String mArtistName;

	public TrackArtistNameReplyData(long token) {
		super(token);
	}

	public void setArtistName(String value) { mArtistName = value; }
}
