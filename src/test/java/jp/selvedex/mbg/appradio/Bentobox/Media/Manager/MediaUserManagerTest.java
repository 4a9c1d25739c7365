package jp.selvedex.mbg.appradio.Bentobox.Media.Manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The hourly refresh of the media sources: the source picker fetches the sources again once more
 * than an hour has passed since the last fetch.
 */
public class MediaUserManagerTest {

    @Test
    public void sourcesAreFetchedAgainOnlyAfterMoreThanAnHour() {
        MediaUserManager.sLastUpdateTime_MediaSource = 0;
        assertTrue(MediaUserManager.isNeedUpdate_MediaSource());
        MediaUserManager.updateLastUpdateTime_MediaSource();
        assertFalse(MediaUserManager.isNeedUpdate_MediaSource());
        MediaUserManager.sLastUpdateTime_MediaSource = System.currentTimeMillis() - 59 * 60 * 1000;
        assertFalse(MediaUserManager.isNeedUpdate_MediaSource());
        MediaUserManager.sLastUpdateTime_MediaSource = System.currentTimeMillis() - 61 * 60 * 1000;
        assertTrue(MediaUserManager.isNeedUpdate_MediaSource());
    }
}
