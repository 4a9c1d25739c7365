package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

/**
 * Entity class of route information.
 *
 */
public class RouteDetailsEntity {
    public float distance;                      /** Length of route. */

    public String arrivalTime;                  /** Arrival time. */

    public int traveltimeminutes;               /** Travel time in minutes. */

    public int averagespeed;                    /** Average speed. */

    public boolean trafficaware;                /** Calculated considering traffic. */

    public BBoxEntity bbox;                     /** Bounds of lat/lon around route. */

    /**
     * line is a raw ArrayList, so its element type is not checked at compile time and readers must
     * cast each item.
     */
    public ArrayList line;             /** Array of LL entities. */

    public ArrayList<ManeuverEntity> maneuvers;       /** Array of Maneuvers. */
}
