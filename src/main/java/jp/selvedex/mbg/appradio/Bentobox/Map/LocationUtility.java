/*
 * Computes the initial great-circle bearing from p2 toward p1, clockwise from north, in degrees or
 * radians depending on the mode flag.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.location.Location;

/**
 * ロケーション関連補助クラス.
 *
 */

public final class LocationUtility {

    /**
     * インスタンス化禁止.
     */
    private LocationUtility() {
    }

    /**
     * 座標から方位を返す（ラジアン）.
     */
    public static final boolean MODE_RADIAN = false;
    /**
     * 座標から方位を返す（角度）.
     */
    public static final boolean MODE_DEGREE = true;

    /**
     * 座標から方位を返す.
     *
     * @param p1 地点1
     * @param p2 地点2
     * @param mode　true:角度 false:ラジアン
     * @return 方位
     */
    public static double getHeading(Location p1, Location p2, boolean mode) {
        /** 基準方向 北 */
        final double BASE_BEARING = 0.0;
        // Degrees become radians through π/180. For example, with p2 at (0,0) and p1 at (0,1), y
        // is positive and x is 0, which gives π/2, or 90°.
        double longDiffRad = (p1.getLongitude() - p2.getLongitude()) * Math.PI / 180;
        double lat1Rad = p1.getLatitude() * Math.PI / 180.0;
        double lat2Rad = p2.getLatitude() * Math.PI / 180.0;

        double y = Math.cos(lat1Rad) * Math.sin(longDiffRad);
        double x = Math.cos(lat2Rad) * Math.sin(lat1Rad) - Math.sin(lat2Rad)
                * Math.cos(lat1Rad) * Math.cos(longDiffRad);
        double bearingRad = Math.atan2(y, x);

        if (mode) {
            // 角度
            double bearingDegree = bearingRad;
            if (bearingRad < BASE_BEARING) { // 0度未満か？
                // Negative results from atan2 are shifted by 2π, so degree mode returns [0, 360);
                // with p1 due west, -π/2 becomes 270°.
                bearingDegree = 2 * Math.PI + bearingRad;
            }

            // 角度に変換
            bearingDegree = bearingDegree * 180.0 / Math.PI;
            // Radian mode returns the raw atan2 result, in (-π, π].
            return bearingDegree;
        } else {
            // ラジアン
            return Math.atan2(y, x);
        }
    }


}
