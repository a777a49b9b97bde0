/*
 * Adapts the client-backed JacksonNode tree to the Store interface by resolving every lookup
 * against one root node whose path is "/" and whose InternalNode starts empty.
 */
package com.midadex.infront.publish.authoring.node;

import com.midadex.infront.publish.AuthoringContentClient;
import com.midadex.store.Node;
import com.midadex.store.Store;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

public class JacksonStore implements Store {

    private JacksonNode root;
    
    public JacksonStore(final AuthoringContentClient client) {
        root = new JacksonNode(client, "", "", new InternalNode());
    }

    @Override
    public Node getNode(String path) throws PathNotFoundException {
        return root.getNode(path);
    }

    @Override
    public Node getRootNode() {
        try {
            // The root passes "/" unchanged to the client, and an absent root yields null rather
            // than an exception.
            return root.getNode("/");
        } catch (PathNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean nodeExists(String path) {
        return root.hasNode(path);
    }
}
