// Stands in for the head-unit SDK (PioneerKit): a plain in-process unit, no device behind it.
// The app connects with an ExtDeviceListener that gets the unit's events; a launcher or a test
// plays the unit (attach, send..., detach) and reads back what the app sent to it.
package jp.selvedex.mbg.pioneerkit;

import android.content.Context;

import jp.selvedex.mbg.pioneerkit.replydata.TrackInfoReplyDataBase;

public class PioneerKit {

	/** Permission a third-party app requests to work with a PioneerKit unit. */
	public static final String PERMISSION = "jp.selvedex.mbg.pioneerkit.permission.EXT_DEVICE";

	/** Events of the unit, delivered to the connected app. */
	public interface ExtDeviceListener {
		void onCertifiedResult(boolean isCertified);
		void onStartAdvancedAppMode(ExtDeviceSpecInfo info);
		void onStopAdvancedAppMode();
		void onReceiveLocationInfo(ExtLocation location);
		void onReceiveDriveStopping(boolean isStopping);
		void onReceiveParkingSwitch(boolean enabled);
		void onReceiveRemoteCtrl(int cmd);
		void onReceiveAppFocus(boolean hasFocus);
		void onReceiveTrackInfoRequest(int trackIDHigh, long trackIDLow);
		void onReceiveTrackInfoSettingRequest();
	}

	private static boolean sConnected;
	private static ExtDeviceListener sListener;
	private static ExtDeviceSpecInfo sUnit;
	private static boolean sPlaying;
	private static TrackInfoReplyDataBase sTrackInfo;

	/** Connects the app; an attached unit certifies it and enters advanced-app mode. */
	public static boolean connect(Context context, ExtDeviceListener listener) {
		ExtDeviceSpecInfo unit;
		synchronized (PioneerKit.class) {
			sConnected = true;
			sListener = listener;
			unit = sUnit;
		}
		if (unit != null) {
			listener.onCertifiedResult(true);
			listener.onStartAdvancedAppMode(unit);
		}
		return true;
	}

	/** The app gets no more events. */
	public static synchronized void unregisterExtDeviceListener() {
		sListener = null;
	}

	/** Disconnects the app; false when it was not connected. */
	public static synchronized boolean disconnect() {
		boolean wasConnected = sConnected;
		sConnected = false;
		sListener = null;
		return wasConnected;
	}

	public static synchronized void setPlayStatus(boolean isPlay) {
		sPlaying = isPlay;
	}

	public static synchronized void sendTrackInfo(TrackInfoReplyDataBase data) {
		sTrackInfo = data;
	}

	// ---- the unit's side (launcher, tests) ----

	/** Attaches a unit with the given spec; a connected app sees advanced-app mode start. */
	public static void attach(ExtDeviceSpecInfo spec) {
		synchronized (PioneerKit.class) {
			sUnit = spec;
		}
		ExtDeviceListener l = listener();
		if (l != null) {
			l.onCertifiedResult(true);
			l.onStartAdvancedAppMode(spec);
		}
	}

	/** Detaches the unit; a connected app sees advanced-app mode stop. */
	public static void detach() {
		ExtDeviceListener l = listener();
		synchronized (PioneerKit.class) {
			sUnit = null;
		}
		if (l != null) {
			l.onStopAdvancedAppMode();
		}
	}

	public static void sendLocation(ExtLocation location) {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveLocationInfo(location);
	}

	public static void sendDriveStopping(boolean isStopping) {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveDriveStopping(isStopping);
	}

	public static void sendParkingSwitch(boolean enabled) {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveParkingSwitch(enabled);
	}

	public static void sendRemoteCtrl(int cmd) {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveRemoteCtrl(cmd);
	}

	public static void sendAppFocus(boolean hasFocus) {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveAppFocus(hasFocus);
	}

	/** The unit asks the app for a track's info (the app answers through sendTrackInfo). */
	public static void sendTrackInfoRequest(int trackIDHigh, long trackIDLow) {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveTrackInfoRequest(trackIDHigh, trackIDLow);
	}

	/** The unit asks the app which track details it offers. */
	public static void sendTrackInfoSettingRequest() {
		ExtDeviceListener l = listener();
		if (l != null) l.onReceiveTrackInfoSettingRequest();
	}

	public static synchronized boolean isPlaying() {
		return sPlaying;
	}

	public static synchronized TrackInfoReplyDataBase getTrackInfo() {
		return sTrackInfo;
	}

	private static synchronized ExtDeviceListener listener() {
		return (sUnit != null) ? sListener : null;
	}
}
