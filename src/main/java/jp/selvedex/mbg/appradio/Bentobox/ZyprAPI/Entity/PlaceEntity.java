/*
 * One place: ids, string latitude and longitude, a link and content.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class PlaceEntity {

    public String placeId;
    public String latitude;
    public String longitude;
    public String placeUrl;
    public String woeid;
    public String content;
}
