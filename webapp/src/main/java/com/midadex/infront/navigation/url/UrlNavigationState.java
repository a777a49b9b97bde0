/*
 * Keeps a navigation state made of two filter states and a parameter map. Filters from the
 * application are held apart and merged in only when read; filters carried in the URL form the
 * second state. Every public change method builds a new instance through copy(), replaces the URL
 * filter state or the parameter map on that instance, and strips the parameter names the builder
 * lists for that kind of change. It never reassigns the receiver's own fields. merge() and its
 * list helpers layer an update over a current state while dropping whatever the application state
 * already supplies. augmentNavigationFilters reconciles navigation filters dimension by dimension
 * using the hierarchy known to the cache.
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
import com.midadex.soleng.urlformatter.UrlState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies made from an instance share its builder and cache, and share its filter-state objects and
 * parameter map until a change method replaces them.
 */
class UrlNavigationState extends UrlRequestState implements NavigationState {

    /*
     * Holds the application filters. These filters are not captured in the
     * URL; they are merged with the URL filters in getFilterState().
     */
    protected FilterState applicationFilterState;

    /*
     * Holds the filter state of this request that is captured in the URL.
     */
    protected FilterState urlFilterState;

    /**
     * Starts with empty filter states, and with the fresh cache and empty map from
     * UrlRequestState; copy() relies on this constructor and overwrites those fields.
     */
    UrlNavigationState(UrlNavigationStateBuilder builder) {

        this.applicationFilterState = new FilterState();
        this.urlFilterState = new FilterState();
        this.builder = builder;
    }

    /**
     * A null application state becomes an empty one, while filterState and parameters are stored
     * exactly as given, with no null check or copying.
     */
    UrlNavigationState(UrlNavigationStateBuilder builder, FilterState applicationFilterState,
                       FilterState filterState, Map<String, String> parameters) {

        this.builder = builder;

        if (applicationFilterState != null) {
            if (!applicationFilterState.getNavigationFilters().isEmpty()) {
                // An application state holding any navigation filter is refused, so navigation
                // filters live only in the URL state.
                throw new UnsupportedOperationException("The application filters cannot have navigaiton filters");
            }
            this.applicationFilterState = applicationFilterState;
        } else {

            this.applicationFilterState = new FilterState();
        }

        setUrlFilterState(filterState);
        setParameters(parameters);

    }

    public NavigationState removeParameter(String key) {

        // The copy's map is rebuilt from the receiver's parameters before the key is removed,
        // because copy() may leave the two instances sharing one map.
        UrlNavigationState copy = copy();
        copy.setParameters(new HashMap<String, String>(this.parameters));
        copy.parameters.remove(key);
        // Needed again because rebuilding the map from the receiver's parameters discarded the
        // stripping that copy() did.
        copy.updateAlwaysRemoveParams();
        return copy;
    }

    public NavigationState putParameter(String key, String value) {

        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return putAllParameters(params);
    }

    public NavigationState putAllParameters(Map<String, String> params) {

        UrlNavigationState copy = copy();
        copy.setParameters(new HashMap<String, String>(this.parameters));
        // Existing keys are overwritten, and a name on the builder's always-remove list is
        // stripped again by the next step even if it was just put.
        copy.parameters.putAll(params);
        copy.updateAlwaysRemoveParams();
        return copy;
    }

    public NavigationState clearParameters() {

        UrlNavigationState copy = copy();
        // Each path in these classes that changes parameters first copies them into a new HashMap,
        // so this read-only empty map is not written to.
        copy.setParameters(Collections.<String, String>emptyMap());
        return copy;
    }

    public NavigationState updateParameters(Map<String, String> parameters) {

        UrlNavigationState copy = copy();
        // The caller's map is held directly unless the builder has an always-remove list, in which
        // case the next step replaces it with a stripped copy.
        copy.setParameters(parameters);
        copy.updateAlwaysRemoveParams();
        return copy;

    }

    public FilterState getFilterState() {
        // With a null base nothing is subtracted: the application state is the starting point and
        // URL values are layered over it. Lists are unioned, e.g. application search [a] plus URL
        // search [b] gives [a, b]. Because the application state has no navigation filters, the
        // URL ones are taken over unchanged.
        return merge(null, applicationFilterState, urlFilterState);
    }

    public FilterState getUrlFilterState() {
        // Returns the held object itself, not a copy.
        return urlFilterState;
    }

