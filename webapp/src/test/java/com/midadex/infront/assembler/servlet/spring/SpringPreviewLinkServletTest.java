/*
 * Drives the /link servlet through the shared WebAppFixture. One request asks for a JSONP reply
 * and checks the action inside the callback wrapper. The other passes a callback that is not a
 * plain function name and expects a ServletException carrying the refusal message.
 */
package com.midadex.infront.assembler.servlet.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.midadex.WebAppFixture;
import com.midadex.serialization.json.JSONObject;

import javax.servlet.ServletException;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The preview link servlet on /link, through web.xml and the Spring context, on the sample site. */
public class SpringPreviewLinkServletTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Test
    public void linkOfASamplePageAsJsonp() throws Exception {
        MockHttpServletRequest request = webApp.request("/link?__contentUri=/articles&__jsonp=cb");
        // The link is added as one parameter value because, in the query string, its & would split
        // it into separate parameters.
        request.addParameter("__link", "N=111+201&Ntt=trail");
        MockHttpServletResponse response = webApp.perform(request);
        assertEquals("application/javascript;charset=UTF-8", response.getHeader("content-type"));
        String body = response.getContentAsString();
        assertTrue(body, body.startsWith("cb(") && body.endsWith(");"));
        // The substring skips the 3 characters of "cb(" and drops the 2 characters of ");" at the
        // end, leaving the JSON object.
        JSONObject output = new JSONObject(body.substring(3, body.length() - 2));
        // The N value 111+201 ends up as the path segment N-111+201, Ntt stays in the query, and
        // siteId=/Default is appended.
        assertEquals("/articles/_/N-111+201?Ntt=trail&siteId=/Default", output.getString("action"));
    }

    @Test
    public void badCallbackIsRefused() throws Exception {
        try {
            webApp.get("/link?__contentUri=/articles&__jsonp=alert(1)");
            // This line is reached only if the request returns normally, which fails the test.
            fail();
        } catch (ServletException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("__jsonp parameter should be a simple JavaScript function name"));
        }
    }
}
