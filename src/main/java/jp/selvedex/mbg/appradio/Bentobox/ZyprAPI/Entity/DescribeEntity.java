/*
 * Result of a describe call: an entity string and a list of service entries, each with names,
 * icons, flags and actions, mapped from JSON keys by JSONIC name hints.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

import net.arnx.jsonic.JSONHint;

public class DescribeEntity {
	@JSONHint(name = "entity")
	public String mEntity;

	/**
	 * Stays null when the response has no service_verbs key.
	 */
	@JSONHint(name = "service_verbs")
	public ArrayList<ServiceVerbs> mServiceVerbs;

	/**
	 * service_verbsのエンティティ
	 */
	public class ServiceVerbs {
		@JSONHint(name = "service_name")
		public String mServiceName;

		@JSONHint(name = "name")
		public String mName;

		@JSONHint(name = "description")
		public String mDescription;

		/**
		 * serialized keeps the whole verbs value as its JSON text in this String instead of
		 * mapping it into objects.
		 */
		@JSONHint(name = "verbs", serialized = true)
		public String mVerbs;

		@JSONHint(name = "actions")
		public ArrayList<ActionsEntity> mActions;

		@JSONHint(name = "service_icon_uri")
		public String mServiceIconUri;

		@JSONHint(name = "service_banner_uri")
		public String mServiceBannerUri;

		@JSONHint(name = "attribution")
		public String mAttribution;

		@JSONHint(name = "unauthorized")
		public boolean mUnauthorized;

		@JSONHint(name = "default")
		public boolean mDefault;
	}

	/**
	 * verbsのエンティティ
	 */
	public class VerbsEntity {

	}

	/**
	 * verbs.info.setのエンティティ
	 */
	public class InfoSetEntity {
		/**
		 * InfoSetEntity and InfoGetEntity share the same three string fields, value, name and
		 * attribution, under the same JSON keys.
		 */
		@JSONHint(name = "value")
		public String mValue;

		@JSONHint(name = "name")
		public String mName;

		@JSONHint(name = "attribution")
		public String mAttribution;
	}

	/**
	 * verbs.info.getのエンティティ
	 */
	public class InfoGetEntity {
		@JSONHint(name = "value")
		public String mValue;

		@JSONHint(name = "name")
		public String mName;

		@JSONHint(name = "attribution")
		public String mAttribution;
	}
}
