package com.midadex.infront.cartridge.support;

import com.midadex.infront.content.ContentException;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlParam;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.basic.BasicUrlFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is a helper class for building navigation state and record state.
 */
public class LinkBuilderSupport {

    private static final String NAVIGATION_FILTERS_PARAM = "N";
    private static final String SEARCH_TERMS_PARAM = "Ntt";
    private static final String CHARACTER_ENCODING = "UTF-8";

    private LinkBuilderSupport() {
    }

    /**
     * Creates the navigation state based on the incoming query string for
     * record navigation.
     *
     * @param queryString the query string
     * @param navigationStateBuilder the NavigationStateBuilder instance
     * @return The NavigationState which includes filters for MdexRequestBuilder
     *         to build the Mdex query
     * @throws ContentException if unable to construct a navigation state
     */
    public static String getNavigationState(
            final String queryString,
            final NavigationStateBuilder navigationStateBuilder)
                                                    throws ContentException {
        try {
            // Starts from an empty state, so only filters from the query string are applied.
            NavigationState navigationState =
                navigationStateBuilder.parseNavigationState(
                        "",
                        "",
                        CHARACTER_ENCODING);

            FilterState filterState = navigationState.getFilterState();

            BasicUrlFormatter urlFormatter = new BasicUrlFormatter();

            UrlState urlState =
                urlFormatter.parseRequest(
                        queryString,
                        CHARACTER_ENCODING);

            UrlParam navigationParam =
                urlState.getUrlParam(NAVIGATION_FILTERS_PARAM);

            UrlParam searchParam =
                urlState.getUrlParam(SEARCH_TERMS_PARAM);

            // The N value is split on single spaces; for example "12 34" gives two filters.
            filterState.setNavigationFilters(getNavigationFilters(navigationParam));
            // The whole Ntt value becomes one search filter with no key or match mode set.
            filterState.setSearchFilters(getSearchFilters(searchParam));

            // Need to update the navigation state with the filter state
            NavigationState updatedNavigationState =
                navigationState.updateFilterState(filterState);

            // The filter state has to be pushed back through updateFilterState before the string
            // is made.
            return updatedNavigationState.toString();
        } catch (NavigationException e) {
            throw new ContentException(e);
        } catch (UrlFormatException e) {
            throw new ContentException(e);
        }
    }

    /**
     * Computes the list of navigation filters given the defining parameter.
     *
     * @param urlParam the UrlParam value for  navigation state
     * @return a list of navigation filters extracted from the given parameter
     */
    private static  List<String> getNavigationFilters(final UrlParam urlParam) {

        List<String> navigationFilters = new ArrayList<String>();

        if ((urlParam != null) && (urlParam.getValue() != null)) {
            navigationFilters.addAll(
                Arrays.asList(urlParam.getValue().split(" ")));
        }

        return navigationFilters;
    }

    /**
     * Computes the list of search filters given the defining parameter.
     *
     * @param urlParam the UrlParam value for  search state
     * @return a list of search filters extracted from the given parameter
     */
    private static List<SearchFilter> getSearchFilters(final UrlParam urlParam) {

        List<SearchFilter> searchFilters = new ArrayList<SearchFilter>();

        if ((urlParam != null) && (urlParam.getValue() != null)) {
            SearchFilter searchFilter = new SearchFilter();

            searchFilter.setTerms(urlParam.getValue());
            searchFilters.add(searchFilter);
        }

        return searchFilters;
    }

    /**
     * Creates the record state based on the incoming query string for
     * record navigation.
     *
     * @param queryString The query string
     * @param aggRec the boolean value to identify if is aggregation or not
     * @param navigationStateBuilder the NavigationStateBuilder instance
     * @return The RecordState which includes record for MdexRequestBuilder
     *         to build the Mdex query
     * @throws ContentException if unable to construct a navigation state
     */
    public static String getRecordState(
            final String queryString,
            final Boolean aggRec,
            final NavigationStateBuilder navigationStateBuilder)
                throws ContentException {

        try {
            // Starts from an empty state, so the record is selected with no other filters.
            NavigationState navigationState =
                navigationStateBuilder.parseNavigationState(
                        "",
                        "",
                        CHARACTER_ENCODING);

            // The whole query string is passed as the record selector.
            return navigationState.selectRecord(queryString, aggRec).toString();
        } catch (NavigationException e) {
            throw new ContentException(e);
        }
    }
}
