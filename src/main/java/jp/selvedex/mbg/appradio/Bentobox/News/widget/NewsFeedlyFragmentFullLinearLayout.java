package jp.selvedex.mbg.appradio.Bentobox.News.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.News.callback.NewsTtsListner;
import jp.selvedex.mbg.appradio.Bentobox.News.util.NewsData;
import jp.selvedex.mbg.appradio.Bentobox.Oss.UrlImageView.UrlImageView;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * One article page of the full news reader (layout news_feedly_full_layout_page_item): picture,
 * title, category and source, age, summary, the read-aloud button and the new-articles badge.
 */
public class NewsFeedlyFragmentFullLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = NewsFeedlyFragmentFullLinearLayout.class.getSimpleName();
    private static final Log mLog = Log.getLog(TAG);

    /** Page position (real position in the pager) */
    private int mPosition = -1;
    /** Article of this page */
    private NewsData mData = null;
    /** TTS listener */
    private NewsTtsListner mListener = null;

    public NewsFeedlyFragmentFullLinearLayout(Context context) {
        super(context);
    }

    public NewsFeedlyFragmentFullLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows an article
     *
     * @param position      page position
     * @param data          article
     * @param listener      TTS listener
     * @param clickListener listener of the centre plate (opens the news menu)
     */
    public void bindView(int position, NewsData data, NewsTtsListner listener, View.OnClickListener clickListener) {
        mLog.d("bindView start");
        mPosition = position;
        mData = data;
        mListener = listener;
        findViewById(R.id.news_feedly_centerplate_selector).setOnClickListener(clickListener);
        findViewById(R.id.news_feedly_tts_start_stop).setOnClickListener(this);
        UrlImageView thumbnail = (UrlImageView) findViewById(R.id.news_feedly_thumbnail);
        thumbnail.setImageResource(R.drawable.p5110_defaultnews);
        if (data == null) {
            mLog.d("bindView end no data");
            return;
        }
        if (data.getThumnail() != null) {
            thumbnail.setImageUrl(data.getThumnail());
        }
        ((TextView) findViewById(R.id.news_feedly_news_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.news_feedly_news_category_and_source)).setText(data.getCategoryAndSource(getContext()));
        ((TextView) findViewById(R.id.news_feedly_news_info_time)).setText(data.getInfoTime(getContext()));
        String summary = (data.getNews() != null) ? data.getNews().summary : null;
        ((TextView) findViewById(R.id.news_feedly_news_summary)).setText(
                TextUtils.isEmpty(summary) ? "" : Html.fromHtml(summary).toString().trim());
        mLog.d("bindView end");
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Starts reading this page's article aloud
     */
    public void onPlayTts() {
        if (mListener != null) {
            mListener.onPlayTts(mData, true);
        }
    }

    /**
     * Shows the read-aloud button as stop (playing) or play
     *
     * @param isPlay true while reading aloud
     */
    public void changePlayAndStopButton(boolean isPlay) {
        findViewById(R.id.news_feedly_tts_start_stop).setBackgroundResource(
                isPlay ? R.drawable.news_feedly_tts_stop_button : R.drawable.news_feedly_tts_start_button);
    }

    /**
     * Shows the count of new articles; the badge hides at 0
     *
     * @param number count of new articles
     */
    public void setNewsNewNumber(int number) {
        NewNumberView numberView = (NewNumberView) findViewById(R.id.news_feedly_new_number);
        numberView.setNumber(number);
        numberView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Read-aloud button: stops a running reading, else reads this page
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (mListener.isTtsStarting()) {
            mListener.onStopTts();
        } else {
            onPlayTts();
        }
    }
}
