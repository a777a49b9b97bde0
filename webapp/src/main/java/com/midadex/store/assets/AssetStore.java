package com.midadex.store.assets;

import com.midadex.store.Node;
import com.midadex.store.Store;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * AssetStore implementation backed by a TreeMap of assets.
 */
public class AssetStore implements Store {

    /**
     * Sorted by path so all descendants of an asset sit in one contiguous run after "parent/",
     * which AssetIterator relies on.
     */
    private SortedMap<String, Asset> assetMap;
    private String currentGeneration;

    // Instances are created through the Builder
    private AssetStore() {
        assetMap = new TreeMap<String, Asset>();
        currentGeneration = "";
    }

    /**
     * Returns the current generation of this store.
     * @return the currentGeneration for this store
     */
    public String getCurrentGeneration() {
        return currentGeneration;
    }

    /* ********************************************************************
     * Store interface methods
     * ********************************************************************
     */
    /**
     * Checks an asset exists in this store.
     * @param path The path of the asset.
     * @return Whether the given asset exists in this store.
     */
    public boolean hasAsset(String path) {
        return assetMap.containsKey(path);
    }

    /**
     * Gets an asset by path.
     * @param path The path of the asset.
     * @return the asset found at the given path.
     */
    public Asset getAsset(String path) {
        return assetMap.get(path);
    }

    /**
     * Returns the asset stored at the empty path.
     * @return root asset.
     */
    public Asset getRootAsset() {
        // The root asset is keyed by the empty path; null if none was added.
        return assetMap.get("");
    }

    /**
     * Returns an ordered iterator of the children of the specified asset.
     * @param parentAsset asset for which to get children.
     * @return Iterator of the children of the specified asset.
     */
    public Iterator<Asset> getChildren(Asset parentAsset) {
        return new AssetIterator(parentAsset.getPath(), true, assetMap);
    }

    /**
     * Returns an ordered iterator of the children and nested children of the
     * specified asset.
     * @param parentAsset asset for which to get descendants.
     * @return Iterator of the descendants of the specified asset.
     */
    public Iterator<Asset> getDescendants(Asset parentAsset) {
        return new AssetIterator(parentAsset.getPath(), false, assetMap);
    }

    /* ********************************************************************
     * Inner class(es)
     * ********************************************************************
     */
    /**
     * Privately accessed iterator for use in getting asset children and
     * descendants. This class works directly with AssetStore's assetMap for
     * efficiency.
     */
    private static class AssetIterator implements Iterator<Asset> {
        private final String childPathPrefix;
        private final boolean isChildIterator;
        private final Iterator<Map.Entry<String, Asset>> tailEntriesIterator;
        private Asset nextAsset;

        /**
         * Constructor.
         * @param parentAssetPath the path of the parent asset to use as root
         *            for iteration.
         * @param isChildIterator whether iteration should include children only
         *            or all descendants.
         * @param assetMap SortedMap of all assets in the AssetStore.
         */
        AssetIterator(String parentAssetPath,
                      boolean isChildIterator,
                      SortedMap<String, Asset> assetMap) {
            // The trailing separator keeps siblings like "/ab" out when iterating "/a". For the
            // root "" the prefix is "/".
            this.childPathPrefix = parentAssetPath + Node.PATH_SEPARATOR;
            this.isChildIterator = isChildIterator;

            // The tail entrySet includes all assets whose paths are
            // lexicographically greater than or equal to childPathPrefix, so
            // all descendants come first in sorted order.
            SortedMap<String, Asset> tailMap =
                assetMap.tailMap(childPathPrefix);
            Set<Map.Entry<String, Asset>> tailEntries = tailMap.entrySet();
            tailEntriesIterator = tailEntries.iterator();
        }

        @Override
        public boolean hasNext() {
            // hasNext() advances the underlying iterator, so calling it twice in a row skips an
            // entry.
            if (!tailEntriesIterator.hasNext()) {
                nextAsset = null;
                return false;
            }

            // Found a match, determine if we should continue or not
            Map.Entry<String, Asset> nextEntry = tailEntriesIterator.next();
            String nextAssetPath = nextEntry.getKey();
            // Sorted order means the first path without the prefix ends the run of descendants.
            if (!nextAssetPath.startsWith(childPathPrefix)) {
                // past end of range, no luck
                nextAsset = null;
                return false;
            } else if (isChildIterator) {
                // true if this entry is a child, and does not have a
                // subsequent slash. (i.e. grandchild paths would
                // have yet another slash in them.)
                int nextSeparatorIndex = nextAssetPath.indexOf(Node.PATH_SEPARATOR,
                    childPathPrefix.length());
                // For children only: a further separator after the prefix marks a deeper
                // descendant, which is skipped by recursion. Deep trees with many grandchildren
                // recurse once per skipped entry.
                if (nextSeparatorIndex != -1) {
                    // a grandchild found, not a child...
                    return hasNext(); // recurse
                }
            }

            // At this point this is either an descendant or a child
            // depending on the value of isChildIterator

            nextAsset = nextEntry.getValue();
            return true; // SUCCESS
        }

