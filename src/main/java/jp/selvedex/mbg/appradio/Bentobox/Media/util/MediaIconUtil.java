package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Media.Widget.MediaSourceLogoLayout;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaIconUtil {

    private static final Log mLog;
    private static final String TAG;

    static {
        TAG = "MediaIconUtil";
        mLog = Log.getLog(TAG);
    }

    private static final boolean DBG = mLog.isDebug();

    public static final int SOURCE_TYPE_NONE = -9;

    /**
     * Set masked image using the 120x120 mask.
     *
     * @param context    Context
     * @param baseImage  Image data before mask
     * @param targetView View to display image after mask
     */
    public static void setMaskedIcon120(Context context, Bitmap baseImage, ImageView targetView) {
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon120 start");
        Bitmap backImage = Bitmap.createBitmap(baseImage);
        int masked_image = R.drawable.p3050_iconmask120x120;
        setMaskedIcon(context, masked_image, backImage, targetView);
        if (backImage != baseImage) {
            backImage.recycle();
        }
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon120 end");
    }

    /**
     * Set masked image as background using the 110x110 mask.
     *
     * @param context    Context
     * @param baseImage  Image data before mask
     * @param targetView View to display image after mask
     */
    public static void setMaskedIcon110(Context context, Bitmap baseImage, ImageView targetView) {
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon110");
        Bitmap backImage = Bitmap.createBitmap(baseImage);
        int masked_image = R.drawable.p3050_iconmask110x110;

        Bitmap maskImage = BitmapFactory.decodeResource(context.getResources(), masked_image);

        Bitmap destImage = bitmapMask(backImage, maskImage);
        targetView.setBackgroundDrawable(new BitmapDrawable(destImage));
        maskImage.recycle();
        if (backImage != baseImage) {
            backImage.recycle();
        }
    }

    /**
     * Set masked image using the 60x60 mask.
     *
     * @param context    Context
     * @param baseImage  Image data before mask
     * @param targetView View to display image after mask
     */
    public static void setMaskedIcon60(Context context, Bitmap baseImage, ImageView targetView) {
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon60 start");
        Bitmap backImage = Bitmap.createBitmap(baseImage);
        int masked_image = R.drawable.p3051_iconmask60x60;
        setMaskedIcon(context, masked_image, backImage, targetView);
        if (backImage != baseImage) {
            backImage.recycle();
        }
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon60 end");
    }

    /**
     * @param context       Context
     * @param masked_image  Icon image to mask
     * @param back_image    Background image to mask
     * @param target_layout View where image to display
     */
    public static void setMaskedIcon(Context context, int masked_image, Bitmap back_image, ImageView target_layout) {
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon start");
        Bitmap maskImage = BitmapFactory.decodeResource(context.getResources(), masked_image);
        Bitmap destImage = bitmapMask(back_image, maskImage);
        target_layout.setImageBitmap(destImage);

        maskImage.recycle();
        if (DBG) android.util.Log.d(TAG, "setMaskedIcon end");
    }

    public static void setSourceLogo(Context context, MediaSourceItem item, MediaSourceLogoLayout sourceLogoLayout) {
        if (DBG) android.util.Log.d(TAG, "setSourceLogo start");

        if (item != null) {
            boolean isIcon = false;

            if (item.equalsService("localmedia") ||
                    item.equalsService("prnet") ||
                    item.equalsService("imgliveradios") ||
                    item.equalsService("imgpodcasts")) {
                isIcon = true;
            }

            if (!isIcon && item.getBanner() != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(item.getBanner(), 0, item.getBanner().length);
                sourceLogoLayout.setIcon(bitmap);
            } else {
                sourceLogoLayout.setText(item.getTitle());
                if (!isIcon) {
                    String uri = item.getString("service_banner_uri");
                    if (!TextUtils.isEmpty(uri)) {
                        sourceLogoLayout.setImageUrl(uri);
                    }
                }
            }
        }
        if (DBG) android.util.Log.d(TAG, "setSourceLogo end");
    }

    /**
     * Masking process.
     *
     * @param back_image Image to mask
     * @param mask_image Mask image for masking process
     * @return Image data after masking process
     */
    private static Bitmap bitmapMask(Bitmap back_image, Bitmap mask_image) {
        if (DBG) android.util.Log.d(TAG, "bitmapMask start");
        int mask_pixel = Color.argb(0x00, 0x00, 0x00, 0x00);
        boolean flg_recycle = false;
        Bitmap masked_img;
        /* Set variables/create data */
        int width = back_image.getWidth();
        int height = back_image.getHeight();

        /* Bitmap for mask, if need to be resized */
        if (width != mask_image.getWidth() || height != mask_image.getHeight()) {
            masked_img = Bitmap.createScaledBitmap(mask_image, width, height, false);
            flg_recycle = true;
        } else {
            masked_img = mask_image;
        }

        /* Array for pixel data */
        int back_pixel[] = new int[width * height];
        int mask_pixel_array[] = new int[width * height];
        int result[] = new int[width * height];

        /* Retrieve pixel data. */
        back_image.getPixels(back_pixel, 0, width, 0, 0, width, height);
        masked_img.getPixels(mask_pixel_array, 0, width, 0, 0, width, height);

        /* Do masking process.*/
        for (int index = 0; index < width * height; index++) {
            if (mask_pixel_array[index] != mask_pixel) {
                int back_pixel_a = Color.alpha(back_pixel[index]);
                int mask_pixel_a = Color.alpha(mask_pixel_array[index]);
                int result_a = back_pixel_a - mask_pixel_a;
                int back_pixel_r = Color.red(back_pixel[index]);
                int back_pixel_g = Color.green(back_pixel[index]);
                int back_pixel_b = Color.blue(back_pixel[index]);
                if (result_a < 0) {
                    result_a = 0;
                }
                result[index] = Color.argb(result_a, back_pixel_r, back_pixel_g, back_pixel_b);
            } else {
                result[index] = back_pixel[index];
            }
        }

        /* result to bitmap */
        Bitmap result_bmp = Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);

        /* clean */
        if (flg_recycle) {
            masked_img.recycle();
        }
        if (DBG) android.util.Log.d(TAG, "bitmapMask end");
        return result_bmp;
    }
}
