package com.midadex.infront.navigation.url.event;

import static org.junit.Assert.assertEquals;

import com.midadex.WebAppFixture;
import com.midadex.serialization.json.JSONObject;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The canonical link in the assembled page: the navigation (or record) state of the request
 * without the parameters that are not part of it (paging here).
 */
public class CanonicalLinkBuilderTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Test
    public void canonicalLinkOfNavigationAndOfRecord() throws Exception {
        JSONObject link = canonicalLink("/json/articles/_/N-110?Ntt=red&No=10");
        assertEquals("com.midadex.infront.cartridge.model.NavigationAction", link.getString("@class"));
        // No=10 is paging and is dropped, while the search term Ntt stays part of the canonical
        // state.
        assertEquals("/_/N-110?Ntt=red", link.getString("navigationState"));
        assertEquals("/articles", link.getString("contentPath"));
        assertEquals("/pages", link.getString("siteRootPath"));

        link = canonicalLink("/json/articles?R=sku-1&No=10");
        assertEquals("com.midadex.infront.cartridge.model.RecordAction", link.getString("@class"));
        // A record request yields a RecordAction, and its recordState also drops No=10.
        assertEquals("/_/R-sku-1", link.getString("recordState"));
    }

    private static JSONObject canonicalLink(String uri) throws Exception {
        return new JSONObject(webApp.get(uri).getContentAsString()).getJSONObject("canonicalLink");
    }
}
