package com.midadex.content.core.reader;

import com.midadex.content.core.DocumentHandler;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.FilteredDocument;
import com.midadex.content.core.entity.Definitions;
import com.midadex.content.core.entity.definition.ContentEntityDefinition;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.configuration.InternalStore;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the documents of an {@link InternalStore}, as an AssemblerImportWriter wrote them, and
 * passes them to a {@link DocumentHandler}. A child node is a document of its own unless the
 * definition of its parent's type takes it in as part of the entity, as TypeInferenceHandler
 * merged it on import. A missing path is read as nothing.
 */
public class InternalStoreReader implements DocumentReader {

    private final InternalStore store;

    public InternalStoreReader(InternalStore store) {
        this.store = store;
    }

    @Override
    public void readRecursively(String path, DocumentHandler handler) throws DocumentHandlerException {
        // With no filters, every document under path is read.
        readRecursively(path, handler, Collections.<FilteredDocument>emptyList());
    }

    @Override
    public void readRecursively(String path, DocumentHandler handler, List<FilteredDocument> filteredDocuments)
            throws DocumentHandlerException {
        // A missing path gives no beginDocument or endDocument call at all.
        InternalNode node = findNode(path);
        if (node != null) {
            read(path, node, handler, filteredDocuments, true);
        }
    }

    @Override
    public void read(String path, DocumentHandler handler) throws DocumentHandlerException {
        InternalNode node = findNode(path);
        if (node != null) {
            // This read is not recursive: children outside the entity are neither begun nor ended.
            read(path, node, handler, Collections.<FilteredDocument>emptyList(), false);
        }
    }

    /**
     * The stored ecr:type, else the default child type of the parent, since an inferred type is
     * not written to the node; null for a missing path.
     */
    @Override
    public String getEcrType(String path) {
        InternalNode node = findNode(path);
        return node == null ? null : getEcrType(path, node);
    }

    private String getEcrType(String path, InternalNode node) {
        // Type inference walks up the path. For "/a/b" the parent is "/a", whose own type may come
        // from the root "". The root has no slash, so its type is never inferred.
        String type = node.getPrimaryType();
        int idx = path.lastIndexOf('/');
        if (type == null && idx >= 0) {
            ContentEntityDefinition parentDef = Definitions.getDefinitionByEcrType(getEcrType(path.substring(0, idx)));
            type = parentDef == null ? null : parentDef.getDefaultChildEntityType();
        }
        return type;
    }

    private void read(String path, InternalNode node, DocumentHandler handler,
            List<FilteredDocument> filteredDocuments, boolean recursively) throws DocumentHandlerException {
        String type = getEcrType(path, node);
        ContentEntityDefinition definition = Definitions.getDefinitionByEcrType(type);
        // The document is a copy, so handlers that strip or migrate its content leave the store as
        // it is; it carries its type even where the type was inferred on import.
        InternalNode document = new InternalNode(path);
        document.setProperties(node.getProperties());
        document.setProperty(InternalNode.PRIMARY_TYPE_PROPERTY_NAME, type);
        List<InternalNode> childDocuments = new ArrayList<InternalNode>();
        for (InternalNode child : node.getNodes().values()) {
            // Without a definition, every child becomes a separate document.
            if (definition != null && definition.isPartOfEntity(child)) {
                // Entity parts are copied into the document instead of being read as documents of
                // their own.
                document.addChild(child.getName(), new InternalNode(child));
            } else {
                childDocuments.add(child);
            }
        }
        // The filters see the resolved type, including an inferred one.
        FilteredDocument traversed = new FilteredDocument(type, document.getProperties());
        for (FilteredDocument filter : filteredDocuments) {
            if (FilteredDocument.isMatchingTypeAndProperties(filter, traversed)) {
                // A matching document is dropped with its whole subtree, and no begin or end is
                // sent for any part of it.
                return;
            }
        }
        // beginDocument comes before the children and endDocument after them, so handlers see
        // documents nested.
        handler.beginDocument(path, type, document, null);
        if (recursively) {
            for (InternalNode child : childDocuments) {
                // For the root path "", the child path is "/name".
                read(path + "/" + child.getName(), child, handler, filteredDocuments, true);
            }
        }
        handler.endDocument(path, type);
    }

    private InternalNode findNode(String path) {
        // The empty path stands for the root node.
        if (path.isEmpty()) {
            return store.getRootNode();
        }
        try {
            return store.getNode(path);
        } catch (PathNotFoundException e) {
            return null;
        }
    }
}
