package jp.selvedex.mbg.appradio.Bentobox.Home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.HostSupport;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    static void p(Object o) { System.out.println("PROBE " + o); }
    static void frags(HomeActivity h) {
        StringBuilder sb = new StringBuilder();
        for (Fragment f : h.getFragmentManager().getFragments()) sb.append(f.getClass().getSimpleName()).append(f.isVisible() ? "+ " : "- ");
        p(sb);
    }
    static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        p("touch " + v.getWidth() + "x" + v.getHeight() + " consumed=" + v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        hit(v, x, y, "");
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void hit(View v, float x, float y, String path) {
        String name = v.getClass().getSimpleName();
        try { if (v.getId() > 0) name += "#" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        path = path + "/" + name + (v.isClickable() ? "(C)" : "") + (v.isShown() ? "" : "(h)");
        boolean leaf = true;
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; for (int i = g.getChildCount() - 1; i >= 0; i--) { View c = g.getChildAt(i); if (c.isShown() && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) { leaf = false; hit(c, x - c.getLeft(), y - c.getTop(), path); break; } } }
        if (leaf) p("HIT " + path);
    }
    static void bad(View v, String path) {
        String name = v.getClass().getSimpleName();
        try { if (v.getId() > 0) name += "#" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        path = path + "/" + name;
        if (v.getParent() instanceof android.widget.FrameLayout && !(v.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams)) p("BAD " + path + " " + v.getLayoutParams().getClass().getName());
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) bad(g.getChildAt(i), path); }
    }

    @Test
    public void probe() throws Exception {
        ActivityController<HomeActivity> c = HostSupport.launchHome();
        HomeActivity h = c.get();
        try { c.windowFocusChanged(true); HostSupport.settle(1); } catch (Throwable t) { p("ERR " + t); bad(h.getWindow().getDecorView(), ""); throw t; }
        frags(h);
        p("dialog " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        p("unread 65825=" + BaseActivity.getInt(65825) + " list=" + h.notifyChk.getNotification().size() + " selected=" + h.imgNotify.isSelected());
        p("viewsize " + java.util.Arrays.toString(h.getCurrentViewSize()) + " cur=" + h.currentFragment + " full=" + h.fullScreenFragment);
        p("parent visible " + h.findViewById(R.id.home_fragment_parent).isShown());
        // tiles
        View audio = h.findViewById(R.id.home_frag_private); touch(h.findViewById(R.id.home_frag_news)); p("after news " + java.util.Arrays.toString(h.getCurrentViewSize()));
        touch(audio);
        HostSupport.settle(0.5);
        p("after audio tap " + java.util.Arrays.toString(h.getCurrentViewSize()) + " cur=" + h.currentFragment + " full=" + h.fullScreenFragment);
        touch(audio);
        HostSupport.settle(0.5);
        p("after audio tap2 " + java.util.Arrays.toString(h.getCurrentViewSize()) + " cur=" + h.currentFragment + " full=" + h.fullScreenFragment);
        // home key -> select
        p("homekey shown " + h.findViewById(R.id.home_img_homekey).isShown());
        h.findViewById(R.id.home_img_homekey).performClick();
        HostSupport.settle(1);
        frags(h);
        p("select=" + h.select);
        View sh = h.findViewById(R.id.home_select_home);
        p("select home " + sh);
        if (sh != null) { sh.performClick(); HostSupport.settle(1); }
        p("after select home " + java.util.Arrays.toString(h.getCurrentViewSize()) + " cur=" + h.currentFragment + " full=" + h.fullScreenFragment + " select=" + h.select);
        frags(h);
        // status bar
        h.findViewById(R.id.home_status).performClick();
        HostSupport.settle(0.5);
        frags(h);
        // toolkey
        h.findViewById(R.id.home_img_toolkey).performClick();
        HostSupport.settle(0.5);
        p("toolbar " + h.getToolbarAreaVisibility() + " poi shown " + h.findViewById(R.id.home_tool_icon_poi).isShown() + " settings shown " + h.findViewById(R.id.home_tool_icon_settings).isShown());
        h.findViewById(R.id.home_tool_icon_settings).performClick();
        HostSupport.settle(1);
        frags(h);
        p("select=" + h.select);
        h.onKeyDown(4, new android.view.KeyEvent(0, 4));
        HostSupport.settle(1);
        frags(h);
        p("select=" + h.select);
        // notice
        h.findViewById(R.id.home_img_noticekey).performClick();
        HostSupport.settle(1);
        frags(h);
        p("select=" + h.select);
        h.onReceiveDriveStopping(true);
        android.widget.ListView lv = (android.widget.ListView) h.findViewById(R.id.notification_list);
        p("list count " + (lv == null ? -1 : lv.getCount()));
        if (lv != null && lv.getCount() > 0) {
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            HostSupport.settle(1);
            p("after open unread 65825=" + BaseActivity.getInt(65825));
            android.webkit.WebView wv = (android.webkit.WebView) h.findViewById(R.id.notification_web_detail);
            p("web " + wv.getUrl());
        }
        h.onKeyDown(4, new android.view.KeyEvent(0, 4));
        HostSupport.settle(1);
        frags(h);
        p("select=" + h.select);
        // back -> exit dialog
        h.onKeyDown(4, new android.view.KeyEvent(0, 4));
        HostSupport.settle(1);
        p("dialog " + ShadowDialog.getLatestDialog() + " finishing=" + h.isFinishing());
        for (Fragment f : h.getFragmentManager().getFragments()) if (f instanceof android.app.DialogFragment) p("DLG tag=" + f.getTag() + " " + f.getClass().getSimpleName() + " " + (((android.app.DialogFragment) f).getDialog() != null && ((android.app.DialogFragment) f).getDialog().isShowing()));
        View first = ((android.app.DialogFragment) h.getFragmentManager().findFragmentByTag("1000")).getDialog().findViewById(R.id.dialog_btn_first);
        p("first " + first);
        if (first != null) { first.performClick(); HostSupport.settle(1); }
        p("finishing=" + h.isFinishing() + " result=" + shadowOf(h).getResultCode());
    }
}
