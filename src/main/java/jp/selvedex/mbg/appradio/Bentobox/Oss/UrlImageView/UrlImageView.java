package jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * ImageView that shows an image loaded from a URL. The download runs on a background thread;
 * the image is shown on the main thread and kept in a memory cache shared by all instances, so
 * the same URL is not fetched twice while it stays cached.
 */
public class UrlImageView extends ImageView {

    private static final String TAG = "UrlImageView";
    private static final Log mLog = Log.getLog(TAG);

    private static final int TIMEOUT = 10000;

    /** Downloaded images by URL; an eighth of the heap at most. */
    private static final LruCache<String, Bitmap> sCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Told when a load starts and when its image is shown. */
    public interface OnImageLoadListener {
        void onStart(String url);

        void onComplete(String url);
    }

    /** The URL last set; a load that finishes for another URL is dropped. */
    private String mUrl;
    private Bitmap mIconMask;
    private boolean mLoading;
    private boolean mLoadCompleted;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * Loads the image at url and shows it. Null or "" stops waiting for an earlier load and
     * leaves the image as it is. A failed load leaves the image as it is and calls no onComplete.
     */
    public void setImageUrl(final String url, final OnImageLoadListener listener) {
        mUrl = url;
        mLoadCompleted = false;
        mLoading = false;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (listener != null) {
            listener.onStart(url);
        }
        Bitmap cached = sCache.get(url);
        if (cached != null) {
            show(cached, listener);
            return;
        }
        mLoading = true;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            sCache.put(url, bitmap);
                        }
                        if (!url.equals(mUrl)) {
                            return;
                        }
                        mLoading = false;
                        if (bitmap != null) {
                            show(bitmap, listener);
                        }
                    }
                });
            }
        });
    }

    /** Shows loaded images with the opaque part of mask (scaled to the image) cut away; null for none. */
    public void setIconMask(Bitmap mask) {
        mIconMask = mask;
    }

    /** True from setImageUrl until its download ends. */
    public boolean isLoading() {
        return mLoading;
    }

    /** True once the image of the URL last set is shown. */
    public boolean isImageLoadCompleted() {
        return mLoadCompleted;
    }

    private void show(Bitmap bitmap, OnImageLoadListener listener) {
        setImageBitmap(mIconMask == null ? bitmap : mask(bitmap, mIconMask));
        mLoadCompleted = true;
        if (listener != null) {
            listener.onComplete(mUrl);
        }
    }

    private static Bitmap mask(Bitmap image, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, null, new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
        return result;
    }

    /** The decoded image at url, or null when it cannot be had. */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mLog.w("load failed " + connection.getResponseCode() + ": " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | ClassCastException e) {
            mLog.w("load failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
