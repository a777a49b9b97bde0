package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.Breadcrumbs;
import com.midadex.infront.cartridge.model.GeoFilterBreadcrumb;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.RangeFilterBreadcrumb;
import com.midadex.infront.cartridge.model.RefinementBreadcrumb;
import com.midadex.infront.cartridge.model.SearchBreadcrumb;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.GeoFilter;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.site.model.SiteState;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ESearchAutoSuggestion;
import com.midadex.navigation.ESearchReport;
import com.midadex.navigation.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class builds different breadcrumbs based on the currently user selected
 * refinements. This includes search terms, refinements, range filters, geo
 * filter and a remove all action.
 */
public class BreadcrumbBuilder {

    /**
     * This is the main method for creating all breadcrumbs for a Navigation.
     * This populated values are held in a Breadcrumbs bean.
     *
     * @param bcBean the bean to store breadcrumbs
     * @param nav the Navigation object
     * @param navigationState the navigation state to create the breadcrumbs
     * @param siteState the SiteState object
     * @param actionPathProvider the ActionPathProvider object
     */
    public static void createAllBreadcrumbs(Breadcrumbs bcBean,
                                            Navigation nav,
                                            NavigationState navigationState,
                                            SiteState siteState,
                                            ActionPathProvider actionPathProvider) {
        // create search term breadcrumbs
        bcBean.setSearchCrumbs(createSearchBreadcrumbs(
                                        actionPathProvider,
                                        navigationState,
                                        siteState,
                                        nav));

        // create refinement breadcrumbs
        bcBean.setRefinementCrumbs(createRefinementBreadcrumbs(
                                        actionPathProvider,
                                        navigationState,
                                        siteState,
                                        nav));

        // create range filter breadcrumbs
        bcBean.setRangeFilterCrumbs(createRangeFiltercrumbs(
                                        actionPathProvider,
                                        navigationState,
                                        siteState));

        // create geo filter breadcrumb
        bcBean.setGeoFilterCrumb(createGeoFilterCrumb(
                                        actionPathProvider,
                                        navigationState,
                                        siteState));

        // create remove action for all breadcrumbs
        NavigationAction removeAllAction =
            new NavigationAction(navigationState.clearFilterState().toString());
        // The remove-all action gets the same default paths and site state as each per-crumb
        // remove action.
        ActionBuilder.populateNavigationPathDefaults(
                                        actionPathProvider,
                                        removeAllAction,
                                        siteState);

        bcBean.setRemoveAllAction(removeAllAction);
    }

    /**
     * Create a collection of refinement breadcrumbs for the state of a Midadex
     * Navigation.
     *
     * @param navigationState the <code>NavigationState</code> object
     * @param siteState the <code>SiteState</code> object
     * @param nav the Navigation object
     * @return the collection of refinement breadcrumbs
     */
    public static List<RefinementBreadcrumb> createRefinementBreadcrumbs(
                                          ActionPathProvider pathProvider,
                                          NavigationState navigationState,
                                          SiteState siteState,
                                          Navigation nav) {

         // One crumb per descriptor dimension, in the order the Navigation returns them; an empty
         // list when nothing is selected.
         List<RefinementBreadcrumb> refinementcrumbs =
             new ArrayList<RefinementBreadcrumb>();
         // get descriptor dimensions
         DimensionList dimList = nav.getDescriptorDimensions();

         // create refinement breadcrumb for each dimension
         for (Dimension dim : dimList) {
             refinementcrumbs.add(createRefinementBreadcrumb(
                                                    pathProvider,
                                                    navigationState,
                                                    siteState,
                                                    dim));
         }
         return refinementcrumbs;
    }

    /**
     * Create a refinement breadcrumb for the selected dimension filter.
     *
     * @param navigationState the <code>NavigationState</code> object
     * @param siteState the <code>SiteState</code> object
     * @param dim the selected dimension
     * @return the created refinement crumb
     */
    public static RefinementBreadcrumb createRefinementBreadcrumb(
                                    ActionPathProvider pathProvider,
                                    NavigationState navigationState,
                                    SiteState siteState,
                                    Dimension dim) {

        RefinementBreadcrumb refinementCrumb = new RefinementBreadcrumb();
        // get dimension name
        String dimensionName = dim.getName();
        refinementCrumb.setDimensionName(dimensionName);

        // get dimension display name
        String displayName = ResourceUtil.getLocalizedFieldName(dimensionName);
        refinementCrumb.setDisplayName(displayName);

        // get dimension ancestors
        refinementCrumb.setAncestors(
                RefinementBuilder.createAncestors(
                                    pathProvider,
                                    dim.getAncestors(),
                                    navigationState,
                                    siteState,
                                    false,
                                    false));

        // get multi-select flag and dimension value label
        boolean multiSelect =
            dim.getRoot().isMultiSelectAnd()
                || dim.getRoot().isMultiSelectOr();

        refinementCrumb.setMultiSelect(multiSelect);
        refinementCrumb.setLabel(dim.getDescriptor().getName());

        // get other properties
        refinementCrumb.setProperties(
            RefinementBuilder.createProperties(dim.getDescriptor()));
        refinementCrumb.setCount(
            RefinementBuilder.getCount(dim.getDescriptor()));

        // compute navigation state for removing dimension
        navigationState = navigationState.removeNavigationFilter(
                                    String.valueOf(dim.getDescriptor().getId()));

        // create remove breadcrumb action
        NavigationAction removeAction =
            new NavigationAction(navigationState.toString());
        ActionBuilder.populateNavigationPathDefaults(
                                    pathProvider,
                                    removeAction,
                                    siteState);
        refinementCrumb.setRemoveAction(removeAction);
        return refinementCrumb;
    }

