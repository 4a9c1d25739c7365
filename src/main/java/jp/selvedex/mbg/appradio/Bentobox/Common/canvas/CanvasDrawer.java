/*
 * Draws bitmaps and text onto a Canvas, placed by an anchor point rather than by a top-left
 * corner. Callers pass an int flag that ORs one horizontal anchor, one vertical anchor and,
 * optionally, TARGET_SIZE. drawBitmap scales the bitmap and shifts it so the anchor lands on (x,
 * y). drawText measures the string and shifts its baseline in the same way. The display scale
 * stays 1.0 until setDisplayScale is called with a Context.
 */
package jp.selvedex.mbg.appradio.Bentobox.Common.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * <p>
 * Canvasへの描画用Class
 * </p>
 */
public class CanvasDrawer {
    static final boolean IS_DEBUG = false;      //!< デバグ用
    static final boolean IS_DEBUG_LOG = false;  //!< ログ出力用
    public static final String TAG = "CanvasDrawer";     //!< Tag情報

    /**
     * Mask for the scaling bits of a flag; only the exact value TARGET_SIZE in these bits changes
     * scaling.
     */
    static final short FLAG_SCALE = 0x0F00;

    /**
     * Mask for the horizontal anchor; a zero value matches no case below and leaves x unchanged,
     * as left alignment does.
     */
    static final short ANCHOR_HORIZONTAL = 0x000F;

    //! 水平方向 センタリング
    static final short ANCHOR_CENTER_HORIZONTAL = 0x0001;
    //! 水平方向 左中央揃え
    static final short ANCHOR_LEFT = 0x0002;
    //! 水平方向 右中央揃え
    static final short ANCHOR_RIGHT = 0x0003;

    /**
     * Mask for the vertical anchor; a zero value matches no case and leaves y unchanged.
     */
    static final short ANCHOR_VERTICAL = 0x00F0;
    //! 垂直方法 センタリング
    static final short ANCHOR_CENTER_VERTICAL = 0x0010;
    //! 垂直方法 上揃え
    static final short ANCHOR_TOP = 0x0020;
    //! 垂直方法 下揃え
    static final short ANCHOR_BOTTOM = 0x0030;

    //! 中央揃え
    public static final byte ANCHOR_CC = (ANCHOR_CENTER_HORIZONTAL | ANCHOR_CENTER_VERTICAL);

    //! 左中央揃え
    public static final byte ANCHOR_LC = (ANCHOR_LEFT | ANCHOR_CENTER_VERTICAL);
    //! 右中央揃え
    public static final byte ANCHOR_RC = (ANCHOR_RIGHT | ANCHOR_CENTER_VERTICAL);
    //! 中上揃え
    public static final byte ANCHOR_CT = (ANCHOR_CENTER_HORIZONTAL | ANCHOR_TOP);
    //! 中下揃え
    public static final byte ANCHOR_CB = (ANCHOR_CENTER_HORIZONTAL | ANCHOR_BOTTOM);

    //! 左上揃え
    public static final byte ANCHOR_LT = (ANCHOR_LEFT | ANCHOR_TOP);
    //! 左下揃え
    public static final byte ANCHOR_LB = (ANCHOR_LEFT | ANCHOR_BOTTOM);
    //! 右下揃え
    public static final byte ANCHOR_RB = (ANCHOR_RIGHT | ANCHOR_BOTTOM);
    //! 右上揃え
    public static final byte ANCHOR_RT = (ANCHOR_RIGHT | ANCHOR_TOP);

    /**
     * Lies outside the byte-sized ANCHOR_ combinations, so callers OR it into the int flag, e.g.
     * ANCHOR_CC | TARGET_SIZE = 0x0111.
     */
    public static final short TARGET_SIZE = 0x0100;

    /**
     * Shared by both draw methods; drawText resets and reconfigures it, so drawBitmap draws with
     * whatever state drawText last left.
     */
    Paint mPaint;
    //! Matrix
    static Matrix sMatrix = new Matrix();

    float m_display_scale = 1.0f;

    public CanvasDrawer() {
        init();
    }

