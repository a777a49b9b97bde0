/*
 * Keeps one in-memory root node and resolves every path lookup and existence check against it.
 */
package com.midadex.store.configuration;

import com.midadex.store.Store;
import com.midadex.store.exceptions.PathNotFoundException;

/**
 * Represents a store backed by an in-memory tree of nodes.
 */
public class InternalStore implements Store {
    /**
     * Created once per store, and getRootNode returns this same instance, so changes made through
     * it show up in later lookups.
     */
    private final InternalNode rootNode = new InternalNode();

    public InternalNode getNode(String path) throws PathNotFoundException {
        String relativePath = path;
        // Only one leading slash is dropped, so "/a" and "a" resolve from the root in the same
        // way.
        if (path.startsWith("/")) {
            relativePath = path.substring(1);
        }

        return rootNode.getNode(relativePath);
    }

    @Override
    public InternalNode getRootNode() {
        return rootNode;
    }

    @Override
    public boolean nodeExists(final String path) {
        return rootNode.hasNode(path);
    }
}
