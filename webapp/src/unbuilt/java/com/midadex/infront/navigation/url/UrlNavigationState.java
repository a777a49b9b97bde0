/*
 * Represents a navigation position as a FilterState plus a map of query-string parameters,
 * carrying a shared cache of dimension data and a character encoding along. Every public mutator
 * builds a new instance through copy() and leaves this instance's filter state and parameters
 * unchanged. copy() shares the filter state, parameter map and cache by reference, so each mutator
 * replaces whichever of those it changes instead of editing it, then runs the parameter update
 * hooks inherited from UrlRequestState. Navigation filter edits ask the cache for dimension
 * values, ancestors and descendants, so their outcome depends on what has been passed to the
 * inform methods. augment folds a second filter state into this one, and selectRecord hands over
 * to a UrlRecordState.
 */
package com.midadex.infront.navigation.url;

import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.RecordState;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.GeoFilter;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.util.EqualsUtil;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.ENEQueryResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link NavigationState} whose location in the state space corresponds to a given
 * set of parameters on the query string.
 *
 */
class UrlNavigationState extends UrlRequestState implements NavigationState {

    /**
     * Starts as an empty FilterState, but copy() overwrites it with the source state's instance,
     * so several states may hold the same object.
     */
    protected FilterState filterState = new FilterState();

    /**
     * Used by copy(), which assigns filter state, parameters, cache and encoding right after
     * construction.
     */
    UrlNavigationState(UrlNavigationStateBuilder builder) {
        this.builder = builder;
        this.filterState = new FilterState();
    }

    /**
     * Installs the given filter state and parameters through the setters; cache and
     * characterEncoding are not set here.
     */
    UrlNavigationState(UrlNavigationStateBuilder builder, FilterState filterState,
                       Map<String, String> parameters) {
        this.builder = builder;
        setFilterState(filterState);
        setParameters(parameters);
    }

    /**
     * After copy() the parameter map is shared with this state, so a new HashMap is installed
     * before removing the key; removing from the shared map would change this state's parameters
     * too.
     */
    public NavigationState removeParameter(String key) {
        UrlNavigationState copy = copy();
        copy.setParameters(new HashMap<String, String>(parameters));
        copy.parameters.remove(key);
        copy.updateAlwaysRemoveParams();
        return copy;
    }

    /**
     * Wraps the single pair in a map so it takes the same path as putAllParameters, including
     * updateAlwaysRemoveParams.
     */
    public NavigationState putParameter(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return putAllParameters(params);
    }

    /**
     * Entries in params overwrite existing ones with the same key, and updateAlwaysRemoveParams
     * runs after the merge, so it sees the added keys.
     */
    public NavigationState putAllParameters(Map<String, String> params) {
        UrlNavigationState copy = copy();
        copy.setParameters(new HashMap<String, String>(parameters));
        copy.parameters.putAll(params);
        copy.updateAlwaysRemoveParams();
        return copy;
    }

    public NavigationState clearParameters() {
        UrlNavigationState copy = copy();
        copy.setParameters(null);
        return copy;
    }

    /**
     * Unlike the put and remove methods, the given map goes to setParameters without being wrapped
     * in a new HashMap here.
     */
    public NavigationState updateParameters(Map<String, String> parameters) {
        UrlNavigationState copy = copy();
        copy.setParameters(parameters);
        copy.updateAlwaysRemoveParams();
        return copy;
    }

    public FilterState getFilterState() {
        return filterState;
    }

