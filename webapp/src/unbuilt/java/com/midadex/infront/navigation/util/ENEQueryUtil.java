package com.midadex.infront.navigation.util;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.GeoFilter;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.navigation.DimValIdList;
import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.ERecSearch;
import com.midadex.navigation.ERecSearchList;
import com.midadex.navigation.RangeFilterList;

import java.util.Collection;
import java.util.List;

/**
 * Utility class for converting FilterState objects into ENEQuery objects.
 * 
 */
public class ENEQueryUtil {

    private ENEQueryUtil() {
    }

    /**
     * Builds a new ENEQuery object based on the given FilterState object.
     * 
     * @param filterState The filter state object to convert
     * @return The complete query information
     */
    public static ENEQuery buildQuery(FilterState filterState) {
        ENEQuery query = new ENEQuery();

        query.setNavERecSearches(getSearches(filterState.getSearchFilters()));
        // A null RangeFilterList is passed when there are no range filters and no geo filter, so
        // the query carries no range filtering.
        query.setNavRangeFilters(getRangeFilters(filterState.getRangeFilters(), filterState.getGeoFilter()));
        query.setNavRecordFilter(getRecordFilter(filterState.getRecordFilters()));
        query.setNavDescriptors(getNavigationDescriptors(filterState.getNavigationFilters()));

        // This runs after the record filter is set so the security filter is added to the union of
        // record filters rather than replaced by it.
        if (!nullOrEmpty(filterState.getSecurityFilter())) {
            query.setNavRecordFilter(RecordFilterUtil.augmentRecordFilters(query.getNavRecordFilter(),
                    filterState.getSecurityFilter()));
        }

        // A language id or rollup key that is blank or only whitespace is skipped and the query
        // keeps its default.
        if (!nullOrEmpty(filterState.getLanguageId())) {
            query.setLanguageId(filterState.getLanguageId());
        }

        if (!nullOrEmpty(filterState.getRollupKey())) {
            query.setNavRollupKey(filterState.getRollupKey());
        }

        // The rewrite flag is only turned on when alternative phrasings are computed; when
        // auto-phrase is off it is left untouched, not set to false.
        query.setNavERecSearchComputeAlternativePhrasings(filterState.isAutoPhraseEnabled());
        if (filterState.isAutoPhraseEnabled()) {
            query.setNavERecSearchRewriteQueryWithAnAlternativePhrasing(true);
        }

        return query;
    }

    /**
     * Builds the object that filters the navigation list using the given dimension values. Creates
     * and returns a new DimValIdList using the given values.<br>
     * If dimensionFilters is null or empty, returns a list with a single value, 0.
     * 
     * @param dimensionFilters The List of dimensions to use in the navigation query
     * @return The DimValIdList used to filter the navigation list
     */
    public static DimValIdList getNavigationDescriptors(Collection<String> dimensionFilters) {
        DimValIdList navDescriptors = new DimValIdList();
        // With no dimension filters the list holds the single id 0, so the descriptors are never
        // empty.
        if (dimensionFilters == null || dimensionFilters.size() <= 0) {
            navDescriptors.addDimValueId(0L);
        } else {
            for (String dimension : dimensionFilters) {
                // Each entry must be a decimal long; a non-numeric value throws
                // NumberFormatException and the whole query build fails.
                navDescriptors.addDimValueId(Long.parseLong(dimension));
            }
        }
        return navDescriptors;
    }

    /**
     * Builds and returns a RangeFilterList object based on the given list of RangeFilters and the
     * given geo filter. If there are no range filters and no geo filter, returns <code>null</code>.
     * 
     * @param rangeFilters The list of filters to use to construct the object
     * @param geoFilter The geo filter to use to construct the object
     * @return A newly created RangeFilterList object.
     */
    public static RangeFilterList getRangeFilters(List<RangeFilter> rangeFilters, GeoFilter geoFilter) {
        RangeFilterList rfl = null;
        // An empty range list with no geo filter gives null, not an empty list.
        if ((rangeFilters != null && rangeFilters.size() > 0) || geoFilter != null) {
            rfl = new RangeFilterList();
            // add range filters
            if (rangeFilters != null) {
                for (RangeFilter rangeFilter : rangeFilters) {
                    rfl.add(new com.midadex.navigation.RangeFilter(getRangeFilterString(rangeFilter)));
                }
            }
            // add geo filter
            if (geoFilter != null) {
                rfl.add(new com.midadex.navigation.RangeFilter(getRangeFilterString(geoFilter)));
            }
        }
        return rfl;
    }

    /**
     * Builds and returns the record filter string (ENEQuery.getNavRecordFilter()) by combining the
     * given record filters with RecordFilterUtil.union.
     * 
     * @param recordFilters The list of record filters.
     * @return The combined record filters.
     */
    public static String getRecordFilter(List<String> recordFilters) {
        return RecordFilterUtil.union(recordFilters);
    }

    /**
     * Builds and returns an ERecSearchList for use in the ENEQuery. If searches is null or empty,
     * returns null. Otherwise, returns the list of ERecSearch objects.
     * 
     * @param searches The list of search filters for the query
     * @return The ERecSearchList used in the query
     */
    public static ERecSearchList getSearches(Collection<SearchFilter> searches) {
        ERecSearchList searchList = null;
        if (searches != null && searches.size() > 0) {
            searchList = new ERecSearchList();
            for (SearchFilter search : searches) {
                String searchKey = search.getKey();
                MatchMode matchMode = search.getMatchMode();
                if (matchMode == null) {
                    // Each search is inserted at index 0, so the list ends up in reverse iteration
                    // order of the collection.
                    searchList.add(0, new ERecSearch(searchKey, search.getTerms()));
                } else {
                    // The mode is appended straight after "mode+match" using MatchMode's toString,
                    // with no separator; for a mode whose toString is "all" the result is
                    // "mode+matchall".
                    String params = "mode+match" + matchMode ;
                    searchList.add(0, new ERecSearch(searchKey, search.getTerms(), params));
                }
            }
        }
        return searchList;
    }

    /**
     * Returns a formatted String representing a range filter.
     * 
     * @param rangeFilter The range filter parameters
     * @return The range filter String
     */
    public static String getRangeFilterString(RangeFilter rangeFilter) {
        StringBuilder b = new StringBuilder();
        b.append(rangeFilter.getPropertyName());
        b.append("|");
        // Format is "property|OP bound1", with bound2 appended only for BTWN; for example
        // "price|BTWN 10 20" or "price|GT 10".
        b.append(rangeFilter.getOperation().name());
        b.append(" ");
        b.append(rangeFilter.getBound1());
        if (rangeFilter.getOperation().equals(RangeFilter.Operation.BTWN)) {
            b.append(" ");
            b.append(rangeFilter.getBound2());
        }
        return b.toString();
    }

    /**
     * Returns a formatted String representing a geo filter.
     * 
     * @param geoFilter The geo filter parameters
     * @return The geo filter String
     */
    public static String getRangeFilterString(GeoFilter geoFilter) {
        StringBuilder b = new StringBuilder();
        b.append(geoFilter.getPropertyName());
        b.append("|");
        // Format is "property|GCLT lat,lon radius"; for example latitude 42.3, longitude -71.1 and
        // radius 10 give "loc|GCLT 42.3,-71.1 10".
        b.append("GCLT ");
        b.append(geoFilter.getLatitude()).append(",").append(geoFilter.getLongitude());
        b.append(" ").append(geoFilter.getRadius());
        return b.toString();
    }

    private static boolean nullOrEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

}
