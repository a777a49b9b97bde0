package com.midadex.infront.navigation.model;

/**
 * <p>
 * Serves as a shortcut to create a sort specification representing the Default
 * Stratify sort option on records. It is like a normal
 * {@link com.midadex.infront.navigation.model.SortSpec SortSpec}.
 * </p>
 */
public class StratifySortSpec extends SortSpec {

    /**
     * Creates an instance without setting a sort key.
     */
    public StratifySortSpec() {

    }

    /**
     * Creates a sort specification representing the Default Stratify sort option
     * using the given Relationship Rank key name.
     * 
     * @param relRankKey The name of the Relationship Rank to be used in the
     *        Default Stratify sort.
     */
    public StratifySortSpec(String relRankKey) {
        // Goes through setKey, so a null key throws IllegalArgumentException.
        setKey(relRankKey);
    }

}
