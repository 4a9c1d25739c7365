package jp.selvedex.mbg.appradio.Bentobox.Oss.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A ServiceConnection to a Custom Tabs service that hands on a CustomTabsClient when connected.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(service, name));
    }

    /**
     * Called when the service is connected.
     * @param client a client for the bound service
     */
    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
