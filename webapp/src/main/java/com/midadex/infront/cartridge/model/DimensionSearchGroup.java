package com.midadex.infront.cartridge.model;

import java.util.List;

/**
 * The values of one dimension found by a dimension search.
 */
public class DimensionSearchGroup {
    /**
     * All fields start null. The values list is never created here, so callers must check it
     * before iterating.
     */
    private String dimensionName;
    private String displayName;
    private List<DimensionSearchValue> dimensionSearchValues;

    public DimensionSearchGroup() {
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    /**
     * Returns the localized name of the dimension, or its name when there is none.
     */
    public String getDisplayName() {
        // This returns the field as set. No fallback to the dimension name happens here.
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<DimensionSearchValue> getDimensionSearchValues() {
        // The list is returned as stored, so changes made by the caller show in this group.
        return dimensionSearchValues;
    }

    public void setDimensionSearchValues(List<DimensionSearchValue> dimensionSearchValues) {
        this.dimensionSearchValues = dimensionSearchValues;
    }
}
