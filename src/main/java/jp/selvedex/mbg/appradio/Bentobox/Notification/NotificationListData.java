/*
 * Holds one notification row for the list adapter: the fields copied from a notification, the
 * bitmap shown beside the title, and flags for the read state and whether the row is drawn in
 * full.
 */
package jp.selvedex.mbg.appradio.Bentobox.Notification;

import android.graphics.Bitmap;

/*************************************************
 * NotificationList data class
*************************************************/
public class NotificationListData {
	private String txtType;
	private String txtID;
	private Bitmap imgIcon;
	private String txTitle;
	private String txtReleace;
	private String txtExpire;
	/**
	 * An empty value means there is no remote icon, and the list shows the bundled read or unread
	 * drawable instead.
	 */
	private String txtIcon;
	private String txtUrl;
	private boolean read;
	/**
	 * Rows start disabled; the list adapter draws only the title until setEnable(true) is called.
	 */
	private boolean enable = false;
	
	public void setEnable(boolean enabled) {
		enable = enabled;
	}
	public boolean getEnable() {
		return enable;
	}
	public void setType(String name) { 
		txtType = name;
	}
	public String getType() {
		return txtType;
	}
	public void setID(String id) { 
		txtID = id;
	}
	public String getID() {
		return txtID;
	}
	public void setImageUrl(String name) { 
		txtIcon = name;
	}
	public String getImageUrl() {
		return txtIcon;
	}
	public void setImage(Bitmap bmp) { 
		imgIcon = bmp;
	}
	public Bitmap getImage() {
		return imgIcon;
	}
	public void setTitle(String title) { 
		txTitle = title;
	}
	public String getTitle() {
		return txTitle;
	}
	public void setRelease(String release) { 
		txtReleace = release;
	}
	public String getRelease() {
		return txtReleace;
	}
	public void setExpire(String expire) { 
		txtExpire = expire;
	}
	public String getExpire() {
		return txtExpire;
	}
	public void setUrl(String url) { 
		txtUrl = url;
	}
	public String getUrl() {
		return txtUrl;
	}
	public void setRead(boolean state) { 
		read = state;
	}
	public boolean getRead() {
		return read;
	}
}
