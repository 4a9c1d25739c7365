/*
 * Forwards Custom Tabs service connect and disconnect events to a callback reached only through a
 * weak reference. Once that callback has been garbage collected, get() returns null and both
 * events are dropped without effect.
 */
package jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.halper;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

import jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.CustomTabsClient;
import jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs.CustomTabsServiceConnection;

/**
 * Implementation for the CustomTabsServiceConnection that avoids leaking the
 * ServiceConnectionCallback
 */
public class ServiceConnection extends CustomTabsServiceConnection {
    private WeakReference<ServiceConnectionCallback> mConnectionCallback;

    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        // Only the client is passed on; the component name is not forwarded to the callback.
        if(connectionCallback != null) connectionCallback.onServiceConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if(connectionCallback != null) connectionCallback.onServiceDisconnected();
    }
}