    /**
     * Create a collection of search term breadcrumbs for the state of a Midadex
     * Navigation.
     *
     * @param navigationState the <code>NavigationState</code> object
     * @param siteState the <code>SiteState</code> object
     * @param nav the Midadex Navigation object
     * @return the collection of search term breadcrumbs
     */
    public static List<SearchBreadcrumb> createSearchBreadcrumbs(
                                    ActionPathProvider pathProvider,
                                    NavigationState navigationState,
                                    SiteState siteState,
                                    Navigation nav) {

        List<SearchBreadcrumb> searchcrumbs = new ArrayList<SearchBreadcrumb>();
        // The map values are lists of reports, so a single key can give several crumbs.
        Map searchReportMap = nav.getESearchReportsComplete();

        // create filter breadcrumbs for each search report map value
        Iterator iter = searchReportMap.values().iterator();
        while (iter.hasNext()) {
            // Raw types from the navigation API; a value that is not a List, or an element that is
            // not an ESearchReport, throws ClassCastException.
            List listOfSearchReports = (List) iter.next();

            for (Object reportElement : listOfSearchReports) {
                ESearchReport searchReport =
                    (ESearchReport) reportElement;

                SearchBreadcrumb crumb =createSearchBreadcrumb(
                                                        pathProvider,
                                                        navigationState,
                                                        siteState,
                                                        searchReport);

                searchcrumbs.add(crumb);
            }
        }
        return searchcrumbs;
    }

    /**
     * Create a search term breadcrumb for the selected search filter.
     *
     * @param navigationState the <code>NavigationState</code> object
     * @param siteState the <code>SiteState</code> object
     * @param searchReport the <code>ESearchReport</code> object
     * @return the created search term breadcrumb
     */
    public static SearchBreadcrumb createSearchBreadcrumb(
                                    ActionPathProvider pathProvider,
                                    NavigationState navigationState,
                                    SiteState siteState,
                                    ESearchReport searchReport) {

        SearchBreadcrumb searchcrumb = new SearchBreadcrumb();
        searchcrumb.setKey(searchReport.getKey());
        searchcrumb.setTerms(searchReport.getTerms());
        searchcrumb.setMatchMode(getMatchMode(searchReport.getMode()));

        // Only the first auto-suggestion is used as the corrected terms; with none, corrected
        // terms stay unset.
        if (searchReport.getAutoSuggestions().size() > 0) {
            ESearchAutoSuggestion autoSuggestion =
                searchReport.getAutoSuggestions().get(0);
            searchcrumb.setCorrectedTerms(autoSuggestion.getTerms());
        }

        // remove the search filter matching this report from the navigation state
        List<SearchFilter> updatedSearchFilters = updateSearchFilters(
                            navigationState.getFilterState().getSearchFilters(),
                                                                  searchReport);

        navigationState =
                    navigationState.updateSearchFilters(updatedSearchFilters);

        // create remove Action
        NavigationAction removeAction =
            new NavigationAction(navigationState.toString());
        ActionBuilder.populateNavigationPathDefaults(
                                            pathProvider,
                                            removeAction,
                                            siteState);

        searchcrumb.setRemoveAction(removeAction);

        return searchcrumb;
    }

