/*
 * Imports a small content tree into an InternalStore through ZipReader and an
 * AssemblerImportWriter. It then writes the Header content item back out with
 * BasicContentEntityZipWriter and checks the zip it produces. The expected entries show paths
 * written relative to the base path passed in, a _.json carrying the item's stored properties, and
 * its content.xml copied unchanged. The JSON is compared as maps, so key order and formatting do
 * not affect the result.
 */
package com.midadex.content.zip.writer;

import static org.junit.Assert.assertEquals;

import com.midadex.content.ContentTrees;
import com.midadex.content.assembler.contentImport.writer.AssemblerImportWriter;
import com.midadex.content.core.reader.ZipReader;
import com.midadex.serialization.json.JSONObject;
import com.midadex.store.configuration.InternalStore;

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

public class BasicContentEntityZipWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesAStoredEntityAsJsonAndDataEntries() throws Exception {
        InternalStore store = new InternalStore();
        // The arguments after the file alternate between entry name and entry text, and the JSON
        // is written with single quotes.
        try (ZipFile zip = new ZipFile(ContentTrees.zip(folder.newFile(), "_.json", "{'ecr:type':'site'}",
                "content/_.json", "{'ecr:type':'content-root'}",
                "content/Web/_.json", "{'ecr:type':'content-collection-folder'}",
                "content/Web/Header/_.json", "{'ecr:type':'content-item','priority':2,"
                        + "'triggers':[{'exactLocation':true,'dvalIDs':['7'],'location':{'site':'/Default'}}]}",
                "content/Web/Header/content.xml", "<ContentItem/>"))) {
            ZipReader.read(zip, "", new AssemblerImportWriter(store, true, true));
        }
        File out = folder.newFile();
        try (ZipOutputStream zipos = new ZipOutputStream(new FileOutputStream(out))) {
            // The base "/content" is taken off the node's path, so /content/Web/Header is written
            // under Web/Header/.
            new BasicContentEntityZipWriter().writeEntity("/content", store.getNode("/content/Web/Header"), zipos);
        }

        Map<String, String> entries = ContentTrees.entries(out);
        // Comparing the key set as a list also checks order: _.json comes before content.xml, and
        // no other entry is written.
        assertEquals(Arrays.asList("Web/Header/_.json", "Web/Header/content.xml"),
                new ArrayList<String>(entries.keySet()));
        assertEquals("<ContentItem/>", entries.get("Web/Header/content.xml"));
        // Both sides go through JSONObject.toMap, so only keys and values count. Nested triggers,
        // dvalIDs and location must match in full.
        assertEquals(new JSONObject("{'ecr:type':'content-item','priority':2,"
                + "'triggers':[{'exactLocation':true,'dvalIDs':['7'],'location':{'site':'/Default'}}]}").toMap(),
                new JSONObject(entries.get("Web/Header/_.json")).toMap());
    }
}
