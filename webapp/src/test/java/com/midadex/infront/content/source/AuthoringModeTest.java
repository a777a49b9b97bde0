/*
 * Runs the web application in authoring mode on a temporary copy of the sample generations, with
 * its update client connected to a local WorkbenchServer whose received lines feed a queue. Setup
 * copies the files, starts the server, passes the folder and server port to the application as
 * system properties and blocks until the line announcing a generational store arrives. The tests
 * read pages as JSON, and the update test rewrites generation.xml and sends "update" commands,
 * then matches the server's lines in arrival order to check which generations were applied and
 * whether each update succeeded.
 */
package com.midadex.infront.content.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midadex.WebAppFixture;
import com.midadex.serialization.json.JSONObject;
import com.midadex.stubs.workbench.WorkbenchServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web application in authoring mode (profile "authoring") on a copy of the sample generations
 * (src/main/sample/authoring), its update client connected to the Workbench stand-in on loopback.
 */
public class AuthoringModeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the server callback and drained by await; lines that await skips are consumed and
     * lost.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private WorkbenchServer workbench;
    private WebAppFixture webApp;

    @Before
    public void start() throws Exception {
        for (String name : new String[] {"gen1.zip", "gen2.zip", "generation.xml"}) {
            try (InputStream in = getClass().getResourceAsStream("/sample/authoring/" + name)) {
                Files.copy(in, new File(folder.getRoot(), name).toPath());
            }
        }
        // The port the server reports is what the application is told to connect to.
        workbench = new WorkbenchServer(0, lines::add);
        // Set before starting because the fixture reads them at startup; the finally block clears
        // them even when startup throws, so other tests in the same JVM don't inherit authoring
        // mode.
        System.setProperty("spring.profiles.active", "authoring");
        System.setProperty("midadex.authoring.path", folder.getRoot().getPath());
        System.setProperty("midadex.workbench.port", String.valueOf(workbench.getPort()));
        try {
            webApp = new WebAppFixture().start();
        } finally {
            System.clearProperty("spring.profiles.active");
            System.clearProperty("midadex.authoring.path");
            System.clearProperty("midadex.workbench.port");
        }
        // Waits for the connection announcement so no test runs before the update client is
        // attached.
        assertTrue(await(" REPIDEN ").contains("\"STORETYPE\":\"GENERATIONAL\""));
    }

    @After
    public void stop() throws Exception {
        webApp.close();
        workbench.close();
    }

    @Test(timeout = 20000)
    public void appliesBothGenerationsInOrder() throws Exception {
        // Shows gen2 applied over gen1: once gen3, a copy of gen1, is applied later, the title
        // reverts to gen1's text.
        assertEquals("Welcome to the default site, as authored", page("/json/home").getString("title"));
        assertEquals("Read all about it", page("/json/articles").getJSONObject("header").getString("text"));
    }

    @Test(timeout = 20000)
    public void updateReloadsTheStoreAndAnswersSuccessOrFailure() throws Exception {
        // A byte copy of gen1, so applying it changes the home title back to gen1's value.
        Files.copy(new File(folder.getRoot(), "gen1.zip").toPath(), new File(folder.getRoot(), "gen3.zip").toPath());
        generations("gen1.zip", "gen2.zip", "gen3.zip");
        workbench.command("update");
        // gen1 and gen2 are already applied, so gen3 is the only new entry and the reported
        // version ends with its name.
        assertTrue(await(" REPVERN ").endsWith(" gen3.zip"));
        // " UPD" matches both the success and the failure line, so whichever arrives first is
        // checked.
        String success = await(" UPD");
        assertTrue(success, success.contains(" UPDSUCC ") && success.contains("\"UPDATE_STATUS\":\"SUCCESS\""));
        assertEquals("Welcome to the default site", page("/json/home").getString("title"));

        // gen4.zip is listed but never copied into the folder, so this update fails.
        generations("gen1.zip", "gen2.zip", "gen3.zip", "gen4.zip");
        workbench.command("update");
        String failure = await(" UPD");
        assertTrue(failure, failure.contains(" UPDFAIL ") && failure.contains("\"UPDATE_STATUS\":\"UNKNOWN_FAILURE\""));
        // After the failed update the store still serves the gen3 content.
        assertEquals("Welcome to the default site", page("/json/home").getString("title"));
    }

    private JSONObject page(String uri) throws Exception {
        return new JSONObject(webApp.get(uri).getContentAsString());
    }

    private String await(String part) throws InterruptedException {
        // Each poll waits up to 10 seconds; a silent period ends with an AssertionError, while a
        // steady run of non-matching lines keeps looping until the 20-second test timeout.
        for (String line = lines.poll(10, TimeUnit.SECONDS); line != null; line = lines.poll(10, TimeUnit.SECONDS)) {
            if (line.contains(part)) {
                return line;
            }
        }
        throw new AssertionError("no " + part);
    }

    /**
     * Replaces generation.xml with exactly these names in order; names are written without XML
     * escaping.
     */
    private void generations(String... names) throws Exception {
        StringBuilder xml = new StringBuilder("<generations parent_workspace=\"main\">");
        for (String name : names) {
            xml.append("<generation name=\"").append(name).append("\"/>");
        }
        xml.append("</generations>");
        Files.write(new File(folder.getRoot(), "generation.xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}
