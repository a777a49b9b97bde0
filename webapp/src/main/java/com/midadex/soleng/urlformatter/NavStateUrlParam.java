package com.midadex.soleng.urlformatter;

import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ERec;

/**
 * A URL parameter that holds the navigation state: the selected dimension locations.
 */
public interface NavStateUrlParam extends UrlParam {

    /**
     * Replaces the navigation state with the given dimension locations.
     */
    public void setDimLocationList(DimLocationList pDimLocationList);

    /**
     * Replaces the navigation state with the descriptors of the given dimensions.
     */
    public void setDimLocationList(DimensionList pDescriptorDimensionList);

    /**
     * Replaces the navigation state with the record's locations of the given dimension values.
     */
    public void setDimLocationList(ERec pERec, DimValList pDimValList);

    /**
     * @return the selected dimension locations
     */
    public DimLocationList getDimLocationList();

    /**
     * Selects a refinement of the given dimension.
     */
    public void selectRefinement(Dimension pRefinementDimension, DimVal pRefinement);

    /**
     * Selects a refinement given as a dimension location.
     */
    public void selectRefinement(DimLocation pRefinement);

    /**
     * Replaces a descriptor with one of its ancestors in the same dimension.
     */
    public void selectAncestor(DimVal pAncestor, DimVal pDescriptor);

    /**
     * Removes a descriptor from the navigation state.
     */
    public void removeDescriptor(DimVal pDescriptor);
}
