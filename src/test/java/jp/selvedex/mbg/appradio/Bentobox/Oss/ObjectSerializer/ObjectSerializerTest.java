/*
 * Checks values that are stored as text and read back. MediaYtUtil saves play, remain and duration
 * times per video through a Context and loads each one again. ObjectSerializer turns a list of
 * DestinationHistory objects into text and back. The last test covers null, empty and malformed
 * text given to deserialize.
 */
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

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaYtUtil;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ServiceEntity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectSerializerTest {

    @Test
    public void resumeTimesStoredAsTextComeBackFromPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // A video that was never saved loads as 0.
        assertEquals(0, MediaYtUtil.loadPlayTime(context, "video1"));

        // The three numbers are the play, remain and duration times, in that order, as the loads
        // below show. video1 gives 30 and 70, and video2 gives 20 as its duration.
        MediaYtUtil.savePlayTime(context, "video1", 30, 70, 100);
        // A second video is saved so that the checks show each id keeps its own values.
        MediaYtUtil.savePlayTime(context, "video2", 5, 15, 20);

        assertEquals(30, MediaYtUtil.loadPlayTime(context, "video1"));
        assertEquals(70, MediaYtUtil.loadRemainTime(context, "video1"));
        assertEquals(20, MediaYtUtil.loadDurationTime(context, "video2"));
    }

    @Test
    public void aDestinationHistoryListComesBackFromItsText() throws IOException {
        DestinationHistory destination = new DestinationHistory();
        destination.setId("poi-1");
        destination.setType(DestinationHistory.TYPE_POI);
        destination.setTitle("Cafe");
        // The coordinates and the nested ServiceEntity show that fields of other types survive
        // too. 139.25 is exact in binary, so the longitude check uses zero tolerance.
        destination.setDestPoint(new LatLng(35.5, 139.25));
        ServiceEntity service = new ServiceEntity();
        service.setService("yelp");
        destination.setServiceEntity(service);
        ArrayList<DestinationHistory> goals = new ArrayList<DestinationHistory>();
        goals.add(destination);

        @SuppressWarnings("unchecked")
        ArrayList<DestinationHistory> read =
                (ArrayList<DestinationHistory>) ObjectSerializer.deserialize(ObjectSerializer.serialize(goals));

        DestinationHistory back = read.get(0);
        assertEquals("poi-1", back.getId());
        assertEquals("Cafe", back.getTitle());
        assertEquals(139.25, back.getDestPoint().longitude, 0);
        assertEquals("yelp", back.getServiceEntity().getService());
        // The save date is never set here, so whatever value the object starts with must come back
        // unchanged.
        assertEquals(destination.getSaveDate(), back.getSaveDate());
    }

    @Test
    public void nothingStoredGivesNullAndBrokenTextAnIOException() throws IOException {
        // Null and empty text both mean that nothing was stored, and they give null rather than an
        // exception.
        assertNull(ObjectSerializer.deserialize(null));
        assertNull(ObjectSerializer.deserialize(""));
        try {
            ObjectSerializer.deserialize("not serialized");
            // Reached only when deserialize returns normally; the expected IOException goes to the
            // catch instead.
            throw new AssertionError("expected IOException");
        } catch (IOException expected) {
        }
    }
}
