package com.midadex.store;

import com.midadex.store.assets.Asset;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.Iterator;

/**
 * The {@code Store} interface defines methods that all stores should implement.
 * A store is simply a tree of nodes but the Store interface provides a little
 * more convenience than a Node.
 */
public interface Store {

    /**
     * Checks if an asset with the given path exists in this store.
     * 
     * @param path
     *            The path of the asset.
     * @return Whether the given asset exists in this store.
     */
    default boolean hasAsset(String path) {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks up a specific asset by its path in this store.
     * 
     * @param path
     *            The path of the asset.
     * @return The asset, null if it cannot be found.
     */
    default Asset getAsset(String path) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the root asset of this store.
     * 
     * @return The root asset.
     */
    default Asset getRootAsset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns an ordered iterator of the children of the specified asset.
     * 
     * @param parentAsset
     *            asset for which to get children.
     * @return Iterator over the children of the specified asset.
     */
    default Iterator<Asset> getChildren(Asset parentAsset) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns an ordered iterator of the children and nested children of the
     * specified asset.
     * 
     * @param parentAsset
     *            asset for which to get descendants.
     * @return Iterator over children and nested children of the specified
     *         asset.
     */
    default Iterator<Asset> getDescendants(Asset parentAsset) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the root node of a store backed by a tree of nodes.
     *
     * @return The root node.
     */
    default Node getRootNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks up a node by its path in a store backed by a tree of nodes.
     *
     * @param path
     *            The path of the node.
     * @return The node.
     */
    default Node getNode(String path) throws PathNotFoundException {
        throw new UnsupportedOperationException();
    }

    /**
     * Checks if a node with the given path exists in a store backed by a tree of nodes.
     *
     * @param path
     *            The path of the node.
     * @return Whether the node exists.
     */
    default boolean nodeExists(String path) {
        throw new UnsupportedOperationException();
    }
}
