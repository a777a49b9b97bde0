package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.DimensionSearchResults;
import com.midadex.infront.cartridge.model.DimensionSearchGroup;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.DimensionSearchResult;
import com.midadex.navigation.DimensionSearchResultGroup;
import com.midadex.navigation.DimensionSearchResultGroupList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class to construct the {@link DimensionSearchResults}.
 */
public class DimensionSearchResultsBuilder {

    /**
     * Processes a list of {@link DimensionSearchResultGroup}s into a list of {@link DimensionSearchGroup}s, 
     * that is then added to {@link DimensionSearchResults}.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param dimensionSearchResults - The {@code DimensionSearchResults} containing the {@code DimensionSearchGroups}.
     * @param navigationState - The {@code Navigation State}.
     * @param dimSearchResult - The {@code DimensionSearchResult} to convert.
     * @param dimensionsFilter - A {@code List} of dimension value ids to filter the result by.
     * @param maxSuggestions - The maximum number of refinement suggestions to return.
     * @param showCount - Indicates whether to show the count for a search term or not.
     * @return the given {@code DimensionSearchResults}.
     */
    public static DimensionSearchResults 
                    build(ActionPathProvider actionPathProvider, 
                          DimensionSearchResults dimensionSearchResults, 
                          NavigationState navigationState,
                          DimensionSearchResult dimSearchResult, 
                          List<String> dimensionsFilter, 
                          int maxSuggestions, 
                          boolean showCount) {
        // Remaining suggestion budget, shared across all groups in order.
        int leftItemCount;

        // With no result the given DimensionSearchResults is returned unchanged.
        if (dimSearchResult != null) {

            List<DimensionSearchResultGroup> resultsData = dimSearchResult.getResults();
            resultsData = sortResults(dimSearchResult.getResults(), dimensionsFilter);
            leftItemCount = maxSuggestions;
 
            List<DimensionSearchGroup> dimensionSearchGroups = new ArrayList<DimensionSearchGroup>();

            Iterator<DimensionSearchResultGroup> iterator = resultsData.iterator();
            while (iterator.hasNext()) {
                DimensionSearchResultGroup group = iterator.next();

                if (leftItemCount == 0) {
                    break;
                }

                // Each group takes at most what is left. For example, with a budget of 5 and
                // groups of 3 and 4, the first takes 3 and the second is capped at 2, leaving 0.
                int maxCountFromGroup = group.size();
                if (leftItemCount < group.size()) {
                    maxCountFromGroup = leftItemCount;
                }

                DimensionSearchGroup dimensionSearchGroup 
                    = DimensionSearchGroupBuilder.createDimensionSearchGroup(
                                                            actionPathProvider,
                                                            group, 
                                                            navigationState, 
                                                            maxCountFromGroup, 
                                                            showCount);

                dimensionSearchGroups.add(dimensionSearchGroup);
                leftItemCount = leftItemCount - maxCountFromGroup;
            }
            
            dimensionSearchResults.setDimensionSearchGroups(dimensionSearchGroups);
            // The total is the number of suggestions actually taken, 5 - 0 = 5 in the example
            // above, or 0 when no group was built.
            dimensionSearchResults.setTotalNumResults(
                    dimensionSearchGroups.size() > 0 ? maxSuggestions - leftItemCount : 0);
            return dimensionSearchResults;
        }

        return dimensionSearchResults;
    }
    
    // sort the results based on dimensions filter order.
    private static List<DimensionSearchResultGroup> 
            sortResults(DimensionSearchResultGroupList resultList, 
                        List<String> dimensionsFilter) {

        if (dimensionsFilter == null || dimensionsFilter.size() == 0) {
            return resultList;
        }

        List<DimensionSearchResultGroup> orderedResult = new ArrayList<DimensionSearchResultGroup>();
        
        // An id listed twice adds its matching group twice.
        for (String dval : dimensionsFilter) {

            // Iterate through results looking for result with a same id
            for (Object o : resultList) {

                DimensionSearchResultGroup group = (DimensionSearchResultGroup) o;
                DimValList dimvals = group.getRoots();

                // Ids are compared as strings against the group's first root.
                if (dval.equals(String.valueOf(dimvals.getDimValue(0).getId()))) {
                    orderedResult.add(group);
                }
            }
        }
        
        return orderedResult;
    }
}
