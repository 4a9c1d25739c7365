/*
 * Holds alpha, an untyped polyline list, and count and creation strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

public class ShapeEntity{
    String alpha;
    ArrayList polylines;
    String countPoints;
    String countEdges;
    String created;
}
