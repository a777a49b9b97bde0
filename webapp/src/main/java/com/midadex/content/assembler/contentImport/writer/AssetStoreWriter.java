/*
 * Turns imported content nodes into assets and collects them in an AssetStore builder. write()
 * looks up the definition for each node's ecr type. A published workspace becomes a delete marker,
 * other known types are converted by their own definition, and an unknown type is accepted only
 * when the node carries a delete-or-ignore operation; otherwise it throws. Delete markers are
 * nodes converted through a bare BasicContentEntityDefinition, and the two getters expose what the
 * builder has gathered.
 */
package com.midadex.content.assembler.contentImport.writer;

import com.midadex.content.core.Operation;
import com.midadex.content.core.entity.Definitions;
import com.midadex.content.core.entity.definition.BasicContentEntityDefinition;
import com.midadex.content.core.entity.definition.ContentEntityDefinition;
import com.midadex.content.core.entity.definition.WorkspaceDefinition;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.AbstractWriter;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetStore;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

import static com.midadex.content.core.ContentConstants.ECR_OPERATION;
import static com.midadex.content.core.ContentConstants.ECR_TYPE;
import static com.midadex.content.core.Operation.DELETE_OR_IGNORE;

public class AssetStoreWriter extends AbstractWriter {

    private final AssetStore.Builder storeBuilder;

    private final String APPLICATION_NODE_PATH = "";

    public AssetStoreWriter() {
        super(true, false);
        this.storeBuilder = new AssetStore.Builder();
    }

    public AssetStoreWriter(AssetStore existingStore) {
        super(true, false);
        this.storeBuilder = new AssetStore.Builder(existingStore);
    }

    public void setCurrentGeneration(String currentGeneration) {
        this.storeBuilder.setCurrentGeneration(currentGeneration);
    }

    /**
     * A node holding any ecr:type value never counts as deleted. Otherwise it counts only when its
     * ecr:operation, read as text, matches "delete-or-ignore" ignoring case, so "DELETE-OR-IGNORE"
     * qualifies and a missing operation does not.
     */
    public boolean isAssetDeleted(InternalNode node) {
        String ecrType = (String) node.getTypedProperty(ECR_TYPE);
        if (ecrType != null) {
            return false;
        }
        Object operationObj = node.getTypedProperty(ECR_OPERATION);
        if (operationObj != null && DELETE_OR_IGNORE.isOpCode(operationObj.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public void write(String path, String type, InternalNode content, Map<String, Permission> permissions) {
        Asset newAsset;
        // Yields null for any type not registered in Definitions, including null, which sends
        // control to the deletion check below.
        ContentEntityDefinition definition = Definitions.getDefinitionByEcrType(type);
        if (definition != null) {
            if (definition instanceof WorkspaceDefinition) {
                String status = (String) content.getTypedProperty("status");
                // Publishing a workspace records a deletion at its path instead of storing its
                // content.
                if (WorkspaceDefinition.Status.PUBLISHED.isStatus(status)) {
                    //resource removed
                    newAsset = createDeleteAsset(path);
                } else {
                    // content not published is saved with no modifications
                    newAsset = definition.convertToAsset(path, content);
                }
            } else {
                // for all other content definitions save with no modifications
                newAsset = definition.convertToAsset(path, content);
            }
        } else if (isAssetDeleted(content)) {
            // asset deleted
            newAsset = createDeleteAsset(path, content);
        } else {
            // type was unrecognized and import ecrOperation didn't indicate deletion
            throw new IllegalArgumentException("Unrecognized ecr:type :" + type + " for content at path: " + path);
        }
        // Each call that does not throw adds one asset to the builder shared with
        // setCurrentGeneration and the two getters.
        this.storeBuilder.addAsset(newAsset);
    }

    private Asset createDeleteAsset(String path) {
        InternalNode deleteNode = new InternalNode();
        // The fresh node holds only the delete-or-ignore operation, the same marker isAssetDeleted
        // looks for.
        deleteNode.setProperty(ECR_OPERATION, DELETE_OR_IGNORE.getOpCode());
        return createDeleteAsset(path, deleteNode);
    }

    private Asset createDeleteAsset(String path, InternalNode node) {
        ContentEntityDefinition definition = new BasicContentEntityDefinition(null, null, null);
        return definition.convertToAsset(path, node);
    }

    public AssetStore getEffectiveStore() {
        return this.storeBuilder.getEffectiveStore();
    }

    public AssetStore getDeltaStore() {
        return this.storeBuilder.getDeltaStore();
    }

}
