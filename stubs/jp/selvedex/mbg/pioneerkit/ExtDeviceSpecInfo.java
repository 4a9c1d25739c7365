// Stands in for the head-unit SDK (PioneerKit): the spec the unit reports in advanced-app mode.
package jp.selvedex.mbg.pioneerkit;

public class ExtDeviceSpecInfo {
	private final int mConnectedMode;
	private final int mLocationDevice;
	private final int mPointerNum;
	private final int mRemoteController;
	private final int mExtDeviceID;

	public ExtDeviceSpecInfo(int connectedMode, int locationDevice, int pointerNum,
			int remoteController, int extDeviceID) {
		mConnectedMode = connectedMode;
		mLocationDevice = locationDevice;
		mPointerNum = pointerNum;
		mRemoteController = remoteController;
		mExtDeviceID = extDeviceID;
	}

	public int getConnectedMode() { return mConnectedMode; }
	public int getLocationDevice() { return mLocationDevice; }
	public int getPointerNum() { return mPointerNum; }
	public int getRemoteController() { return mRemoteController; }
	public int getExtDeviceID() { return mExtDeviceID; }
}
