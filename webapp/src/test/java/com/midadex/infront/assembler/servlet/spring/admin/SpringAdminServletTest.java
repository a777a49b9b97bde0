package com.midadex.infront.assembler.servlet.spring.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.WebAppFixture;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** GET /admin?op=... through web.xml and the Spring context. */
public class SpringAdminServletTest {

    private static WebAppFixture webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebAppFixture();
    }

    @AfterClass
    public static void stop() {
        webApp.close();
    }

    @Test
    public void statsCountTheRequestsSinceTheLastReset() throws Exception {
        assertTrue(webApp.get("/admin?op=statsreset").getContentAsString().contains("Reset Successful"));
        webApp.get("/json/home");
        webApp.get("/json/home");

        MockHttpServletResponse response = webApp.get("/admin?op=stats");
        assertEquals("text/xml;charset=UTF-8", response.getContentType());
        String stats = response.getContentAsString();
        // the reset request and the two pages; the stats request itself is still running
        assertEquals("3", xpath(stats, "/perf-stats/root-events-stats/@count"));
        assertEquals("2", xpath(stats, "count(//root-event[@url='/json/home'])"));
        assertEquals("2", xpath(stats, "count(//root-event[@url='/json/home']"
                + "/event[@name='com.midadex.infront.assembler.Assembler_Assemble'])"));

        // the stylesheet the stats name renders them
        String xslt = webApp.get("/admin?op=stats&file=xslt").getContentAsString();
        StringWriter html = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xslt)))
                .transform(new StreamSource(new StringReader(stats)), new StreamResult(html));
        assertTrue(html.toString().contains("<td>/json/home</td>"));

        webApp.get("/admin?op=statsreset");
        stats = webApp.get("/admin?op=stats").getContentAsString();
        assertEquals("1", xpath(stats, "/perf-stats/root-events-stats/@count"));
        assertEquals("0", xpath(stats, "count(//root-event[@url='/json/home'])"));
    }

    @Test
    public void unknownOrMissingOperationIsABadRequest() throws Exception {
        assertEquals(400, webApp.get("/admin?op=restart").getStatus());
        assertEquals(400, webApp.get("/admin").getStatus());
    }

    static String xpath(String xml, String expression) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        return XPathFactory.newInstance().newXPath().evaluate(expression, document);
    }
}
