/*
 * Renders one page of the middle Feedly carousel: a thumbnail, a title and a category-and-source
 * line for one news item, plus the service banner. setParam must be called before the view is
 * created, because onCreateView fills the layout from the stored item right away. When no item is
 * set, only the default thumbnail and the banner are shown.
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
import jp.selvedex.mbg.appradio.Bentobox.News.util.FeedlySelectedItem;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/*
 * This class is used to Feedly Pager Item information
 */

public class  NewsFeedlyFragmentContentMiddlePageItem extends Fragment {
    private static final String TAG = "NewsFeedlyFragmentContentMiddlePageItem";
    private static final Log mLog = Log.getLog(TAG);
    /**
     * The item shown on this page; it is set only through setParam.
     */
    private NewsData mData;
    /**
     * Fetched once in setParam and read in bindView to learn which Feedly category is selected.
     */
    private NewsManager mNewsDataSource = null;

    public NewsFeedlyFragmentContentMiddlePageItem() {
    }
    /**
     * Stores the item and fetches the manager only on the first call, using whatever getActivity()
     * returns at that moment.
     */
    public void setParam(NewsData data ){
        mLog.d("setParam start");
        mData = data;
        if(mNewsDataSource == null){
            mNewsDataSource =  NewsManager.getInstance(getActivity());
        }
        mLog.d("setParam end");
    }
    // call when PAGER item be created
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The layout is filled straight after inflation, so the data has to be in place before
        // this point.
        View v = inflater.inflate(R.layout.news_feedly_middle_layout_page_item, container, false);
        bindView(v);
        return v;

    }
    // do view part
    private void bindView(View view) {
        mLog.d("bindView start");
        unbindLayout();
        ((UrlImageView) view.findViewById(R.id.news_feedly_thumbnail)).setImageResource(R.drawable.p5110_defaultnews);
        // The banner is set before the null check, so it appears even on a page with no item.
        UrlImageView v1 = (UrlImageView)view.findViewById(R.id.news_feedly_servicer_icon);// service icon
        v1.setImageUrl(ZyprUtility.replaceEndPoint("https://api-dev.newsfeed.example/_assets/service_adapter/feedly/banner.png"));
        // With no item, the title and category views keep the layout's default text.
        if(mData == null){
            mLog.d("bindView end");
            return;
        }
        // The placeholder set above stays unless the item has a thumbnail address.
        if (mData.getThumnail() != null) {
            ((UrlImageView) view.findViewById(R.id.news_feedly_thumbnail)).setImageUrl(mData.getThumnail());
        }
        if (mData.getTitle() != null) {
            ((TextView) view.findViewById(R.id.news_feedly_news_title)).setText(mData.getTitle());
        }
        // Built by the item from the activity, so the text may differ with context; when it is
        // null, the category view is left untouched.
        String category = mData.getCategoryAndSource(getActivity());
        if(category !=null){
            // show the selected explore name instead of the explore category name
            if(mNewsDataSource.getSelectedItem().getSelectedCategory()==FeedlySelectedItem.SELECTED_ITEM.EXPLORE){
                // When Explore is the selected category, every occurrence of its category name in
                // the text becomes the user's chosen explore name. For example, "<explore category
                // name> Source" becomes "<explore name> Source".
                category = category.replace(FeedlySelectedItem.SELECTED_ITEM.EXPLORE.getCategoryName(),mNewsDataSource.getSelectedItem().getSelectedExploreName());
            }

            // Trimmed after the replacement, so whitespace left at either end is dropped before
            // display.
            category=category.trim();

            ((TextView) view.findViewById(R.id.news_feedly_news_category_and_source)).setText(category);
        }

        mLog.d("bindView end");
    }
    // set view null
    private void unbindLayout() {
        mLog.d("unbindLayout start");
        mLog.d("unbindLayout end");
    }
}
