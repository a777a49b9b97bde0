package com.midadex.infront.navigation.util;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.GeoFilter;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.MdexQueryInfo;
import com.midadex.infront.navigation.request.MdexQueryInfoFactory;
import com.midadex.navigation.DimValIdList;
import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.ENEQueryInfo;
import com.midadex.navigation.ERecSearch;
import com.midadex.navigation.ERecSearchList;
import com.midadex.navigation.RangeFilterList;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A utility class for performing common operations on ENEQuery objects. It also provides
 * some constants used in the ENEQuery and ENEQueryInfo object.
 *
 */
public class ENEQueryUtil {

    /**
     * Name of the ENEQueryInfo property used to pass the request component name through to
     * MDEX.
     */
    public static final String REQUEST_COMPONENT_PROPERTY_NAME = "reqcom";

    private ENEQueryUtil() {
        // Private constructor to prevent instantiation.
    }

    /**
     * Generates a query info object for the specified request component.
     *
     * @param requestComponent
     *            The request component ID
     *
     * @return ENEQueryInfo object containing the request component ID
     */
    public static ENEQueryInfo generateQueryInfo(String requestComponent) {
        // With no query info from the factory, null is returned and no request component is
        // recorded.
        final MdexQueryInfo logInfo = MdexQueryInfoFactory.getMdexQueryInfo();

        ENEQueryInfo queryInfo = null;

        if (logInfo != null) {
            queryInfo = new ENEQueryInfo();

            // This writes the request component into the shared log info as well, so later readers
            // of that map also see it; an earlier value under the same key is replaced.
            logInfo.put(REQUEST_COMPONENT_PROPERTY_NAME, requestComponent);

            for (Map.Entry<String, String> entry : logInfo.entrySet()) {
                queryInfo.add(entry.getKey(), entry.getValue());
            }
        }

        return queryInfo;
    }

    /**
     * Constructs an EneQuery object with the data from a FilterState object. Note that the
     * ENEQuery is otherwise empty, nothing like search terms or a record count are set.
     *
     * @param filterState
     *            The filter state object that will be converted into an ENEQuery object.
     * @return ENEQuery containing search filters, range filters, record filters and
     *         navigation filters.
     */
    public static ENEQuery buildQuery(FilterState filterState) {

        // Only filter settings are applied here; other query fields keep the ENEQuery defaults.
        final ENEQuery query = new ENEQuery();

        query.setNavERecSearches(getSearches(filterState.getSearchFilters()));
        query.setNavRangeFilters(getRangeFilters(filterState.getRangeFilters(), filterState.getGeoFilter()));
        query.setNavRecordFilter(getRecordFilter(filterState.getRecordFilters()));
        query.setNavDescriptors(getNavigationDescriptors(filterState.getNavigationFilters()));

        // The security filter is ANDed onto the record filter set just above, so the order of
        // these two steps matters: setting it first would be overwritten by the union of record
        // filters.
        if (!nullOrEmpty(filterState.getSecurityFilter())) {
            query.setNavRecordFilter(RecordFilterUtil.augmentRecordFilters(query.getNavRecordFilter(), filterState.getSecurityFilter()));
        }

        // Blank or whitespace-only values are treated as absent and leave the query default in
        // place.
        if (!nullOrEmpty(filterState.getLanguageId())) {
            query.setLanguageId(filterState.getLanguageId());
        }

        if (!nullOrEmpty(filterState.getRollupKey())) {
            query.setNavRollupKey(filterState.getRollupKey());
        }

        // Computing alternative phrasings follows the flag both ways, but query rewriting is only
        // switched on and never explicitly switched off.
        query.setNavERecSearchComputeAlternativePhrasings(filterState.isAutoPhraseEnabled());

        if (filterState.isAutoPhraseEnabled()) {
            query.setNavERecSearchRewriteQueryWithAnAlternativePhrasing(true);
        }

        return query;
    }

    /**
     * Converts navigation query parameters to dimension value ids. If no parameters are
     * given, the root dimension value id 0 is used.
     *
     * @param dimensionFilters
     *            The list representing navigation query parameters
     *
     * @return DimValIdList object filled with ids for all DimVal Objects.
     */
    public static DimValIdList getNavigationDescriptors(Collection<String> dimensionFilters) {
        final DimValIdList navDescriptors = new DimValIdList();

        // Each entry must parse as a long, so a non-numeric value throws NumberFormatException.
        // Null or empty input selects dimension value id 0; for example, an empty list yields the
        // single id 0.
        if (dimensionFilters != null && dimensionFilters.size() > 0) {
            for (String dimension : dimensionFilters) {
                navDescriptors.addDimValueId(Long.parseLong(dimension));
            }
        } else {
            navDescriptors.addDimValueId(0L);
        }

        return navDescriptors;
    }

