package com.midadex.content.core.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midadex.content.assembler.contentImport.writer.AssetStoreWriter;
import com.midadex.content.core.entity.TokenNormalizer;
import com.midadex.content.core.entity.asset.RedirectGroup;
import com.midadex.store.assets.AssetStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAnExportZipIntoAnAssetStore() throws Exception {
        File zip = folder.newFile("content.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "_.json", "{\"ecr:type\":\"site\"}");
            put(out, "pages/_.json", "{\"ecr:type\":\"page-root\"}");
            put(out, "pages/Default/_.json", "{\"ecr:type\":\"site-home\",\"displayName\":\"Default\"}");
            put(out, "pages/Default/home/_.json", "{\"ecr:type\":\"page\"}");
            put(out, "pages/Default/home/content.xml", "<ContentItem type=\"Page\"/>");
        }
        AssetStoreWriter writer = new AssetStoreWriter();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipReader.read(zipFile, "", writer);
        }
        AssetStore store = writer.getEffectiveStore();
        assertEquals("site-home", store.getAsset("/pages/Default").getECRType());
        assertEquals("Default", store.getAsset("/pages/Default").getProperty("displayName"));
        assertTrue(store.hasAsset("/pages/Default/home"));
        assertFalse(store.hasAsset("/pages/Other"));
    }

    @Test
    public void searchTermExpansionsKeepTheOrderOfTheirTerms() throws Exception {
        StringBuilder expansions = new StringBuilder();
        List<String> terms = new ArrayList<String>();
        for (int i = 0; i < 11; i++) {
            terms.add("t" + i);
            expansions.append(i == 0 ? "" : ",").append("{\"t").append(i).append("\":[\"t").append(i).append("\"]}");
        }
        File zip = folder.newFile("content.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "_.json", "{\"ecr:type\":\"site\"}");
            put(out, "redirects/_.json", "{\"ecr:type\":\"redirects\"}");
            put(out, "redirects/Default.json", "{\"ecr:type\":\"redirect-group\","
                    + "\"redirects\":[{\"searchTermExpansions\":[" + expansions + "]}]}");
        }
        AssetStoreWriter writer = new AssetStoreWriter();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipReader.read(zipFile, "", writer);
        }
        RedirectGroup group = (RedirectGroup) writer.getEffectiveStore().getAsset("/redirects/Default");
        List<String> tokens = new ArrayList<String>();
        for (TokenNormalizer.SearchTermExpansion expansion : group.getRedirects().get(0).getSearchTermExpansions()) {
            tokens.add(expansion.getToken());
        }
        assertEquals(terms, tokens);
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
