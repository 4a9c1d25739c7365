/*
 * A box given by its two corner points, swPoint and nePoint.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class BBoxEntity {

    public PointEntity swPoint, nePoint;
}
