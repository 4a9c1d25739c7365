package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.app.FragmentManager;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsTtsListner;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.FragmentPagerAdapter;

/**
 * Fragment pager adapter of the small, middle and large news and weather views: one page per
 * data entry; callers build each page fragment in getItem from getData.
 *
 * @param <T> data of one page
 */
public abstract class NewsFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    /** Page data */
    private ArrayList<T> mDataList = null;
    /** TTS listener of the owning content */
    private NewsTtsListner mListener = null;

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<T> dataList) {
        super(fm);
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    /**
     * Gets the data of a page
     *
     * @param position page position
     * @return data, null when out of range
     */
    public T getData(int position) {
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    /**
     * Sets the TTS listener of the owning content
     *
     * @param listener listener
     */
    public void setListener(NewsTtsListner listener) {
        mListener = listener;
    }
}
