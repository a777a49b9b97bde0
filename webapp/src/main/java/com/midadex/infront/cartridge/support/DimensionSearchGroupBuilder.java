package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.model.DimensionSearchGroup;
import com.midadex.infront.cartridge.model.DimensionSearchValue;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.site.model.SiteState;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimensionSearchResultGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This helper class performs the building of fields for DimensionSearchGroup
 * (implying only the dimension search of ENEState).
 */
public class DimensionSearchGroupBuilder {

    /**
     * Creates the DimensionSearchGroup.
     *
     * @param pathProvider the ActionPathProvider
     * @param dimSearchResultGroup The DimensionSearchResultGroup
     * @param navigationState
     *            The NavigationState
     * @param siteState
     *            The SiteState
     * @param maxCount
     *            the max refinements to process
     * @param showPartialMatchCount
     *            informs the count to currently selected refinements
     * @return the DimensionSearchGroup for Midadex based on dimSearchResultGroup
     */
    public static DimensionSearchGroup createDimensionSearchGroup(
                final ActionPathProvider pathProvider,
                final DimensionSearchResultGroup dimSearchResultGroup,
                final NavigationState navigationState,
                final SiteState siteState,
                final int maxCount,
                final boolean showPartialMatchCount) {
        DimensionSearchGroup dimSearchGroup = new DimensionSearchGroup();

        // Assumes the group has at least one root; an empty root list throws.
        DimVal dimensionRoot = (DimVal) dimSearchResultGroup.getRoots().get(0);

        String dimensionName = dimensionRoot.getDimensionName();
        dimSearchGroup.setDimensionName(dimensionName);

        String displayName = ResourceUtil.getLocalizedFieldName(dimensionName);
        dimSearchGroup.setDisplayName(displayName);

        dimSearchGroup.setDimensionSearchValues(
                createDimensionSearchValues(
                    pathProvider,
                    dimSearchResultGroup,
                    navigationState,
                    siteState,
                    maxCount,
                    showPartialMatchCount));
        return dimSearchGroup;
    }

    /**
     * Creates the DimensionSearchValue.
     *
     * @param pathProvider the ActionPathProvider
     * @param dimSearchResultGroup The DimensionSearchResultGroup
     * @param navigationState
     *            The NavigationState
     * @param siteState
     *            The SiteState
     * @param maxCount
     *            the max refinements to process
     * @param showPartialMatchCount
     *            informs the count to currently selected refinements
     * @return the DimensionSearchValue for Midadex based on dimSearchResultGroup
     */
    public static List<DimensionSearchValue> createDimensionSearchValues(
            final ActionPathProvider pathProvider,
            final DimensionSearchResultGroup dimSearchResultGroup,
            final NavigationState navigationState,
            final SiteState siteState,
            final int maxCount,
            final boolean showPartialMatchCount) {

        List<DimensionSearchValue> dimensionSearchValues =
            new ArrayList<DimensionSearchValue>();

        int counter = 0;

        Iterator<DimLocationList> dimLocationListIterator =
            dimSearchResultGroup.iterator();

        while (dimLocationListIterator.hasNext()) {
            DimLocationList dimLocationList = dimLocationListIterator.next();

            // Only the first location of each list is used.
            DimLocation dimLocation = (DimLocation) dimLocationList.get(0);

            // The shared navigation state is informed before the value is built, so the value sees
            // this location.
            navigationState.inform(dimLocation);
            DimensionSearchValue dimSearchValue =
                RefinementBuilder.createDimensionSearchValue(
                        pathProvider,
                        dimLocation,
                        navigationState,
                        siteState,
                        showPartialMatchCount);

            NavigationState newNavigationState =
                    navigationState.selectNavigationFilter(
                            String.valueOf(dimLocation.getDimValue().getId()));

            // Selecting the value clears the search terms, so following it navigates instead of
            // repeating the dimension search.
            newNavigationState = newNavigationState.clearSearchFilters();

            dimSearchValue.setNavigationState(
                    newNavigationState.toString());

            dimensionSearchValues.add(dimSearchValue);

            // Pre-increment stops after exactly maxCount values; a maxCount of 0 or less still
            // lets one value through.
            if (++counter >= maxCount) {
                break;
            }
        }

        return dimensionSearchValues;
    }
}
