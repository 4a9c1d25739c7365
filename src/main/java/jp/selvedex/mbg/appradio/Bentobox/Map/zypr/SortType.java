/*
 * Pairs each sort order with the string sent for it and with a fixed day count. Both values are
 * fixed per constant, and there is no field or setter that could change them at runtime.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map.zypr;

public enum SortType {
    DISTANCE {
        @Override
        public String getSortType() {
            return "distance";
        }

        @Override
        public int getDateCount() {
            return 365;
        }
    },
    RATING {
        @Override
        public String getSortType() {
            return "rating";
        }

        @Override
        public int getDateCount() {
            return 0;
        }
    },
    HOT_SPOT {
        @Override
        public String getSortType() {
            // Unlike the other sort strings, this one holds a space, not an underscore.
            return "hot spot";
        }

        @Override
        public int getDateCount() {
            return 4;
        }
    },
    DATE {
        @Override
        public String getSortType() {
            return "date";
        }

        @Override
        public int getDateCount() {
            return 4;
        }
    },
    FEATURED {
        @Override
        public String getSortType() {
            return "featured";
        }

        @Override
        public int getDateCount() {
            return 4;
        }
    };

    abstract public String getSortType();

    /**
     * Each constant returns its own fixed count: 365 for DISTANCE, 0 for RATING, and 4 for
     * HOT_SPOT, DATE and FEATURED.
     */
    abstract public int getDateCount();
}
