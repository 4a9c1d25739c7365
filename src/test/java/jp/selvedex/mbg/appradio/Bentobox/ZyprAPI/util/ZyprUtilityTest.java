/*
 * Tests ZyprUtility's text helpers for the API. subJSON cuts the JSON object out of a response
 * body. createBounds builds a bbox, and replaceBbox puts it into a URL. getRequestUrl appends
 * argument commands and values from either kind of action object. replaceEndPoint swaps the host
 * of a URL for the session end point or the root URI. The session end point is shared state, so it
 * is reset after each test.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.APIProtocol;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ActionsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.ArgumentsEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.Entity.ServiceDataActions;
import jp.selvedex.mbg.appradio.Bentobox.util.Constant;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZyprUtilityTest {

    /**
     * The end point lives in the shared APIProtocol session. Clearing it keeps the
     * Constant.getRootUri fallback in place for the next test.
     */
    @After
    public void clearEndPoint() {
        APIProtocol.getSession().setEndPoint(null);
    }

    @Test
    public void subJSONCutsTheObjectOutOfTheBodyAndGivesEmptyWithoutOne() {
        // The object is cut out of a wrapping such as callback(...); with its braces kept. A body
        // with no object, or null, gives empty text rather than null.
        assertEquals("{\"response\":{\"a\":1}}", ZyprUtility.subJSON("callback({\"response\":{\"a\":1}});\n"));
        assertEquals("", ZyprUtility.subJSON("<html>Service Unavailable</html>"));
        assertEquals("", ZyprUtility.subJSON(null));
    }

    @Test
    public void boundsAreTheIncidentSearchShapeAndReplaceTheBboxOfAUrl() throws Exception {
        // Arguments run south-west lat, lng, then north-east lat, lng: ne_point.lat is 35.1 and
        // sw_point.lng is 139.6.
        String bounds = ZyprUtility.createBounds(35.0, 139.6, 35.1, 139.7);
        JSONObject bbox = new JSONObject(bounds).getJSONObject("bbox");
        assertEquals("35.1", bbox.getJSONObject("ne_point").getString("lat"));
        assertEquals("139.6", bbox.getJSONObject("sw_point").getString("lng"));

        // The placeholder bbox is replaced whatever its content, and the parameters on either side
        // of it stay as they are.
        String url = "https://api-bb.zypr.net/poi_flow/search/?service=yelp&bounds={\"bbox\":{}}&index=3";
        assertEquals("https://api-bb.zypr.net/poi_flow/search/?service=yelp&bounds=" + bounds + "&index=3",
                ZyprUtility.replaceBbox(url, bounds));
    }

    @Test
    public void requestUrlAppendsEachArgumentCommandAndItsValue() throws Exception {
        // Each argument appends its command and then the value under its name. search gets cafe,
        // while index, with no value in the map, still appends its bare command.
        ActionsEntity action = new ActionsEntity();
        action.setUrl("https://api-bb.zypr.net/poi_flow/search/?service=yelp");
        ArrayList<ArgumentsEntity> arguments = new ArrayList<ArgumentsEntity>();
        arguments.add(argument("search", "&search="));
        arguments.add(argument("index", "&index="));
        action.setArguments(arguments);
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("search", "cafe");
        assertEquals("https://api-bb.zypr.net/poi_flow/search/?service=yelp&search=cafe&index=",
                ZyprUtility.getRequestUrl(action, values));

        // An action described by JSON takes the same path: argName and argCmd give the name and
        // the command, so search appends &search=cafe.
        ServiceDataActions described = new ServiceDataActions(new JSONObject(
                "{\"name\":\"search_bbox\",\"url\":\"https://api-bb.zypr.net/poi_flow/search/?service=yelp\","
                        + "\"arguments\":[{\"argName\":\"search\",\"argCmd\":\"&search=\",\"argType\":\"string\"}]}"));
        assertEquals("https://api-bb.zypr.net/poi_flow/search/?service=yelp&search=cafe",
                ZyprUtility.getRequestUrl(described, values));
    }

    @Test
    public void endPointReplacesWhateverHostTheUrlNames() {
        String path = "_assets/service_adapter/feedly/icon.png";
        // With no end point set, the URL's scheme and host give way to Constant.getRootUri(), and
        // the path is kept.
        assertEquals(Constant.getRootUri() + path,
                ZyprUtility.replaceEndPoint("https://api-dev.newsbackend.example/" + path));

        // Once a session end point is set, it takes the place of the root URI for any host.
        APIProtocol.getSession().setEndPoint("https://user-point.example/");
        assertEquals("https://user-point.example/" + path,
                ZyprUtility.replaceEndPoint("https://api-dev.assets-host.example/" + path));
        // Null gives empty text rather than null.
        assertEquals("", ZyprUtility.replaceEndPoint(null));
    }

    /**
     * Only the name and command are set; the values come from the map passed to getRequestUrl.
     */
    private static ArgumentsEntity argument(String name, String cmd) {
        ArgumentsEntity argument = new ArgumentsEntity();
        argument.setArgName(name);
        argument.setArgCmd(cmd);
        return argument;
    }
}
