// Stands in for the head-unit SDK (PioneerKit): which track details the app offers the unit.
package jp.selvedex.mbg.pioneerkit.replydata;

public class TrackSettingInfoReplyData {
	private boolean mAutoNotification;
	private boolean mHasAlbumTitle;
	private boolean mHasArtistName;
	private boolean mHasArtwork;
	private boolean mHasElapsedTime;
	private boolean mHasGenreName;
	private boolean mHasRatingValue;
	private boolean mHasTrackInformation;
	private boolean mHasTrackTitle;

	public void setAutoNotification(boolean value) { mAutoNotification = value; }
	public void setHasAlbumTitle(boolean value) { mHasAlbumTitle = value; }
	public void setHasArtistName(boolean value) { mHasArtistName = value; }
	public void setHasArtwork(boolean value) { mHasArtwork = value; }
	public void setHasElapsedTime(boolean value) { mHasElapsedTime = value; }
	public void setHasGenreName(boolean value) { mHasGenreName = value; }
	public void setHasRatingValue(boolean value) { mHasRatingValue = value; }
	public void setHasTrackInformation(boolean value) { mHasTrackInformation = value; }
	public void setHasTrackTitle(boolean value) { mHasTrackTitle = value; }
}
