/*
 * Tests, under Robolectric, how AAMConnection answers a head unit that the tests attach and detach
 * through AAM2Kit and PioneerKit: the hooks it calls on a registered activity, the connection
 * kind, device id, drive-stopping and location flags it reports, location and remote-key delivery
 * to listeners, and sound-category arbitration between fragments. AAMConnection and both kits keep
 * static state, so setUp registers a fresh HookActivity and tearDown undoes everything before the
 * next test runs.
 */
package jp.selvedex.mbg.appradio.Bentobox.AAMConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.selvedex.ce.aam2.AAM2Kit.AAM2Kit;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2LocationInfo;
import jp.selvedex.ce.aam2.AAM2Kit.AAM2MainUnitSpecInfo;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.pioneerkit.ExtDeviceSpecInfo;
import jp.selvedex.mbg.pioneerkit.PioneerKit;

/**
 * Runs with the plain Application class, so the app's own application object is not created for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AAMConnectionTest {

	/** Fragment ids as HomeActivity passes them. */
	private static final int NEWS = 11;
	private static final int MEDIA = 12;

	/** An activity that records the hooks AAMConnection calls. */
	public static class HookActivity extends BaseActivity {
		/**
		 * Null until onStartAdvancedAppMode reaches this activity; tests read the device id and
		 * pointer count from it.
		 */
		AAMSpecInfo startedInfo;
		boolean stopped;
		/**
		 * Boxed Boolean so that null shows the hook was never called, unlike false.
		 */
		Boolean certified;
		Boolean stopping;

		@Override
		public void onCertifiedResult(boolean isCertified) {
			certified = isCertified;
		}

		@Override
		public void onStartAdvancedAppMode(AAMSpecInfo aamSpecInfo) {
			startedInfo = aamSpecInfo;
		}

		@Override
		public void onStopAdvancedAppMode() {
			stopped = true;
		}

		@Override
		public void onReceiveDriveStopping(boolean isStopping) {
			stopping = isStopping;
		}
	}

	private HookActivity mActivity;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(HookActivity.class).get();
		// Each test's hooks reach mActivity only because it is registered here before any
		// connection starts.
		AAMConnection.registerActivity(mActivity);
	}

	@After
	public void tearDown() {
		// Stopping, detaching both kits and finishing the application in this order clears the
		// static state, so a unit from one test cannot count as attached before the next test's
		// start.
		AAMConnection.stopAAMConnection(mActivity);
		AAM2Kit.detach();
		PioneerKit.detach();
		AAMConnection.onFinishApplication();
	}

	@Test
	public void attachingAndDetachingUnitStartsAndStopsAdvancedAppMode() {
		AAMConnection.startAAMConnection(mActivity);
		assertFalse(AAMConnection.isAdvancedAppMode());
		// 0xFF is what getConntection reports with no unit attached; the test checks it again
		// after detach.
		assertEquals(0xFF, AAMConnection.getConntection());

		// The test reads back 0x1234 as the device id and 2 as the pointer count, and expects
		// connection kind 2 for an AAM2Kit unit.
		AAM2Kit.attach(new AAM2MainUnitSpecInfo(3, 1, 2, 4, 0x1234));

		assertTrue(AAMConnection.isAdvancedAppMode());
		assertEquals(2, AAMConnection.getConntection());
		assertEquals(Boolean.TRUE, mActivity.certified);
		assertNotNull(mActivity.startedInfo);
		assertEquals(0x1234, mActivity.startedInfo.getExtDeviceID());
		assertEquals(2, mActivity.startedInfo.getPointerNum());
		assertEquals(0x1234, AAMConnection.getDeviceId());
		assertFalse(AAMConnection.isLocationInvalid());

		AAM2Kit.sendDriveStopping(true);
		assertTrue(AAMConnection.isDriveStopping());
		assertEquals(Boolean.TRUE, mActivity.stopping);

		AAM2Kit.detach();

		// Detach must fire onStopAdvancedAppMode and also reset drive stopping, the connection
		// kind and the permission, not just the mode flag.
		assertTrue(mActivity.stopped);
		assertFalse(AAMConnection.isAdvancedAppMode());
		assertFalse(AAMConnection.isDriveStopping());
		assertEquals(0xFF, AAMConnection.getConntection());
		assertNull(AAMConnection.getConntectionPermission());
	}

	@Test
	public void unitAttachedAgainReachesActivityRegisteredBeforeUnregisteredOne() {
		// As Home over the login screen: Home registers last and unregisters when it ends.
		HookActivity home = Robolectric.buildActivity(HookActivity.class).get();
		AAMConnection.registerActivity(home);
		AAMConnection.startAAMConnection(home);
		AAM2Kit.attach(new AAM2MainUnitSpecInfo(3, 1, 2, 4, 1));
		AAM2Kit.detach();
		AAMConnection.unregisterActivity(home);
		// Null shows the first attach reached only home, the activity registered last, and not the
		// one registered before it.
		assertNull(mActivity.startedInfo);

		AAM2Kit.attach(new AAM2MainUnitSpecInfo(3, 1, 2, 4, 2));

		// After home unregisters, the next attach goes to mActivity, so unregistering falls back
		// to the earlier registration.
		assertEquals(2, mActivity.startedInfo.getExtDeviceID());
	}

	@Test
	public void unitAttachedBeforeStartIsReportedOnStart() {
		// A unit without a location device: the app must use the phone's own location.
		PioneerKit.attach(new ExtDeviceSpecInfo(1, 0, 1, 1, 77));

		// Starting must report a unit that was attached beforehand; here the PioneerKit path gives
		// connection kind 1 and PioneerKit's permission.
		AAMConnection.startAAMConnection(mActivity);

		assertEquals(1, AAMConnection.getConntection());
		assertEquals(77, mActivity.startedInfo.getExtDeviceID());
		assertTrue(AAMConnection.isLocationInvalid());
		assertEquals(PioneerKit.PERMISSION, AAMConnection.getConntectionPermission());
	}

	@Test
	public void locationReachesListenerWithSameValues() {
		final List<AAMLocation> received = new ArrayList<AAMLocation>();
		AAMConnection.registerAAMLocationListener(new IAAMLocationListener() {
			@Override
			public void onReceiveLocationInfo(AAMLocation aamLocation) {
				received.add(aamLocation);
			}
		});
		AAMConnection.startAAMConnection(mActivity);
		AAM2Kit.attach(new AAM2MainUnitSpecInfo(3, 1, 2, 4, 1));

		// Every value is compared with zero tolerance, so AAMLocation must carry the kit's values
		// unchanged: 35.6812, 139.7671, 40.5, 8, 90.0, 12.5 and the time.
		AAM2Kit.sendLocation(new AAM2LocationInfo(35.6812, 139.7671, 40.5, 8, 90.0f, 12.5f, 1700000000000L));

		assertEquals(1, received.size());
		AAMLocation location = received.get(0);
		assertEquals(35.6812, location.getLatitude(), 0);
		assertEquals(139.7671, location.getLongitude(), 0);
		assertEquals(40.5, location.getAltitude(), 0);
		assertEquals(8, location.getAccuracy());
		assertEquals(90.0f, location.getBearing(), 0);
		assertEquals(12.5f, location.getSpeed(), 0);
		assertEquals(1700000000000L, location.getTime());
	}

	@Test
	public void setSoundCategoryArbitratesBetweenFragments() {
		// Not connected: refused, so HomeActivity keeps its state and asks again later.
		assertFalse(AAMConnection.setSoundCategory(true, NEWS, false));

		AAMConnection.startAAMConnection(mActivity);
		AAM2Kit.attach(new AAM2MainUnitSpecInfo(3, 1, 2, 4, 1));

		// News starts reading: solo.
		AAMConnection.setLastEmitFragmentId(NEWS);
		assertTrue(AAMConnection.setSoundCategory(true, NEWS, false));
		// Category 1 is solo and 2 is mix, as the surrounding comments use them.
		assertEquals(1, AAM2Kit.getSoundCategory());

		// Media stops behind the news full screen while news still sounds: stays solo.
		assertFalse(AAMConnection.setSoundCategory(false, MEDIA, true));
		assertEquals(1, AAM2Kit.getSoundCategory());

		// News itself stops: mix.
		assertTrue(AAMConnection.setSoundCategory(false, NEWS, true));
		assertEquals(2, AAM2Kit.getSoundCategory());
	}

	@Test
	public void remoteKeyGoesToFragmentThatLastTookTheSound() {
		final List<String> received = new ArrayList<String>();
		AAMConnection.registerAAMRemoteCtrlListener(NEWS, new IAAMRemoteCtrlListener() {
			@Override
			public void onReceiveRemoteCtrl(int cmd) {
				received.add("news " + cmd);
			}
		});
		AAMConnection.registerAAMRemoteCtrlListener(MEDIA, new IAAMRemoteCtrlListener() {
			@Override
			public void onReceiveRemoteCtrl(int cmd) {
				received.add("media " + cmd);
			}
		});
		AAMConnection.startAAMConnection(mActivity);
		PioneerKit.attach(new ExtDeviceSpecInfo(1, 1, 1, 1, 1));

		// The last emitter is changed between the two keys, so each key goes to whichever fragment
		// was set at that moment: key 3 to media, then key 0 to news.
		AAMConnection.setLastEmitFragmentId(MEDIA);
		PioneerKit.sendRemoteCtrl(3);
		AAMConnection.setLastEmitFragmentId(NEWS);
		PioneerKit.sendRemoteCtrl(0);

		assertEquals("[media 3, news 0]", received.toString());
	}
}
