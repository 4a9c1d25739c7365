package jp.selvedex.mbg.appradio.Bentobox.Map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.Robolectric;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.ExternalConnectionService;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaPlaybackService;

/**
 * The app's application as a device runs it: a device id is set, and binding the app's own
 * services hands back their real binders (Robolectric hands back none by itself).
 */
public class MapTestApplication extends CustomApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        bindable(ExternalConnectionService.class);
        bindable(MediaPlaybackService.class);
        super.onCreate();
    }

    private void bindable(Class<? extends Service> type) {
        Intent intent = new Intent(this, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, type), service.onBind(intent));
    }
}
