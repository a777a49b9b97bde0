package com.midadex.store.assets;

import com.midadex.store.Node;

import java.util.Set;

/**
 * The {@code Asset} class represents an asset in a store. Assets are
 * persisted as nodes in a hierarchical data tree structure.
 * 
 * An asset contains two basic properties: primary type and path, exposed by
 * the {@link #getECRType()}, and {@link #getPath()} methods, respectively.
 * Additionally, an asset can be associated with a number of custom properties.
 */
public abstract class Asset {

    /**
     * Convenience method that returns the primary ecr:type stored on the
     * asset's data node.
     * @return the primary type of the asset
     */
    public String getECRType() {
        // Every accessor here delegates to getDataNode(), so subclasses must return a non-null
        // node or these calls throw.
        return getDataNode().getPrimaryType();
    }

    /**
     * Convenience method that returns the path of the underlying data node.
     * @return the path of the asset
     */
    public String getPath() {
        return getDataNode().getPath();
    }

    /**
     * Determines if the underlying data node has a particular property.
     * @param propertyName the name of the property.
     * @return true if the property is present
     */
    public boolean hasProperty(String propertyName) {
        return getDataNode().hasProperty(propertyName);
    }

    /**
     * Convenience method that returns the property stored on the asset's data
     * node and cast to the calling context.
     * @param propertyName the name of the property
     * @param <T> the class to cast into
     * @return the property value
     */
    public <T> T getProperty(String propertyName) {
        // The cast to T is not checked here; a wrong T fails with ClassCastException at the
        // caller's assignment.
        return getDataNode().getTypedProperty(propertyName);
    }

    /**
     * Returns the names of the properties of the underlying data node.
     * @return the set of property names
     */
    public Set<String> getPropertyNames() {
        // The key set is that of the map from getProperties(), which the Node contract describes
        // as unmodifiable.
        return getDataNode().getProperties().keySet();
    }

    /**
     * Returns the underlying data Node of this asset.
     *
     * @return the underlying data Node of this asset.
     */
    public abstract Node getDataNode();

    /**
     * Determines if an asset is marked as deleted.
     *
     * @return true if the asset has been marked as deleted.
     */
    public abstract boolean isDeleted();

    /**
     * Determines if the asset is marked for deletion
     * either directly or with a parent.
     *
     * @return if the asset is marked for deletion.
     */
    public abstract boolean isMarkedForDeletion();

    /**
     * Returns whether or not the asset was added or updated
     *
     * @return if the asset was added or updated
     */
    public abstract boolean isAddOrUpdate();

    /**
     * Determines if the asset is a placeholder for other
     * descendant assets.
     *
     * @return if this node is a placeholder
     */
    public abstract boolean isPlaceholder();

    /* ********************************************************************
     * Object methods
     * ********************************************************************
     */
    /**
     * Returns a string representation for this object.
     *
     * @return a string representation for this object
     */
    @Override
    public String toString() {
        // Calls getECRType() and getPath(), so a subclass whose data node is unset cannot be
        // printed either.
        StringBuilder result = new StringBuilder();
        result.append("ecr:type=").append(getECRType());
        result.append(", path=").append(getPath());
        return result.toString();
    }
}
