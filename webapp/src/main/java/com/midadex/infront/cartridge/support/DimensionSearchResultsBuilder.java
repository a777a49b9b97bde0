package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.DimensionSearchResults;
import com.midadex.infront.cartridge.model.DimensionSearchGroup;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.site.model.SiteState;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.DimensionSearchResult;
import com.midadex.navigation.DimensionSearchResultGroup;
import com.midadex.navigation.DimensionSearchResultGroupList;

import java.util.ArrayList;
import java.util.List;

/**
 * This helper class performs the building of fields for DimensionSearchResults
 * (implying only the dimension search of ENEState).
 */
public class DimensionSearchResultsBuilder {

    /**
     * Builds the DimensionSearchResults for Midadex.
     * 
     * @param pathProvider the ActionPathProvider
     * @param dimensionSearchResults The DimensionSearchResults
     * @param navigationState
     *            The NavigationState
     * @param siteState
     *            The SiteState
     * @param dimSearchResult
     *            The DimensionSearchResult
     * @param dimensionsFilter
     *            the list of the refinements
     * @param maxSuggestions
     *            the max number of values to process over all groups
     * @param showPartialMatchCount
     *            informs the count to currently selected refinements
     * @return the DimensionSearchResults for Midadex
     */
    public static DimensionSearchResults build(
                final ActionPathProvider pathProvider,
                final DimensionSearchResults dimensionSearchResults,
                final NavigationState navigationState,
                final SiteState siteState,
                final DimensionSearchResult dimSearchResult,
                final List<String> dimensionsFilter,
                final int maxSuggestions,
                final boolean showPartialMatchCount) {
        if (dimSearchResult != null) {
            List<DimensionSearchResultGroup> resultsData = sortResults(dimSearchResult.getResults(),
                    dimensionsFilter);
            int leftItemCount = maxSuggestions;
            List<DimensionSearchGroup> dimensionSearchGroups = new ArrayList<>();
            for (DimensionSearchResultGroup group : resultsData) {
                // The shared budget runs out across groups, so later groups may be cut short or
                // skipped entirely.
                if (leftItemCount == 0) {
                    break;
                }
                int maxCountFromGroup = group.size();
                // Take at most the remaining budget: with 5 left and a group of 8, only 5 are
                // taken.
                if (leftItemCount < group.size()) {
                    maxCountFromGroup = leftItemCount;
                }
                DimensionSearchGroup dimensionSearchGroup =
                    DimensionSearchGroupBuilder.createDimensionSearchGroup(
                                            pathProvider,
                                            group,
                                            navigationState,
                                            siteState,
                                            maxCountFromGroup,
                                            showPartialMatchCount);
                dimensionSearchGroups.add(dimensionSearchGroup);
                // Assumes each group returns the count it was given, so the total below counts
                // what was requested, not necessarily what was built.
                leftItemCount -= maxCountFromGroup;
            }
            dimensionSearchResults.setDimensionSearchGroups(
                    dimensionSearchGroups);
            dimensionSearchResults.setTotalNumResults(
                    (dimensionSearchGroups.size() > 0
                            ? (maxSuggestions - leftItemCount) : 0));
            return dimensionSearchResults;
        }
        // With a null result the passed-in object comes back untouched.
        return dimensionSearchResults;

    }

    /**
     * Sort resultList based on selectedDimensions.
     * 
     * @param resultList the DimensionSearchResultGroupList
     * @param selectedDimensions the selected dimensions
     * @return the sorted DimensionSearchResultGroup list 
     */
    private static List<DimensionSearchResultGroup> sortResults(
            DimensionSearchResultGroupList resultList,
            List<String> selectedDimensions) {

        // Without a filter the engine's order is kept and all groups pass through.
        if (selectedDimensions == null || selectedDimensions.size() == 0) {
            return resultList;
        } else {
            List<DimensionSearchResultGroup> orderedResult =
                new ArrayList<DimensionSearchResultGroup>();

            for (String dval : selectedDimensions) {
                for (Object o : resultList) {
                    DimensionSearchResultGroup group =
                        (DimensionSearchResultGroup) o;
                    DimValList dimvals = group.getRoots();
                    // Groups are matched by the id of the first root; groups not in the filter are
                    // dropped, and order follows the filter list.
                    if (dval.equals(
                            String.valueOf(dimvals.getDimValue(0).getId()))) {
                        orderedResult.add(group);
                    }
                }
            }
            return orderedResult;
        }
    }
}
