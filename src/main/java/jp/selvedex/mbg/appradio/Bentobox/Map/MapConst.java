/*
 * Holds a fixed, ordered table of point-of-interest categories, each with a label, a key, a small
 * integer and a list icon, in a class that cannot be instantiated.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import jp.selvedex.mbg.android.appradio.live.R;

public final class MapConst {

    private MapConst() {
        // do nothing
    }

    /**
     * Each row is {String label, String key, Integer of 1 or 2, drawable resource id}; the
     * elements are typed Object, so readers must cast each one by its position.
     */
    public static final Object[][] INIT_ITEM = {
            { "Gas & Service Stations", "servicestations", 2, R.drawable.p4101_poi_list },
            { "Coffee & Tea", "coffee", 2, R.drawable.p4102_poi_list },
            { "Food", "food", 1, R.drawable.p4103_poi_list },
            { "Restaurants", "restaurants", 1, R.drawable.p4104_poi_list },
            { "Parking", "parking", 2, R.drawable.p4105_poi_list },
            { "Convenience Stores", "convenience", 2, R.drawable.p4106_poi_list },
            { "Shopping", "shopping", 1, R.drawable.p4107_poi_list },
            { "Banks & Credit Unions", "banks", 2, R.drawable.p4108_poi_list },
            { "Nightlife", "nightlife", 1, R.drawable.p4124_poi_list },
            { "Hotels & Travel", "hotelstravel", 1, R.drawable.p4109_poi_list },
            { "Airports", "airports", 2, R.drawable.p4110_poi_list },
            { "Hospitals", "hospitals", 2, R.drawable.p4111_poi_list },
    };
}
