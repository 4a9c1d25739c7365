// Stands in for the head-unit SDK (PioneerKit): a track reply the app sends to the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackAlbumTitleReplyData extends TrackInfoReplyDataBase {
	private String mAlbumTitle;

	public TrackAlbumTitleReplyData(long token) {
		super(token);
	}

	public void setAlbumTitle(String value) { mAlbumTitle = value; }
}
