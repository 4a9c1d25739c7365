/*
 * Holds a list of per-service login link entries and a list of per-service connection states, as
 * plain public fields filled from a response.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

import java.util.ArrayList;

public class AuthServiceAuthEntity {

	public ArrayList<ServiceAuthEntity> service_auth;
	public ArrayList<ServiceStatusEntity> service_status;

	public class ServiceAuthEntity {
		public String auth_link_generic;
		public String service_icon_uri;
		public String servicename;
	}

	public class ServiceStatusEntity {
		public boolean currently_authenticated;
		public String logout_link_for_existing_connection;
		public String service_icon_uri;
		public String servicename;
		public String username;
	}
}