    /**
     * Create a collection of range facet breadcrumbs for the state of a Midadex
     * Navigation.
     *
     * @param navigationState the <code>NavigationState</code> object
     * @param siteState the <code>SiteState</code> object
     * @return the collection of range facet breadcrumbs
     */
    public static List<RangeFilterBreadcrumb> createRangeFiltercrumbs(
                                               ActionPathProvider pathProvider,
                                               NavigationState navigationState,
                                               SiteState siteState) {
        List<RangeFilterBreadcrumb> rangeFilterCrumbs =
                new ArrayList<RangeFilterBreadcrumb>();

        // The snapshot is taken before the loop so each crumb removes only its own filter from the
        // original list.
        List<RangeFilter> origRangeFilters = new ArrayList<RangeFilter>();
        origRangeFilters.addAll(
            navigationState.getFilterState().getRangeFilters());

        // create a breadcrumb for each range filter and add to breadcrumbcs
        // collection
        for (RangeFilter rangeFilter :
                navigationState.getFilterState().getRangeFilters()) {
            RangeFilterBreadcrumb filterCrumb = new RangeFilterBreadcrumb();
            String displayName = ResourceUtil.getLocalizedFieldName(
                                                rangeFilter.getPropertyName());
            filterCrumb.setName(displayName);
            filterCrumb.setPropertyName(rangeFilter.getPropertyName());
            filterCrumb.setOperation(rangeFilter.getOperation().name());
            filterCrumb.setLowerBound(String.valueOf(rangeFilter.getBound1()));
            filterCrumb.setUpperBound(String.valueOf(rangeFilter.getBound2()));

            List<RangeFilter> updatedFilters = new ArrayList<RangeFilter>();
            updatedFilters.addAll(origRangeFilters);

            // Removing corresponding range filter
            updatedFilters.remove(rangeFilter);
            // navigationState is reassigned here, but the loop iterates the original state's list
            // and every updated list is built from the snapshot, so removals do not pile up across
            // crumbs.
            navigationState = navigationState.updateRangeFilters(updatedFilters);

            NavigationAction removeAction =
                new NavigationAction(navigationState.toString());
            ActionBuilder.populateNavigationPathDefaults(
                                                pathProvider,
                                                removeAction,
                                                siteState);

            filterCrumb.setRemoveAction(removeAction);
            rangeFilterCrumbs.add(filterCrumb);
        }
        return rangeFilterCrumbs;
    }

    /**
     * Create a geo filter breadcrumb for the state of a Midadex Navigation.
     *
     * @param navigationState the <code>NavigationState</code> object
     * @param siteState the <code>SiteState</code> object
     * @return the created geo filter breadcrumb
     */
    public static GeoFilterBreadcrumb createGeoFilterCrumb(
                                    ActionPathProvider pathProvider,
                                    NavigationState navigationState,
                                    SiteState siteState) {

        GeoFilterBreadcrumb geoFilterCrumb;

        GeoFilter geoFilter = navigationState.getFilterState().getGeoFilter();

        // No geo filter means a null crumb rather than an empty one; callers must handle null.
        if (geoFilter != null) {
            geoFilterCrumb = new GeoFilterBreadcrumb();

            geoFilterCrumb.setLatitude(geoFilter.getLatitude());
            geoFilterCrumb.setLongitude(geoFilter.getLongitude());
            geoFilterCrumb.setRadiusKM(geoFilter.getRadius());
            // kilometers to miles
            geoFilterCrumb.setRadiusMiles(geoFilter.getRadius() * 0.621371192);

            String geoPropName = geoFilter.getPropertyName();

            geoFilterCrumb.setPropertyName(geoPropName);
            geoFilterCrumb.setName(ResourceUtil.getLocalizedFieldName(geoPropName));

            navigationState = navigationState.clearGeoFilter();
            NavigationAction removeAction =
                new NavigationAction(navigationState.toString());
            ActionBuilder.populateNavigationPathDefaults(
                                                    pathProvider,
                                                    removeAction,
                                                    siteState);

            geoFilterCrumb.setRemoveAction(removeAction);
        } else {
            geoFilterCrumb = null;
        }

        return geoFilterCrumb;
    }

    /**
     * Update the search state with a given searchReport
     *
     * @param originFilters the current <code>SearchFilter</code> collection
     * @param searchReport the <code>ESearchReport</code> object
     * @return the updated search filter collection
     */
    private static List<SearchFilter> updateSearchFilters(
                    List<SearchFilter> originFilters,
                    ESearchReport searchReport) {

        List<SearchFilter> updatedSearchFilters =
            new ArrayList<SearchFilter>();

        SearchFilter filter = new SearchFilter();
        filter.setKey(searchReport.getKey());
        filter.setMatchMode(getMatchMode(searchReport.getMode()));
        filter.setTerms(searchReport.getTerms());

        updatedSearchFilters.addAll(originFilters);

        // Removing corresponding filter from navState
        updatedSearchFilters.remove(filter);
        return updatedSearchFilters;
    }

    // map search key modes to navstate modes
    private static final Map<ESearchReport.Mode,MatchMode> SEARCH_MODE_MAP =
        new HashMap<ESearchReport.Mode,MatchMode>();

    static {
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ALL, MatchMode.ALL);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ALL_ANY, MatchMode.ALLANY);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ALL_PARTIAL, MatchMode.ALLPARTIAL);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ANY, MatchMode.ANY);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_BOOLEAN, MatchMode.BOOLEAN);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_PARTIAL, MatchMode.PARTIAL);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_PARTIAL_MAX, MatchMode.PARTIALMAX);
    }

    /**
     * Returns the matchmode based upon the search report mode.
     * 
     * @param mode the search report mode
     * @return the matchmode associated with search report mode 
     */
    private static MatchMode getMatchMode(ESearchReport.Mode mode) {
        // Modes missing from the map, including null, map to UNKNOWN instead of null.
        MatchMode matchMode = MatchMode.UNKNOWN;
        if (SEARCH_MODE_MAP.containsKey(mode)) {
            matchMode = SEARCH_MODE_MAP.get(mode);
        }
        return matchMode;
    }
}
