/*
 * Lists 16 news categories, and each constant overrides getParamName to return its label. values()
 * returns them in declaration order, so HOME is ordinal 0 and TRAVEL is ordinal 15.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.zypr;

/**
 * Category Class
 */
public enum Category {

    /**
     * Home
     */
    HOME() {
        // Labels come back exactly as written. HOME, MY_SUBSCRIPTIONS and EXPLORE start with a
        // space, so an equals comparison against them needs the same spacing.
        @Override
        public String getParamName() {
            return " Home";
        }
    },

    /**
     * My  Subscriptions
     */
    MY_SUBSCRIPTIONS() {
        @Override
        public String getParamName() {
            // Has two spaces between the words, and a substring test for "Subscriptions", as in
            // the news list adapter, still matches it.
            return " My  Subscriptions";
        }
    },
	
	/**
	 * Explore
	 */
	EXPLORE() {
        @Override
        public String getParamName() {
            return " Explore";
        }
	},

    /**
     * Feature
     */
    FEATURE() {
        // From here on, each label has no leading space and is the constant name in title case, so
        // TECH gives "Tech".
        @Override
        public String getParamName() {
            return "Feature";
        }
    },
	
	/**
	 * Cinema
	 */
	CINEMA() {
        @Override
        public String getParamName() {
            return "Cinema";
        }
	},
	
	/**
	 * Business
	 */
	BUSINESS() {
        @Override
        public String getParamName() {
            return "Business";
        }
	},
	
	/**
	 * Cooking
	 */
	COOKING() {
        @Override
        public String getParamName() {
            return "Cooking";
        }
	},
	
	/**
	 * Education
	 */
	EDUCATION() {
        @Override
        public String getParamName() {
            return "Education";
        }
	},
	
	/**
	 * Fashion
	 */
	FASHION() {
        @Override
        public String getParamName() {
            return "Fashion";
        }
	},
	
	/**
	 * Finance
	 */
	FINANCE() {
        @Override
        public String getParamName() {
            return "Finance";
        }
	},
	
	/**
	 * Health
	 */
	HEALTH() {
        @Override
        public String getParamName() {
            return "Health";
        }
	},
	
	/**
	 * Music
	 */
	MUSIC() {
        @Override
        public String getParamName() {
            return "Music";
        }
	},
	
	/**
	 * News
	 */
	NEWS() {
        @Override
        public String getParamName() {
            return "News";
        }
	},
	
	/**
	 * Sports
	 */
	SPORTS() {
        @Override
        public String getParamName() {
            return "Sports";
        }
	},
	
	/**
	 * Tech
	 */
	TECH() {
        @Override
        public String getParamName() {
            return "Tech";
        }
	},
	
	/**
	 * Travel
	 */
	TRAVEL() {
        @Override
        public String getParamName() {
            return "Travel";
        }
	};

    /**
     * get Name
     * @return name
     */
    public abstract String getParamName();

}