    /**
     * A new empty list is set rather than calling clear() on the existing one, so the navigation
     * filters still referenced by this state stay as they were.
     */
    public NavigationState clearNavigationFilters() {
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setNavigationFilters(new ArrayList<String>());
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * Each clear method delegates to its update counterpart with null, so the new filter state
     * receives null for that filter kind.
     */
    public NavigationState clearSearchFilters() {
        return updateSearchFilters(null);
    }

    public NavigationState clearRangeFilters() {
        return updateRangeFilters(null);
    }

    public NavigationState clearGeoFilter() {
        return updateGeoFilter(null);
    }

    public NavigationState clearRecordFilters() {
        return updateRecordFilters(null);
    }

    /**
     * Uses clone(), not shallowCopy(), because the lists are emptied in place with clear(), which
     * relies on the clone not sharing those lists with this state. It runs
     * updateRemoveAllFiltersParams in addition to the updateFilterStateChangeParams call that the
     * other filter mutators make.
     */
    public NavigationState clearFilterState() {
        UrlNavigationState copy = copy();
        FilterState filterState = copy.filterState.clone();
        filterState.setGeoFilter(null);
        filterState.getNavigationFilters().clear();
        filterState.getSearchFilters().clear();
        filterState.getRangeFilters().clear();
        filterState.getRecordFilters().clear();
        filterState.getFeaturedRecords().clear();
        filterState.setEqlFilter(null);
        copy.setFilterState(filterState);
        copy.updateRemoveAllFiltersParams();
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * setFilterState assigns the reference, so the given FilterState stays shared with the caller.
     */
    public NavigationState updateFilterState(FilterState filterState) {
        UrlNavigationState copy = copy();
        copy.setFilterState(filterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * Replaces one list on a shallowCopy of the filter state, then runs
     * updateFilterStateChangeParams; the range, geo and record variants below follow the same
     * steps.
     */
    public NavigationState updateSearchFilters(List<SearchFilter> searchFilters) {
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setSearchFilters(searchFilters);
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateRangeFilters(List<RangeFilter> rangeFilters) {
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setRangeFilters(rangeFilters);
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateGeoFilter(GeoFilter geoFilter) {
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setGeoFilter(geoFilter);
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateRecordFilters(List<String> recordFilters) {
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setRecordFilters(recordFilters);
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * The new list is computed before copying; the private overload decides how single- and
     * multi-select values change it.
     */
    public NavigationState selectNavigationFilter(String dvalId) {
        List<String> newDimensionFilters =
                selectNavigationFilter(getFilterState().getNavigationFilters(), dvalId);
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setNavigationFilters(newDimensionFilters);
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * Drops the value and every cached descendant, so deselecting a parent also drops refinements
     * below it: filters [10, 11, 20] with 11 a descendant of 10 become [20] when 10 is removed.
     * List.remove drops only the first occurrence of dvalId, and when the cache has no descendants
     * only dvalId itself goes.
     */
    public NavigationState removeNavigationFilter(String dvalId) {
        List<String> newDimensionFilters = new ArrayList<String>();
        newDimensionFilters.addAll(getFilterState().getNavigationFilters());
        newDimensionFilters.remove(dvalId);
        List<String> descendants = cache.getDescendants(dvalId);
        if (descendants != null) {
            newDimensionFilters.removeAll(descendants);
        }
        UrlNavigationState copy = copy();
        FilterState newFilterState = filterState.shallowCopy();
        newFilterState.setNavigationFilters(newDimensionFilters);
        copy.setFilterState(newFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * Merges the spotlight's navigation filters into mainFilterState in place, editing its
     * navigation and record filter lists. Filters are grouped by dimension name; a dimension
     * absent from main is appended wholesale, while values in a shared dimension are matched
     * against main's values by ancestry.
     */
    private void augmentNavigationFilters(FilterState mainFilterState, FilterState spotlightFilterState) {
        List<String> mainNavigationFilters = mainFilterState.getNavigationFilters();
        List<String> spotlightNavigationFilters = spotlightFilterState.getNavigationFilters();
        if (spotlightNavigationFilters == null || spotlightNavigationFilters.size() == 0) {
            return;
        }
        // With no main filters the spotlight's list object itself is installed, not a copy of it.
        if (mainNavigationFilters == null || mainNavigationFilters.size() == 0) {
            mainFilterState.setNavigationFilters(spotlightNavigationFilters);
            return;
        }

        // extract location for main state's navigation filters
        Map<String, List<DimLocation>> mainLocations = new LinkedHashMap<String, List<DimLocation>>();
        // Each id is expected to resolve through cache.getDimLocation, since the result is
        // dereferenced without a null check; the LinkedHashMap keeps dimensions in first-seen
        // order.
        for (String navigationFilter : mainNavigationFilters) {
            DimLocation dimLocation = cache.getDimLocation(navigationFilter);
            String dimensionName = dimLocation.getDimValue().getDimensionName();
            List<DimLocation> locations = mainLocations.get(dimensionName);
            if (locations == null) {
                locations = new ArrayList<DimLocation>();
                mainLocations.put(dimensionName, locations);
            }
            locations.add(dimLocation);
        }

        // extract location for spotlight state's navigation filter
        Map<String, List<DimLocation>> spotlightLocations = new LinkedHashMap<String, List<DimLocation>>();
        for (String navigationFilter : spotlightNavigationFilters) {
            DimLocation dimLocation = cache.getDimLocation(navigationFilter);
            String dimensionName = dimLocation.getDimValue().getDimensionName();
            List<DimLocation> locations = spotlightLocations.get(dimensionName);
            if (locations == null) {
                locations = new ArrayList<DimLocation>();
                spotlightLocations.put(dimensionName, locations);
            }
            locations.add(dimLocation);
        }

        // for each dimension in spotlight state navigation filter
        for (Map.Entry<String, List<DimLocation>> spotlightEntry : spotlightLocations.entrySet()) {
            String dimensionName = spotlightEntry.getKey();
            List<DimLocation> locations = mainLocations.get(dimensionName);

            // if dimension does not exist in main state's navigation filters, just add spotlight navigation filters
            if (locations == null) {
                List<DimLocation> spotlights = spotlightEntry.getValue();
                for (DimLocation spotlight : spotlights) {
                    mainNavigationFilters.add(String.valueOf(spotlight.getDimValue().getId()));
                }
                continue;
            }

            //
            // otherwise, try to merge in the spotlight navigation filters
            //

            // spotlight nav filters of this dimension that cannot be merged into the main nav filters
            // are added to the record filters

            List<DimLocation> unmerged = new ArrayList<DimLocation>();

            for (DimLocation spotlightDimLocation : spotlightEntry.getValue()) {
                boolean merged = false;
                String spotlightNavigationFilter = String.valueOf(spotlightDimLocation.getDimValue().getId());
                // get spotlight state dval ancestors
                List<String> ancestors = cache.getAncestors(spotlightNavigationFilter);
                // get spotlight state dval descendants
                List<String> descendants = cache.getDescendants(spotlightNavigationFilter);

                // look thru all nav filters in the current state
                for (int i = 0; i < mainNavigationFilters.size(); i++) {
                    String mainFilter = mainNavigationFilters.get(i);

                    // if spotlight nav is a descendant of current state's nav, then keep spotlight's nav filter
                    // ignore current state's nav filter
                    if (ancestors != null && ancestors.contains(mainFilter)) {
                        mainNavigationFilters.remove(i);
                        mainNavigationFilters.add(i, spotlightNavigationFilter);
                        merged = true;
                        break;
                    }

                    // if current state nav is a descendant of spotlight state's nav filter, then skip it,
                    // meaning keep the current state's nav filter, also ignore spotlight's nav filter
                    if (descendants != null && descendants.contains(mainFilter)) {
                        merged = true;
                        break;
                    }
                }

                // if multiselect, then append the spotlight's nav filter into current state's nav filters
                if (!merged && spotlightDimLocation.getDimValue().isMultiSelectAnd()) {
                    mainNavigationFilters.add(spotlightNavigationFilter);
                    merged = true;
                }

                if (!merged) {
                    unmerged.add(spotlightDimLocation);
                }
            }

            // we have some unmerged navigation filter having the same dimension with current state
            // if we have just one, add it to the record filters
            if (unmerged.size() == 1) {
                String spotlightNavigationFilter = String.valueOf(unmerged.get(0).getDimValue().getId());
                mainFilterState.getRecordFilters().add(spotlightNavigationFilter);
                continue;
            }
            else if (unmerged.size() > 1) {
                // if more than 1, then join them together with OR
                StringBuilder sb = new StringBuilder("OR(");
                for (DimLocation spotlightDimLocation : unmerged) {
                    String spotlightNavigationFilter = String.valueOf(spotlightDimLocation.getDimValue().getId());
                    sb.append(spotlightNavigationFilter).append(",");
                }
                // replace the trailing comma with the closing paren
                sb.deleteCharAt(sb.length() - 1).append(")");
                mainFilterState.getRecordFilters().add(sb.toString());
            }
        }

    }

    /**
     * The merge edits a clone of this state's filter state, not the one this state holds. List
     * filters are appended, while the geo filter and rollup key are replaced only when the
     * spotlight supplies a non-null value. Parameters carry over through copy(), and unlike the
     * update methods no updateFilterStateChangeParams call is made.
     */
    public NavigationState augment(FilterState spotlightFilterState) {
        FilterState newFilterState = getFilterState().clone();

        // navigation filters
        augmentNavigationFilters(newFilterState, spotlightFilterState);

        // search filters
        List<SearchFilter> searchFilters = spotlightFilterState.getSearchFilters();
        if (searchFilters != null) {
            newFilterState.getSearchFilters().addAll(searchFilters);
        }

        // range filters
        List<RangeFilter> rangeFilters = spotlightFilterState.getRangeFilters();
        if (rangeFilters != null) {
            newFilterState.getRangeFilters().addAll(rangeFilters);
        }

        // geo filter
        if (spotlightFilterState.getGeoFilter() != null) {
            newFilterState.setGeoFilter(spotlightFilterState.getGeoFilter());
        }

        // record filters
        List<String> recordFilters = spotlightFilterState.getRecordFilters();
        if (recordFilters != null) {
            newFilterState.getRecordFilters().addAll(recordFilters);
        }

        // update rollup key
        if (spotlightFilterState.getRollupKey() != null) {
            newFilterState.setRollupKey(spotlightFilterState.getRollupKey());
        }

        UrlNavigationState newLocation = copy();
        newLocation.setFilterState(newFilterState);
        return newLocation;

    }

    /**
     * The string form is produced by the builder from this state.
     */
    public String toString() {
        return builder.toString(this);
    }

    /**
     * Equality looks only at filterState and parameters; builder, cache and characterEncoding are
     * ignored, and hashCode combines the same two fields so equal states hash alike.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof UrlNavigationState) {
            UrlNavigationState that = (UrlNavigationState)obj;
            return EqualsUtil.equals(this.filterState, that.filterState)
                    && EqualsUtil.equals(this.parameters, that.parameters);
        } else {
            return false;
        }
    }

    /**
     * Each field's hash is folded in as 37 * result + hash, starting from 17.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + EqualsUtil.hashCode(filterState);
        result = 37 * result + EqualsUtil.hashCode(parameters);
        return result;
    }

    /**
     * The record state starts from a copy of the parameters with every key in the builder's
     * removeAlways, removeOnUpdateFilterState and removeOnClearFilterState lists dropped, skipping
     * any list that is null. The filter state is not passed on, while cache and characterEncoding
     * are shared so the record state sees the same cached data.
     */
    public RecordState selectRecord(String recordSpec, boolean isAggregate) {
        Map<String, String> parameters = new HashMap<String, String>(this.parameters);
        if (builder.getRemoveAlways() != null) {
            for (String param : builder.getRemoveAlways()) {
                parameters.remove(param);
            }
        }
        if (builder.getRemoveOnUpdateFilterState() != null) {
            for (String param : builder.getRemoveOnUpdateFilterState()) {
                parameters.remove(param);
            }
        }

        if (builder.getRemoveOnClearFilterState() != null) {
            for (String param : builder.getRemoveOnClearFilterState()) {
                parameters.remove(param);
            }
        }

        UrlRecordState recordState = new UrlRecordState(builder, recordSpec, parameters, isAggregate);
        recordState.characterEncoding = this.characterEncoding;
        recordState.cache = this.cache;
        return recordState;
    }

    /**
     * Package-level access to the shared cache; returns whatever the cache holds for the id.
     */
    DimLocation getDimLocation(String dvalId) {
        return cache.getDimLocation(dvalId);
    }

    /**
     * The cache reference is shared by every state made through copy() or selectRecord, so data
     * passed to one state's inform is visible to all of them.
     */
    public void inform(ENEQueryResults results) {
        cache.inform(results);
    }

    public void inform(DimLocation dimLocation) {
        cache.inform(dimLocation);

    }

    public void inform(DimLocationList dimLocations) {
        cache.inform(dimLocations);
    }

    /**
     * Assigns the reference without copying it.
     */
    private void setFilterState(FilterState filterState) {
        this.filterState = filterState;
    }

    /*
     * This method updates the returned dimension filter IDs by adding, removing or replacing a dimension value.
     * A multi-select value removes its ancestors and descendants when it is added; a single-select value replaces
     * any filter from the same dimension.
     */
    private List<String> selectNavigationFilter(List<String> navigationFilters, String dvalId) {
        List<String> newNavigationFilters = new ArrayList<String>();
        // A null or empty list needs no cache lookup: the result is just [dvalId].
        if (navigationFilters == null || navigationFilters.size() == 0) {
            newNavigationFilters.add(dvalId);
        }
        else {
            DimVal refinement = cache.getDimVal(dvalId);
            // When the cache has no DimVal for dvalId the result is a copy of the old list, and
            // dvalId itself is not added.
            if (refinement == null) {
                // no location info for the refinement; keep the existing filters
                newNavigationFilters.addAll(navigationFilters);
            }
            else {
                // Example: with filters [3, 9], where 3 is an ancestor of multi-select 4, the
                // removals leave [9] and the add below gives [9, 4]. No duplicate check is made
                // here, so an id already in the list is added again.
                if (refinement.isMultiSelectAnd() || refinement.isMultiSelectOr()) {
                    newNavigationFilters.addAll(navigationFilters);
                    List<String> ancestors = cache.getAncestors(dvalId);
                    if (ancestors != null) {
                        newNavigationFilters.removeAll(ancestors);
                    }
                    List<String> descendants = cache.getDescendants(dvalId);
                    if (descendants != null) {
                        newNavigationFilters.removeAll(descendants);
                    }
                } else {
                    // Example: filters [1 in dimension A, 2 in dimension B] with single-select 5
                    // in dimension A keep only 2, giving [2, 5]; the contains check also drops
                    // repeated ids from other dimensions.
                    for (String navigationFilter : navigationFilters) {
                        DimVal dimValue = cache.getDimVal(navigationFilter);
                        // should not happen
                        if (dimValue == null) {
                            newNavigationFilters.add(navigationFilter);
                        }
                        else {
                            if (dimValue.getDimensionId() != refinement.getDimensionId() &&
                                    !newNavigationFilters.contains(navigationFilter)) {
                                newNavigationFilters.add(navigationFilter);
                            }
                        }
                    }
                }
                newNavigationFilters.add(dvalId);
            }
        }
        return newNavigationFilters;
    }

    /**
     * Shares filterState, parameters and cache by reference with this state, so callers install
     * new objects rather than editing these in place; updateAlwaysRemoveParams is applied to the
     * copy straight away.
     */
    private UrlNavigationState copy() {
        UrlNavigationState navigationState = new UrlNavigationState(builder);
        navigationState.filterState = this.filterState;
        navigationState.parameters = this.parameters;
        navigationState.cache = this.cache;
        navigationState.characterEncoding = this.characterEncoding;
        navigationState.updateAlwaysRemoveParams();
        return navigationState;
    }

}
