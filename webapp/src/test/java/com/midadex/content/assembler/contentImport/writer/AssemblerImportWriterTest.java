/*
 * Imports zipped content trees into an InternalStore through ZipReader and AssemblerImportWriter,
 * then checks the nodes and typed properties that result. It also checks the failure raised for a
 * document with no type when no reader is given.
 */
package com.midadex.content.assembler.contentImport.writer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.midadex.content.ContentTrees;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.reader.InternalStoreReader;
import com.midadex.content.core.reader.ZipReader;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.configuration.InternalStore;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssemblerImportWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final InternalStore store = new InternalStore();

    @Test
    public void importsAZipIntoAnInternalStore() throws Exception {
        // Imported at the store root with no reader; the Header's priority is a string here, and
        // its first trigger has a keyword but no exactLocation.
        read("", null, "_.json", "{'ecr:type':'site'}",
                "content/_.json", "{'ecr:type':'content-root'}",
                "content/Web/_.json", "{'ecr:type':'content-collection-folder'}",
                "content/Web/Header/_.json", "{'ecr:type':'content-item','priority':'3',"
                        + "'triggers':[{'inherit':true,'keyword':'tv'},{'exactLocation':true}]}",
                "content/Web/Header/content.xml", "<ContentItem/>");
        // The assertions show the conversions: priority '3' becomes Integer 3, the first trigger's
        // missing exactLocation becomes false and its keyword is stored as searchTerms, and
        // content.xml becomes a child node whose ecr:data holds its bytes.
        InternalNode header = store.getNode("/content/Web/Header");
        assertEquals(Integer.valueOf(3), header.getTypedProperty("priority"));
        assertEquals(Boolean.FALSE, header.getNode("triggers/0").getTypedProperty("exactLocation"));
        assertEquals("tv", header.getNode("triggers/0").getTypedProperty("searchTerms"));
        // Store paths work with or without a leading slash.
        assertEquals(Boolean.TRUE, store.getNode("content/Web/Header/triggers/1").getTypedProperty("exactLocation"));
        assertArrayEquals("<ContentItem/>".getBytes(StandardCharsets.UTF_8),
                (byte[]) header.getNode("content.xml").getTypedProperty("ecr:data"));
        assertEquals("site", store.getRootNode().getPrimaryType());
    }

    @Test
    public void untypedTopLevelDocumentTakesItsTypeFromTheStore() throws Exception {
        // Builds the site home /pages/Default that the next imports go under.
        read("", null, "_.json", "{'ecr:type':'site'}",
                "pages/_.json", "{'ecr:type':'page-root'}",
                "pages/Default/_.json", "{'displayName':'Default'}");
        String[] about = {"about/_.json", "{'title':'About'}"};
        try {
            // Imported under /pages/Default with no reader, the untyped about document fails, and
            // the message names its full store path.
            read("/pages/Default", null, about);
            fail("an untyped document without a reader");
        } catch (DocumentHandlerException e) {
            assertEquals("ecr:type was not specified at path: /pages/Default/about", e.getMessage());
        }
        // With a reader over the same store, the same tree imports.
        read("/pages/Default", new InternalStoreReader(store), about);
        assertEquals("About", store.getNode("/pages/Default/about").getTypedProperty("title"));
        assertTrue(store.getNode("/pages").hasNode("Default/about"));
    }

    /**
     * Each call zips the tree into a new temporary file; the reader may be null.
     */
    private void read(String basePath, InternalStoreReader reader, String... tree) throws Exception {
        try (ZipFile zip = new ZipFile(ContentTrees.zip(folder.newFile(), tree))) {
            ZipReader.read(zip, basePath, new AssemblerImportWriter(store, false, true), reader);
        }
    }
}
