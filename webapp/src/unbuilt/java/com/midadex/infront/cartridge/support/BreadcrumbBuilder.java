package com.midadex.infront.cartridge.support;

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
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ESearchAutoSuggestion;
import com.midadex.navigation.ESearchReport;
import com.midadex.navigation.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to construct {@link RefinementBreadcrumb RefinementBreadcrumb}, 
 * {@link SearchBreadcrumb SearchBreadcrumb}, {@link RangeFilterBreadcrumb RangeFilterBreadcrumb}, and 
 * {@link GeoFilterBreadcrumb GeoFilterBreadcrumb} objects.
 * 
 */
public class BreadcrumbBuilder {
    
    /**
     * Builds a collection of {@link RefinementBreadcrumb RefinementBreadcrumbs} from the 
     * {@link Navigation#getDescriptorDimensions descriptor dimensions} of a {@link Navigation Navigation} model.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param navigationState The {@link NavigationState NavigationState} of the page.
     * @param navigation The {@link Navigation Navigation} object returned by the navigation query. 
     * 
     * @return A collection of {@code RefinementBreadcrumbs}.
     */
    public static List<RefinementBreadcrumb> 
            createRefinementBreadcrumbs(ActionPathProvider actionPathProvider,
                                        NavigationState navigationState,
                                        Navigation navigation) {
        // One breadcrumb per descriptor dimension, in the order the Navigation returns them.
        List<RefinementBreadcrumb> refinementcrumbs = new ArrayList<RefinementBreadcrumb>();
    
        DimensionList dimList = navigation.getDescriptorDimensions();
        for(Dimension dim : dimList)
            refinementcrumbs.add(createRefinementBreadcrumb(actionPathProvider, 
                    navigationState, dim));
        
        return refinementcrumbs;
    }
    
    /**
     * Builds a bread crumb from a {@code Dimension} of a 
     * {@link Navigation#getDescriptorDimensions Navigation} model.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param navigationState The {@link NavigationState NavigationState} of the page.
     * @param dim the dimension to be built as a bread crumb.
     * 
     * @return the generated {@code RefinementBreadcrumb}.
     */
    public static RefinementBreadcrumb 
            createRefinementBreadcrumb(ActionPathProvider actionPathProvider,
                                       NavigationState navigationState,
                                       Dimension dim) {
        
        RefinementBreadcrumb refinementCrumb = new RefinementBreadcrumb();
        String dimensionName = dim.getName();
        refinementCrumb.setDimensionName(dimensionName);
        
        String displayName = ResourceUtil.getLocalizedFieldName(dimensionName);

        refinementCrumb.setDisplayName(displayName);  // display name.
        
        refinementCrumb.setAncestors(
                      RefinementBuilder.createAncestors(actionPathProvider
                    , dim.getAncestors()
                    , navigationState
                    , false
                    , false ));

        // True if the dimension root allows either multi-select And or multi-select Or.
        refinementCrumb.setMultiSelect(dim.getRoot().isMultiSelectAnd() || dim.getRoot().isMultiSelectOr());

        // label and count come from the descriptor value of the dimension
        refinementCrumb.setLabel(dim.getDescriptor().getName());
        refinementCrumb.setProperties(RefinementBuilder.createProperties(dim.getDescriptor()));
        refinementCrumb.setCount(RefinementBuilder.getCount(dim.getDescriptor()));
        
        // let's build navigation state
        navigationState = navigationState.removeNavigationFilter(String.valueOf(dim.getDescriptor().getId()));
        NavigationAction removeAction = new NavigationAction(navigationState.toString());

        populatePaths(actionPathProvider, removeAction);
        refinementCrumb.setRemoveAction(removeAction);
        return refinementCrumb;                
    }
    
    /**
     * Builds a collection of {@link SearchBreadcrumb SearchBreadcrumbs} from the  
     * {@link Navigation#getESearchReportsComplete ESearchReports} of a {@link Navigation Navigation} model.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param navigationState The {@link NavigationState NavigationState} of the page.
     * @param nav The {@link Navigation Navigation} object returned by the navigation query. 
     * 
     * @return A collection of {@code SearchBreadcrumbs}.
     */
    public static List<SearchBreadcrumb> 
            createSearchBreadcrumbs(ActionPathProvider actionPathProvider,
                                    NavigationState navigationState,
                                    Navigation nav) {

        List<SearchBreadcrumb> searchcrumbs = new ArrayList<SearchBreadcrumb>();
        
        // A raw map whose values are lists of ESearchReport. The cast below is unchecked and fails
        // at iteration if a value holds anything else.
        Map searchReportMap = nav.getESearchReportsComplete();
        for(Object listOfSearchReports : searchReportMap.values())
        {
            for(ESearchReport searchReport : (List<ESearchReport>) listOfSearchReports)
            {
                searchcrumbs.add(createSearchBreadcrumb(actionPathProvider, 
                        navigationState, searchReport));
            }
        }

        return searchcrumbs;
    }
    
