/*
 * Wraps a single geography entry describing a place.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class POIDetailObjectEntity {

    public GeographyEntity geography;
}
