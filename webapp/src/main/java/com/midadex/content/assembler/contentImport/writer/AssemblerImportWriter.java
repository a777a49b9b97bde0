/*
 * Writes an imported content tree into the internal store. The public write resolves the parent of
 * the target path from the store root, then a private recursive write copies the source node under
 * the last path segment, along with its properties and every descendant. Two overwrite flags,
 * passed to AbstractWriter, decide whether an existing node is replaced wholesale and whether
 * existing properties keep their values. Failures at any level are wrapped in
 * DocumentHandlerException.
 */
package com.midadex.content.assembler.contentImport.writer;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.AbstractWriter;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.configuration.InternalStore;

import java.util.Map;

public class AssemblerImportWriter extends AbstractWriter {

    private final InternalStore store;

    public AssemblerImportWriter(InternalStore store, boolean overwriteNodes, boolean overwriteProperties) {
        super(overwriteNodes, overwriteProperties);
        this.store = store;
    }

    @Override
    public void write(String path, String type, InternalNode content, Map<String, Permission> permissions) throws DocumentHandlerException {
        try {
        // Find the parent content tree node
            InternalNode root = store.getRootNode();
            // The parent is obtained through createPath on the root, and the final segment from
            // getName is written separately below it.
            InternalNode parentNode = root.createPath(getParentPath(path));

            // Write the node
            write(parentNode, getName(path), content);

            return;

        } catch (Exception e) {
            // This catch wraps any failure under this message, including a
            // DocumentHandlerException from the recursive write.
            throw new DocumentHandlerException("Did not find expected node at " + path, e);
        }
    }

    private void write(InternalNode parentNode, String name, InternalNode sourceNode) throws DocumentHandlerException {
        try {
            InternalNode node;

            // Find or create the node
            if (name.length() == 0) {
                // Special case for writing to the CT root node (name is "")
                node = parentNode;
            } else {
                // An existing child is either dropped with its whole subtree and recreated empty,
                // or reused so the incoming data merges into it.
                if (parentNode.hasNode(name)) {
                    if (overwriteNodes) {
                        parentNode.removeNode(name);
                        node = parentNode.addNode(name);
                    } else {
                        node = parentNode.getNode(name);
                    }
                } else {
                    node = parentNode.addNode(name);
                }
            }

            // Copy properties
            Map<String, Object> properties = sourceNode.getProperties();
            // When an existing node was reused, properties from the source are merged into it.
            updateProperties(node, properties);

            // Recursively write all children
            for (String childName : sourceNode.getNodes().keySet()) {
                // Each child recurses with the same flags, so a failure deep in the tree is
                // wrapped once per level on its way up.
                write(node, childName, sourceNode.getNode(childName));
            }

            return;

        } catch (Exception e) {
            throw new DocumentHandlerException("Failed to write node " + name, e);
        }
    }

    private void updateProperties(InternalNode node, Map<String, Object> properties) {
        for (Map.Entry<String, Object> propEntry : properties.entrySet()) {
            String propName = propEntry.getKey();
            Object propValue = propEntry.getValue();

            // Without overwriteProperties, existing values win and only new names are added. For
            // example, a node holding a=1 that receives a=2 and b=3 ends up with a=1 and b=3.
            if (!overwriteProperties && node.hasProperty(propName)) {
                continue;
            }
            node.addTypedProperty(propName, propValue);
        }
    }
}
