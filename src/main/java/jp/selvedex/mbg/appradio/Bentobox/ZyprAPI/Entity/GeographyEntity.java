/*
 * Describes a place: enclosing places, coordinates as strings, centroid and query points, shape
 * data, int flags and identifiers.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import net.arnx.jsonic.JSONHint;

public class GeographyEntity {
	public PlaceEntity country;
	public PlaceEntity county;
	public PlaceEntity locality;
	public PlaceEntity region;
	public String latitude;
	public String longitude;
	/**
	 * serialized keeps bbox as raw JSON text rather than a parsed object.
	 */
	@JSONHint(serialized = true)
	public String bbox;
	public String name;
	/**
	 * An int flag rather than a boolean, like isDonuthole and hasShapedata.
	 */
	public int hasDonuthole;
	public CentroidEntiry centroid;
	public ShapeEntity shapeData;
	public int isDonuthole;
	public String placeName;
	public QueryEntiry query;
	public String placeType;
	public String placeTypeId;
	public String timezone;
	public String woeid;
	public int hasShapedata;
	public String placeUrl;
	public String placeId;

	public class CentroidEntiry {
		public PointEntity point;
	}

	public class QueryEntiry {
		public PointEntity point;
	}
}
