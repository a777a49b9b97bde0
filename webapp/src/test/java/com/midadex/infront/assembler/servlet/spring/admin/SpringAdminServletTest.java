/*
 * Exercises the admin servlet and the stats page against one WebAppFixture shared by every test in
 * the class. Request counters and the store factory's configuration path therefore carry over
 * between tests. Each test reads counts either right after a statsreset or as a difference from an
 * earlier reading. The update test copies the live zip into a temporary folder, points the store
 * factory there and switches zips by rewriting the name file. Each update is checked by the title
 * the home page then serves.
 */
package com.midadex.infront.assembler.servlet.spring.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.WebAppFixture;
import com.midadex.infront.content.source.FileStoreFactory;
import com.midadex.serialization.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathFactory;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Request statistics: GET /admin?op=... and the StatsPage item, through web.xml and the Spring context. */
public class SpringAdminServletTest {

    @ClassRule
    public static final WebAppFixture webApp = new WebAppFixture();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void statsCountTheRequestsSinceTheLastReset() throws Exception {
        // The reset comes first, so the counts below depend only on requests made in this test.
        assertTrue(webApp.get("/admin?op=statsreset").getContentAsString().contains("Reset Successful"));
        webApp.get("/json/home");
        webApp.get("/json/home");

        MockHttpServletResponse response = webApp.get("/admin?op=stats");
        assertEquals("text/xml;charset=UTF-8", response.getContentType());
        String stats = response.getContentAsString();
        // the reset request and the two pages; the stats request itself is still running
        assertEquals("3", xpath(stats, "/perf-stats/root-events-stats/@count"));
        // Of the three counted requests, only the two page requests have /json/home as their url.
        assertEquals("2", xpath(stats, "count(//root-event[@url='/json/home'])"));
        // Each of the two page requests carries one Assembler_Assemble event below its root event.
        assertEquals("2", xpath(stats, "count(//root-event[@url='/json/home']"
                + "/event[@name='com.midadex.infront.assembler.Assembler_Assemble'])"));

        // the stylesheet the stats name renders them
        String xslt = webApp.get("/admin?op=stats&file=xslt").getContentAsString();
        // The stylesheet is fetched from the server and applied locally with the JDK transformer
        // to the stats XML just read.
        StringWriter html = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xslt)))
                .transform(new StreamSource(new StringReader(stats)), new StreamResult(html));
        assertTrue(html.toString().contains("<td>/json/home</td>"));

        webApp.get("/admin?op=statsreset");
        stats = webApp.get("/admin?op=stats").getContentAsString();
        // After a second reset the count is 1, the reset request alone, and the earlier page
        // requests are gone.
        assertEquals("1", xpath(stats, "/perf-stats/root-events-stats/@count"));
        assertEquals("0", xpath(stats, "count(//root-event[@url='/json/home'])"));
    }

    @Test
    public void statsPageCountsTheRequestsBeforeIt() throws Exception {
        // Reading the count before and after makes the check relative, so requests from other
        // tests sharing the fixture do not matter.
        long before = numRequests();
        webApp.get("/json/home");
        webApp.get("/json/articles");
        // the stats page's own requests are not counted
        assertEquals(before + 2, numRequests());
    }

    private static long numRequests() throws Exception {
        JSONObject page = new JSONObject(webApp.get("/json/stats").getContentAsString());
        // The @type check ensures the count is read from a StatsPage and not from some other item.
        assertEquals("StatsPage", page.getString("@type"));
        return page.getJSONObject("systemStats").getLong("numRequests");
    }

    @Test
    public void unknownOrMissingOperationIsABadRequest() throws Exception {
        // An unknown operation and a missing op parameter both give 400.
        assertEquals(400, webApp.get("/admin?op=restart").getStatus());
        assertEquals(400, webApp.get("/admin").getStatus());
    }

    @Test
    public void updateLoadsTheNewlyNamedZip() throws Exception {
        // the live store, read from a copy of the sample configuration directory
        FileStoreFactory storeFactory = webApp.getContext().getBean("storeFactory", FileStoreFactory.class);
        // The path is taken before the factory is repointed, so it names the original sample zip.
        File live = new File(storeFactory.getConfigurationPath(), "live.zip");
        File dir = folder.getRoot();
        // The copy and its name file must exist before init runs against the new directory,
        // because init reads the zip named there.
        Files.copy(live.toPath(), new File(dir, "live.zip").toPath());
        name(dir, "live.zip");
        storeFactory.setConfigurationPath(dir.getPath());
        storeFactory.init();
        // a new zip: the sample with the default home page's title changed
        try (ZipFile zip = new ZipFile(live);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "live-2.zip")))) {
            // Every entry is read whole as UTF-8 text and written back with only the default title
            // replaced, keeping entry names.
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(text.replace("Welcome to the default site", "Welcome back").getBytes(StandardCharsets.UTF_8));
            }
        }
        // Writing live-2.zip alone does not change what is served; only op=update loads it.
        assertEquals("Welcome to the default site", title());

        name(dir, "live-2.zip");
        // Update reads the name file again, so live-2.zip is loaded and the new title follows.
        assertEquals("SUCCESS", update().getString("UPDATE_STATUS"));
        assertEquals("Welcome back", title());

        name(dir, "missing.zip");
        JSONObject failed = update();
        // A failed update reports UNKNOWN_FAILURE with a message, and the store loaded before
        // stays in service, as the unchanged title shows.
        assertEquals("UNKNOWN_FAILURE", failed.getString("UPDATE_STATUS"));
        assertTrue(failed.getString("ERROR_MESSAGE").contains("missing.zip does not exist"));
        assertEquals("Welcome back", title());

        // a zip that can't be read is read again once it is mended under the same name
        Files.write(new File(dir, "mended.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        name(dir, "mended.zip");
        assertEquals("UNKNOWN_FAILURE", update().getString("UPDATE_STATUS"));
        // REPLACE_EXISTING is needed because mended.zip already exists; without it Files.copy
        // throws.
        Files.copy(live.toPath(), new File(dir, "mended.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Success under the name that failed just before shows the failed attempt does not stop
        // that name from being loaded again.
        assertEquals("SUCCESS", update().getString("UPDATE_STATUS"));
        assertEquals("Welcome to the default site", title());
    }

    private static void name(File dir, String zipName) throws Exception {
        // The whole file is overwritten with just the zip name, with no line break.
        Files.write(new File(dir, "current_application_config.txt").toPath(), zipName.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject update() throws Exception {
        // The content type is checked on every update call, failed ones included, before the body
        // is parsed.
        MockHttpServletResponse response = webApp.get("/admin?op=update");
        assertEquals("application/json;charset=UTF-8", response.getContentType());
        return new JSONObject(response.getContentAsString());
    }

    private static String title() throws Exception {
        return new JSONObject(webApp.get("/json/home").getContentAsString()).getString("title");
    }

    /**
     * Evaluating to a String means count() results come back as text, so a count of three reads as
     * "3".
     */
    static String xpath(String xml, String expression) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        return XPathFactory.newInstance().newXPath().evaluate(expression, document);
    }
}
