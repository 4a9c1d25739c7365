/*
 * Shape that JSON is parsed into for a notification list: a response holding information and
 * action entries.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;

public class POJONotificationList {
	public ZyprResponse  response;
		
	public class ZyprResponse{
		public InformationEntity information;
		public ArrayList<NotificationObject> action;
	}
	
}
