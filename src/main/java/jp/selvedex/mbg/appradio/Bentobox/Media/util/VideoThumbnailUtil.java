/*
 * Makes a thumbnail bitmap from one frame of a video file, using a memory cache keyed by a title
 * string. The item overload builds a key and a file path from a media item and hands them to the
 * path overload. That overload returns early on empty input or a cache hit; otherwise it grabs the
 * frame at 5 seconds, shrinks it with scaledBitmap, caches the result and releases the retriever.
 * scaledBitmap fits the image so its longer side is 512 pixels.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * SDKのThumbnailUtilsの縮小変更版
 */
public class VideoThumbnailUtil {
    public static final int MAX_SIZE = 512;
    private static final Log mLog = Log.getLog(VideoThumbnailUtil.class.getSimpleName());
    private static final boolean DBG = mLog.isDebug();
    /**
     * Frame time in microseconds: 5 × 1,000,000 = 5,000,000, that is 5 seconds.
     */
    public static final long TARGET_FRAME = 5 * 1000000l; //5秒
    public static final String THUMBNAIL_BACKGROUND = "#000000";
    
	/**
	 * 動画から切り出したサムネイルを作成する
	 * @param item ListItemがnullの場合、routeとtitleがnullになる
	 * @return サムネイル or null
	 */
	public static Bitmap createThumbnailFromFrame(MediaListItem item, boolean isWallpaper) {
		String title = null;
		String route = null;
		if (item != null) {
			Uri aRoute = item.getUri();
			// Cache key is name followed by id, e.g. name "clip" and id 42 give "clip42".
			title = item.getName() + String.valueOf(item.getId());
			route = (aRoute == null)?null:aRoute.getPath();
		}
		
		return createThumbnailFromFrame(route, title, isWallpaper);
	}

	/**
	 * 動画から切り出したサムネイルを作成する
	 * @param route 動画のパス
	 * @param title キャッシュのキー
	 * @return サムネイル or null
	 */
	public static Bitmap createThumbnailFromFrame(String route, String title, boolean isWallpaper) {
		//titleまたはrouteが空なら、nullを返す。
		if(TextUtils.isEmpty(title)||TextUtils.isEmpty(route)){
			return null;
		}else if(MediaUserManager.isCached(title)){
			// On a cache hit no frame is read: wallpaper callers get the cached bitmap and all
			// others get null.
			return isWallpaper?MediaUserManager.getImageByCache(title):null;
		}
		Bitmap thumbnail = null;
		MediaMetadataRetriever retriever = null;
		try {
			/* 本来であれば、Metadataの読み込みのたびにnew しない方が良いハズ */
			retriever = new MediaMetadataRetriever();
			
			retriever.setDataSource(route);

			/* 指定時刻(マイクロ秒)のフレームを取得 */
			thumbnail = retriever.getFrameAtTime(TARGET_FRAME);
			if(thumbnail!=null){
				thumbnail = VideoThumbnailUtil.scaledBitmap(thumbnail);
				// The cache stores the scaled bitmap, not the full frame.
				MediaUserManager.putImageCache(title, thumbnail);				
			}
		} catch (Exception e) {
			//フレーム抽出に失敗した場合はデバッグログのみ出力する。
			if(DBG) android.util.Log.d(VideoThumbnailUtil.class.getSimpleName(),"create Thumbnail failed:"+route);
		} finally {
			if (retriever != null) {
				try {
					// Release runs in finally so the retriever is freed whether extraction
					// succeeded or threw.
					retriever.release();
				} catch (Exception e) {
					if(DBG) android.util.Log.d(VideoThumbnailUtil.class.getSimpleName(),"release failed:"+route);
				}
			}
		}
		return thumbnail;
	}
	
	/**
	 * サムネイルリサイズ処理 最大縦横はMAX_SIZE
	 * @param original
	 * @return resized bitmap
	 */
	public synchronized static Bitmap scaledBitmap(Bitmap original) {
		Bitmap converted = null;
		if(original==null) return converted;
		int width = original.getWidth();
		int height = original.getHeight();
		// Zero or negative sizes would make the ratio meaningless, so they yield null.
		if((width<=0)||(height<=0)){
			return converted;
		}
		float ratio = (float)width/(float)height;
		if ((width > height) && (ratio != 0)) {
			// Landscape, e.g. 1920x1080: ratio 1.777…, 512/1.777 = 288, giving 512x288.
			int rateHeight = (int) (MAX_SIZE / ratio);
			// A very wide frame truncates to 0, e.g. 1100x1 gives 512/1100 = 0.46 → 0, so null is
			// returned.
			if (rateHeight > 0) {
				converted = ThumbnailUtils.extractThumbnail(original,
						MAX_SIZE, rateHeight);
			} else {
				converted = null;
			}
		} else if ((width < height) && (ratio != 0)) {
			// Portrait, e.g. 1080x1920: ratio 0.5625, 512×0.5625 = 288, giving 288x512.
			int rateWidth = (int) (MAX_SIZE * ratio);
			if (rateWidth > 0) {
				converted = ThumbnailUtils.extractThumbnail(original,
						rateWidth, MAX_SIZE);
			} else {
				converted = null;
			}
		} else {
			// Square frames become 512x512; extractThumbnail center-crops and scales to exactly
			// the requested size.
			converted = ThumbnailUtils.extractThumbnail(original, MAX_SIZE,
					MAX_SIZE);
		}
		if(converted!=null)mLog.d("scaledBitmap w:"+converted.getWidth() + ", h:" + converted.getHeight());
		return converted;
	}	
    
}
