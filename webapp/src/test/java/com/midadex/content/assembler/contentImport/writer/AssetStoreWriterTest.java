/*
 * Writes two zip generations through AssetStoreWriter: first a full tree into a new store, then a
 * delta applied over that store. It then checks both the effective store and the delta store.
 */
package com.midadex.content.assembler.contentImport.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midadex.content.ContentTrees;
import com.midadex.content.core.entity.asset.ContentRoot;
import com.midadex.content.core.reader.ZipReader;
import com.midadex.store.assets.AssetStore;

import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssetStoreWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appliesAGenerationOverAnExistingStore() throws Exception {
        // With no existing store, the writer builds one from the whole tree.
        AssetStoreWriter first = new AssetStoreWriter();
        read(first, "_.json", "{'ecr:type':'site'}",
                "content/_.json", "{'ecr:type':'content-root'}",
                "content/Web/_.json", "{'ecr:type':'content-collection'}",
                "content/Web/Header/_.json", "{'ecr:type':'content-item'}",
                "content/Web/Header/content.xml", "<ContentItem type='Header'><TemplateId>H</TemplateId></ContentItem>",
                "content/Shop/_.json", "{'ecr:type':'content-collection-folder'}");
        AssetStore store = first.getEffectiveStore();
        // The legacy collection counts among the folders of its content root.
        assertEquals(2, ((ContentRoot) store.getAsset("/content")).getContentFolders(store).size());

        AssetStoreWriter second = new AssetStoreWriter(first.getEffectiveStore());
        second.setCurrentGeneration("gen2.zip");
        // The second generation only marks operations: the content root is ignore-or-add, Web is
        // delete-or-ignore, and Shop is not mentioned.
        read(second, "content/_.json", "{'ecr:type':'content-root','ecr:operation':'ignore-or-add'}",
                "content/Web/_.json", "{'ecr:operation':'delete-or-ignore','ecr:branchPoint':'2024-01-01T00:00:00.000Z'}");

        AssetStore effective = second.getEffectiveStore();
        // Deleting Web also removes its Header child, while Shop, which is absent from the delta,
        // stays.
        assertFalse(effective.hasAsset("/content/Web"));
        assertFalse(effective.hasAsset("/content/Web/Header"));
        assertTrue(effective.hasAsset("/content/Shop"));
        // The generation name set before reading is carried by the effective store.
        assertEquals("gen2.zip", effective.getCurrentGeneration());
        // The delta store holds only what this generation changed: Web as a deleted asset, and no
        // Shop.
        assertTrue(second.getDeltaStore().getAsset("/content/Web").isDeleted());
        assertFalse(second.getDeltaStore().hasAsset("/content/Shop"));
    }

    private void read(AssetStoreWriter writer, String... tree) throws Exception {
        try (ZipFile zip = new ZipFile(ContentTrees.zip(folder.newFile(), tree))) {
            ZipReader.read(zip, "", writer);
        }
    }
}
