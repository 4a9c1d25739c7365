package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsTtsListner;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.Oss.LoopViewPager.LoopViewPager;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Pager Adapter for Feedly news (Full Screen Content View): one article page
 * ({@link NewsFeedlyFragmentFullLinearLayout}) per news entry.
 */
public class NewsFeedlyFragmentFullContentPagerAdapter extends NewsFragmentFullContentPagerAdapter<NewsData> {
    private static final String TAG = NewsFeedlyFragmentFullContentPagerAdapter.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /** Pager showing the pages */
    private LoopViewPager mPager = null;
    /** TTS listener */
    private NewsTtsListner mListener = null;
    /** Listener of the page's centre plate */
    private View.OnClickListener mOnClickListener = null;
    /** Count of new articles */
    private int mNewsNewNumber = 0;

    public NewsFeedlyFragmentFullContentPagerAdapter(Context context, LoopViewPager pager, ArrayList<NewsData> list) {
        super(context, list);
        mPager = pager;
    }

    public void setListener(NewsTtsListner listener) {
        mListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Sets the count of new articles on the shown pages and on pages made later
     *
     * @param number count of new articles
     */
    public void setNewsNewNumber(int number) {
        mNewsNewNumber = number;
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View child = mPager.getChildAt(i);
            if (child instanceof NewsFeedlyFragmentFullLinearLayout) {
                ((NewsFeedlyFragmentFullLinearLayout) child).setNewsNewNumber(number);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mLog.d("instantiateItem position:" + position);
        NewsFeedlyFragmentFullLinearLayout page = (NewsFeedlyFragmentFullLinearLayout) ((Activity) getContext())
                .getLayoutInflater().inflate(R.layout.news_feedly_full_layout_page_item, container, false);
        page.bindView(position, getData(position), mListener, mOnClickListener);
        page.changePlayAndStopButton(mListener != null && mListener.isTtsStarting());
        page.setNewsNewNumber(mNewsNewNumber);
        container.addView(page);
        return page;
    }
}
