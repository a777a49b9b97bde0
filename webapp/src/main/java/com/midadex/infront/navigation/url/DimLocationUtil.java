package com.midadex.infront.navigation.url;

import com.midadex.infront.navigation.model.DimensionFilter;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.MDimLocation;
import com.midadex.navigation.MDimVal;
import com.midadex.navigation.MDimValList;

/**
 * Builds DimLocation instances for URL handling from filters or from navigation dimensions.
 */
class DimLocationUtil {

    /**
     * Create a minimal degenerate DimLocation where the DimValue has a dimension ID but no name,
     * and it has no ancestors.
     */
    public static DimLocation createDegenerateDimLocation(DimensionFilter dimensionFilter) {

        MDimLocation dimLocation = new MDimLocation();
        MDimVal dimVal = new MDimVal();
        dimVal.setFlags(MDimVal.DIM_VAL_FLAGS_NAVIGABLE);
        // The dval id must parse as a long, otherwise NumberFormatException propagates.
        dimVal.setId(Long.parseLong(dimensionFilter.getDvalId()));
        dimVal.setName("");

        String dimensionName = dimensionFilter.getDimensionName(); 
        dimensionName = (dimensionName != null) ? dimensionName : "";
        dimVal.setDimensionName(dimensionName);
        // The dimension id equals the value's own id, so the value stands as its dimension's root.
        dimVal.setDimensionId(dimVal.getId());
        dimLocation.setDimValue(dimVal);

        return dimLocation;
    }

    /**
     * Construct a DimLocation from a dimension and refinement. Leverage the complete
     * dimension path as ancestors stripping the root.
     */
    public static DimLocation createDimLocation(Dimension dimension, DimVal refinement) {
        MDimLocation dimLocation = new MDimLocation();
        MDimValList completePath = new MDimValList(dimension.getCompletePath());
        // The first entry of the complete path is the root. Dropping it leaves only the
        // intermediate ancestors.
        completePath.remove(0);
        dimLocation.setAncestors(completePath);
        dimLocation.setDimValue(refinement);
        return dimLocation;
    }
}
