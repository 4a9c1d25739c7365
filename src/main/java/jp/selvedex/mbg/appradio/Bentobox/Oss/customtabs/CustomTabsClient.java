package jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * The connection to a browser's Custom Tabs service, handed to CustomTabsServiceConnection once
 * the service is bound.
 */
public class CustomTabsClient {

    private final IBinder mService;
    private final ComponentName mServiceComponentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        mService = service;
        mServiceComponentName = componentName;
    }
}
