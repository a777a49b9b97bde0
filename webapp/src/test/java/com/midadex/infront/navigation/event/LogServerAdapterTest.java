package com.midadex.infront.navigation.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midadex.WebAppFixture;
import com.midadex.stubs.logserver.LogServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Requests through the web application, whose assembler sends each request's entry through
 * LogServerAdapter to the stand-in log server on a loopback port; searches and navigation on the
 * sample page /browse, answered by the engine stand-in.
 */
public class LogServerAdapterTest {

    /**
     * Shared by every test; clear() empties it before each test, so an entry left over from an
     * earlier request is never read as the current one's.
     */
    private static final BlockingQueue<String> entries = new LinkedBlockingQueue<String>();

    private static WebAppFixture webApp;

    private static LogServer logServer;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 is passed and the port actually used is read back with getPort() once the
        // application is up.
        logServer = new LogServer(0, entries::add);
        webApp = new WebAppFixture().start();
        // This has to follow start(), because the adapter bean only exists once the context is
        // running; requests sent before this line do not reach this log server.
        webApp.getContext().getBean(LogServerAdapter.class).setLogServerPort(logServer.getPort());
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.close();
        logServer.close();
    }

    @Before
    public void clear() {
        entries.clear();
    }

    /** A search: its terms, key, mode and record count; a navigation: the selected values' paths. */
    @Test
    public void searchAndNavigationRequests() throws Exception {
        // Ntt alone, without Ntk or Ntx, is logged with key All and mode ALL.
        Map<String, String> search = entry("/json/browse?Ntt=waterproof");
        assertEquals("S", search.get("TYPE"));
        assertEquals("waterproof", search.get("SEARCH_TERMS"));
        assertEquals("All", search.get("SEARCH_KEY"));
        assertEquals("ALL", search.get("SEARCH_MODE"));
        assertEquals("5", search.get("NUM_RECORDS"));

        // N-111+201 selects two dimension values: DVALS lists their paths and DIMS their dimension
        // names, comma-separated, in selection order.
        Map<String, String> navigation = entry("/json/browse/_/N-111+201");
        assertEquals("N", navigation.get("TYPE"));
        assertEquals("/Category/Shoes/Running Shoes,/Color/Red", navigation.get("DVALS"));
        assertEquals("Category,Color", navigation.get("DIMS"));
        assertEquals("2", navigation.get("NUMREFINEMENTS"));
        assertEquals("1", navigation.get("NUM_RECORDS"));
    }

    /** No navigation query: the ids, and the counts and engine time that the event reads as 0. */
    @Test
    public void pageWithoutNavigationQuery() throws Exception {
        MockHttpServletRequest request = webApp.request("/json/home");
        Map<String, String> entry = entry(request);
        // Key order is the order on the received line, which the LinkedHashMap in entry() keeps.
        assertEquals("[SESSION_ID, REQUEST_ID, ENE_TIME, NUM_RECORDS, NUMREFINEMENTS]", entry.keySet().toString());
        assertEquals(request.getSession().getId(), entry.get("SESSION_ID"));
        assertTrue(entry.get("REQUEST_ID").matches("[0-9]+"));
        assertEquals("0", entry.get("ENE_TIME"));
        assertEquals("0", entry.get("NUM_RECORDS"));
        assertEquals("0", entry.get("NUMREFINEMENTS"));
    }

    private static Map<String, String> entry(String uri) throws Exception {
        return entry(webApp.request(uri));
    }

    /** Sends the request and reads the entry that the log server receives for it. */
    private static Map<String, String> entry(MockHttpServletRequest request) throws Exception {
        assertEquals(200, webApp.perform(request).getStatus());
        // The entry may arrive after perform returns, so the poll waits up to 5 seconds; null
        // means nothing came in that time.
        String line = entries.poll(5, TimeUnit.SECONDS);
        assertNotNull("no entry for " + request.getRequestURI(), line);
        Map<String, String> entry = new LinkedHashMap<String, String>();
        // The line is split into key=value pairs on '&', and each value is URL-decoded as UTF-8;
        // the limit of 2 keeps any '=' inside a value.
        for (String pair : line.split("&")) {
            String[] keyValue = pair.split("=", 2);
            entry.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return entry;
    }
}
