package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.DimensionSearchGroup;

import java.util.List;

/**
 * Model for the dimension search results cartridge produced by the  {@link DimensionSearchResultsHandler}.
 * This model contains dimension results groups found based on the search keyword in the URL.
 */
public class DimensionSearchResults extends AbstractCartridgeModel {

    /** The dimensionSearchGroups property */
    private static final String DIMENSION_SEARCH_GROUPS = "dimensionSearchGroups";

    /** The totalNumResults property */
    private static final String TOTAL_NUM_RESULTS = "totalNumResults";

    /**
     * Creates a instance of this class using the specified cartridge configuration.
     *
     * @param pConfig cartridge configuration
     */
    public DimensionSearchResults(final DimensionSearchResultsConfig pConfig){
        // Builds the model with the config's type and extra properties; the groups and the total
        // stay null until they are set.
        super(pConfig.getType(), pConfig);
    }

    /**
     * Property accessor for the dimensionSearchGroups property.
     *
     * @return a list containing {@link DimensionSearchGroup} where each element corresponds to one dimension group
     */
    public List<DimensionSearchGroup> getDimensionSearchGroups() {
        return getTypedProperty(DIMENSION_SEARCH_GROUPS);
    }

    /**
     * Mutator for dimensionSearchGroups property.
     *
     * @param dimensionSearchGroups the dimension search groups
     */
    public void setDimensionSearchGroups(final List<DimensionSearchGroup> dimensionSearchGroups) {
        put(DIMENSION_SEARCH_GROUPS, dimensionSearchGroups);
    }

    /**
     * Property accessor for the totalNumResults property.
     *
     * @return the total number of dimension values matching the keyword search
     */
    public Integer getTotalNumResults() {
        // Returns null, not zero, when no total has been set.
        return (Integer) getTypedProperty(TOTAL_NUM_RESULTS);
    }

    /**
     * Mutator for totalNumResults property.
     *
     * @param totalNumResults indicates number of results found
     */
    public void setTotalNumResults(final Integer totalNumResults) {
        put(TOTAL_NUM_RESULTS, totalNumResults);
    }

}
