// Stands in for the head-unit SDK (AAM2 kit): the spec the unit reports in advanced-app mode.
package jp.selvedex.ce.aam2.AAM2Kit;

public class AAM2MainUnitSpecInfo {
	private final int mConnectedMode;
	private final int mLocationDevice;
	private final int mPointerNum;
	private final int mRemoteController;
	private final int mMainUnitID;

	public AAM2MainUnitSpecInfo(int connectedMode, int locationDevice, int pointerNum,
			int remoteController, int mainUnitID) {
		mConnectedMode = connectedMode;
		mLocationDevice = locationDevice;
		mPointerNum = pointerNum;
		mRemoteController = remoteController;
		mMainUnitID = mainUnitID;
	}

	public int getConnectedMode() { return mConnectedMode; }
	public int getLocationDevice() { return mLocationDevice; }
	public int getPointerNum() { return mPointerNum; }
	public int getRemoteController() { return mRemoteController; }
	public int getMainUnitID() { return mMainUnitID; }
}