        /**
         * next() just returns what the last hasNext() found; calling it without hasNext() first
         * returns null or a stale asset.
         */
        @Override
        public Asset next() {
            // note that we do not consult tailEntriesIterator here. this is
            // because hasNext() will always be called before next()
            return nextAsset;
        }

        /**
         * Removal is refused to callers so a store cannot be changed through its iterators.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException(
                    "Asset cannot be removed from the AssetStore");
        }

        /**
         * Removes the entry last read by hasNext() from the backing map. Used
         * by the AssetStore.Builder.
         */
        private void removeInternal() {
            // Removes the entry that the last hasNext() read, which is why hasNext() must come
            // first.
            tailEntriesIterator.remove();
        }
    }

    /**
     * Builder class for AssetStores that can be used to synchronize deltas to a
     * store, thereby building a new store. This builder implementation will
     * produce both an effective view to the data in the native backing store,
     * as well as the associated delta store with just the changes from storing
     * each sync blob.
     */
    public static class Builder {

        // This is the effective view into the state of the AssetStore
        private SortedMap<String, Asset> effectiveAssetMap;

        // This map functions as the delta-store. This map is maintained
        // whether or not an effective map is created.
        private SortedMap<String, Asset> deltaAssetMap;

        // The current generation used by this store
        private String currentGeneration = "";

        /**
         * Constructs a new builder for assets and their data.
         */
        public Builder() {
            this.effectiveAssetMap = new TreeMap<String, Asset>();
            this.deltaAssetMap = new TreeMap<String, Asset>();
        }

        /**
         * Constructs a new builder for assets and their data backed by an
         * existing AssetStore. The new AssetStore will be a copy of the
         * existing AssetStore - this could be an expensive operation.
         *
         * @param existingStore the existing AssetStore to copy.
         */
        public Builder(AssetStore existingStore) {
            // Copies the map but not the assets, so both stores share the same Asset objects.
            this.effectiveAssetMap = new TreeMap<String, Asset>(
                    existingStore.assetMap);
            this.deltaAssetMap = new TreeMap<String, Asset>();
            this.currentGeneration = existingStore.getCurrentGeneration();
        }

        /**
         * Sets the currentGeneration, or does nothing.
         * @param currentGeneration the new current generation
         */
        public void setCurrentGeneration(String currentGeneration) {
            // A null generation keeps the previous value instead of clearing it.
            if (currentGeneration != null) {
                this.currentGeneration = currentGeneration;
            }
            // otherwise, just leave as whatever, a previously good current
            // generation should be okay
        }

        /**
         * Synchronizes the given asset to this store.
         * @param asset the asset to synchronize.
         */
        public void addAsset(Asset asset) {
            // first store the delta asset
            this.deltaAssetMap.put(asset.getPath(), asset);

            // now take it or leave it
            if (asset.isDeleted()) {
                // A deleted asset stays in the delta map as a deletion marker but leaves the
                // effective map with all its descendants.
                removeAssetTree(asset);
            } else {
                this.effectiveAssetMap.put(asset.getPath(), asset);
            }
        }

        /**
         * Removes the asset specified by the given path and all subordinates
         * from the effective store.
         * @param asset the asset for which to remove the asset tree
         */
        private void removeAssetTree(Asset asset) {
            // use the iterator provided by the AssetStore
            AssetIterator descendantsIterator =
                    new AssetIterator(asset.getPath(), false,
                            this.effectiveAssetMap);
            // Each hasNext() positions on the next descendant, which is then removed from the
            // effective map; the iterator stops at the first path outside the subtree.
            while (descendantsIterator.hasNext()) {
                descendantsIterator.removeInternal();
            }
            // The iterator only covers paths under "path/", so the asset itself is removed
            // separately.
            this.effectiveAssetMap.remove(asset.getPath());
        }

        /**
         * Constructs a new AssetStore holding the effective state of all
         * assets added to this builder.
         *
         * @return the effective AssetStore.
         */
        public AssetStore getEffectiveStore() {
            AssetStore effectiveStore = new AssetStore();
            // The store shares this builder's map, so later addAsset calls on the builder also
            // change the returned store.
            effectiveStore.assetMap = this.effectiveAssetMap;
            effectiveStore.currentGeneration = this.currentGeneration;
            return effectiveStore;
        }

        /**
         * Constructs a new AssetStore holding the delta store. This is the
         * cumulative effect of inserts and deletes applied after construction
         * to this Builder.
         *
         * @return the delta AssetStore.
         */
        public AssetStore getDeltaStore() {
            AssetStore deltaStore = new AssetStore();
            // Same sharing as the effective store: the delta store sees later builder changes.
            deltaStore.assetMap = this.deltaAssetMap;
            deltaStore.currentGeneration = this.currentGeneration;
            return deltaStore;
        }
    }

}
