package com.midadex.infront.navigation.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.WebAppFixture;
import com.midadex.serialization.json.JSONObject;
import com.midadex.stubs.logserver.LogServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Requests through the web application, whose assembler sends each request's entry through
 * LogServerAdapter to the stand-in log server on a loopback port.
 */
public class LogServerAdapterTest {

    private static final BlockingQueue<String> entries = new LinkedBlockingQueue<String>();

    private static WebAppFixture webApp;

    private static LogServer logServer;

    @BeforeClass
    public static void start() throws Exception {
        logServer = new LogServer(0, entries::add);
        webApp = new WebAppFixture();
        webApp.getContext().getBean(LogServerAdapter.class).setLogServerPort(logServer.getPort());
    }

    @AfterClass
    public static void stop() throws Exception {
        webApp.close();
        logServer.close();
    }

    /** No navigation query: the ids, and the counts and engine time that the event reads as 0. */
    @Test
    public void pageWithoutNavigationQuery() throws Exception {
        MockHttpServletRequest request = webApp.request("/json/home");
        assertEquals(200, webApp.perform(request).getStatus());
        String entry = entries.poll(5, TimeUnit.SECONDS);
        String expected = "SESSION_ID=" + request.getSession().getId()
                + "&REQUEST_ID=[0-9]+&ENE_TIME=0&NUM_RECORDS=0&NUMREFINEMENTS=0";
        assertTrue(entry, entry.matches(expected));
    }

    @Test
    public void logServerDownDoesNotFailTheRequest() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try (WebAppFixture otherApp = new WebAppFixture()) {
            otherApp.getContext().getBean(LogServerAdapter.class).setLogServerPort(closedPort);
            MockHttpServletResponse response = otherApp.get("/json/home");
            assertEquals(200, response.getStatus());
            assertEquals("Welcome to the default site",
                    new JSONObject(response.getContentAsString()).getString("title"));
        }
    }
}
