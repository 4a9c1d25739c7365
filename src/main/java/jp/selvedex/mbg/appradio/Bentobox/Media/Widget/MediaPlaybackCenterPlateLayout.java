/*
 * Shows a media player's now-playing panel: a thumbnail, up to three text lines and a seek bar
 * with elapsed and remaining time labels. onFinishInflate caches the child views and a snapshot of
 * the selected source. setPlaybackData then fills the thumbnail and texts for a view type and
 * item, and resets the seek bar. Callers then push progress through either updateSeekBar overload,
 * one taking a MediaPlayer and one taking raw millisecond values. What each line shows depends on
 * the source's service key and the view type. For YouTube, onLayout swaps between an interactive
 * and a restricted seek bar according to drive state, and a last-known duration is shared across
 * instances in a static field backed by SharedPreferences.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.LocalVideoManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaGraphicManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.YoutubeManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaTabItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaPlaybackCenterPlateLayout extends RelativeLayout {
	private static final String TAG = "MediaPlaybackCenterPlateLayout";
	private static final Log mLog = Log.getLog(TAG);
	private static final boolean DBG = mLog.isDebug();

	/**
	 * Layout variant last given to setPlaybackData. Until then it holds 4, which no type check in
	 * this class compares against, so every text and seek bar rule takes its fallback branch.
	 */
	private int mViewType = 4;
	private MediaListItem mPlaybackData = null;
	/**
	 * Width in pixels kept free at the right of the second text line in view type 1. Zero or less
	 * means no logo, and resizeSecondText then clears that padding.
	 */
	private int mLogoWidth = 0;
	
	private UrlImageView mThumbnail = null;
	private TextView mMusicTitle = null;
	private TextView mArtistName = null;
	private TextView mAlbumTitle = null;
	private TextView mPostDate = null;
	/**
	 * Both seek bars and both labels are set to null by either initSeekBar when the seek area is
	 * INVISIBLE. Only setPlaybackData finds the two bars again; the labels are looked up only in
	 * onFinishInflate.
	 */
	private SeekBar mSeekBar = null;
	/**
	 * Alternative bar shown in place of mSeekBar when interaction is restricted. getVisibleSeekbar
	 * decides which of the two receives progress updates.
	 */
	private SeekBar mSeekBarRestriction = null;
	private TextView mSeekBarLeft = null;
	private TextView mSeekBarRight = null;
	
	private MediaSourceItem mSelectSource = null;
	private MediaGraphicManager mGraphicManager = null;

	/**
	 * Read by onLayout: while true, a YouTube source always takes the restricted seek bar branch.
	 */
	private boolean error = false;
	
	/**
	 * SharedPreferences file and key for the last duration, written by setLastDurationToPref and
	 * read by getLastDuration while sLastDuration is 0.
	 */
	static final String PREF_NAME_LAST_DURATION = "pref_name_last_duration";
	static final String PREF_KEY_LAST_DURATION = "pref_key_last_duration";
	
	/**
	 * Patterns used by getTimeFormattedText, so 1 h 2 min 5 s prints as "01:02:05" or, without
	 * hours, as "02:05".
	 */
	static final String PATTERN_HH_MM_SS = "%1$02d:%2$02d:%3$02d";
	static final String PATTERN_MM_SS = "%1$02d:%2$02d";
	/**
	 * 3,600,000 ms; durations at or above this switch the time strings to the hour format.
	 */
	static final int MSEC_HOUR = 60 * 60 * 1000;

	/**
	 * Static, so shared by every instance of this layout. The stitcher branch of updateSeekBar
	 * compares against it and overwrites it on each call.
	 */
	static int sLastDuration = 0;
	
	public MediaPlaybackCenterPlateLayout(Context context) {
		super(context);
	}
	public MediaPlaybackCenterPlateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MediaPlaybackCenterPlateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		if(DBG) android.util.Log.d(TAG, "onFinishInflate start");
		super.onFinishInflate();
		// Any of these may be null if the inflated layout lacks the id; later code checks most of
		// them before use.
		mThumbnail = (UrlImageView)findViewById(R.id.media_img_thumbnail);
		mMusicTitle = (TextView)findViewById(R.id.media_text_music_title);
		mArtistName	= (TextView)findViewById(R.id.media_text_artist);
		mAlbumTitle = (TextView)findViewById(R.id.media_text_album);
		mPostDate	= (TextView)findViewById(R.id.media_text_postdate);
		
		mSeekBar = (SeekBar)findViewById(R.id.media_seekbar);
		// Both bars start disabled and become enabled once setPlaybackData receives a non-null
		// item.
		if (mSeekBar != null){
			mSeekBar.setEnabled(false);
		}
		mSeekBarRestriction = (SeekBar)findViewById(R.id.media_seekbar_rdio_free);
		if (mSeekBarRestriction != null){
			mSeekBarRestriction.setEnabled(false);
    	}
		mSeekBarLeft = (TextView)findViewById(R.id.media_text_seekbar_left);
		mSeekBarRight = (TextView)findViewById(R.id.media_text_seekbar_right);

		if(DBG) android.util.Log.d(TAG, "onFinishInflate mThumbnail    = " + mThumbnail);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mMusicTitle   = " + mMusicTitle);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mArtistName   = " + mArtistName);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mAlbumTitle   = " + mAlbumTitle);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mSeekBarRestriction = " + mSeekBarRestriction);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mSeekBar      = " + mSeekBar);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mSeekBarLeft  = " + mSeekBarLeft);
		if(DBG) android.util.Log.d(TAG, "onFinishInflate mSeekBarRight = " + mSeekBarRight);
		
		// This snapshot is what most methods consult. setPlaybackData's null-item branch,
		// initSeekBar's YouTube check and isLollipopAndStitcher ask MediaSourceManager again, so
		// they can see a newer source.
		mSelectSource = MediaSourceManager.getSelectedSource();
		mGraphicManager = MediaGraphicManager.getManager(getContext());
		
		// getLastDuration returns the static value when it is already non-zero, so the preference
		// is only read when no instance has stored a duration yet.
		sLastDuration = getLastDuration();
		// For YouTube, the movie placeholder stays visible until setPlaybackData brings data.
		if(YoutubeManager.isSelectedYoutube(mSelectSource)){
			mThumbnail.setImageResource(R.drawable.p3109_moviethumbnail);
		}
		if(DBG) android.util.Log.d(TAG, "onFinishInflate end");
	}

	/**
	 * Stores the view type and item, chooses the thumbnail and the three text lines for the
	 * selected source, and always finishes with initSeekBar(null), which puts the seek bar back at
	 * zero. With a null item only the placeholder artwork changes; the texts keep their previous
	 * content.
	 */
	public void setPlaybackData(int viewType, MediaListItem data) {
		if(DBG) android.util.Log.d(TAG, "setPlaybackData start");
		if(DBG) android.util.Log.d(TAG, "setPlaybackData viewTpe = " + viewType);
		if(DBG) android.util.Log.d(TAG, "setPlaybackData data    = " + data);
		
		mViewType = viewType;
		
		if (YoutubeManager.isSelectedYoutube(mSelectSource)) {
			// For YouTube, view types 3 and 0 let the title wrap over two lines; every other type
			// forces a single line.
			if (mViewType == 3
					|| mViewType == 0) {
				mMusicTitle.setSingleLine(false);
				mMusicTitle.setMaxLines(2);
			} else {
				if (mMusicTitle != null) {
					mMusicTitle.setSingleLine(true);
					mMusicTitle.setMaxLines(1);
				}
			}
		}

		mPlaybackData = data;
		if (mPlaybackData != null) {
			// Found again because an earlier initSeekBar may have cleared these fields. Enabling
			// them here matches the rule that the bars are interactive only while an item is
			// present.
			mSeekBar = (SeekBar)findViewById(R.id.media_seekbar);
			if (mSeekBar != null){
				mSeekBar.setEnabled(true);
			}
			mSeekBarRestriction = (SeekBar)findViewById(R.id.media_seekbar_rdio_free);
			if (mSeekBarRestriction != null){
				mSeekBarRestriction.setEnabled(true);
	    	}
			
			// Thumbnail order for sources other than local video. The "prnet" key gets a fixed
			// station image. The "dashradio" key gets the coverArt URL, or the "icon" URL when
			// coverArt is empty. Every other source gets the item's embedded bytes, then its
			// "icon" URL, then a placeholder followed by the parent's image.
			if(mThumbnail != null && !LocalVideoManager.isSelectedVideo(mSelectSource)) {
				String coverArt = mPlaybackData.getString("coverArt");
				if (mSelectSource != null
						&& mSelectSource.equalsService("prnet")) {
					mThumbnail.setImageResource(R.drawable.p3099_noimagestation);
				} else if (!TextUtils.isEmpty(coverArt)
						&& mSelectSource != null && mSelectSource
								.equalsService("dashradio")) {
					mThumbnail.setImageUrl(coverArt);
				} else if (TextUtils.isEmpty(coverArt)
						&& mSelectSource != null && mSelectSource
								.equalsService("dashradio")) {
					String thumbUrl = mPlaybackData.getString("icon");
					mThumbnail.setImageUrl(thumbUrl);
				} else {
					// Embedded bytes are decoded synchronously on this thread; a byte array
					// BitmapFactory cannot decode yields a null bitmap, which clears the image.
					byte[] thumbnail = mPlaybackData.getThumbnail();
					if (thumbnail != null) {
						mThumbnail.setImageBitmap(BitmapFactory.decodeByteArray(
								thumbnail, 0, thumbnail.length));
					} else {
						String thumbUrl = mPlaybackData.getString("icon");
						if (DBG)
							android.util.Log.d(TAG, "setPlaybackData mThumbnail    = " + thumbUrl);
						if (!TextUtils.isEmpty(thumbUrl)) {
							if (DBG)
								android.util.Log.d(TAG, "setPlaybackData mThumbnail setImageUrl");
							mThumbnail.setImageUrl(thumbUrl);
						} else {
							if (LocalVideoManager.isSelectedVideo(mSelectSource)
									|| YoutubeManager.isSelectedYoutube(mSelectSource)) {
								// Set first so the view shows something while the parent's image
								// is decoded below or fetched later by the graphic manager.
								mThumbnail
										.setImageResource(R.drawable.p3109_moviethumbnail);
							} else {
								mThumbnail
										.setImageResource(R.drawable.p3100_defaultartwork);
							}

							MediaListItem parent = mPlaybackData.getParent();
							// tabtypeと比較したほうがいいかも
							if (parent != null && !(parent instanceof MediaTabItem)) {
								// The parent's embedded bytes replace the placeholder. Without
								// them, the graphic manager is handed the parent and this view to
								// fill later, but only while the manager reports itself active.
								byte[] thumb = parent.getThumbnail();
								if (thumb != null) {
									mThumbnail.setImageBitmap(BitmapFactory
											.decodeByteArray(thumb, 0, thumb.length));
								} else {
									if (mGraphicManager != null && mGraphicManager.isActive()) {
										mGraphicManager.put(parent, mThumbnail);
									}
								}
							}
						}
					}
				}
			} else if(mThumbnail != null &&  LocalVideoManager.isSelectedVideo(mSelectSource) &&  mViewType != 3){
				// For local video in any view type but 3, a frame from LocalVideoManager is shown
				// on a black background. In view type 3, or when no frame is available, the
				// thumbnail is left unchanged.
				Bitmap thumb = LocalVideoManager.getVideoThumbnail(mSelectSource);
				if(thumb != null){
					mThumbnail.setImageBitmap(thumb);
					mThumbnail.setBackgroundColor(Color.parseColor("#000000"));
				}
			}
			
			// Visibility and text come from the helper pairs below. A null text keeps whatever the
			// view already displays.
			if(mMusicTitle != null) {
				int visibility = getVisibilityTopText(mSelectSource, mPlaybackData, mViewType);
				String text = getTopText(mSelectSource, mPlaybackData);
				
				mMusicTitle.setVisibility(visibility);
				if(text != null) {
					mMusicTitle.setText(text);
				}
			}

			if(mArtistName != null) {
				int visibility = getVisibilityCenterText(mSelectSource, mPlaybackData, mViewType);
				mArtistName.setVisibility(visibility);
				
				// Local video uses the second line for its added date instead of an artist name.
				if(LocalVideoManager.isSelectedVideo(mSelectSource)){
					mArtistName.setText(LocalVideoManager.getAddedDate(mSelectSource));
				}else{
					String text = getCenterText(mSelectSource, mPlaybackData);
					if(text != null) {
						mArtistName.setText(text);
					}
				}
			}
			
			if(mAlbumTitle != null) {
				int visibility = getVisibilityBottomText(mSelectSource, mPlaybackData, mViewType);
				String text = getBottomText(mSelectSource, mPlaybackData);
				
				mAlbumTitle.setVisibility(visibility);
				if(text != null) {
					mAlbumTitle.setText(text);
				}
			}
			
			// The post date line is shown only when no source is selected, or in view type 3 with
			// the "stitcher" key; bindPostDate supplies its text.
			if(mPostDate != null) {
				if(mSelectSource == null 
						|| (mViewType == 3 && mSelectSource.equalsService("stitcher"))){
					mPostDate.setVisibility(View.VISIBLE);
				}else{
					mPostDate.setVisibility(View.GONE);
				}
			}
		}
		else {
			if(mThumbnail != null) {
				// Without an item, the thumbnail follows the source currently selected in
				// MediaSourceManager, not the snapshot from inflation.
				MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
				if (sourceItem != null
						&& sourceItem.equalsService("prnet")) {
					mThumbnail.setImageResource(R.drawable.p3099_noimagestation);
				} else if(LocalVideoManager.isSelectedVideo(sourceItem)){
					mThumbnail.setImageResource(R.drawable.p3109_moviethumbnail);
				} else if(YoutubeManager.isSelectedYoutube(sourceItem)){
					mThumbnail.setImageResource(R.drawable.p3109_moviethumbnail);
				} else {
					mThumbnail.setImageResource(R.drawable.p3100_defaultartwork);
				}
			}
		}

		// Passing no player leaves the bar's maximum as it was, resets progress and shows zero
		// times.
		initSeekBar(null);
		
		if(DBG) android.util.Log.d(TAG, "setPlaybackData end");
	}
	
	/**
	 * Builds the post date text from the item's "duration" string and its parent's
	 * "unix_published" value via MediaUtil.convertPostData. A missing view or item only refreshes
	 * the local video date. A missing duration or timestamp hides the line. A non-numeric duration
	 * such as "1:30" is passed as 0, and a digit string beyond int range, such as "3000000000",
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public void bindPostDate(MediaListItem data){
		if(DBG) android.util.Log.d(TAG, "bindPostDate start");
		if(mPostDate == null || data == null){
			if(LocalVideoManager.isSelectedVideo(mSelectSource) && mArtistName != null){
				mArtistName.setText(LocalVideoManager.getAddedDate(mSelectSource));
			}
			if(DBG) android.util.Log.d(TAG, "bindPostDate end");
			return;
		}
		String duration = data.getString("duration");
		Long unixTime = null;
		MediaListItem mediaItemParent = data.getParent();
		if(mediaItemParent != null){
			unixTime = mediaItemParent.getLong("unix_published");
		}
		if(TextUtils.isEmpty(duration) || unixTime == null){
			mPostDate.setVisibility(View.GONE);
			if(DBG) android.util.Log.d(TAG, "bindPostDate end");
			return;
		}
		int durationInt = 0;
		if(TextUtils.isDigitsOnly(duration)){
			durationInt = Integer.parseInt(duration);
		}

		mPostDate.setText(MediaUtil.convertPostData(durationInt, unixTime.longValue()));
		if(DBG) android.util.Log.d(TAG, "bindPostDate end");
	}
	
	/**
	 * Resets the bar, then shows the stored local video duration as remaining time with zero
	 * elapsed. With no such duration, videoDuration stays -1: -1 / MSEC_HOUR is 0, so no hour
	 * field appears, getFormatTimeStr(-1, false) gives "00:00", the right label reads "-00:00" and
	 * the maximum becomes 0. With 5,400,000 ms the hour count is 1 and the right label reads
	 * "-01:30:00".
	 */
	public void initSeekBarWhenError(){
		initSeekBar(null);
		
		long videoDuration = -1;
		if(LocalVideoManager.isSelectedVideo(mSelectSource) && mPlaybackData != null){
			Long time = mPlaybackData.getLong("video_duration");
			if (time != null) {
				videoDuration = time.longValue();
			}
		}
		long hour = videoDuration / MSEC_HOUR;
		boolean isNeedHour = (1 <= hour) ? true : false;
		StringBuilder builder = new StringBuilder("-");
		String text = getFormatTimeStr((int) videoDuration, isNeedHour);
		if(mSeekBarRight != null){
			mSeekBarRight.setText(builder.append(text).toString());
		}
		
		// update SeekBar
		SeekBar currentSeekBar = getVisibleSeekbar();
		if(currentSeekBar != null){
			int seekbarMax = currentSeekBar.getMax();
			// A negative duration is clamped so the bar's maximum is never below 0.
			int duration = (int) videoDuration <= -1 ? 0 : (int) videoDuration;
			if(seekbarMax != duration){
				currentSeekBar.setMax(duration);
			}
			currentSeekBar.setProgress(0);
			getTimeFormattedText(0, seekbarMax);
		}
		
		if(mSeekBarLeft != null){
			mSeekBarLeft.setText(getFormatTimeStr(0, isNeedHour));
		}
	}
	
	/**
	 * Sets the seek area's visibility for the source and view type. When the result is INVISIBLE
	 * it drops the bar and label references, so this body and later updates skip them for as long
	 * as the labels stay null. Otherwise it takes the maximum from the player when one is given,
	 * zeroes progress and labels, then applies updateSeekBar(player). For YouTube in view types 0
	 * and 3, the labels and both bars are then overwritten with play, remain and duration times
	 * saved under the item's "key".
	 */
	public void initSeekBar(MediaPlayer player){
		if(DBG) android.util.Log.d(TAG, "initSeekBar start (player) : " + player);
		// update SeekBar Visibility
		int visibility = getVisibilitySeekbar(mSelectSource, mViewType);
		View layoutSeekbar = findViewById(R.id.media_layout_seekbar);
		if(layoutSeekbar != null ) {
			layoutSeekbar.setVisibility(visibility);
		}
		if(visibility == View.INVISIBLE){
			mSeekBar = null;
			mSeekBarRestriction = null;
			mSeekBarLeft = null;
			mSeekBarRight = null;
		}
		if(getVisibleSeekbar() != null && mSeekBarLeft != null && mSeekBarRight != null){
			// SeekBarの表示/非表示
			if(mPlaybackData != null){
				getVisibleSeekbar().setEnabled(true);
			}else{
				getVisibleSeekbar().setEnabled(false);
			}
			getVisibleSeekbar().setVisibility(visibility);
			if(visibility == View.VISIBLE){
				if(player!=null){
					getVisibleSeekbar().setMax(player.getDuration());
				}
				getVisibleSeekbar().setProgress(0);
			}
			
			// SeekBarの左状態テキスト表示/非表示
			mSeekBarLeft.setVisibility(visibility);
			if(visibility == View.VISIBLE){
				// With duration 0 the hour pattern is never chosen, so both labels reset to
				// "00:00" and "-00:00".
				String timeStr = getTimeFormattedText(0, 0);
				mSeekBarLeft.setText(timeStr);
			}

			// SeekBarの右状態テキスト表示/非表示
			mSeekBarRight.setVisibility(visibility);
			if(visibility == View.VISIBLE){
				String timeStr = getTimeFormattedText(0, 0);
				mSeekBarRight.setText("-" + timeStr);
			}

			updateSeekBar(player);

			if(YoutubeManager.isSelectedYoutube(MediaSourceManager.getSelectedSource())){
				if (mViewType == 3
						|| mViewType == 0) {
					if (mPlaybackData != null) {
						String key = mPlaybackData.getString("key");
						// Saved times are in milliseconds, matching the bar's max and progress
						// that they set below.
						int playTime = MediaYtUtil.loadPlayTime(getContext(), key);
						int remainTime = MediaYtUtil.loadRemainTime(getContext(), key);
						int durationTime = MediaYtUtil
								.loadDurationTime(getContext(), key);
						mSeekBarLeft.setText(YoutubeManager.getTimeString(playTime));
						mSeekBarRight.setText("-"
								+ YoutubeManager.getTimeString(remainTime));
						
						if(DBG) android.util.Log.d(TAG, "initSeekBar Seekbar :" + getVisibleSeekbar());
						if(mSeekBar != null){
							mSeekBar.setMax(durationTime);
							mSeekBar.setProgress(playTime);
						}
						if(mSeekBarRestriction != null){
							mSeekBarRestriction.setMax(durationTime);
							mSeekBarRestriction.setProgress(playTime);
						}
					}
				}
			}
			if(DBG) android.util.Log.d(TAG, "initSeekBar end");
		}
    }
	
	/**
	 * No-op for a null player. The remaining time is computed three ways. With the "stitcher" key
	 * on Lollipop or later, the player's duration counts only while playing or when it equals
	 * sLastDuration; otherwise 0 is used, and the result is stored back in sLastDuration. For
	 * local video, the stored "video_duration" is used. Everything else uses player.getDuration().
	 * Example: duration 200,000 and position 50,000 give "-02:30" and "03:20" is not shown; the
	 * left label reads "00:50".
	 */
	public void updateSeekBar(MediaPlayer player) {
		if(DBG) android.util.Log.d(TAG, "updateSeekBar start");
    		if(player != null){
    			int currentPosition = player.getCurrentPosition();
    			// The hour format depends on the player's duration even when a stored video
    			// duration drives the remaining time.
    			boolean isNeedHour = ((player.getDuration()/MSEC_HOUR) < 1) ? false : true;
    			long videoDuration = -1;
    			if(LocalVideoManager.isSelectedVideo(mSelectSource) && mPlaybackData != null){
    				Long time = mPlaybackData.getLong("video_duration");
    				if (time != null) {
    					videoDuration = time.longValue();
    				}
    			}
    			
    			if(mSeekBarRight != null){
    				String text;
    				StringBuilder builder = new StringBuilder("-");
    				if (isLollipopAndStitcher()) {
    					int duration = player.getDuration();
    					int lastDuration = 0;
    					// A paused player whose duration differs from the remembered one
    					// contributes 0, and 0 is then remembered, so only resuming playback
    					// restores a real duration.
    					if (player.isPlaying() || duration == sLastDuration) {
    						lastDuration = duration;
    					}
    					text = getFormatTimeStr((lastDuration - currentPosition), isNeedHour);
    					mSeekBarRight.setText(builder.append(text).toString());
    					sLastDuration = lastDuration;
    				} else if (videoDuration > -1) {
    					//set remaining video_duration
    					int remainingTime = (int) videoDuration-currentPosition;
    					text = getFormatTimeStr(remainingTime, isNeedHour);
    					mSeekBarRight.setText(builder.append(text).toString());
    				} else {
    					int remainingTime = player.getDuration()-currentPosition;
    					text = getFormatTimeStr(remainingTime, isNeedHour);
    					mSeekBarRight.setText(builder.append(text).toString());
    				}
    			}
    			
    			
    			// update SeekBar
    			SeekBar currentSeekBar = getVisibleSeekbar();
    			if(currentSeekBar != null){
    				int seekbarMax = currentSeekBar.getMax();
    				// The bar scale follows the stored video duration when known, else the
    				// player's. setMax is called only when the value changes.
    				int duration = videoDuration > -1 ? (int) videoDuration: player.getDuration();
    				if(seekbarMax != duration){
    					currentSeekBar.setMax(duration);
    				}
    				currentSeekBar.setProgress(currentPosition);
    				getTimeFormattedText(currentPosition, seekbarMax);
    			}
    			
    			if(mSeekBarLeft != null){
    				mSeekBarLeft.setText(getFormatTimeStr(currentPosition, isNeedHour));
    			}
    		}
    		if(DBG) android.util.Log.d(TAG, "updateSeekBar end");
    }
	
	/**
	 * Same visibility handling and reset as initSeekBar(MediaPlayer), except that the maximum is
	 * always set from the given duration when visible and there is no YouTube saved-time override.
	 * It ends by delegating to updateSeekBar(pos, duration).
	 */
	public void initSeekBar(int pos, int duration){
		if(DBG) android.util.Log.d(TAG, "initSeekBar start (pos)");
		// update SeekBar Visibility
		int visibility = getVisibilitySeekbar(mSelectSource, mViewType);
		
		View layoutSeekbar = findViewById(R.id.media_layout_seekbar);
		if(layoutSeekbar != null ) {
			layoutSeekbar.setVisibility(visibility);
		}
		if(visibility == View.INVISIBLE){
			mSeekBar = null;
			mSeekBarRestriction = null;
			mSeekBarLeft = null;
			mSeekBarRight = null;
		}
		if(getVisibleSeekbar() != null && mSeekBarLeft != null && mSeekBarRight != null){
			// SeekBarの表示/非表示
			if(mPlaybackData != null){
				getVisibleSeekbar().setEnabled(true);
			}else{
				getVisibleSeekbar().setEnabled(false);
			}
			getVisibleSeekbar().setVisibility(visibility);
			if(visibility == View.VISIBLE){
				getVisibleSeekbar().setMax(duration);
				getVisibleSeekbar().setProgress(0);
			}
			
			// SeekBarの左状態テキスト表示/非表示
			mSeekBarLeft.setVisibility(visibility);
			if(visibility == View.VISIBLE){
				String timeStr = getTimeFormattedText(0, 0);
				mSeekBarLeft.setText(timeStr);
			}

			// SeekBarの右状態テキスト表示/非表示
			mSeekBarRight.setVisibility(visibility);
			if(visibility == View.VISIBLE){
				String timeStr = getTimeFormattedText(0, 0);
				mSeekBarRight.setText("-" + timeStr);
			}
			
			updateSeekBar(pos,duration);
			
			if(DBG) android.util.Log.d(TAG, "initSeekBar end");
		}
    }
	
	/**
	 * Positions below 0 are ignored. The bar is enabled only while an item is present. Remaining
	 * time uses the stored local video duration when available; otherwise it uses the given
	 * duration, where a duration of 0 or less becomes -1 and falls back to duration minus pos.
	 * Example: pos 65,000 and duration 4,000,000 (one hour or more) give the left label "00:01:05"
	 * and the right label "-01:05:35".
	 */
	public void updateSeekBar(int pos, int duration) {
		if(DBG) android.util.Log.d(TAG, "updateSeekBar start");
    		if(pos > -1){
    			SeekBar currentSeekBar = getVisibleSeekbar();

    			if(mPlaybackData != null && currentSeekBar != null){
    				currentSeekBar.setEnabled(true);
        		}else if (currentSeekBar != null){
        			currentSeekBar.setEnabled(false);
        		}
    			boolean isNeedHour = ((duration/MSEC_HOUR) < 1) ? false : true;
    			long videoDuration = duration;
    			if(LocalVideoManager.isSelectedVideo(mSelectSource) && mPlaybackData != null){
    				Long time = mPlaybackData.getLong("video_duration");
    				if (time != null){
    					videoDuration = time.longValue();
    				}
    			} else if(duration <= 0){
    				videoDuration = -1;
    			}
    			
    			if(mSeekBarRight != null){
    				String text;
    				StringBuilder builder = new StringBuilder("-");
    				if (videoDuration > -1) {
    					//set remaining video_duration
    					int remainingTime = (int) videoDuration-pos;
    					text = getFormatTimeStr(remainingTime, isNeedHour);
    					
    					mSeekBarRight.setText(builder.append(text).toString());
    				} else {
    					int remainingTime = duration-pos;
    					text = getFormatTimeStr(remainingTime, isNeedHour);
    					mSeekBarRight.setText(builder.append(text).toString());
    				}
    				
    			}
    			
    			// update SeekBar
    			if( currentSeekBar!=null ){
    				int seekbarMax = currentSeekBar.getMax();
    				// The bar's maximum follows the duration argument, not the stored local video
    				// duration used for the right label, so for local video the two scales can
    				// differ.
    				if(seekbarMax != duration){
    					currentSeekBar.setMax(duration);
    				}
    				currentSeekBar.setProgress(pos);
    				getTimeFormattedText(pos, seekbarMax);
        		}
    			
    			if(mSeekBarLeft != null){
    				mSeekBarLeft.setText(getFormatTimeStr(pos, isNeedHour));
    			}
    		}
    		if(DBG) android.util.Log.d(TAG, "updateSeekBar end");
    }
	
	/**
	 * Splits a millisecond value into hours, minutes and seconds. Hours are unbounded, zero-padded
	 * below 10, and left out when zero unless isNeedHour adds "00:". Examples: 3,725,000 gives
	 * "01:02:05"; 125,000 gives "02:05", or "00:02:05" with isNeedHour.
	 */
	private String getFormatTimeStr(int duration, boolean isNeedHour){
		if(DBG) android.util.Log.d(TAG, "getFormatTimeStr start");
		StringBuilder builder = new StringBuilder();
		int ms = (duration / 1000) % 60;
		int min = (duration / (60 * 1000)) % 60;
		int hour = (duration / (60 * 60 * 1000));
		
		if(hour > 0){
			if(hour < 10) builder.append(0);
			builder.append(hour);
			builder.append(":");
		}else if(isNeedHour) {
			builder.append(0);
			builder.append(0);
			builder.append(":");
		}
		
		if(min < 10) builder.append(0);
		builder.append(min);
		builder.append(":");
		
		if(ms < 10) builder.append(0);
		builder.append(ms);
		if(DBG) android.util.Log.d(TAG, "getFormatTimeStr end");
		return builder.toString();
	}
	
	/**
	 * Stored only; it takes effect at the next resizeSecondText, which onLayout calls.
	 */
	public void setLogoWidth(int width){
		if(DBG) android.util.Log.d(TAG, "setLogoWidth start");
		mLogoWidth = width;
		if(DBG) android.util.Log.d(TAG, "setLogoWidth end");
	}
	
	/**
	 * Acts only in view type 1. When a logo width is set and the second line is wider than it, the
	 * right padding becomes the logo width so text does not run under the logo. With no logo, the
	 * right padding returns to 0. The top, left and bottom padding are kept as they are.
	 */
	public void resizeSecondText(){
		if(DBG) android.util.Log.d(TAG, "resizeSecondText start");
		int padding_top = 0;
		int padding_left = 0;
		int padding_bottom = 0;
		
		if(mViewType == 1 && mArtistName != null){
			int width = mArtistName.getWidth();
			if(mLogoWidth <= 0){
				padding_top = mArtistName.getPaddingTop();
				padding_left = mArtistName.getPaddingLeft();
				padding_bottom = mArtistName.getPaddingBottom();
				mArtistName.setPadding(padding_left, padding_top, 0, padding_bottom);
				requestLayout();
			}else{
				if(width > mLogoWidth){
					padding_top = mArtistName.getPaddingTop();
					padding_left = mArtistName.getPaddingLeft();
					padding_bottom = mArtistName.getPaddingBottom();
					mArtistName.setPadding(padding_left, padding_top, mLogoWidth, padding_bottom);
					requestLayout();
				}
			}
		}
		if(DBG) android.util.Log.d(TAG, "resizeSecondText end");
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(DBG) android.util.Log.d(TAG, "onLayout start");
		super.onLayout(changed, l, t, r, b);
		resizeSecondText();

		if(YoutubeManager.isSelectedYoutube(mSelectSource)){
			if (DBG)
				android.util.Log.d(TAG, "onLayout Youtube");
			View playback = findViewById(R.id.media_img_playback_or_pause);

			if (mSeekBar != null && mSeekBarRestriction != null && playback != null) {

				if ((AAMConnection.isDriveStopping() || !Constant.APP_MODE)
						&& !error) {

					mSeekBarRestriction.setMax(mSeekBar.getMax());
					mSeekBarRestriction.setProgress(mSeekBar.getProgress());

					mSeekBar.setVisibility(View.VISIBLE);
					mSeekBarRestriction.setVisibility(View.GONE);

					mSeekBar.setEnabled(true);
					playback.setEnabled(true);

					if (mPlaybackData == null) {
						mSeekBar.setEnabled(false);
						mSeekBarRestriction.setEnabled(false);
						playback.setEnabled(false);

						if (mSeekBarLeft != null) {
							mSeekBarLeft.setVisibility(View.INVISIBLE);
						}
						if (mSeekBarRight != null) {
							mSeekBarRight.setVisibility(View.INVISIBLE);
						}
					} else {
						mSeekBarRestriction.setEnabled(true);

						if (mSeekBarLeft != null) {
							mSeekBarLeft.setVisibility(View.VISIBLE);
						}
						if (mSeekBarRight != null) {
							mSeekBarRight.setVisibility(View.VISIBLE);
						}
					}
					if (DBG)
						android.util.Log.d(TAG, "onLayout enable");
				} else {

					mSeekBarRestriction.setMax(mSeekBar.getMax());
					mSeekBarRestriction.setProgress(mSeekBar.getProgress());

					mSeekBar.setVisibility(View.INVISIBLE);
					mSeekBarRestriction.setVisibility(View.VISIBLE);

					mSeekBar.setEnabled(false);
					playback.setEnabled(false);

					if (mPlaybackData == null) {
						mSeekBarRestriction.setEnabled(false);

						if (mSeekBarLeft != null) {
							mSeekBarLeft.setVisibility(View.INVISIBLE);
						}
						if (mSeekBarRight != null) {
							mSeekBarRight.setVisibility(View.INVISIBLE);
						}
					} else {
						mSeekBarRestriction.setEnabled(true);

						if (mSeekBarLeft != null) {
							mSeekBarLeft.setVisibility(View.VISIBLE);
						}
						if (mSeekBarRight != null) {
							mSeekBarRight.setVisibility(View.VISIBLE);
						}
					}

					if (DBG)
						android.util.Log.d(TAG, "onLayout disable");
				}
			}
		}
		if(DBG) android.util.Log.d(TAG, "onLayout end");
	}
	
	/**
	 * True only on API 21 or later while the currently selected source has the "stitcher" key. It
	 * queries MediaSourceManager on each call.
	 */
	boolean isLollipopAndStitcher() {
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			MediaSourceItem sourceItem = MediaSourceManager.getSelectedSource();
			if (sourceItem != null
					&& sourceItem.equalsService("stitcher")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prefers the shared static value. Only when that is 0 does it fall back to the stored
	 * preference, which defaults to 0 if never written.
	 */
	int getLastDuration() {
		if (sLastDuration == 0) {
			SharedPreferences pref = getContext().getSharedPreferences(PREF_NAME_LAST_DURATION, Context.MODE_PRIVATE);
			return pref.getInt(PREF_KEY_LAST_DURATION, 0);
		} else {
			return sLastDuration;
		}
	}
	
	/**
	 * Persists a duration for later instances. A null context is ignored. commit() writes
	 * synchronously. sLastDuration is not updated here, so a non-zero static value still wins in
	 * getLastDuration.
	 */
	public static void setLastDurationToPref(Context context, int duration) {
		if (context == null){
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME_LAST_DURATION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_KEY_LAST_DURATION, duration);
		editor.commit();
	}
	
	/**
	 * First line text by source. The "stitcher" key takes the parent's "name". Internet radio
	 * takes "song", reformatted for the "radionomy" key. Any other source takes the item's "name".
	 * Returns null when the source, the item or a needed parent is missing.
	 */
	String getTopText(MediaSourceItem sourceItem, MediaListItem playbackData) {
		if(sourceItem == null || playbackData == null){
			return null;
		}
		MediaListItem parent;
		String string = null;
		if(sourceItem.equalsService("stitcher")){
			parent = playbackData.getParent();
			if(parent == null){
				return null;
			}
			string = parent.getString("name");
		}else if(MediaUtil.isMediaTypeInternetRadio(sourceItem)){
			string = playbackData.getString("song"); 
			if (sourceItem.equalsService("radionomy")) {
				string = MediaUtil.formatRadionomyData(string);
			}
		}else{
			string = playbackData.getString("name");
		}
		return string;
	}
	
	/**
	 * View type 2 removes the line. A missing source or item, or a "stitcher" item without a
	 * parent, keeps the space but hides the text.
	 */
	int getVisibilityTopText(MediaSourceItem sourceItem, MediaListItem playbackData, int seekType) {
		if(seekType == 2){
			return View.GONE;
		}
		if(sourceItem == null || playbackData == null){
			return View.INVISIBLE;
		}else if(sourceItem.equalsService("stitcher")){
			MediaListItem parent = playbackData.getParent();
			if(parent == null){
				return View.INVISIBLE;
			}
		}
		
		return View.VISIBLE;
	}
	
	/**
	 * Second line: the "stitcher" key needs the item's grandparent and takes its "name"; other
	 * sources read "artist", with the same "radionomy" formatting as the first line.
	 */
	String getCenterText(MediaSourceItem sourceItem, MediaListItem playbackData) {
		if(sourceItem == null || playbackData == null){
			return null;
		}
		MediaListItem parent;
		MediaListItem parent2;
		String string = null;
		if(sourceItem.equalsService("stitcher")){
			parent = playbackData.getParent();
			if(parent == null){
				return null;
			}
			parent2 = parent.getParent();
			if(parent2 == null){
				return null;
			}
			string = parent2.getString("name");
		}else if(MediaUtil.isMediaTypeInternetRadio(sourceItem)){
			string = playbackData.getString("artist");
			if (sourceItem.equalsService("radionomy")) {
				string = MediaUtil.formatRadionomyData(string);
			}
		}else{
			string = playbackData.getString("artist");
		}
		return string;
	}
	
	/**
	 * Same hiding rules as the first line, extended one level up the parent chain for "stitcher".
	 * YouTube removes this line in every view type except 3.
	 */
	int getVisibilityCenterText(MediaSourceItem sourceItem, MediaListItem playbackData, int seekType) {
		if(seekType == 2){
			return View.GONE;
		}
		if(sourceItem == null || playbackData == null){
			return View.INVISIBLE;
		}else if(sourceItem.equalsService("stitcher")){
			MediaListItem parent = playbackData.getParent();
			if(parent == null){
				return View.INVISIBLE;
			}
			parent = parent.getParent();
			if(parent == null){
				return View.INVISIBLE;
			}
		}
		
		// Youtube処理
		if(YoutubeManager.isSelectedYoutube(sourceItem) && seekType != 3){
			return View.GONE;
		}
		
		return View.VISIBLE;
	}
	
	/**
	 * Third line: the "stitcher" key walks three parents up and takes that item's "name"; internet
	 * radio shows the item's "name"; any other source shows "album".
	 */
	String getBottomText(MediaSourceItem sourceItem, MediaListItem playbackData) {
		if(sourceItem == null || playbackData == null){
			return null;
		}
		MediaListItem parent;
		MediaListItem parent2;
		MediaListItem parent3;
		String string = null;
		if(sourceItem.equalsService("stitcher")){
			parent = playbackData.getParent();
			if(parent == null){
				return null;
			}
			parent2 = parent.getParent();
			if(parent2 == null){
				return null;
			}
			parent3 = parent2.getParent();
			if(parent3 == null){
				return null;
			}
			string = parent3.getString("name");
		}else if(MediaUtil.isMediaTypeInternetRadio(sourceItem)){
			string = playbackData.getString("name");
		}else{
			string = playbackData.getString("album");
		}
		return string;
	}
	
	/**
	 * View types 1 and 2 remove the line. Otherwise the same INVISIBLE rules apply, requiring
	 * three parents for "stitcher".
	 */
	int getVisibilityBottomText(MediaSourceItem sourceItem, MediaListItem playbackData, int seekType) {
		if(seekType == 1 || seekType == 2){
			return View.GONE;
		}
		if(sourceItem == null || playbackData == null){
			return View.INVISIBLE;
		}else if(sourceItem.equalsService("stitcher")){
			MediaListItem parent = playbackData.getParent();
			if(parent == null){
				return View.INVISIBLE;
			}
			parent = parent.getParent();
			if(parent == null){
				return View.INVISIBLE;
			}
			parent = parent.getParent();
			if(parent == null){
				return View.INVISIBLE;
			}
		}
		
		return View.VISIBLE;
	}
	
	/**
	 * No source, or an internet radio source, gives INVISIBLE, which makes either initSeekBar drop
	 * the seek bar references. View types 1 and 2 give GONE. Every other case is VISIBLE.
	 */
	int getVisibilitySeekbar(MediaSourceItem sourceItem, int seekType) {
		if(sourceItem == null){
			return View.INVISIBLE;
		}
		
		// ラジオ
		if(MediaUtil.isMediaTypeInternetRadio(sourceItem)){
			return View.INVISIBLE;
		}else if(seekType == 1 || seekType == 2){
			return View.GONE;
		}
		// Youtube処理
		if(YoutubeManager.isSelectedYoutube(sourceItem)){
			if(MediaYtUtil.isLive(getContext())){
				return View.VISIBLE;
			}
		}
		return View.VISIBLE;
	}
	
	/**
	 * Formats pos with hours wrapping at 24 and minutes and seconds at 60. The hour pattern is
	 * chosen by the duration argument, not by pos. Example: pos 3,725,000 gives "01:02:05" when
	 * the duration is at least 3,600,000, and "02:05" when the duration is 0.
	 */
	String getTimeFormattedText(int pos, int duration) {
        int msec = pos;
        int sec = ( msec / 1000 ) % 60;
        int min = ( msec / (60 * 1000) ) % 60;
        int hour = ( msec / (60 * 60 * 1000) ) % 24;
        
        String time;
        
        if ( MSEC_HOUR <= duration ) {
        	time = String.format(PATTERN_HH_MM_SS, hour, min, sec);
        } else {
        	time = String.format(PATTERN_MM_SS, min, sec);
        }
        
        if(DBG) android.util.Log.d(TAG, "hour["+hour+"] min["+min+"] sec["+sec+"] time["+time+"]");
        return time;
    }
	
	/**
	 * When both bars exist, returns mSeekBar if its own visibility is VISIBLE and otherwise the
	 * restricted bar, whatever that bar's state. When only one exists, it is returned only if
	 * isShown, meaning it and all its ancestors are visible. Returns null when neither qualifies.
	 */
	SeekBar getVisibleSeekbar(){
		SeekBar seekBar = null;

		if (mSeekBar != null && mSeekBarRestriction != null) {
			if (mSeekBar.getVisibility() == View.VISIBLE) {
				seekBar = mSeekBar;
			} else {
				seekBar = mSeekBarRestriction;
			}
		} else if (mSeekBar != null) {

			if (mSeekBar.isShown()) {
				seekBar = mSeekBar;
			}
		} else if (mSeekBarRestriction != null) {

			if (mSeekBarRestriction.isShown()) {
				seekBar = mSeekBarRestriction;
			}
		}

		return seekBar;
	}
	
	// Does not change the error flag.
	public void setError() {
	}
	
	/**
	 * Resets the flag that onLayout reads to choose the restricted seek bar for YouTube.
	 */
	public void clearError() {
		this.error = false;
	}
	
	public boolean isError() {
		return this.error;
	}
	
}