    /**
     * Builds a {@link SearchBreadcrumb SearchBreadcrumb} from an 
     * {@link ESearchReport ESearchReport} element.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param navigationState The {@link NavigationState NavigationState} of the page.
     * @param searchReport The search report.
     * 
     * @return The generated {@code SearchBreadcrumb}.
     */
    public static SearchBreadcrumb 
            createSearchBreadcrumb(ActionPathProvider actionPathProvider, 
                                   NavigationState navigationState,
                                   ESearchReport searchReport) {
    
        // let's build search bread crumbs
        SearchBreadcrumb searchcrumb = new SearchBreadcrumb();
        searchcrumb.setKey(searchReport.getKey());
        searchcrumb.setTerms(searchReport.getTerms());
        searchcrumb.setMatchMode(getMatchMode(searchReport.getMode()));
    
        // Only the first auto suggestion is used as the corrected terms.
        if (searchReport.getAutoSuggestions().size() > 0) {
            ESearchAutoSuggestion autoSuggestions = 
                    (ESearchAutoSuggestion) searchReport.getAutoSuggestions().get(0);
            searchcrumb.setCorrectedTerms(autoSuggestions.getTerms());
        }
        
        // The remove state is the page's search filters minus the one matching this report's key,
        // match mode and terms.
        List<SearchFilter> updatedSearchFilters = 
            updateSearchFilters(navigationState.getFilterState().getSearchFilters(), searchReport);
    
        navigationState = navigationState.updateSearchFilters(updatedSearchFilters);
        NavigationAction removeAction = new NavigationAction(navigationState.toString());
    
        populatePaths(actionPathProvider, removeAction);
        searchcrumb.setRemoveAction(removeAction);
        return searchcrumb;
    }
    
    /**
     * Builds a collection of {@link RangeFilterBreadcrumb RangeFilterBreadcrumb}s from the  
     * {@link NavigationState NavigationState}.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param navigationState The {@link NavigationState NavigationState} of the page.
     * 
     * @return A collection of {@code RangeFilterBreadcrumbs}.
     */
    public static List<RangeFilterBreadcrumb> 
            createRangeFiltercrumbs(ActionPathProvider actionPathProvider, 
                                    NavigationState navigationState) {

        List<RangeFilterBreadcrumb> rangeFilterCrumbs = new ArrayList<RangeFilterBreadcrumb>();
        // A snapshot of the original filters, so each breadcrumb removes exactly one filter from
        // the full set rather than from the previous breadcrumb's result.
        List<RangeFilter> origRangeFilters = new ArrayList<RangeFilter>();
        origRangeFilters.addAll(navigationState.getFilterState().getRangeFilters());
        
        // The list to iterate is fetched once, before navigationState is reassigned inside the
        // loop.
        for(RangeFilter rangeFilter : navigationState.getFilterState().getRangeFilters())
        {
            // let's build range filter bread crumbs
            RangeFilterBreadcrumb filterCrumb = new RangeFilterBreadcrumb();
            String displayName = ResourceUtil.getLocalizedFieldName(rangeFilter.getPropertyName());
    
            filterCrumb.setName(displayName); // display name
            filterCrumb.setPropertyName(rangeFilter.getPropertyName()); // property name
            filterCrumb.setOperation(rangeFilter.getOperation().name()); // filter operator
            filterCrumb.setLowerBound(String.valueOf(rangeFilter.getBound1())); // lower bound
            filterCrumb.setUpperBound(String.valueOf(rangeFilter.getBound2())); // upper bound
    
            // build the navigation state from the original set of range filters
            // without the current one
            List<RangeFilter> updatedFilters = new ArrayList<RangeFilter>();
            updatedFilters.addAll(origRangeFilters);
            // List.remove(Object) drops only the first element equal to this filter.
            updatedFilters.remove(rangeFilter);
            // The whole range filter list is replaced, so the state left by the previous iteration
            // does not carry over.
            navigationState = navigationState.updateRangeFilters(updatedFilters);
            
            NavigationAction removeAction = new NavigationAction(navigationState.toString());  
            populatePaths(actionPathProvider, removeAction);
            filterCrumb.setRemoveAction(removeAction);
            rangeFilterCrumbs.add(filterCrumb);
        }

        return rangeFilterCrumbs;
    }
    