    /**
     * Converts the range filters and the geographic filter to a list of range filter
     * objects usable by the ENEQuery API.
     *
     * @param rangeFilters
     *            The range filters.
     * @param geoFilter
     *          The geographic filter.
     *
     * @return RangeFilterList A list containing the range filters, or null if there are none.
     */
    public static RangeFilterList getRangeFilters(List<RangeFilter> rangeFilters, GeoFilter geoFilter) {
        RangeFilterList rfl = null;

        // Null is returned when there are no range filters and no geo filter. The geo filter, if
        // present, is added after all range filters.
        if ((rangeFilters != null && rangeFilters.size() > 0) || geoFilter != null) {
            rfl = new RangeFilterList();

            if (rangeFilters != null) {
                for (RangeFilter rangeFilter : rangeFilters) {
                    rfl.add(new com.midadex.navigation.RangeFilter(getRangeFilterString(rangeFilter)));
                }
            }

            if (geoFilter != null) {
                rfl.add(new com.midadex.navigation.RangeFilter(getRangeFilterString(geoFilter)));
            }
        }

        return rfl;
    }

    /**
     * Retrieves the record filter based on supplied set of record filters.
     *
     * @param recordFilters
     *            The record filters.
     *
     * @return String Constructed record filter based on supplied record filters.
     */
    public static String getRecordFilter(List<String> recordFilters) {
        return RecordFilterUtil.union(recordFilters);
    }

    /**
     * Converts the search filters to ERecSearch objects collected in an ERecSearchList.
     *
     * @param searches
     *            A collection of SearchFilter objects.
     * @return ERecSearchList A list of ERecSearch objects, or null if there are none.
     */
	public static ERecSearchList getSearches(final Collection<SearchFilter> searches) {
        ERecSearchList searchList = null;

        // Null is returned for a null or empty collection rather than an empty list.
        if (searches != null && searches.size() > 0) {
            // Creating new ERec Search object
            searchList = new ERecSearchList();

            for (SearchFilter search : searches) {
                final String searchKey = search.getKey();
                final MatchMode matchMode = search.getMatchMode();

                // Each search is inserted at index 0 of the list.
                if (matchMode == null) {
                    // no match mode specified, use MDEX default
                    searchList.add(0,
                            new ERecSearch(searchKey, search.getTerms()));
                } else {
                    // Insertion at index 0 reverses the order: filters A, B, C end up as C, B, A.
                    // A match mode is passed as "mode+match" followed by its string form.
                    searchList.add(0,
                            new ERecSearch(searchKey, search.getTerms(),
                                    "mode+match" + matchMode));
                }
            }
        }

        return searchList;
    }

    /**
     * Converts a RangeFilter object to the string format used by the ENEQuery API.
     *
     * @param rangeFilter
     *            A RangeFilter object
     * @return String in the format: "property|operation bound1 bound2" Note: bound2 is
     *         optional, pending the operation used.
     */
    public static String getRangeFilterString(RangeFilter rangeFilter) {

        final StringBuilder b = new StringBuilder();

        b.append(rangeFilter.getPropertyName());
        b.append("|");

        b.append(rangeFilter.getOperation().name());
        b.append(" ");
        b.append(rangeFilter.getBound1());

        // Only BTWN gets a second bound; for example, price with BTWN 10 and 20 becomes
        // "price|BTWN 10 20", and with LT 10 becomes "price|LT 10".
        if (rangeFilter.getOperation().equals(RangeFilter.Operation.BTWN)) {
            b.append(" ");
            b.append(rangeFilter.getBound2());
        }

        return b.toString();
    }

    /**
     * Converts a GeoFilter object to the string format used by the ENEQuery API.
     *
     * @param geoFilter
     *            A GeoFilter object
     * @return String in the format: "property|GCLT geocode" where geocode is
     *                   "lat,long radius"
     */
    public static String getRangeFilterString(GeoFilter geoFilter) {

        final StringBuilder b = new StringBuilder();

        b.append(geoFilter.getPropertyName());
        b.append("|GCLT ");

        // For example, location at latitude 42.1, longitude -71.2 with radius 5 becomes
        // "location|GCLT 42.1,-71.2 5".
        b.append(geoFilter.getLatitude()).append(",").append(geoFilter.getLongitude());
        b.append(" ").append(geoFilter.getRadius());

        return b.toString();
    }

    /**
     * Whitespace-only strings count as empty.
     */
    private static boolean nullOrEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
