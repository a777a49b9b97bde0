/*
 * Builds a small content zip in a temporary folder, reads it through ZipReader into an
 * AssetStoreWriter, and checks the order of the result. The zip holds a site root, a redirects
 * root and one redirect group whose single redirect carries eleven search-term expansions. The
 * test then fetches that group from the writer's effective store and checks that the expansion
 * tokens come back in the order they were written.
 */
package com.midadex.content.core.reader;

import static org.junit.Assert.assertEquals;

import com.midadex.content.assembler.contentImport.writer.AssetStoreWriter;
import com.midadex.content.core.entity.TokenNormalizer;
import com.midadex.content.core.entity.asset.RedirectGroup;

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
    public void searchTermExpansionsKeepTheOrderOfTheirTerms() throws Exception {
        StringBuilder expansions = new StringBuilder();
        List<String> terms = new ArrayList<String>();
        for (int i = 0; i < 11; i++) {
            terms.add("t" + i);
            // The comma goes only before entries after the first, so the array stays valid JSON.
            // For example, i=0 appends {"t0":["t0"]} and i=1 appends ,{"t1":["t1"]}, through t10.
            expansions.append(i == 0 ? "" : ",").append("{\"t").append(i).append("\":[\"t").append(i).append("\"]}");
        }
        File zip = folder.newFile("content.zip");
        // The try-with-resources closes the ZipOutputStream, which finishes the zip's central
        // directory, before ZipFile opens the same file.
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
        // The group is looked up at the entry's path with a leading slash and without its .json
        // suffix.
        RedirectGroup group = (RedirectGroup) writer.getEffectiveStore().getAsset("/redirects/Default");
        List<String> tokens = new ArrayList<String>();
        for (TokenNormalizer.SearchTermExpansion expansion : group.getRedirects().get(0).getSearchTermExpansions()) {
            tokens.add(expansion.getToken());
        }
        // List equality compares element by element in order, so any reordering fails, such as t10
        // sorting before t2 as text.
        assertEquals(terms, tokens);
    }

    /**
     * closeEntry ends each entry before the next putNextEntry call, and the text is written as
     * UTF-8 bytes.
     */
    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
