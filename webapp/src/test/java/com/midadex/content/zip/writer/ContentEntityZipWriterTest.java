/*
 * Builds an export in an older layout and streams it through ZipReader into a
 * ContentEntityZipWriter, which writes directly to a new zip. The test then checks what the
 * migration changed. A content-collection becomes a content-collection-folder without its
 * ruleLimit, and the string priority "10" becomes a number. A trigger's keyword becomes
 * searchTerms with exactLocation false, and _Header.xml becomes content.xml. The template
 * Page-Home.xml moves to templates/Home/ with its own _.json and a template.xml.
 */
package com.midadex.content.zip.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.midadex.content.ContentTrees;
import com.midadex.content.core.reader.ZipReader;
import com.midadex.serialization.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentEntityZipWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void migratesAnOldExportIntoANewZip() throws Exception {
        File old = ContentTrees.zip(folder.newFile(), "_.json", "{'ecr:type':'site'}",
                "content/_.json", "{'ecr:type':'content-root'}",
                "content/Web/_.json", "{'ecr:type':'content-collection','ruleLimit':3}",
                "content/Web/Header/_.json", "{'ecr:type':'content-item','priority':'10',"
                        + "'triggers':[{'ecr:type':'trigger','inherit':true,'keyword':'tv','matchmode':'MATCHALL'}]}",
                "content/Web/Header/_Header.xml", "<ContentItem/>",
                "templates/_.json", "{'ecr:type':'templates-root'}",
                "templates/Page-Home.xml", "<Template/>");
        File migrated = folder.newFile();
        // Resources close in reverse order, so the output stream closes first and the migrated zip
        // is complete before ContentTrees.entries reads it.
        try (ZipFile zip = new ZipFile(old); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(migrated))) {
            ZipReader.read(zip, "", new ContentEntityZipWriter(out));
        }

        Map<String, String> entries = ContentTrees.entries(migrated);
        // The full ordered list also checks that nothing else is written, for example no leftover
        // _Header.xml or Page-Home.xml.
        assertEquals(Arrays.asList("_.json", "content/_.json", "content/Web/_.json", "content/Web/Header/_.json",
                "content/Web/Header/content.xml", "templates/_.json", "templates/Home/_.json",
                "templates/Home/template.xml"), new ArrayList<String>(entries.keySet()));
        JSONObject web = new JSONObject(entries.get("content/Web/_.json"));
        assertEquals("content-collection-folder", web.getString("ecr:type"));
        assertFalse(web.has("ruleLimit"));
        JSONObject header = new JSONObject(entries.get("content/Web/Header/_.json"));
        // header.get returns an Object, so this compares Integer 10 with it by equals. The test
        // passes only if the stored value is an Integer, not the string "10".
        assertEquals(10, header.get("priority"));
        // Map equality needs exactly these three keys, so the old trigger's ecr:type, inherit and
        // keyword must all be gone.
        assertEquals(Map.of("exactLocation", false, "searchTerms", "tv", "matchmode", "MATCHALL"),
                header.getJSONArray("triggers").getJSONObject(0).toMap());
        assertEquals("<Template/>", entries.get("templates/Home/template.xml"));
    }
}
