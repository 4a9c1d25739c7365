package jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopViewPagerTest {

    /** A page that shows its position. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getActivity());
            view.setText("page " + getArguments().getInt("position"));
            return view;
        }
    }

    private LoopViewPager mPager;
    private final List<Integer> mSelected = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPager = new LoopViewPager(activity);
        mPager.setId(View.generateViewId());
        activity.setContentView(mPager);
        mPager.setAdapter(new FragmentPagerAdapter(activity.getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("position", position);
                Fragment fragment = new PageFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        mPager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mSelected.add(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smoothScrollsPastEitherEndWrapAroundOnePage() {
        int width = mPager.getWidth();
        assertEquals(0, mPager.getCurrentItem());
        assertEquals("page 0", pageAt(0));
        // A copy of the last page stands before the first.
        assertEquals("page 2", pageAt(-width));

        // Left from the first page: onto the copy of page 2, then a jump to page 2 itself.
        mPager.setCurrentItem(2, true);
        settle();
        assertEquals(2, mPager.getCurrentItem());
        assertEquals("page 2", pageAt(0));
        // The copy had no page left of it; page 2 itself has page 1 there.
        assertEquals("page 1", pageAt(-width));

        // Right from the last page: onto the copy of page 0, then back to page 0.
        mPager.setCurrentItem(0, true);
        settle();
        assertEquals(0, mPager.getCurrentItem());
        assertEquals("page 0", pageAt(0));
        assertEquals("page 1", pageAt(width));

        assertEquals(List.of(2, 0), mSelected);
    }

    @Test
    public void aDataSetChangeDuringTheWrapLeavesTheRealPageShown() {
        mPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();

        // Right from the last page; the pages change while it scrolls, as the news reader's do.
        mPager.setCurrentItem(0, true);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        mPager.computeScroll();
        mPager.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals(0, mPager.getCurrentItem());
        assertEquals("page 0", pageAt(0));
    }

    /** Runs the scroll to its end, as frames would. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            mPager.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text of the page whose left edge is dx from the shown one; null for none. */
    private String pageAt(int dx) {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View child = mPager.getChildAt(i);
            if (child.getLeft() == mPager.getScrollX() + dx) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
