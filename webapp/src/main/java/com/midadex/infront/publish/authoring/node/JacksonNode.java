/*
 * Serves a read-only store node. Its properties come from a locally held InternalNode, and its
 * children are fetched on demand through an AuthoringContentClient. A child lookup checks the
 * InternalNode first and falls back to asking the client for a node at the joined path. Child-name
 * listings always go to the client, and writes throw UnsupportedOperationException.
 */
package com.midadex.infront.publish.authoring.node;

import com.midadex.infront.publish.AuthoringContentClient;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class JacksonNode implements Node {

    protected Log logger = LogFactory.getLog(this.getClass());

    private final String name;
    private final String path;
    private final AuthoringContentClient client;
    private final InternalNode internalNode;

    public JacksonNode(final AuthoringContentClient client,
                        final String name,
                        final String path,
                        final InternalNode internalNode) {

        // The stored path already ends in this node's own name: parent "/a" and name "b" give
        // "/a/b", and a root built from two empty strings gets "/".
        this.path = path + "/" + name;
        this.name = name;
        this.client = client;
        this.internalNode = internalNode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Node getNode(String relativePath) throws PathNotFoundException {
        // Children already held in the local InternalNode are returned without contacting the
        // server.
        if (internalNode.hasNode(relativePath)) {
            return internalNode.getNode(relativePath);
        }

        // Don't add a leading / unless necessary.
        String requestPath = path + "/" + relativePath;
        // For path "/a" and relativePath "b" the request is "/a/b"; for the root, whose path is
        // "/", the relative path is sent unchanged.
        if (path.length() == 0 || path.equals("/")) {
            requestPath = relativePath;
        }

        Node node = requestNode(requestPath);
        // The client reports an absent node as null, which becomes the checked exception Node
        // callers expect.
        if (null == node) {
            throw new PathNotFoundException("No node found at path ["
                + getPath() + "/" + getName() + relativePath + "].");
        }

        return node;
    }

    private Node requestNode(final String path) {
        return client.getJacksonNode(path);
    }

    @Override
    public Map<String, Node> getNodes() {
        Map<String, Node> children = new HashMap<String, Node>();
        // Names come from the client on each call, and each child is then resolved through
        // getNode, so the map may hold fewer entries than names.
        for (String name : getChildNames()) {
            try {
                children.put(name, getNode(name));
            } catch (PathNotFoundException pnfex) {
                // Child may have been deleted concurrently. Encountering
                // this situation here should always be an edge case.
                logger.debug("Unable to find child node [" + name + "]. It " +
                    "may have been deleted while retrieval was occurring.");
            }
        }
        return children;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getPrimaryType() {
        return internalNode.getPrimaryType();
    }

    @Override
    public Map<String, Object> getProperties() {
        return internalNode.getProperties();
    }

    @Override
    public <T> T getTypedProperty(String key) {
        // The cast is unchecked, so a type mismatch surfaces as ClassCastException where the
        // caller uses the result.
        return (T) getProperties().get(key);
    }

    @Override
    public boolean hasNode(String relativePath) {
        // The path is resolved the same way getNode resolves it.
        try {
            // This may send a request to the server.
            getNode(relativePath);
            return true;
        } catch (PathNotFoundException pnfex) {
            return false;
        }
    }

    @Override
    public boolean hasNodes() {
        return !getChildNames().isEmpty();
    }

    @Override
    public boolean hasProperty(String property) {
        return getProperties().containsKey(property);
    }

    @Override
    public Object removeProperty(String key) {
        // Remote node is immutable.
        throw new UnsupportedOperationException("JacksonNode is immutable node.");
    }

    @Override
    public void setProperty(String key, Object value) {
        // Remote node is immutable.
        throw new UnsupportedOperationException("JacksonNode is immutable node.");
    }

    private Collection<String> getChildNames() {
        return client.getChildNames(path);
    }
}
