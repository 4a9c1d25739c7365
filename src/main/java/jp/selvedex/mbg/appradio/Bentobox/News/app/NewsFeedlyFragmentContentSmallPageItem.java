/*
 * Renders one page of the small Feedly carousel: a thumbnail and the item's source name. setParam
 * has to come before onCreateView, because the layout is filled the moment it is inflated. With no
 * item, only the default thumbnail is shown.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.manager.NewsManager;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class  NewsFeedlyFragmentContentSmallPageItem extends Fragment {
    private static final String TAG = "NewsFeedlyFragmentContentSmallPageItem";
    private static final Log mLog = Log.getLog(TAG);

    /**
     * The item for this page, supplied by setParam.
     */
    private NewsData mData;

    private NewsManager mNewsDataSource = null;

    public NewsFeedlyFragmentContentSmallPageItem() {
    }

    /**
     * Keeps the item; the manager is looked up only if none is cached yet.
     */
    public void setParam(NewsData data ){
        mLog.d("setParam start");
        mData = data;
        if(mNewsDataSource == null){
            mNewsDataSource =  NewsManager.getInstance(getActivity());
        }
        mLog.d("setParam end");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Filled immediately, so the item must already be set.
        View v = inflater.inflate(R.layout.news_feedly_small_layout_page_item, container, false);
        bindView(v);
        return v;
    }

    private void bindView(View view) {
        mLog.d("bindView start");
        unbindLayout();
        ((UrlImageView) view.findViewById(R.id.news_feedly_thumbnail)).setImageResource(R.drawable.p5110_defaultnews);
        // Without an item, the source text keeps the layout's default.
        if(mData == null){
            mLog.d("bindView end");
            return;
        }
        // The default picture stays when the item has no thumbnail address.
        if (mData.getThumnail() != null) {
            ((UrlImageView) view.findViewById(R.id.news_feedly_thumbnail)).setImageUrl(mData.getThumnail());
        }
        // A null source becomes an empty string, so the view is cleared rather than left with old
        // text; otherwise the source is trimmed, so " Tech " shows as "Tech".
        String tempSource = mData.getSource();
        if(tempSource != null)
            tempSource = tempSource.trim();
        else
            tempSource = "";

        ((TextView) view.findViewById(R.id.news_feedly_news_category)).setText(tempSource);

        mLog.d("bindView end");
    }

    private void unbindLayout() {
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }
}
