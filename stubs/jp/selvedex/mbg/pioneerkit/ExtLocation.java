// Stands in for the head-unit SDK (PioneerKit): a location reported by the unit.
package jp.selvedex.mbg.pioneerkit;

public class ExtLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final double mAltitude;
	private final int mAccuracy;
	private final float mBearing;
	private final float mSpeed;
	private final long mTime;

	public ExtLocation(double latitude, double longitude, double altitude, int accuracy,
			float bearing, float speed, long time) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		mAccuracy = accuracy;
		mBearing = bearing;
		mSpeed = speed;
		mTime = time;
	}

	public int getAccuracy() { return mAccuracy; }
	public double getAltitude() { return mAltitude; }
	public float getBearing() { return mBearing; }
	public double getLatitude() { return mLatitude; }
	public double getLongitude() { return mLongitude; }
	public float getSpeed() { return mSpeed; }
	public long getTime() { return mTime; }
}
