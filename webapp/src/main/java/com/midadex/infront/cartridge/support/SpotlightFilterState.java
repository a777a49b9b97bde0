package com.midadex.infront.cartridge.support;

import com.midadex.infront.navigation.model.FilterState;

import java.util.ArrayList;
import java.util.List;

/**
 * An extension of the {@link com.midadex.infront.navigation.model.FilterState} class that
 * adds featured record specifications and navigation dimension locations.
 */
public class SpotlightFilterState extends FilterState {
    /**
     * Both lists start empty, not null, but the setters accept null, so callers cannot assume
     * non-null after a set.
     */
    private List<RecordSpec> featuredRecordSpecs = new ArrayList<RecordSpec>();

    private List<DimLocationBean> navigationDimLocations = new ArrayList<DimLocationBean>();

    /**
     * Returns the list of featured record specifications.
     * @return the featured record specifications.
     */
    public List<RecordSpec> getFeaturedRecordSpecs() {
        return this.featuredRecordSpecs;
    }

    /**
     * Sets the list of featured record specifications for this filter state.
     * @param records list of featured records.
     */
    public void setFeaturedRecordSpecs(List<RecordSpec> records) {
        // The caller's list is stored as is, not copied, so later changes to it show through the
        // getter.
        this.featuredRecordSpecs = records;
    }

    /**
     * List of {@link com.midadex.infront.cartridge.support.DimLocationBean} objects representing
     * the dimension locations of spotlighted records.
     * @return List of navigation dimension locations
     */
    public List<DimLocationBean> getNavigationDimLocations() {
        return this.navigationDimLocations;
    }

    /**
     * Sets a list of {@link com.midadex.infront.cartridge.support.DimLocationBean} objects representing
     * the dimension locations of spotlighted records.
     * @param navigationDimLocations navigation dimension locations
     */
    public void setNavigationDimLocations(List<DimLocationBean> navigationDimLocations) {
        this.navigationDimLocations = navigationDimLocations;
    }
}
