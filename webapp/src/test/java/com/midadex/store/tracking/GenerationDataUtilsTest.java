/*
 * Checks which generation names GenerationDataUtils still returns after a given applied
 * generation, through both the File and String path overloads.
 */
package com.midadex.store.tracking;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerationDataUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheGenerationsStillToApply() throws Exception {
        File xml = folder.newFile("generation.xml");
        // Includes an entry with an empty name, which never appears in the results.
        Files.write(xml.toPath(), ("<generations parent_workspace=\"main\"><generation name=\"gen1.zip\"/>"
                + "<generation name=\"gen2.zip\"/><generation name=\"\"/><generation name=\"gen3.zip\"/></generations>")
                .getBytes("UTF-8"));
        // Only names listed after gen2.zip are returned.
        assertEquals(Arrays.asList("gen3.zip"), GenerationDataUtils.retrieveGenerationOrderFromXML(xml, "gen2.zip"));
        // An unlisted name returns every non-empty name in file order.
        assertEquals(Arrays.asList("gen1.zip", "gen2.zip", "gen3.zip"),
                GenerationDataUtils.retrieveGenerationOrderFromXML(xml.getPath(), "unknown.zip"));
    }
}
