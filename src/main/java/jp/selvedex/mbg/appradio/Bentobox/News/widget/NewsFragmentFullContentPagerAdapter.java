package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.PagerAdapter;

/**
 * View pager adapter of the full screen news and weather views: one page view per data entry.
 * Subclasses inflate and add the page in instantiateItem and return the page view itself.
 *
 * @param <T> data of one page
 */
public abstract class NewsFragmentFullContentPagerAdapter<T> extends PagerAdapter {

    /** Context */
    private Context mContext = null;
    /** Page data */
    private ArrayList<T> mDataList = null;

    public NewsFragmentFullContentPagerAdapter(Context context, ArrayList<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public Context getContext() {
        return mContext;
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

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
