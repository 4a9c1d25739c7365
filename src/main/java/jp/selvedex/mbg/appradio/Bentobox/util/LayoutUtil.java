package jp.selvedex.mbg.appradio.Bentobox.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes relative to the display.
 */
public final class LayoutUtil {

    private LayoutUtil() {}

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The given percentage of the display height, in pixels.
     */
    public static int getChangeHeight(Context context, float percent) {
        return (int) (getDisplayHeight(context) * percent / 100f);
    }

    public static int getDisplayWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static float getDisplayScale(Context context) {
        return getMetrics(context).density;
    }

    /**
     * Sets a view's width and height; the given parameters are used when the view has none yet.
     */
    public static void setLayoutParams(View view, int width, int height, ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = params != null ? params : new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
