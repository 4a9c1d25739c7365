/*
 * Checks the index label that MediaIndexerConversionUtil.conversion gives from a name's first
 * character. Latin letters give their capital, and kana give the first kana of their row,
 * including voiced, small and katakana forms. Anything else gives "#", and so do empty and null
 * names. A last test sorts a hundred items, a third of them with empty names, and checks that an
 * empty sort key ends up last in ascending order.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaAnonymityItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListLitemComparators;

/**
 * The index jump of the media list: the first character of a name gives its index label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaIndexerConversionUtilTest {

    @Test
    public void latinLettersGiveTheirCapital() {
        assertEquals("B", MediaIndexerConversionUtil.conversion("beatles"));
        assertEquals("Z", MediaIndexerConversionUtil.conversion("Zed"));
    }

    @Test
    public void kanaGiveTheHeadOfTheirRowVoicedAndKatakanaIncluded() {
        assertEquals("か", MediaIndexerConversionUtil.conversion("きみ"));
        // ぷ is a marked form of ふ, which is in the は row, so its label is は.
        assertEquals("は", MediaIndexerConversionUtil.conversion("ぷりん"));
        // A katakana voiced form still maps to the hiragana head of its row, here さ.
        assertEquals("さ", MediaIndexerConversionUtil.conversion("ジャズ"));
        // A small kana counts under its full-size row, や.
        assertEquals("や", MediaIndexerConversionUtil.conversion("ゃ"));
    }

    @Test
    public void anythingElseGoesUnderHash() {
        assertEquals("#", MediaIndexerConversionUtil.conversion("1999"));
        // Empty and null names have no first character, so both fall under "#".
        assertEquals("#", MediaIndexerConversionUtil.conversion(""));
        assertEquals("#", MediaIndexerConversionUtil.conversion(null));
        // A name that starts with a surrogate pair is neither a Latin letter nor kana.
        assertEquals("#", MediaIndexerConversionUtil.conversion("\uD83C\uDFB5 song"));
    }

    @Test
    public void aListWithManyUntitledItemsSortsThemLast() {
        ArrayList<MediaListItem> list = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            MediaListItem item = new MediaAnonymityItem();
            // Every i divisible by 3 (0, 3, …, 99) gets an empty name, 34 in all. The others get
            // "Song " + i*37%100, for example i=1 gives "Song 37" and i=2 gives "Song 74".
            item.set("name", (i % 3 == 0) ? "" : "Song " + (i * 37 % 100));
            list.add(item);
        }
        MediaListLitemComparators.sort(list, MediaListLitemComparators.ASCEND);
        // Plain string order would put "" first, so this checks that ASCEND moves empty keys after
        // the named ones.
        assertEquals("", list.get(99).getSortKey());
    }
}
