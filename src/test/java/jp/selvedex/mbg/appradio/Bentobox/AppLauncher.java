package jp.selvedex.mbg.appradio.Bentobox;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.service.ExternalConnectionService;

/**
 * The start: runs the real app with Robolectric as its host. It starts the server stand-in and
 * routes the app's hosts to it, boots the application from the manifest, binds the app's own
 * services as Android would, launches the launcher activity and follows the activities the app
 * starts. Then it reads one action a line from standard input and prints what the screen shows:
 * tap, longtap (a finger through the window), type, enter (the keyboard's action key), key,
 * scroll (to the end of a list or scroll view, or a view in one into sight), unit, location, link,
 * wait, screen, shot (see README). After each it also prints the shown maps' markers and what the
 * head unit received, what the app spoke and the music player's volume.
 * Run: mvn -q test-compile exec:java
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure f : result.getFailures()) {
            System.out.println("! " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric runs the host as a JUnit class; its name keeps it out of mvn test. The display
     * is a head unit's: 800x480, landscape, as the manifest asks.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = {jp.selvedex.mbg.appradio.Bentobox.Event.VenueGeocoder.class,
            jp.selvedex.mbg.appradio.Bentobox.Media.MediaTestSupport.ShadowPlainFileDrm.class,
            AppLauncher.ReadySpeech.class, AppLauncher.DeviceVideo.class, AppLauncher.DeviceBack.class,
            AppLauncher.DeviceAudio.class, AppLauncher.DeviceWeb.class})
    public static class Host {

        /** How long a finger rests for a tap, and for a long press. */
        private static final long TAP_HOLD = ViewConfiguration.getTapTimeout() + 20;
        private static final long LONG_PRESS_HOLD = ViewConfiguration.getLongPressTimeout() + TAP_HOLD;

        private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
        private String mLastToast;
        private String mLastUnit;
        private String mLastVolume;
        private final Map<TextToSpeech, Integer> mSpokenShown = new HashMap<>();

        @Test
        public void run() throws Exception {
            HostSupport.installDeviceContent();
            HostSupport.startServer();
            HostSupport.bindOwnServices();
            start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                    .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            settle(1);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    if (!act(line.split("\\s+", 3))) {
                        System.out.println("? unknown action: " + line);
                    }
                } catch (Throwable t) {
                    System.out.println("! " + t);
                }
                settle(0.5);
                print();
            }
        }

        /** Starts the activity over the current one, which Android pauses first and stops once the new one shows. */
        private void start(Intent intent) {
            ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
            if (below != null) {
                below.windowFocusChanged(false).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    activityClass(intent), intent).setup();
            c.windowFocusChanged(true);
            mStack.add(c);
            if (below != null) {
                below.stop();
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private Activity current() {
            return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
        }

        private boolean act(String[] a) throws Exception {
            Activity activity = current();
            switch (a[0]) {
                case "tap":
                    if ("marker".equals(a[1]) && a.length > 2) {
                        tapMarker(a[2]);
                    } else {
                        press(find(a[1] + (a.length > 2 ? " " + a[2] : "")), TAP_HOLD);
                    }
                    return true;
                case "longtap":
                    press(find(a[1] + (a.length > 2 ? " " + a[2] : "")), LONG_PRESS_HOLD);
                    return true;
                case "type":
                    ((EditText) field(a[1])).setText(a.length > 2 ? a[2] : "");
                    return true;
                case "enter":
                    TextView field = field(a[1]);
                    int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    field.onEditorAction(action != EditorInfo.IME_ACTION_UNSPECIFIED
                            ? action : EditorInfo.IME_ACTION_DONE);
                    return true;
                case "key":
                    key(activity, a[1]);
                    return true;
                case "scroll":
                    View list = find(a[1]);
                    if (list instanceof ScrollView) {
                        ScrollView sv = (ScrollView) list;
                        sv.scrollTo(0, Math.max(0, sv.getChildAt(0).getHeight() - sv.getHeight()));
                    } else if (list instanceof AbsListView) {
                        ((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
                    } else {
                        list.requestRectangleOnScreen(new Rect(0, 0, list.getWidth(), list.getHeight()), true);
                    }
                    return true;
                case "unit":
                    return HostSupport.unit(a);
                case "location":
                    Location l = new Location(LocationManager.GPS_PROVIDER);
                    l.setLatitude(Double.parseDouble(a[1]));
                    l.setLongitude(Double.parseDouble(a[2]));
                    l.setTime(System.currentTimeMillis());
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                            .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
                    return true;
                case "link":
                    link(a[1]);
                    return true;
                case "wait":
                    settle(Double.parseDouble(a[1]));
                    return true;
                case "screen":
                    return true;
                case "shot":
                    shot(a[1]);
                    return true;
                default:
                    return false;
            }
        }

        /** The key down and up, through the shown dialog, else the activity. */
        private void key(Activity activity, String name) {
            if ("home".equals(name)) {
                mStack.get(mStack.size() - 1).pause().stop();
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
                Dialog d = ShadowDialog.getLatestDialog();
                Window.Callback target = d != null && d.isShowing() ? d : activity;
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        }

        /** A finger on the middle of the view's part on the screen, held for that long. */
        private void press(View v, long hold) {
            Rect shown = new Rect();
            if (!v.getGlobalVisibleRect(shown)) {
                throw new IllegalArgumentException("off the screen");
            }
            touch(shown.exactCenterX(), shown.exactCenterY(), hold);
        }

        /**
         * A finger down at a point of the window (the dialog's when one shows), held for that long,
         * and up, sent through the window's root as a finger's is, so the views there decide who
         * gets it; the main looper runs while it is held.
         */
        private void touch(float x, float y, long hold) {
            View root = root();
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, x, y, 0));
        }

        private static int[] at(View v) {
            int[] p = new int[2];
            v.getLocationOnScreen(p);
            return p;
        }

        /** A finger on the pin of the shown marker with that id: 50 px above its point, where the map's hit test looks for it. */
        private void tapMarker(String id) {
            for (MapFragment f : maps(current().getFragmentManager().getFragments(), new ArrayList<>())) {
                for (Marker m : f.getMap().getMarkers()) {
                    Point p = shownPoint(f, m);
                    if (p != null && m.getId().equals(id)) {
                        touch(p.x, p.y - 50, TAP_HOLD);
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no shown marker " + id);
        }

        /** The marker's point in the activity's window; null when hidden or off the map's shown part. */
        private Point shownPoint(MapFragment f, Marker m) {
            Point p = f.getMap().getProjection().toScreenLocation(m.getPosition());
            int[] map = at(f.getView());
            int[] window = at(current().getWindow().getDecorView());
            p.offset(map[0] - window[0], map[1] - window[1]);
            Rect shown = new Rect();
            return m.isVisible() && f.getView().getGlobalVisibleRect(shown) && shown.contains(p.x, p.y)
                    ? p : null;
        }

        /** The shown map fragments among these fragments and their children. */
        private static List<MapFragment> maps(List<Fragment> fragments, List<MapFragment> out) {
            for (Fragment f : fragments) {
                if (f instanceof MapFragment && f.getView() != null && f.getView().isShown()) {
                    out.add((MapFragment) f);
                }
                if (f.isAdded()) {
                    maps(f.getChildFragmentManager().getFragments(), out);
                }
            }
            return out;
        }

        /** The shown page follows a link: its client decides, else the view loads it. */
        private void link(String url) {
            WebView web = (WebView) all(root(), v -> v instanceof WebView && v.isShown(),
                    new ArrayList<>()).get(0);
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                web.loadUrl(url);
                if (client != null) {
                    // after the page started (DeviceWeb), before it finished
                    new Handler(Looper.getMainLooper()).post(() -> client.onLoadResource(web, url));
                }
            }
        }

        /** Runs the main looper and background work for that long. */
        private void settle(double seconds) throws InterruptedException {
            long steps = Math.max(1, Math.round(seconds * 10));
            for (long i = 0; i < steps; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                follow();
            }
        }

        /** Follows the activities the app starts and finishes, results back. */
        private void follow() {
            Activity top = current();
            if (top == null) {
                return;
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                for (ActivityController<? extends Activity> c : mStack) {
                    Intent i = shadowOf(c.get()).getNextStartedActivity();
                    if (i != null) {
                        started = i;
                        break;
                    }
                }
            }
            if (started != null && started.getComponent() != null) {
                for (ActivityController<? extends Activity> c : mStack) {
                    if (c.get().getClass().getName().equals(started.getComponent().getClassName())
                            && !c.get().isFinishing()) {
                        c.newIntent(started);
                        started = null;
                        break;
                    }
                }
                if (started != null) {
                    start(started);
                }
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = mStack.get(i);
                if (c.get().isFinishing()) {
                    c.close();
                    mStack.remove(i);
                    if (i > 0) {
                        Activity below = mStack.get(i - 1).restart().get();
                        shadowOf(below).receiveResult(c.getIntent(),
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        mStack.get(i - 1).resume().windowFocusChanged(true);
                    }
                }
            }
        }

        private View root() {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                return d.getWindow().getDecorView();
            }
            return current().getWindow().getDecorView();
        }

        /**
         * The first shown view with that id or text in screen order (top to bottom, then left to
         * right); when none matches the whole key, a trailing number n picks the n-th match of
         * the rest.
         */
        private View find(String key) {
            List<View> found = shown(key);
            int n = 1;
            int space = key.lastIndexOf(' ');
            if (found.isEmpty() && space > 0 && key.substring(space + 1).matches("\\d+")) {
                n = Integer.parseInt(key.substring(space + 1));
                found = shown(key.substring(0, space));
            }
            if (n < 1 || found.size() < n) {
                throw new IllegalArgumentException("no shown view " + key);
            }
            return found.get(n - 1);
        }

        /** The shown field with that id or text; a disabled one takes no text, as on a phone. */
        private TextView field(String key) {
            TextView field = (TextView) find(key);
            if (!field.isEnabled()) {
                throw new IllegalArgumentException("disabled field " + key);
            }
            return field;
        }

        private List<View> shown(String key) {
            Context app = RuntimeEnvironment.getApplication();
            int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
            List<View> found = all(root(), x -> x.isShown() && (id != 0 && x.getId() == id
                    || x instanceof TextView && key.equals(String.valueOf(((TextView) x).getText()))),
                    new ArrayList<>());
            found.sort(Comparator.comparingInt((View x) -> at(x)[1]).thenComparingInt(x -> at(x)[0]));
            return found;
        }

        private interface Match {
            boolean test(View v);
        }

        private static List<View> all(View v, Match m, List<View> out) {
            if (m.test(v)) {
                out.add(v);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    all(g.getChildAt(i), m, out);
                }
            }
            return out;
        }

        private void print() {
            Activity a = current();
            if (a == null) {
                System.out.println("[no activity]");
                return;
            }
            StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName());
            for (Fragment f : a.getFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    sb.append(' ').append(f.getClass().getSimpleName());
                }
            }
            System.out.println(sb.append(']'));
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                System.out.println("  dialog:");
                dump(d.getWindow().getDecorView(), "    ");
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(mLastToast)) {
                System.out.println("  toast: " + toast);
                mLastToast = toast;
            }
            dump(a.getWindow().getDecorView(), "  ");
            // The app sets no marker titles: each marker shows as its id and its point in the window.
            for (MapFragment f : maps(a.getFragmentManager().getFragments(), new ArrayList<>())) {
                for (Marker m : f.getMap().getMarkers()) {
                    Point p = shownPoint(f, m);
                    if (p != null) {
                        System.out.println("  marker " + m.getId() + " (" + p.x + "," + p.y + ")");
                    }
                }
            }
            String unit = HostSupport.unitState();
            if (unit != null && !unit.equals(mLastUnit)) {
                System.out.println("  unit: " + unit);
            }
            mLastUnit = unit;
            MediaPlayer player = HostSupport.sMediaService.getMediaPlayer();
            String volume = player == null ? null : String.valueOf(shadowOf(player).getLeftVolume());
            if (volume != null && !volume.equals(mLastVolume)) {
                System.out.println("  volume: " + volume);
            }
            mLastVolume = volume;
            for (TextToSpeech tts : ReadySpeech.sEngines) {
                List<String> spoken = ReadySpeech.spoken(tts);
                for (int i = mSpokenShown.getOrDefault(tts, 0); i < spoken.size(); i++) {
                    System.out.println("  spoken: \"" + spoken.get(i) + "\"");
                }
                mSpokenShown.put(tts, spoken.size());
            }
        }

        private static void dump(View v, String indent) {
            if (!v.isShown()) {
                return;
            }
            String id = "";
            if (v.getId() > 0) {
                try {
                    id = v.getResources().getResourceEntryName(v.getId());
                } catch (Exception ignored) {
                    id = "";
                }
            }
            String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : "";
            if (!id.isEmpty() || !text.isEmpty() || v instanceof WebView) {
                String extra = v instanceof WebView ? " url=" + ((WebView) v).getUrl()
                        : v instanceof VideoView ? " position=" + ((VideoView) v).getCurrentPosition() : "";
                System.out.println(indent + v.getClass().getSimpleName()
                        + (id.isEmpty() ? "" : " #" + id)
                        + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"") + extra);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent);
                }
            }
        }

        private void shot(String file) throws Exception {
            View screen = current().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            screen.draw(canvas);
            View top = root();
            if (top != screen) {
                canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  wrote " + file);
        }
    }

    /**
     * The device's speech engine for the start: as on a phone, it tells each new TextToSpeech that it
     * is ready (Robolectric's engine never does), speaks each text for a time from its length (queued
     * texts one after another) and tells the app's listener of its start and end on the main looper
     * (Robolectric's ends it at once); the start prints what each one speaks.
     */
    @Implements(TextToSpeech.class)
    public static class ReadySpeech extends ShadowTextToSpeech {
        static final List<TextToSpeech> sEngines = new ArrayList<>();

        @RealObject
        private TextToSpeech mRealSpeech;

        @Override
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                String packageName, boolean useFallback) {
            super.__constructor__(context, listener, engine, packageName, useFallback);
            sEngines.add(mRealSpeech);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
            }
        }

        /** When the last queued utterance ends, on the main looper's clock. */
        private long mEnd;
        /** Posts the start and done calls; stop removes them from it. */
        private final Handler mMain = new Handler(Looper.getMainLooper());

        @Override
        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            if (queueMode == TextToSpeech.QUEUE_FLUSH) {
                stop();
            }
            long start = Math.max(mEnd, SystemClock.uptimeMillis());
            mEnd = start + Math.min(10000, Math.max(500, text.length() * 60L));
            if (utteranceId != null) {
                mMain.postAtTime(() -> {
                    UtteranceProgressListener l = getUtteranceProgressListener();
                    if (l != null) {
                        l.onStart(utteranceId);
                    }
                }, this, start);
                mMain.postAtTime(() -> {
                    UtteranceProgressListener l = getUtteranceProgressListener();
                    if (l != null) {
                        l.onDone(utteranceId);
                    }
                }, this, mEnd);
            }
            return super.speak(text, queueMode, params, null);
        }

        @Implementation
        protected boolean isSpeaking() {
            return SystemClock.uptimeMillis() < mEnd;
        }

        @Override
        @Implementation
        protected int stop() {
            mMain.removeCallbacksAndMessages(this);
            mEnd = 0;
            return super.stop();
        }

        static List<String> spoken(TextToSpeech tts) {
            return ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList();
        }
    }

    /**
     * A device's video view for the start: a new video is prepared from its start, and while it
     * plays its position moves on with the main looper's clock (Robolectric's view does neither).
     */
    @Implements(VideoView.class)
    public static class DeviceVideo extends ShadowVideoView {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                if (getCurrentVideoState() == START) {
                    seekTo(getCurrentPosition() + 100);
                    mMain.postDelayed(this, 100);
                }
            }
        };

        @Override
        @Implementation
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            seekTo(0);
            if (uri != null && getOnPreparedListener() != null) {
                mMain.post(() -> getOnPreparedListener().onPrepared(new MediaPlayer()));
            }
        }

        @Override
        @Implementation
        protected void start() {
            super.start();
            mMain.removeCallbacks(mTick);
            mMain.postDelayed(mTick, 100);
        }
    }

    /**
     * A device's web view for the start: a page that a view with a client loads tells that client it
     * started and, a looper turn later, that it finished, on the main looper, as a phone's WebView does
     * (Robolectric's only records the URL). A javascript: URL runs in the page and loads none.
     */
    @Implements(WebView.class)
    public static class DeviceWeb extends ShadowWebView {
        @RealObject
        private WebView mRealWeb;
        private final Handler mMain = new Handler(Looper.getMainLooper());

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            super.loadUrl(url, additionalHttpHeaders);
            WebViewClient client = getWebViewClient();
            if (client != null && !url.startsWith("javascript:")) {
                mMain.post(() -> {
                    client.onPageStarted(mRealWeb, url, null);
                    mMain.post(() -> client.onPageFinished(mRealWeb, url));
                });
            }
        }
    }

    /**
     * A device's Back for the start's activities: the platform's own onBackPressed runs, so Back first
     * pops the screen's fragment back stack (Robolectric's only finishes the activity); a Back that the
     * screen doesn't take goes to the system, whose answer Robolectric leaves out: the activity finishes.
     */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        @RealObject
        private Activity mRealActivity;

        @Override
        @Implementation
        protected void onBackPressed() {
            reflector(PlatformBack.class, mRealActivity).onBackPressed();
        }

        @Implementation
        protected void onBackInvoked() {
            mRealActivity.finish();
        }

        @ForType(Activity.class)
        interface PlatformBack {
            @Direct
            void onBackPressed();
        }
    }

    /**
     * A device's audio focus for the start: as on a phone, a request tells the current holder's
     * listener of its loss (for good, transient, or may duck) on the main looper, and when the new
     * holder abandons it, the one below hears the gain (Robolectric's only records the requests).
     */
    @Implements(AudioManager.class)
    public static class DeviceAudio extends ShadowAudioManager {
        /** The focus holders, the current one last (one stack for every AudioManager, as the system's). */
        private static final List<AudioManager.OnAudioFocusChangeListener> sHolders = new ArrayList<>();
        private final Handler mMain = new Handler(Looper.getMainLooper());

        @Override
        @Implementation
        protected int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType,
                int durationHint) {
            sHolders.remove(listener);
            if (!sHolders.isEmpty()) {
                AudioManager.OnAudioFocusChangeListener holder = sHolders.get(sHolders.size() - 1);
                int loss = durationHint == AudioManager.AUDIOFOCUS_GAIN ? AudioManager.AUDIOFOCUS_LOSS
                        : durationHint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                        ? AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                if (loss == AudioManager.AUDIOFOCUS_LOSS) {
                    sHolders.remove(holder);
                }
                mMain.post(() -> holder.onAudioFocusChange(loss));
            }
            sHolders.add(listener);
            return super.requestAudioFocus(listener, streamType, durationHint);
        }

        @Override
        @Implementation
        protected int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
            boolean held = !sHolders.isEmpty() && sHolders.get(sHolders.size() - 1) == listener;
            sHolders.remove(listener);
            if (held && !sHolders.isEmpty()) {
                AudioManager.OnAudioFocusChangeListener next = sHolders.get(sHolders.size() - 1);
                mMain.post(() -> next.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN));
            }
            return super.abandonAudioFocus(listener);
        }
    }
}
