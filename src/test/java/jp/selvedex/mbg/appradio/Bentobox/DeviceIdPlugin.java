package jp.selvedex.mbg.appradio.Bentobox;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part that a device does before any app starts: it has an ANDROID_ID, which
 * CustomApplication.onCreate reads (Robolectric leaves it unset).
 */
public class DeviceIdPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }
}
