package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.model.DimensionSearchGroup;
import com.midadex.infront.cartridge.model.DimensionSearchValue;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimensionSearchResultGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class to construct a {@link DimensionSearchGroup}.
 */
public class DimensionSearchGroupBuilder {

    /**
     * Creates a {@link DimensionSearchGroup} from a {@code DimensionSearchResultGroup}
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param dimSearchResultGroup - The {@code DimensionSearchResultGroup} to convert.
     * @param navigationState - The {@code navigationState} to use to determine if the value is selected 
     * @param maxCount - The maximum number of dimension values that can be returned from a dimension search result group 
     * (this is not necessarily the same amount as the dimension search result group). 
     * @param showCount - Indicates whether or not we should show count for a search term.
     */
    public static DimensionSearchGroup createDimensionSearchGroup(ActionPathProvider actionPathProvider, 
                                              DimensionSearchResultGroup dimSearchResultGroup, 
                                              NavigationState navigationState,
                                              int maxCount, 
                                              boolean showCount) {

        DimensionSearchGroup dimSearchGroup = new DimensionSearchGroup();
        // Assumes the group has at least one root; only the first root supplies the dimension
        // name.
        DimVal dimensionRoot = (DimVal) dimSearchResultGroup.getRoots().get(0);
        String dimensionName = dimensionRoot.getDimensionName();
        dimSearchGroup.setDimensionName(dimensionName);
        
        String displayName = ResourceUtil.getLocalizedFieldName(dimensionName);
        dimSearchGroup.setDisplayName(displayName); // display name.
        dimSearchGroup.setDimensionSearchValues(createDimensionSearchValues(actionPathProvider,
                dimSearchResultGroup, navigationState, maxCount, showCount));
        return dimSearchGroup;
    }
    
    /**
     * Creates a list of {@link DimensionSearchValue} from {@code DimensionSearchResultGroup}.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param dimSearchResultGroup - The {@code DimensionSearchResultGroup} to convert.
     * @param navigationState - The {@code navigationState} to use to determine if the value is selected.
     * @param maxCount - The maximum number of dimension values that can be returned from a dimension 
     * search result group (this is not necessarily the same amount as the dimension search result group).
     * @param showCount - Indicates whether or not to show the count for a search term.
     * @return the list of {@link DimensionSearchValue}s
     */
    public static List<DimensionSearchValue> 
             createDimensionSearchValues(ActionPathProvider actionPathProvider,
                                         DimensionSearchResultGroup dimSearchResultGroup, 
                                         NavigationState navigationState,
                                         int maxCount, 
                                         boolean showCount) {

        List<DimensionSearchValue> dimensionSearchValues = new ArrayList<DimensionSearchValue>();
        int counter = 0;

        // Only the first DimLocation of each list becomes a value.
        Iterator<DimLocationList> dimLocationListIterator = dimSearchResultGroup.iterator();
        while (dimLocationListIterator.hasNext()) {
            DimLocationList dimLocationList = dimLocationListIterator.next();
            DimLocation dimLocation = (DimLocation) dimLocationList.get(0);
            // The state is informed of the location before it builds the value and selects the
            // filter by id.
            navigationState.inform(dimLocation);
            DimensionSearchValue dimSearchValue = 
                    RefinementBuilder.createDimensionSearchValue(actionPathProvider,
                                                                 dimLocation, 
                                                                 navigationState, 
                                                                 showCount);

            // select this dimension value in a new navigation state
            NavigationState newNavigationState = 
                    navigationState.selectNavigationFilter(
                            String.valueOf(dimLocation.getDimValue().getId()));
            
            // the navigation state includes the search terms, which are cleared here
            newNavigationState = newNavigationState.clearSearchFilters();

            dimSearchValue.setNavigationState(newNavigationState.toString());
            dimensionSearchValues.add(dimSearchValue);

            // Checked after adding, so at least one value is returned whenever the group is
            // non-empty, even if maxCount is 0 or less.
            if (++counter >= maxCount) {
                break;
            }
        }
        
        return dimensionSearchValues;
    }
}
