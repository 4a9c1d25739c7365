// Stands in for the head-unit SDK (AAM2 kit): a plain in-process unit, no device behind it.
// The app opens a session (pStart) and gets the unit's events through AAM2Kit.Listener; a launcher
// or a test plays the unit (attach, send..., detach) and reads back what the app sent to it.
package jp.selvedex.ce.aam2.AAM2Kit;

import android.content.Context;

import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyDataBase;

public class AAM2Kit {

	/** Permission a third-party app requests to work with an AAM2 unit. */
	public static final String PERMISSION = "jp.selvedex.ce.aam2.permission.AAM2";

	/** Events of the unit, delivered to the app's session. */
	public interface Listener {
		void onCertifiedResult(boolean isCertified);
		void onStartAdvancedAppMode(AAM2MainUnitSpecInfo info);
		void onStopAdvancedAppMode();
		void onReceiveLocationInfo(AAM2LocationInfo location);
		void onReceiveDriveStopping(boolean isStopping);
		void onReceiveParkingSwitch(boolean enabled);
		void onReceiveRemoteCtrl(int cmd);
		void onReceiveAppFocus(boolean hasFocus);
		void onReceiveTrackInfoRequest(int trackIDHigh, long trackIDLow);
		void onReceiveTrackInfoSettingRequest();
	}

	private static Listener sListener;
	private static AAM2MainUnitSpecInfo sUnit;
	private static int sSoundCategory;
	private static boolean sPlaying;
	private static AAM2TrackInfoReplyDataBase sTrackInfo;

	/** Opens the app's session; an attached unit certifies the app and enters advanced-app mode. */
	public static boolean pStart(Context context, Listener listener) {
		AAM2MainUnitSpecInfo unit;
		synchronized (AAM2Kit.class) {
			sListener = listener;
			unit = sUnit;
		}
		if (unit != null) {
			listener.onCertifiedResult(true);
			listener.onStartAdvancedAppMode(unit);
		}
		return true;
	}

	/** Closes the session; false when none was open. */
	public static synchronized boolean pStop() {
		boolean wasOpen = (sListener != null);
		sListener = null;
		return wasOpen;
	}

	public static synchronized void pSetSoundCategory(int category) {
		sSoundCategory = category;
	}

	public static synchronized void pSetPlayStatus(boolean isPlay) {
		sPlaying = isPlay;
	}

	public static synchronized void pSendTrackInfo(AAM2TrackInfoReplyDataBase data) {
		sTrackInfo = data;
	}

	// ---- the unit's side (launcher, tests) ----

	/** Attaches a unit with the given spec; an open session enters advanced-app mode. */
	public static void attach(AAM2MainUnitSpecInfo spec) {
		synchronized (AAM2Kit.class) {
			sUnit = spec;
		}
		Listener l = listener();
		if (l != null) {
			l.onCertifiedResult(true);
			l.onStartAdvancedAppMode(spec);
		}
	}

	/** Detaches the unit; an open session leaves advanced-app mode. */
	public static void detach() {
		Listener l = listener();
		synchronized (AAM2Kit.class) {
			sUnit = null;
		}
		if (l != null) {
			l.onStopAdvancedAppMode();
		}
	}

	public static void sendLocation(AAM2LocationInfo location) {
		Listener l = listener();
		if (l != null) l.onReceiveLocationInfo(location);
	}

	public static void sendDriveStopping(boolean isStopping) {
		Listener l = listener();
		if (l != null) l.onReceiveDriveStopping(isStopping);
	}

	public static void sendParkingSwitch(boolean enabled) {
		Listener l = listener();
		if (l != null) l.onReceiveParkingSwitch(enabled);
	}

	public static void sendRemoteCtrl(int cmd) {
		Listener l = listener();
		if (l != null) l.onReceiveRemoteCtrl(cmd);
	}

	public static void sendAppFocus(boolean hasFocus) {
		Listener l = listener();
		if (l != null) l.onReceiveAppFocus(hasFocus);
	}

	/** The unit asks the app for a track's info (the app answers through pSendTrackInfo). */
	public static void sendTrackInfoRequest(int trackIDHigh, long trackIDLow) {
		Listener l = listener();
		if (l != null) l.onReceiveTrackInfoRequest(trackIDHigh, trackIDLow);
	}

	/** The unit asks the app which track details it offers. */
	public static void sendTrackInfoSettingRequest() {
		Listener l = listener();
		if (l != null) l.onReceiveTrackInfoSettingRequest();
	}

	public static synchronized int getSoundCategory() {
		return sSoundCategory;
	}

	public static synchronized boolean isPlaying() {
		return sPlaying;
	}

	public static synchronized AAM2TrackInfoReplyDataBase getTrackInfo() {
		return sTrackInfo;
	}

	private static synchronized Listener listener() {
		return (sUnit != null) ? sListener : null;
	}
}
