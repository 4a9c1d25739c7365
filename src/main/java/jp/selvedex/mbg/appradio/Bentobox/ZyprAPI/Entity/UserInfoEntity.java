package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

public class UserInfoEntity {
    
    /**
     * The inner classes are non-static, so each instance needs an enclosing UserInfoEntity.
     */
    public class userSettingsObject{
        public String type;
        public String pp_version;
        public String tos_version;
        public String eula_version;
    }
    
    public class serviceIdsObject{
        public String servicename;
        public String username;
    }
    
    public class imagesObject{
        public String type;
        public String title;
        public String uri;
    }

    public String ppVersion;
    public String service;
    public String status;
    public boolean locationIsVisible;
    public String firstName;
    public String country;
    public String email;
    public String gender;
    public boolean agreeToSurvey;
    public boolean agreeToContact;
    public String lastName;
    public ArrayList<ActionsEntity> actions;
    /**
     * serialized=true keeps the nested JSON value as raw text here, so readers must parse it
     * themselves.
     */
    @JSONHint(serialized=true)
    public String addresses;
    public String category_icon_uri;
    public String dob;
    public String global_item_id;
    public int list_priority;
    /**
     * serviceActionUri and service_action_uri are separate fields; a value set on one is not
     * copied to the other.
     */
    public String serviceActionUri;
    public String icon_uri;
    public ArrayList<serviceIdsObject> serviceIds;
    public String music;
    public float distance;
    public String display;
    public PointEntity point;
    public String interests;
    /**
     * Uses the top-level UserSettingsEntity, not the inner userSettingsObject class.
     */
    public UserSettingsEntity userSettings;
    public String eulaVersion;
    public ArrayList<imagesObject> images;
    public float rating;                /**< If this is different from service, then user has explicitly overridden composite rating. */
    public String tosVersion;
    public String name;                      /**< We usually build this at query time from parts, and if supplied we use only this. */
    public String description;              /**< Free-form field describing event or poi. */
    public int rating_count;                    /**< Number of ratings (rating above as well as for other services */
    public boolean is_ad;                         /**< Useful if the entity needs to provide special treatment, for example if it is an advertisement. */
    public String type;     /**< If this is different from service, then user has explicitly overridden composite type. */
    public String service_item_id;              /**< This is natively used by Local extra services. */
    public String rating_icon_uri;          /**< if this is null we will infer from the rating. */
    public String tag;                 /**< This may be used by the service to send back extra information which will be passed back in the detail call. */
    public String service_action_uri;
    public String service_icon_uri; /**< if service is a filter, then this will be one of many possible icons, and it will also be the path to that specific icon. */
    /**
     * info also keeps its nested JSON as raw text and needs parsing before use.
     */
    @JSONHint(serialized=true)
    public String info;

}
