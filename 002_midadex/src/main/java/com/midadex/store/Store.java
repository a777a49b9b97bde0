package com.midadex.store;

import com.midadex.store.assets.Asset;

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
    public boolean hasAsset(String path);

    /**
     * Looks up a specific asset by its path in this store.
     * 
     * @param path
     *            The path of the asset.
     * @return The asset, null if it cannot be found.
     */
    public Asset getAsset(String path);

    /**
     * Gets the root asset of this store.
     * 
     * @return The root asset.
     */
    public Asset getRootAsset();

    /**
     * Returns an ordered iterator of the children of the specified asset.
     * 
     * @param parentAsset
     *            asset for which to get children.
     * @return Iterator over the children of the specified asset.
     */
    public Iterator<Asset> getChildren(Asset parentAsset);

    /**
     * Returns an ordered iterator of the children and nested children of the
     * specified asset.
     * 
     * @param parentAsset
     *            asset for which to get descendants.
     * @return Iterator over children and nested children of the specified
     *         asset.
     */
    public Iterator<Asset> getDescendants(Asset parentAsset);

}