    public NavigationState clearNavigationFilters() {

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        newUrlFilterState.setNavigationFilters(new ArrayList<String>());
        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * Each clear method passes null on. diff(null, ...) yields an empty list, so a list kind ends
     * up empty rather than null, and the geo filter ends up null.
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
     * Only the URL state's filter kinds are cleared; rollup key, language, security filter and
     * auto-phrase keep their values, and application filters still apply through getFilterState.
     * Both the clear-filter and the change-filter parameter lists are stripped.
     */
    public NavigationState clearFilterState() {
        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = copy.urlFilterState.clone();

        newUrlFilterState.setGeoFilter(null);
        newUrlFilterState.getNavigationFilters().clear();
        newUrlFilterState.getSearchFilters().clear();
        newUrlFilterState.getRangeFilters().clear();
        newUrlFilterState.getRecordFilters().clear();
        newUrlFilterState.getFeaturedRecords().clear();
        newUrlFilterState.setEqlFilter(null);

        copy.setUrlFilterState(newUrlFilterState);
        copy.updateRemoveAllFiltersParams();
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateFilterState(FilterState filterState) {

        UrlNavigationState copy = copy();
        // Starting from an empty state means the current URL filters are replaced, not added to.
        // Anything the application already supplies is subtracted, e.g. application search [a] and
        // given search [a, b] leave URL search [b].
        copy.setUrlFilterState(merge(applicationFilterState, new FilterState(), filterState));
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateSearchFilters(List<SearchFilter> searchFilters) {

        // Search filters already supplied by the application are dropped, so the URL does not
        // repeat them.
        searchFilters = diff(searchFilters, this.applicationFilterState.getSearchFilters());

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        newUrlFilterState.setSearchFilters(searchFilters);
        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateRangeFilters(List<RangeFilter> rangeFilters) {

        rangeFilters = diff(rangeFilters, this.applicationFilterState.getRangeFilters());

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        newUrlFilterState.setRangeFilters(rangeFilters);
        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateGeoFilter(GeoFilter geoFilter) {

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        GeoFilter applicationGeoFilter = this.applicationFilterState.getGeoFilter();
        // A geo filter equal to the application's is stored as null, since getFilterState already
        // supplies it.
        if (applicationGeoFilter != null && applicationGeoFilter.equals(geoFilter)) {
            newUrlFilterState.setGeoFilter(null);
        } else {
            newUrlFilterState.setGeoFilter(geoFilter);
        }

        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState updateRecordFilters(List<String> recordFilters) {

        recordFilters = diff(recordFilters, this.applicationFilterState.getRecordFilters());

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        newUrlFilterState.setRecordFilters(recordFilters);
        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState selectNavigationFilter(String dvalId) {

        // The private overload computes the new list from the URL navigation filters only.
        List<String> newDimensionFilters = selectNavigationFilter(this.urlFilterState.getNavigationFilters(), dvalId);

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        newUrlFilterState.setNavigationFilters(newDimensionFilters);
        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    public NavigationState removeNavigationFilter(String dvalId) {

        List<String> newDimensionFilters = new ArrayList<String>();
        newDimensionFilters.addAll(urlFilterState.getNavigationFilters());
        // List.remove(Object) drops only the first matching entry. The value's ancestors are kept,
        // but any cached descendants are removed with it.
        newDimensionFilters.remove(dvalId);
        newDimensionFilters.removeAll(cache.getDescendants(dvalId));

        UrlNavigationState copy = copy();
        FilterState newUrlFilterState = this.urlFilterState.shallowCopy();
        newUrlFilterState.setNavigationFilters(newDimensionFilters);
        copy.setUrlFilterState(newUrlFilterState);
        copy.updateFilterStateChangeParams();
        return copy;
    }

    /**
     * Mutates mainFilterState in place, namely its navigation list and its record filters, so both
     * lists must be writable.
     */
    private void augmentNavigationFilters(FilterState mainFilterState, FilterState spotlightFilterState) {

        List<String> mainNavigationFilters = mainFilterState.getNavigationFilters();
        List<String> spotlightNavigationFilters = spotlightFilterState.getNavigationFilters();

        // An empty or null spotlight list leaves the main state untouched.
        if (spotlightNavigationFilters != null && spotlightNavigationFilters.size() != 0) {

            if (mainNavigationFilters != null && mainNavigationFilters.size() != 0) {


                // Groups the main filters by dimension name, keeping first-seen order. Filters the
                // cache cannot locate are left out of the grouping but stay in the main list.
                Map<String, List<DimLocation>> mainLocations = new LinkedHashMap<String, List<DimLocation>>();
                for (String navigationFilter : mainNavigationFilters) {

                    DimLocation dimLocation = cache.getDimLocation(navigationFilter);
                    if (dimLocation != null) {

                        String dimensionName = dimLocation.getDimValue().getDimensionName();
                        List<DimLocation> locations = mainLocations.get(dimensionName);

                        if (locations == null) {
                            locations = new ArrayList<DimLocation>();
                            mainLocations.put(dimensionName, locations);
                        }

                        locations.add(dimLocation);
                    }
                }


                Map<String, List<DimLocation>> spotlightLocations = new LinkedHashMap<String, List<DimLocation>>();
                for (String navigationFilter : spotlightNavigationFilters) {

                    DimLocation dimLocation = cache.getDimLocation(navigationFilter);
                    if (dimLocation != null) {

                        String dimensionName = dimLocation.getDimValue().getDimensionName();
                        List<DimLocation> locations = spotlightLocations.get(dimensionName);

                        if (locations == null) {
                            locations = new ArrayList<DimLocation>();
                            spotlightLocations.put(dimensionName, locations);
                        }

                        locations.add(dimLocation);
                    }
                }


                for (Map.Entry<String, List<DimLocation>> spotlightEntry : spotlightLocations.entrySet()) {

                    String dimensionName = spotlightEntry.getKey();
                    List<DimLocation> locations = mainLocations.get(dimensionName);


                    // When the main state has no filter in this dimension, every spotlight value
                    // is simply appended.
                    if (locations == null) {


                        for (DimLocation spotlight : spotlightEntry.getValue()) {

                            // The id is taken from the cached dimension value, not from the
                            // original filter string.
                            String spotlightNavigationFilter = String.valueOf(spotlight.getDimValue().getId());
                            mainNavigationFilters.add(spotlightNavigationFilter);
                        }

                    } else {

                        List<DimLocation> unmerged = new ArrayList<DimLocation>();


                        for (DimLocation spotlightDimLocation : spotlightEntry.getValue()) {

                            String spotlightNavigationFilter = String.valueOf(spotlightDimLocation.getDimValue().getId());

                            boolean merged = false;


                            List<String> ancestors = cache.getAncestors(spotlightNavigationFilter);


                            List<String> descendants = cache.getDescendants(spotlightNavigationFilter);


                            // Scans the live main list, including values appended earlier in this
                            // pass. Ancestors are tested before descendants, and the first match
                            // ends the scan.
                            for (int i = 0; i < mainNavigationFilters.size(); i++) {

                                String mainFilter = mainNavigationFilters.get(i);

                                if (ancestors.contains(mainFilter)) {

                                    // Remove the ancestor and replace it with the spotlight filter.
                                    mainNavigationFilters.remove(i);
                                    // Replacing at the same index keeps the order of the main
                                    // filters.
                                    mainNavigationFilters.add(i, spotlightNavigationFilter);
                                    merged = true;
                                    break;

                                } else if (descendants.contains(mainFilter)) {

                                    // Nothing needs to be done because a more specific filter is
                                    // already applied in the main state.
                                    merged = true;
                                    break;
                                }
                            }


                            if (merged == false) {
                                // A multi-select-and spotlight filter can simply be added to the main state.
                                if (spotlightDimLocation.getDimValue().isMultiSelectAnd()) {

                                    mainNavigationFilters.add(spotlightNavigationFilter);
                                    merged = true;
                                }
                            }


                            if (merged == false) {

                                // add it to the unmerged list for further processing
                                unmerged.add(spotlightDimLocation);
                            }
                        }


                        // Spotlight values that could not be merged become record filters instead
                        // of navigation filters. A single value is added as its id.
                        if (unmerged.size() == 1) {

                            String spotlightNavigationFilter = String.valueOf(unmerged.get(0).getDimValue().getId());
                            mainFilterState.getRecordFilters().add(spotlightNavigationFilter);


                        } else if (unmerged.size() > 1) {

                            StringBuilder sb = new StringBuilder("OR(");
                            for (DimLocation spotlightDimLocation : unmerged) {

                                String spotlightNavigationFilter = String.valueOf(spotlightDimLocation.getDimValue().getId());
                                sb.append(spotlightNavigationFilter).append(",");
                            }

                            // Drops the trailing comma before closing: ids 12 and 34 build
                            // "OR(12,34," and end as "OR(12,34)".
                            sb.deleteCharAt(sb.length() - 1).append(")");
                            mainFilterState.getRecordFilters().add(sb.toString());
                        }
                    }
                }


            } else {

                // The main state takes the spotlight's own list object, not a copy.
                mainFilterState.setNavigationFilters(spotlightNavigationFilters);
            }
        }
    }

    public NavigationState augment(FilterState augmentation) {

        // The application state serves as the base, so augmentation entries it already supplies
        // are dropped. Unlike the update methods, no filter-change parameters are stripped; only
        // the always-remove list is applied, by copy().
        FilterState combined = merge(applicationFilterState, urlFilterState, augmentation);
        UrlNavigationState newLocation = copy();
        newLocation.setUrlFilterState(combined);
        return newLocation;
    }

    /**
     * Each scalar field set in fs2 overrides fs1, unless it equals the base's value, in which case
     * it is cleared to null. Null fields in fs2 keep fs1's value.
     */
    private FilterState merge(FilterState base, FilterState fs1, FilterState fs2) {
        // base: the application filter state;
        // fs1: the current state;
        // fs2: the spotlight state or the state that user want to update to;
        FilterState combined = fs1.clone();

        // Runs before record filters are merged, because it can add record filters to combined,
        // and the later record-filter union keeps them.
        augmentNavigationFilters(combined, fs2);

        combined.setSearchFilters(merge(base == null ? null : base.getSearchFilters(),
                combined.getSearchFilters(), fs2.getSearchFilters()));
        combined.setRangeFilters(merge(base == null ? null : base.getRangeFilters(),
                combined.getRangeFilters(), fs2.getRangeFilters()));

        if (fs2.getGeoFilter() != null) {

            if (base != null && fs2.getGeoFilter().equals(base.getGeoFilter())) {
                combined.setGeoFilter(null);
            } else {
                combined.setGeoFilter(fs2.getGeoFilter());
            }
        }

        if (fs2.getEqlFilter() != null) {

            if (base != null && fs2.getEqlFilter().equals(base.getEqlFilter())) {
                combined.setEqlFilter(null);
            } else {
                combined.setEqlFilter(fs2.getEqlFilter());
            }
        }

        // Only acts when fs2 has set the flag explicitly; with a base, a value equal to the base's
        // leaves fs1's value in place.
        if (fs2.isAutoPhraseEnabledFlagSet()) {


            if (base != null) {
                if (fs2.isAutoPhraseEnabled() != base.isAutoPhraseEnabled()) {
                    combined.setAutoPhraseEnabled(fs2.isAutoPhraseEnabled());
                }

            } else {
                combined.setAutoPhraseEnabled(fs2.isAutoPhraseEnabled());
            }
        }

        combined.setRecordFilters(merge(base == null ? null : base.getRecordFilters(), combined.getRecordFilters(),
                fs2.getRecordFilters()));
        combined.setFeaturedRecords(merge(base == null ? null : base.getFeaturedRecords(), combined.getFeaturedRecords(),
                fs2.getFeaturedRecords()));

        if (fs2.getRollupKey() != null) {

            if (base != null && fs2.getRollupKey().equals(base.getRollupKey())) {
                combined.setRollupKey(null);
            } else {
                combined.setRollupKey(fs2.getRollupKey());
            }
        }

        if (fs2.getLanguageId() != null) {

            if (base != null && fs2.getLanguageId().equals(base.getLanguageId())) {
                combined.setLanguageId(null);
            } else {
                combined.setLanguageId(fs2.getLanguageId());
            }
        }

        String securityFilter = fs2.getSecurityFilter();
        if (securityFilter != null) {

            if (base != null && securityFilter.equals(base.getSecurityFilter())) {
                combined.setSecurityFilter(null);
            } else {
                combined.setSecurityFilter(securityFilter);
            }
        }

        return combined;
    }


    /**
     * Example: base [a], list1 [b], list2 [a, c]; diff gives [c] and the union gives [b, c].
     */
    private static <T> List<T> merge(List<T> base, List<T> list1, List<T> list2) {
        // union(current-state, diff(spotlight, application))
        // base: the application filter state;
        // list1: the current state;
        // list2: the spotlight state;
        return union(list1, diff(list2, base));
    }


    /**
     * Always returns a new list. A null input counts as empty, list1 is copied in full including
     * any duplicates, and list2 elements already present are skipped. The contains check makes
     * cost grow with the product of the sizes.
     */
    private static <T> List<T> union(List<T> list1, List<T> list2) {
        List<T> union = new ArrayList<T>();

        if (list1 != null) {
            for (T elem : list1) {
                union.add(elem);
            }
        }

        if (list2 != null) {
            for (T elem : list2) {
                if (!union.contains(elem)) {
                    union.add(elem);
                }
            }
        }

        return union;
    }

    /**
     * Always returns a new list using equals for membership. A null minuend gives an empty list; a
     * null subtrahend gives a full copy of the minuend.
     */
    private static <T> List<T> diff(List<T> minuend, List<T> subtrahend) {
        List<T> difference = new ArrayList<T>();

        if (minuend != null) {
            for (T elem : minuend) {
                if (subtrahend == null || !subtrahend.contains(elem)) {
                    difference.add(elem);
                }
            }
        }

        return difference;
    }

    public String toString() {
        return builder.toString(this);
    }

    public String getCanonicalLink() {

        UrlState urlState = this.builder.buildUrlState(this);
        return urlState.getCanonicalLink();
    }


    /**
     * Compares only the two filter states and the parameters; cache, builder and encoding are
     * ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof UrlNavigationState) {
                UrlNavigationState that = (UrlNavigationState) obj;
                return EqualsUtil.equals(this.applicationFilterState, that.applicationFilterState)
                        && EqualsUtil.equals(this.urlFilterState, that.urlFilterState)
                        && EqualsUtil.equals(this.parameters, that.parameters);
            } else {
                return false;
            }
        }
    }


    public int hashCode() {
        // Uses the same three fields as equals, combined with the usual 17 and 37 multipliers.
        int result = 17;
        result = 37 * result + EqualsUtil.hashCode(this.applicationFilterState);
        result = 37 * result + EqualsUtil.hashCode(this.urlFilterState);
        result = 37 * result + EqualsUtil.hashCode(this.parameters);
        return result;
    }

    public RecordState selectRecord(String recordSpec, boolean isAggregate) {
        // Works on a copy so this state's map is unchanged, and strips all three of the builder's
        // parameter lists before building the record state.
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
        recordState.characterEncoding = characterEncoding;
        // The record state shares this state's cache object.
        recordState.cache = cache;


        return recordState;
    }

    public DimLocation getDimLocation(String dvalId) {
        return cache.getDimLocation(dvalId);
    }

    public void inform(ENEQueryResults results) {
        // Copies share one cache object, so informing one state is visible to every state copied
        // from it.
        cache.inform(results);
    }

    public void inform(DimLocation dimLocation) {
        cache.inform(dimLocation);
    }

    public void inform(DimLocationList dimLocations) {
        cache.inform(dimLocations);
    }

    private void setUrlFilterState(FilterState filterState) {
        urlFilterState = filterState;

    }

    /**
     * An empty or null list gives just the new id. A value unknown to the cache keeps the list as
     * it is and appends the id.
     */
    private List<String> selectNavigationFilter(List<String> navigationFilters, String dvalId) {

        List<String> newNavigationFilters = new ArrayList<String>();
        if (navigationFilters == null || navigationFilters.size() == 0) {
            newNavigationFilters.add(dvalId);
        } else {
            // 1. If the one to be selected is multi select, remove its ancestors and descendants
            //    from the existing state.
            // 2. If the one to be selected is single select, drop the selected filters of its dimension.
            // Then add it to the state.
            DimVal refinement = cache.getDimVal(dvalId);
            if (refinement == null) {
                newNavigationFilters.addAll(navigationFilters);
            } else {
                if (refinement.isMultiSelectAnd() || refinement.isMultiSelectOr()) {
                    newNavigationFilters.addAll(navigationFilters);
                    newNavigationFilters.removeAll(cache.getAncestors(dvalId));
                    newNavigationFilters.removeAll(cache.getDescendants(dvalId));
                } else {
                    // Single select drops every filter with the same dimension id, keeps filters
                    // unknown to the cache, and skips repeats. For example, with [10 in A, 20 in
                    // B], selecting 11 in A gives [20, 11].
                    for (String navigationFilter : navigationFilters) {
                        DimVal dimValue = cache.getDimVal(navigationFilter);
                        if (dimValue == null) {
                            newNavigationFilters.add(navigationFilter);
                        } else if (dimValue.getDimensionId() != refinement.getDimensionId()) {
                            if (!newNavigationFilters.contains(navigationFilter)) {
                                newNavigationFilters.add(navigationFilter);
                            }
                        }

                    }
                }
            }

            // The id is appended last, after the ancestors, descendants or same-dimension values
            // have been removed.
            newNavigationFilters.add(dvalId);
        }

        return newNavigationFilters;
    }

    private UrlNavigationState copy() {

        // The new instance takes the receiver's filter-state, parameter-map and cache references.
        // The always-remove step then gives it its own stripped map whenever the builder has such
        // a list.
        UrlNavigationState navigationState = new UrlNavigationState(builder);
        navigationState.applicationFilterState = applicationFilterState;
        navigationState.urlFilterState = urlFilterState;
        navigationState.parameters = parameters;
        navigationState.cache = cache;
        navigationState.characterEncoding = characterEncoding;
        navigationState.updateAlwaysRemoveParams();
        return navigationState;
    }

}
