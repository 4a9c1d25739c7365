package jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import jp.selvedex.mbg.appradio.Bentobox.Common.widget.BentoboxViewPager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * A ViewPager whose pages wrap around: after the last page comes the first again.
 * <p>
 * With two or more pages the pager holds a copy of the last page before the first and a copy of
 * the first after the last (virtual positions 0 and count + 1); when a scroll comes to rest on a
 * copy it jumps without animation to the page the copy stands for. Every position this class
 * takes or reports (setCurrentItem, getCurrentItem, the listener) is a real position.
 */
public class LoopViewPager extends BentoboxViewPager {

    private static final String TAG = "LoopViewPager";
    private static final Log mLog = Log.getLog(TAG);

    /** Time in milliseconds that every page scroll takes. */
    private static final int SCROLL_DURATION = 500;

    /** Receives page changes in real positions. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    /** True while jumping from a copy to its page, which is no new selection. */
    private boolean mJumping;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedScroller(getContext()));
        } catch (ReflectiveOperationException e) {
            mLog.w("scroll duration not fixed: " + e);
        }
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && mLoopAdapter != null) {
                    mOnPageChangeListener.onPageScrolled(mLoopAdapter.toRealPosition(position),
                            positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null && mLoopAdapter != null && !mJumping) {
                    mOnPageChangeListener.onPageSelected(mLoopAdapter.toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // Posted: a page set again by a data set change scrolls to its place after this.
                    post(LoopViewPager.this::jumpFromCopy);
                }
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Sets the pages (null for none) and shows the first. */
    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            mLoopAdapter.release();
        }
        mAdapter = adapter;
        mLoopAdapter = (adapter == null) ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null) {
            super.setCurrentItem(mLoopAdapter.toInnerPosition(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCurrentItem() {
        int current = super.getCurrentItem();
        return (mLoopAdapter == null) ? current : mLoopAdapter.toRealPosition(current);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Shows the page at a real position. A smooth scroll between the last and the first page
     * goes the short way, across the end.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mLoopAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int inner = mLoopAdapter.toInnerPosition(item);
        int count = mAdapter.getCount();
        int current = super.getCurrentItem();
        if (smoothScroll && count > 1) {
            if (item == 0 && current - inner > count + 1 - current) {
                inner = count + 1;
            } else if (item == count - 1 && inner - current > current) {
                inner = 0;
            }
        }
        super.setCurrentItem(inner, smoothScroll);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** Turns paging by swipe on or off; setCurrentItem pages either way. */
    public void setDragEnabled(boolean enabled) {
        setTouchable(enabled);
    }

    /** The time in milliseconds that a smooth page scroll takes. */
    public int getScrollDuration() {
        return SCROLL_DURATION;
    }

    private void jumpFromCopy() {
        if (mLoopAdapter == null) {
            return;
        }
        int current = super.getCurrentItem();
        int inner = mLoopAdapter.toInnerPosition(mLoopAdapter.toRealPosition(current));
        if (inner != current) {
            mJumping = true;
            super.setCurrentItem(inner, false);
            mJumping = false;
        }
    }

    /** Scroller whose scrolls all take {@link #SCROLL_DURATION}. */
    private static class FixedScroller extends Scroller {
        FixedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }
    }

    /** Puts the copies around the real adapter's pages and maps virtual to real positions. */
    private static class LoopAdapter extends androidx.viewpager.widget.PagerAdapter {

        private final PagerAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        int toRealPosition(int inner) {
            int count = mAdapter.getCount();
            return (count > 1) ? ((inner - 1) % count + count) % count : inner;
        }

        int toInnerPosition(int real) {
            return (mAdapter.getCount() > 1) ? real + 1 : real;
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return (count > 1) ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mAdapter.getItemPosition(object);
            return (position >= 0) ? toInnerPosition(position) : position;
        }
    }
}
