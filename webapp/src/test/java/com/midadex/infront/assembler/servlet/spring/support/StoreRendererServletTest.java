package com.midadex.infront.assembler.servlet.spring.support;

import static org.junit.Assert.assertEquals;

import com.midadex.WebAppFixture;
import com.midadex.serialization.json.JSONObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** GET /store/<asset path>?depth=N through web.xml, the Spring context and the live sample store. */
public class StoreRendererServletTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Test
    public void assetBelowAPathToTheGivenDepth() throws Exception {
        // With depth=1 the asset's children are listed but rendered empty.
        MockHttpServletResponse response = webApp.get("/store/pages/Default?depth=1");
        assertEquals("application/json;charset=UTF-8", response.getContentType());
        JSONObject site = new JSONObject(response.getContentAsString());
        assertEquals("site-home", site.getString("ecr:type"));
        // the page is there, nothing below it (its type, its content.xml) is
        assertEquals(0, site.getJSONObject("home").length());
    }

    @Test
    public void unknownPathGivesTheRoot() throws Exception {
        String root = webApp.get("/store?depth=1").getContentAsString();
        assertEquals("site", new JSONObject(root).getString("ecr:type"));
        // An unknown asset path answers with the same body as /store itself, not with an error.
        assertEquals(root, webApp.get("/store/no/such/asset?depth=1").getContentAsString());
    }
}