    void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * scaledDensity is the screen density times the user's font scale, e.g. 2.0 on a density-2
     * screen at normal font size.
     */
    public void setDisplayScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        m_display_scale = metrics.scaledDensity;
    }

    /**
     * Without TARGET_SIZE the requested size is used as pixels; with it, both requested sizes are
     * first multiplied by the display scale. Example: a 100x50 bitmap with ANCHOR_CC and a 50x25
     * request at (200, 100) gets scale 0.5 each way and is drawn from (175, 87.5). A null bitmap
     * draws nothing.
     */
    public void drawBitmap(Canvas canvas, Bitmap bitmap, int flag, float x, float y, float request_width, float request_height) {
        if (bitmap == null) {
            return;
        }

        float display_scale = m_display_scale;
        // sMatrix is static and shared by every instance, so the lock stops concurrent callers
        // from resetting it between building and drawing.
        synchronized(sMatrix) {
            sMatrix.reset();

            float width = (float)bitmap.getWidth();
            float height = (float)bitmap.getHeight();
            float scale_x, scale_y;
            // With TARGET_SIZE and a display scale of 2.0, the 50x25 request becomes 100x50,
            // giving scale 1.0.
            if ((flag & FLAG_SCALE) != TARGET_SIZE) {
                scale_x = request_width/width;
            }
            else {
                scale_x = request_width * display_scale/width;
                request_height *= display_scale;
            }
            scale_y = request_height/height;
            sMatrix.postScale(scale_x, scale_y);

            int anchor_h = flag & ANCHOR_HORIZONTAL;
            int anchor_v = flag & ANCHOR_VERTICAL;

            switch (anchor_h) {
                case ANCHOR_LEFT:
                    break;

                case ANCHOR_CENTER_HORIZONTAL:
                    // Offsets use the scaled size, so the anchor refers to the drawn image rather
                    // than the source bitmap.
                    x -= width * scale_x * 0.5f;
                    break;

                case ANCHOR_RIGHT:
                    x -= width * scale_x;
                    break;
            }

            switch (anchor_v) {
                case ANCHOR_TOP:
                    break;
                case ANCHOR_CENTER_VERTICAL:
                    y -= height * scale_y * 0.5f;
                    break;
                case ANCHOR_BOTTOM:
                    y -= height * scale_y;
                    break;
            }

            // Translating after scaling keeps x and y in canvas pixels instead of scaling them
            // too.
            sMatrix.postTranslate(x, y);

            canvas.drawBitmap(bitmap, sMatrix, mPaint);
        }
    }

    /**
     * Here the display scale is applied when TARGET_SIZE is absent and skipped when it is present,
     * the reverse of drawBitmap's test.
     */
    public void drawText(Canvas canvas, String text, int anchor, float x, float y, float text_size, int color) {

        if ((anchor & FLAG_SCALE) != TARGET_SIZE) {
            text_size *= m_display_scale;
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(text_size);
        mPaint.setColor(color);
        // Forces full opacity, replacing any alpha carried in color.
        mPaint.setAlpha(0xFF);

        float width = mPaint.measureText(text);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();

        float height = 0;

        int anchor_h = anchor & ANCHOR_HORIZONTAL;
        int anchor_v = anchor & ANCHOR_VERTICAL;

        switch (anchor_h) {
            case ANCHOR_LEFT:
                break;

            case ANCHOR_CENTER_HORIZONTAL:
                x -= width * 0.5f;
                break;

            case ANCHOR_RIGHT:
                x -= width;
                break;
        }

        // Only centring moves y; top and bottom both leave y as the baseline. Ascent is negative,
        // so ascent -20 and descent 5 give height 7.5, moving the baseline down so the glyphs'
        // middle sits on y.
        switch (anchor_v) {
            case ANCHOR_TOP:
                height = 0.0f;
                break;
            case ANCHOR_CENTER_VERTICAL:
                height = -(metrics.ascent + metrics.descent) * 0.5f;
                break;
            case ANCHOR_BOTTOM:
                break;
        }
        y += height;

        canvas.drawText(text, x, y,mPaint);

    }
}