    /**
     * Builds a {@link GeoFilterBreadcrumb GeoFilterBreadcrumb} from a 
     * {@link GeoFilter GeoFilter} contained within the  {@link NavigationState NavigationState}.
     * 
     * @param actionPathProvider Provides site root path and content path for the default view.
     * @param navigationState The {@link NavigationState NavigationState} of the page.
     * 
     * @return The generated {@code GeoFilterBreadcrumb}, or null if there is no geo filter.
     */
    public static GeoFilterBreadcrumb createGeoFilterCrumb(ActionPathProvider actionPathProvider, 
                                                           NavigationState navigationState) {

        GeoFilter geoFilter = navigationState.getFilterState().getGeoFilter();
        
        if (geoFilter != null)
        {
            // let's build the geo filter bread crumb
            GeoFilterBreadcrumb geoFilterCrumb = new GeoFilterBreadcrumb();
            geoFilterCrumb.setLatitude(geoFilter.getLatitude()); // latitude
            geoFilterCrumb.setLongitude(geoFilter.getLongitude()); // longitude
            geoFilterCrumb.setRadiusKM(geoFilter.getRadius()); // radius in KM
            // Kilometres to miles, for example a radius of 10 gives about 6.21 miles.
            geoFilterCrumb.setRadiusMiles(geoFilter.getRadius()*0.621371192); // radius in miles
            geoFilterCrumb.setPropertyName(geoFilter.getPropertyName()); // property name
            String displayName = ResourceUtil.getLocalizedFieldName(geoFilter.getPropertyName());
    
            geoFilterCrumb.setName(displayName); // display name
            
            // remove the geo filter to show a navigation state
            navigationState = navigationState.clearGeoFilter();
                    
            NavigationAction removeAction = new NavigationAction(navigationState.toString());
            populatePaths(actionPathProvider, removeAction);
            geoFilterCrumb.setRemoveAction(removeAction);
            return geoFilterCrumb;
        }
        
        // No geo filter means no breadcrumb, so callers must handle null.
        return null;
    }

    /**
     * Builds a SearchFilter from the report's key, mapped mode and terms, and relies on
     * SearchFilter equality to remove it. If nothing matches, the list comes back unchanged.
     */
    private static List<SearchFilter> 
             updateSearchFilters(List<SearchFilter> originFilters, 
                                 ESearchReport searchReport) {

        List<SearchFilter> updatedSearchFilters = new ArrayList<SearchFilter>();
        SearchFilter filter = new SearchFilter();
        filter.setKey(searchReport.getKey());
        filter.setMatchMode(getMatchMode(searchReport.getMode()));
        filter.setTerms(searchReport.getTerms());
        updatedSearchFilters.addAll(originFilters);
        updatedSearchFilters.remove(filter);
        
        return updatedSearchFilters;
    }
    
    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Map<ESearchReport.Mode, MatchMode> SEARCH_MODE_MAP = new HashMap<ESearchReport.Mode, MatchMode>();

    /*
     *  Maps the search modes of {@link ESearchReport ESearchReport} to {@link MatchMode MatchMode} values.
     */
    static {
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ALL, MatchMode.ALL);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ALL_ANY, MatchMode.ALLANY);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ALL_PARTIAL, MatchMode.ALLPARTIAL);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_ANY, MatchMode.ANY);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_BOOLEAN, MatchMode.BOOLEAN);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_PARTIAL, MatchMode.PARTIAL);
        SEARCH_MODE_MAP.put(ESearchReport.MODE_PARTIAL_MAX, MatchMode.PARTIALMAX);
    }

    private static MatchMode getMatchMode(ESearchReport.Mode mode) {
        // Unmapped modes, including null, give MatchMode.UNKNOWN instead of null.
        return SEARCH_MODE_MAP.containsKey(mode) ? SEARCH_MODE_MAP.get(mode) : MatchMode.UNKNOWN;
    }
    
    /**
     * Every remove action gets the navigation defaults. Without a provider both paths stay null.
     */
    private static void populatePaths(ActionPathProvider pathProvider, NavigationAction action) {
        if (pathProvider != null) {   
            action.setSiteRootPath(pathProvider.getDefaultNavigationActionSiteRootPath());
            action.setContentPath(pathProvider.getDefaultNavigationActionContentPath());
        }        
    }
}
