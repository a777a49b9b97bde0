package com.midadex.store.configuration;

import com.midadex.store.Node;
import com.midadex.store.exceptions.NodeExistsException;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * Internal representation of a hierarchical data node.
 * </p>
 *
 */
public class InternalNode implements Node {

    /**
     * Result of splitting a path into the node that holds the last segment and that segment's
     * name.
     */
    private static class NodeInfo {

        public final InternalNode parent;
        public final String name;

        public NodeInfo(InternalNode parent, String name) {
            this.parent = parent;
            this.name = name;
        }
    }

    public static String PRIMARY_TYPE_PROPERTY_NAME = "ecr:type";
    private String name;
    private String path;
    protected Map<String, Object> properties = new HashMap<String, Object>();
    protected Map<String, InternalNode> children = new TreeMap<String, InternalNode>();

    public InternalNode() {
        this("");
    }

    public InternalNode(Node node) {

        // Create the path and name together
        this.path = node.getPath();
        // The name is the text after the last '/', or the whole path when there is none; "/a/b"
        // gives "b".
        int index = this.path.lastIndexOf('/');
        this.name = index < 0 ? this.path : this.path.substring(index + 1);

        // Copy the properties
        for (String propertyName : node.getProperties().keySet()) {
            properties.put(propertyName, node.getTypedProperty(propertyName));
        }
        // Copy the children
        if (node.hasNodes()) {
            for (String nodeName : node.getNodes().keySet()) {
                // Copies the whole subtree recursively; each copy takes its path from the source
                // node.
                InternalNode childNode = new InternalNode(node.getNode(nodeName));
                children.put(childNode.getName(), childNode);
            }
        }
    }

    public InternalNode(String path) {
        this.path = path;

        int index = this.path.lastIndexOf(Node.PATH_SEPARATOR.charAt(0));
        this.name = index < 0 ? this.path : this.path.substring(index + 1);

    }

    public InternalNode addNode(String relativePath)
            throws NodeExistsException, PathNotFoundException {
        NodeInfo info = getNodeInfo(relativePath);
        if (info.parent.hasNode(info.name)) {
            throw new NodeExistsException("Node [" + relativePath
                    + "] already exists.");
        }
        // The new node starts with path "" and gets its real name and path from addChild.
        return info.parent.addChild(info.name, new InternalNode());
    }

    /**
     * Removes a node from the tree. If this node is not present it will throw
     * an exception.
     *
     * @param relativePath
     *            The path to the node.
     *
     * @throws PathNotFoundException
     *             if the parent path is not found.
     */
    public void removeNode(String relativePath) throws PathNotFoundException {
        NodeInfo info = getNodeInfo(relativePath);
        // Throws NullPointerException when no child has that name, because remove returns null.
        InternalNode child = info.parent.children.remove(info.name);
        // Clearing name and path marks the detached node so it no longer claims its old place in
        // the tree.
        child.name = "";
        child.path = "";
    }

    /**
     * Creates a path with no properties.
     *
     * @param relativePath
     *            The path to create, relative to this node.
     * @return the descendant node at the given relative path from THIS node.
     */
    public InternalNode createPath(String relativePath) {
        // Empty segments from leading, trailing or doubled slashes are skipped, so "/a//b" creates
        // a then b.
        String[] nodes = relativePath.split("/");
        InternalNode currentNode = this;
        try {
            for (String node : nodes) {
                if (!"".equals(node)) {
                    if (currentNode.hasNode(node)) {
                        currentNode = currentNode.getNode(node);
                    } else {
                        currentNode = currentNode.addNode(node);
                    }
                }
            }
        } catch (Exception e) {
            // The loop checks hasNode before addNode, so an exception here is not expected; any
            // failure becomes unchecked.
            throw new RuntimeException(
                    "Tried to create existing path, bug in InternalNode.createPath");
        }
        return currentNode;
    }

    public <T> void addTypedProperty(String key, T value) {
        properties.put(key, value);
    }

    public void setProperties(Map<String, Object> properties) {
        // Copies the map, so later changes to the caller's map do not reach this node.
        this.properties = new HashMap<String, Object>(properties);
    }

    public String getName() {
        return name;
    }

    @Override
    public InternalNode getNode(String relativePath) throws PathNotFoundException {
        NodeInfo info = getNodeInfo(relativePath);
        // Besides a missing child, a null parent from getNodeInfo is also reported as a missing
        // path.
        if (info.parent == null || !info.parent.children.containsKey(info.name)) {
            throw new PathNotFoundException("No node found at path: ["
                    + relativePath + "].");
        }
        return info.parent.children.get(info.name);
    }

    /**
     * Returns an unmodifiable map of descendants.
     */
    @Override
    public Map<String, InternalNode> getNodes() {
        return Collections.unmodifiableMap(children);
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Returns an unmodifiable map of properties.
     */
    @Override
    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    @Override
    @SuppressWarnings("unchecked") // suppressed due to the dynamic typing of
                                   // which ever type is added
    public <T> T getTypedProperty(String key) {
        // Unchecked cast; a wrong T fails only where the caller uses the value.
        return (T) properties.get(key);
    }

    /**
     * Set a property only if the property value is non-null; otherwise, remove
     * the property. This is a convenience that can be used in place of
     * {@link #addTypedProperty(String, Object)}.
     */
    public void setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public Object removeProperty(String key) {
        return properties.remove(key);
    }

    @Override
    public String getPrimaryType() {
        // Null when the "ecr:type" property was never set.
        return getTypedProperty(PRIMARY_TYPE_PROPERTY_NAME);
    }

    @Override
    public boolean hasNode(String relativePath) {
        // A missing intermediate node makes getNodeInfo throw, which is reported as false rather
        // than an exception.
        try {
            NodeInfo info = getNodeInfo(relativePath);
            return info.parent.children.containsKey(info.name);
        } catch (PathNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean hasNodes() {
        return !children.isEmpty();
    }

    @Override
    public boolean hasProperty(String property) {
        return properties.containsKey(property);
    }

    /**
     * Attaches the given node as a child of this node under the given name,
     * updating its name and path.
     *
     * @param nodeName
     *            The name of the child.
     * @param node
     *            The node to attach.
     * @return the attached node.
     */
    public InternalNode addChild(String nodeName, InternalNode node) {
        // Overwrites the node's name and path and replaces any existing child of the same name.
        // The paths of the node's own children are not updated.
        node.name = nodeName;
        // Paths join with the separator: a child "b" of a node at "/a" gets "/a/b"; under a node
        // with path "" it gets "/b".
        node.path = this.path + Node.PATH_SEPARATOR + nodeName;
        this.children.put(nodeName, node);
        return node;
    }

    private NodeInfo getNodeInfo(String path) throws PathNotFoundException {
        int index = path.lastIndexOf(Node.PATH_SEPARATOR);
        // With no separator the path names a direct child of this node; otherwise everything
        // before the last separator is looked up first, and a missing parent throws
        // PathNotFoundException.
        return index < 0 ? new NodeInfo(this, path) : new NodeInfo(getNode(path.substring(0, index)), path.substring(index + 1));
    }
}
