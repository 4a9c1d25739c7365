// Stands in for the head-unit SDK (AAM2 kit): which track details the app offers the unit.
package jp.selvedex.ce.aam2.AAM2Kit.replydata;

public class AAM2TrackSettingInfoReplyData {
	private boolean mHasAlbumTitle;
	private boolean mHasArtistName;
	private boolean mHasElapsedTime;
	private boolean mHasRatingValue;
	private boolean mHasTrackInformation;
	private boolean mHasTrackTitle;

	public void setHasAlbumTitle(boolean value) { mHasAlbumTitle = value; }
	public void setHasArtistName(boolean value) { mHasArtistName = value; }
	public void setHasElapsedTime(boolean value) { mHasElapsedTime = value; }
	public void setHasRatingValue(boolean value) { mHasRatingValue = value; }
	public void setHasTrackInformation(boolean value) { mHasTrackInformation = value; }
	public void setHasTrackTitle(boolean value) { mHasTrackTitle = value; }
}
