/*
 * Builds NewsData in the "Tech" category from a hand-filled ItemActionEntity. It checks the text
 * prepared for reading aloud and the relative publish time shown to the user.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ItemActionEntity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsDataTest {

    /**
     * A null summary or content is passed through unchanged, so the tests can cover missing parts.
     */
    private static NewsData news(String name, String summary, String content, long published) {
        ItemActionEntity entity = new ItemActionEntity();
        entity.name = name;
        entity.summary = summary;
        entity.content = content;
        entity.unixPublished = published;
        NewsData data = new NewsData("Tech");
        data.setNews(entity);
        return data;
    }

    @Test
    public void ttsTextStripsTagsDecodesEntitiesAndJoinsTitleSummaryContent() {
        NewsData data = news("Title", "<p>Rain &amp; wind</p>", "<b>5&#39;C</b> &lt;b&gt;", 0L);
        // Tags are stripped before entities are decoded, which is why "&lt;b&gt;" survives as the
        // literal "<b>". The parts are joined with "..." in title, summary, content order.
        assertEquals("Title...Rain & wind...5'C <b>", data.getTTSData());
        // The title is read as is and always followed by the separator; nothing left gives null.
        assertEquals("A <i>...", news("A <i>", null, "", 0L).getTTSData());
        // With a null title there is no leading separator, and a summary that is only a tag leaves
        // nothing.
        assertNull(news(null, "<br/>", null, 0L).getTTSData());
    }

    @Test
    public void infoTimeCountsWholeUnitsAndGivesUpAfterSixYears() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Thirty seconds is shown as one minute, not zero.
        assertEquals("1 minute ago", news("a", null, null, now - 30_000L).getInfoTime(context));
        // Fifty hours is two whole days plus two hours, so it reads "2 days ago".
        assertEquals("2 days ago", news("a", null, null, now - 50 * NewsData.MILLISECONDS_HOUR).getInfoTime(context));
        // Just past one MILLISECONDS_YEAR is the first point that reads in years.
        assertEquals("1 year ago", news("a", null, null, now - NewsData.MILLISECONDS_YEAR - 1000L).getInfoTime(context));
        // A publish time of 0 gives "Unknown time" instead of a count.
        assertEquals("Unknown time", news("a", null, null, 0L).getInfoTime(context));
    }
}
