/*
 * Shows a media source's logo either as text or as an image, keeping exactly one of the two
 * children visible after each setter call. The children and the image-load listener are looked up
 * or created in onFinishInflate, so the setters and getters only work on an instance inflated from
 * a layout that contains both ids. A URL load does not switch views by itself; the listener makes
 * the image visible only when loading reports completion. After each layout pass, the view's
 * bounds are passed to an optional callback.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaSourceLogoLayout extends RelativeLayout {

    private static final String TAG = "MediaSourceLogoLayout";
    private static final Log mLog = Log.getLog(TAG);
    private static final boolean DBG = mLog.isDebug();

    /**
     * Both child fields stay null until onFinishInflate runs, so calling setText, setIcon or
     * setImageUrl earlier throws a NullPointerException.
     */
    private TextView mLogoTextView = null;
    private UrlImageView mLogoImageView = null;

    /**
     * Created once in onFinishInflate and reused for every setImageUrl call.
     */
    private UrlImageView.OnImageLoadListener mOnImageLoadListener = null;

    /**
     * Optional; while null, onLayout skips the callback.
     */
    private IOnLayoutCallback mOnLayoutCallback = null;

    /**
     * Receives this view and the same bounds passed to onLayout, after the children have been
     * positioned.
     */
    public interface IOnLayoutCallback {
        void onLayoutCallback(View v, boolean changed, int left, int top, int right, int bottom);
    }

    public MediaSourceLogoLayout(Context context) {
        super(context);
        if (DBG) android.util.Log.d(TAG, "MediaSourceLogoLayout(1) start");
        if (DBG) android.util.Log.d(TAG, "MediaSourceLogoLayout(1) end");
    }

    public MediaSourceLogoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DBG) android.util.Log.d(TAG, "MediaSourceLogoLayout(2) start");
        if (DBG) android.util.Log.d(TAG, "MediaSourceLogoLayout(2) end");
    }

    public MediaSourceLogoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DBG) android.util.Log.d(TAG, "MediaSourceLogoLayout(3) start");
        if (DBG) android.util.Log.d(TAG, "MediaSourceLogoLayout(3) end");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (DBG) android.util.Log.d(TAG, "onFinishInflate start");
        // findViewById returns null if the inflated layout lacks either id, leaving the setters
        // below to fail on first use.
        mLogoTextView = findViewById(R.id.media_text_source);
        mLogoImageView = findViewById(R.id.media_img_source);
        mOnImageLoadListener = new UrlImageView.OnImageLoadListener() {

            @Override
            public void onStart(String url) {
                // 処理なし
            }

            @Override
            public void onComplete(String url) {
                // The switch happens only on completion, so whatever was showing before
                // setImageUrl (for example the text) stays visible while the image loads and for
                // as long as onComplete is not called.
                mLogoTextView.setVisibility(GONE);
                mLogoImageView.setVisibility(VISIBLE);
            }
        };

        if (DBG) android.util.Log.d(TAG, "onFinishInflate end");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (DBG) android.util.Log.d(TAG, "onLayout start");
        super.onLayout(changed, l, t, r, b);
        // The callback runs after super.onLayout, so the children are already laid out when it
        // sees the bounds.
        if (mOnLayoutCallback!=null) {
            mOnLayoutCallback.onLayoutCallback(this, changed, l, t, r, b);
        }
        if (DBG) android.util.Log.d(TAG, "onLayout end");
    }

    public void setOnLayoutCallback(IOnLayoutCallback callback) {
        if (DBG) android.util.Log.d(TAG, "setOnLayoutCallback start");
        mOnLayoutCallback = callback;
        if (DBG) android.util.Log.d(TAG, "setOnLayoutCallback end");
    }

    /**
     * Shows the text and hides the image, overriding any earlier icon or URL image.
     */
    public void setText(String text) {
        if (DBG) android.util.Log.d(TAG, "setText start");
        mLogoTextView.setText(text);
        mLogoTextView.setVisibility(VISIBLE);
        mLogoImageView.setVisibility(GONE);
        if (DBG) android.util.Log.d(TAG, "setText end");
    }

    /**
     * Sets the bitmap directly and switches to the image immediately, with no load callback
     * involved.
     */
    public void setIcon(Bitmap icon) {
        if (DBG) android.util.Log.d(TAG, "setIcon start");
        mLogoImageView.setImageBitmap(icon);
        mLogoImageView.setVisibility(VISIBLE);
        mLogoTextView.setVisibility(GONE);
        if (DBG) android.util.Log.d(TAG, "setIcon end");
    }

    /**
     * Leaves visibility unchanged; the shared listener shows the image and hides the text once the
     * load completes.
     */
    public void setImageUrl(String url) {
        if (DBG) android.util.Log.d(TAG, "setImageUrl start");
        mLogoImageView.setImageUrl(url, mOnImageLoadListener);
        if (DBG) android.util.Log.d(TAG, "setImageUrl end");
    }

    /**
     * Exposes the child directly; changing its visibility here bypasses the text/image toggling
     * done by the setters.
     */
    public TextView getTextView() {
        if (DBG) android.util.Log.d(TAG, "getTextView start");
        if (DBG) android.util.Log.d(TAG, "getTextView end");
        return mLogoTextView;
    }

    public ImageView getImageView() {
        if (DBG) android.util.Log.d(TAG, "getImageView start");
        if (DBG) android.util.Log.d(TAG, "getImageView end");
        return mLogoImageView;
    }
}
