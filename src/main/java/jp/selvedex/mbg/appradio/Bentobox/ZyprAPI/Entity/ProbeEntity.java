package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.Date;

/**
 * Entity class of probe information.
 *
 */

public class ProbeEntity {
    public boolean needsSend;                   /**< True if this entity needs to be sent */

    public double lat;                         /**< Latitude */

    public double lng;                         /**< Longitude */

    /**
     * The Date is held by reference, so later changes to it show through this entity.
     */
    public Date timestamp;                       /**< Date and time of this entity */

    public double speed_mph;                   /**< Speed of the user in miles per hour */

    /**
     * Nothing here clamps or wraps the heading value.
     */
    public double heading;                     /**< Heading of the user 0-360 degrees */
}
