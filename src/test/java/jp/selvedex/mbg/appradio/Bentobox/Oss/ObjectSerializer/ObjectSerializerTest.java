package jp.selvedex.mbg.appradio.Bentobox.Oss.ObjectSerializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectSerializerTest {

    @Test
    public void resumeTimesStoredAsTextComeBackFromPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, MediaYtUtil.loadPlayTime(context, "video1"));

        MediaYtUtil.savePlayTime(context, "video1", 30, 70, 100);
        MediaYtUtil.savePlayTime(context, "video2", 5, 15, 20);

        assertEquals(30, MediaYtUtil.loadPlayTime(context, "video1"));
        assertEquals(70, MediaYtUtil.loadRemainTime(context, "video1"));
        assertEquals(20, MediaYtUtil.loadDurationTime(context, "video2"));
    }

    @Test
    public void nothingStoredGivesNullAndBrokenTextAnIOException() throws IOException {
        assertNull(ObjectSerializer.deserialize(null));
        assertNull(ObjectSerializer.deserialize(""));
        try {
            ObjectSerializer.deserialize("not serialized");
            throw new AssertionError("expected IOException");
        } catch (IOException expected) {
        }
    }
}
