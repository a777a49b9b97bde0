package com.midadex.infront.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midadex.infront.content.source.FileStoreFactory;
import com.midadex.store.assets.AssetStore;
import com.midadex.stubs.workbench.WorkbenchServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerationalFileStoreUpdateClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    @Test(timeout = 20000)
    public void reloadsOnUpdateAndReportsSuccessOrFailure() throws Exception {
        File dir = folder.getRoot();
        zip(new File(dir, "gen1.zip"), "{\"ecr:type\":\"site-home\",\"displayName\":\"One\"}");
        zip(new File(dir, "gen2.zip"), "{\"ecr:type\":\"site-home\",\"displayName\":\"Two\"}");
        generations(dir, "gen1.zip");
        try (WorkbenchServer server = new WorkbenchServer(0, lines::add)) {
            FileStoreFactory factory = new FileStoreFactory();
            factory.setAppName("test");
            factory.setConfigurationPath(dir.getPath());
            factory.setIsAuthoring(true);
            factory.setHost("127.0.0.1");
            factory.setServerPort(server.getPort());
            factory.init();
            try {
                assertTrue(await(" REPIDEN ").contains("\"STORETYPE\":\"GENERATIONAL\""));
                server.command("ping");
                await(" CLIPONG");
                assertEquals("One", ((AssetStore) factory.getStore()).getAsset("/pages/Default").getProperty("displayName"));

                generations(dir, "gen1.zip", "gen2.zip");
                server.command("update");
                assertTrue(await(" REPVERN ").endsWith(" gen2.zip"));
                String success = await(" UPD");
                assertTrue(success, success.contains(" UPDSUCC ") && success.contains("\"UPDATE_STATUS\":\"SUCCESS\""));
                assertEquals("Two", ((AssetStore) factory.getStore()).getAsset("/pages/Default").getProperty("displayName"));

                generations(dir, "gen1.zip", "gen2.zip", "gen3.zip");
                server.command("update");
                String failure = await(" UPD");
                assertTrue(failure, failure.contains(" UPDFAIL ") && failure.contains("\"UPDATE_STATUS\":\"UNKNOWN_FAILURE\""));
            } finally {
                factory.destroy();
            }
        }
    }

    private String await(String part) throws InterruptedException {
        for (String line = lines.poll(10, TimeUnit.SECONDS); line != null; line = lines.poll(10, TimeUnit.SECONDS)) {
            if (line.contains(part)) {
                return line;
            }
        }
        throw new AssertionError("no " + part);
    }

    private static void generations(File dir, String... names) throws Exception {
        StringBuilder xml = new StringBuilder("<generations parent_workspace=\"main\">");
        for (String name : names) {
            xml.append("<generation name=\"").append(name).append("\"/>");
        }
        Files.write(new File(dir, "generation.xml").toPath(), xml.append("</generations>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void zip(File zip, String site) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "_.json", "{\"ecr:type\":\"site\"}");
            put(out, "pages/_.json", "{\"ecr:type\":\"page-root\"}");
            put(out, "pages/Default/_.json", site);
        }
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
