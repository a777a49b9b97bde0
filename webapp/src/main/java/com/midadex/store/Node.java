package com.midadex.store;

import com.midadex.store.exceptions.PathNotFoundException;

import java.util.Map;

/**
 * A node in an asset or configuration store.
 */
public interface Node {

    /**
     * Separator used in paths.
     */
    public static final String PATH_SEPARATOR = "/";

    /**
     * Returns the primary type for this node (as specified by the mandatory
     * ecr:type property.
     *
     * @return the primary type of this node
     */
    public String getPrimaryType();

    /**
     * Returns the name of this node.
     *
     * @return the name of this node
     */
    public String getName();

    /**
     * Returns the descendent node at the given node-relative path.
     *
     * @param relativePath
     *            - relative path from this node to the desired node.
     * @return The node at the given path.
     * @throws PathNotFoundException
     *             when there is no such node at the given path.
     */
    public Node getNode(String relativePath) throws PathNotFoundException;

    /**
     * Returns a map of all child nodes of this node. Returns an empty map if
     * this node has no descendants.
     *
     * @return a map of all child nodes of this node.
     */
    public Map<String, ? extends Node> getNodes();

    /**
     * Returns the path of this node.
     *
     * @return the path of this node.
     */
    public String getPath();

    /**
     * Returns a map representing all properties for this node. This includes
     * all "primitive" properties and excludes all "recursive" properties. Node
     * properties are retrieved via getNodes.
     *
     * <p>
     * The returned map is unmodifiable and should not be cast to Map object or
     * used for any other purpose than to read property names and values.
     *
     * @return a map representing all properties for this node.
     */
    public Map<String, Object> getProperties();

    /**
     * Returns the value stored for the property named key cast into type T.
     * This is the value that getProperty will return but cast into the proper
     * type. T will be cast into the specific type.
     * 
     * A class cast exception will be thrown if the returned type does not match
     * the stored type.
     * 
     * @param key
     *            The name of the property to return the value of.
     * @param <T>
     *            The return type in which to cast the property stored.
     * @return The value stored for the property cast into type T.
     */
    public <T> T getTypedProperty(String key);

    /**
     * Determines if this node has a descendant node at the given node-relative
     * path.
     *
     * @param relativePath
     *            - relative path from this node to the desired node.
     * @return true if a node exists at the given path, false otherwise.
     */
    public boolean hasNode(String relativePath);

    /**
     * Returns true if this node has children, false otherwise.
     *
     * @return true if this node has children, false otherwise.
     */
    public boolean hasNodes();

    /**
     * Returns true if this node has the specified property.
     *
     * @param property
     *            the name of the property
     * @return true if this node has the property
     */
    public boolean hasProperty(String property);

    /**
     * Removes a property from this node if it exists.
     * If the property exists previous value will be returned.
     *
     * @param key
     *            The name of the property to be removed.
     * @return - Previous value associated with the key.
     */
    public Object removeProperty(String key);

    /**
     * Adds a property to this node.
     *
     * @param key
     *            The name of the property to add to this node.
     * @param value
     *            The value to associate with the key.
     */
    public void setProperty(String key, Object value);

}
