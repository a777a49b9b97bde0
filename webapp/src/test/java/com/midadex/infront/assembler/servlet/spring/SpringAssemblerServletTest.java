package com.midadex.infront.assembler.servlet.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.midadex.WebAppFixture;
import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.servlet.ResponseWriter;
import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONObject;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;

/**
 * Pages of the sample site (src/main/sample/live) through web.xml, the Spring context, the live
 * store and the assembler servlet.
 */
public class SpringAssemblerServletTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Test
    public void pageWithNestedItemsAsJson() throws Exception {
        MockHttpServletResponse response = webApp.get("/json/articles");
        assertEquals(200, response.getStatus());
        assertEquals("application/json;charset=UTF-8", response.getContentType());
        JSONObject page = new JSONObject(response.getContentAsString());
        assertEquals("TwoColumnPage", page.getString("@type"));
        assertEquals("/articles", page.getString("midadex:contentPath"));
        assertEquals("Read all about it", page.getJSONObject("header").getString("text"));
        JSONArray main = page.getJSONArray("main");
        assertEquals(2, main.length());
        assertEquals("Spring is here", main.getJSONObject(0).getString("headline"));
        assertEquals("Summer sale", main.getJSONObject(1).getString("headline"));
        assertEquals("main[1]", main.getJSONObject(1).getJSONObject("midadex:auditInfo").getString("ecr:innerPath"));
    }

    @Test
    public void pageWithNestedItemsAsXml() throws Exception {
        MockHttpServletResponse response = webApp.get("/xml/articles");
        assertEquals(200, response.getStatus());
        assertEquals("application/xml;charset=UTF-8", response.getContentType());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document page = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getContentAsByteArray()));
        XPath xpath = XPathFactory.newInstance().newXPath();
        assertEquals("TwoColumnPage", xpath.evaluate("/*/@type", page));
        assertEquals("Read all about it", xpath.evaluate("/*/*[@name='header']/*/*[@name='text']", page));
        assertEquals("2", xpath.evaluate("count(/*/*[@name='main']/*/*[@type='Article'])", page));
        assertEquals("Summer sale", xpath.evaluate("/*/*[@name='main']/*/*[2]/*[@name='headline']", page));
    }

    @Test
    public void controlAndSupplementaryCharactersStayParseable() throws Exception {
        ContentItem article = new BasicContentItem("Article");
        article.put("headline", "Sun \uD83C\uDF1E");
        article.put("teaser", "line\u000Bbreak");
        String json = write("jsonResponseWriter", article).getContentAsString();
        assertEquals("line\u000Bbreak", new JSONObject(json).getString("teaser"));
        assertFalse(json, json.contains("\u000B"));
        article.remove("teaser");
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(write("xmlResponseWriter", article).getContentAsByteArray()));
        assertEquals("Sun \uD83C\uDF1E", XPathFactory.newInstance().newXPath().evaluate("/*/*[@name='headline']", xml));
    }

    @Test
    public void secondSiteBySiteIdOrUrlPattern() throws Exception {
        assertEquals("Welcome to the default site", title(webApp.request("/json/home")));
        assertEquals("Welcome to the outlet", title(webApp.request("/json/home?siteId=/Outlet")));
        assertEquals("/Outlet", new JSONObject(webApp.get("/json/home?siteId=/Outlet").getContentAsString())
                .getJSONObject("midadex:siteState").getString("siteId"));
        MockHttpServletRequest byHost = webApp.request("/json/home");
        byHost.setServerName("127.0.0.1");
        byHost.setServerPort(8080);
        assertEquals("Welcome to the outlet", title(byHost));
    }

    @Test
    public void pathOrSiteThatResolvesToNothing() throws Exception {
        for (String uri : new String[] {"/json/nothing/here", "/json/home?siteId=/Nowhere"}) {
            JSONObject include = new JSONObject(webApp.get(uri).getContentAsString());
            assertEquals(uri, "ContentInclude", include.getString("@type"));
            assertEquals(uri, "FileNotFound", include.getString("@error"));
        }
    }

    private static MockHttpServletResponse write(String writer, ContentItem item) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        webApp.getContext().getBean(writer, ResponseWriter.class).write(webApp.request("/json/articles"), response, item);
        return response;
    }

    private static String title(MockHttpServletRequest request) throws Exception {
        return new JSONObject(webApp.perform(request).getContentAsString()).getString("title");
    }
}
