// Stands in for the head-unit SDK (AAM2 kit): a track reply the app sends to the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackAlbumTitleReplyData extends AAM2TrackInfoReplyDataBase {
	private String mAlbumTitle;

	public AAM2TrackAlbumTitleReplyData(long token) {
		super(token);
	}

	public void setAlbumTitle(String value) { mAlbumTitle = value; }
}
