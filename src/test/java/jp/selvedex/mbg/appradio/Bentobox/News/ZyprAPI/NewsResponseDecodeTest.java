/*
 * Decodes a search_categories response body with JSONIC into POJONewsSearchCategories. It checks
 * that the nested information block, the first action and that action's inner actions all land in
 * their fields.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.ActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.News.ZyprAPI.Entity.Mapping.POJONewsSearchCategories;
import net.arnx.jsonic.JSON;

public class NewsResponseDecodeTest {

    @Test
    public void searchCategoriesBodyDecodesIntoTheInnerResponseClass() {
        String body = "{\"response\":{\"information\":{\"entity\":\"news\",\"verb\":\"search_categories\","
                + "\"status\":\"OK\",\"code\":200},\"action\":[{\"name\":\" Home\",\"type\":\"category\","
                + "\"sub_menu\":true,\"alphabetize_nav\":false,\"actions\":[{\"name\":\"list\",\"url\":\"http://h/news/list\"}]}]}}";

        // The assertion on subMenu shows that the body's "sub_menu" key is mapped onto that field.
        POJONewsSearchCategories pojo = JSON.decode(body, POJONewsSearchCategories.class);

        assertEquals(200, pojo.response.information.code);
        assertEquals("OK", pojo.response.information.status);
        ActionEntity home = pojo.response.action.get(0);
        // The leading space survives decoding, so names are not trimmed here.
        assertEquals(" Home", home.name);
        assertTrue(home.subMenu);
        assertEquals("http://h/news/list", home.actions.get(0).url);
    }
}
