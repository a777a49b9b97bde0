package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.ContentItemInitializer;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.Action;
import com.midadex.infront.navigation.MdexRequestBroker;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.event.RequestType;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.MdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ESearchAutoSuggestion;
import com.midadex.navigation.ESearchDYMSuggestion;
import com.midadex.navigation.ESearchReport;
import com.midadex.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The abstract {@link CartridgeHandler} providing access to the MDEX.
 *
 * This class makes the {@link MdexRequestBroker} available to any
 * subclasses to dispatch queries to MDEX during the preprocess phase.
 *
 * @param <ConfigType> the type of ContentItem which is the config for this handler.
 * @param <ModelType> the type of ContentItem which is the output or model for this handle.
 */
public abstract class NavigationCartridgeHandler<ConfigType extends ContentItem, ModelType extends ContentItem> implements CartridgeHandler<ConfigType>
{
    /**
     * Optional; when null, configs are wrapped straight from the raw item.
     */
    private ContentItemInitializer mInitializer;

    public void setContentItemInitializer(ContentItemInitializer initializer) {
        mInitializer = initializer;
    }
    /**
     * @return the initializer used to create the initial configs from the configuration JSON.
     */
    public ContentItemInitializer getContentItemInitializer() {
        return mInitializer;
    }

    private MdexRequestBroker mMdexRequestBroker = null;

    /**
     * Request-scoped, so one handler instance holds the state of a single request.
     */
    private NavigationState mNavigationState;
    private ActionPathProvider mActionPathProvider;

    /**
     * @return the broker that can send requests to the MDEX.
     */
    protected MdexRequestBroker getMdexRequestBroker()
    {
        return mMdexRequestBroker;
    }

    /**
     * Sets the MDEX request broker.
     * @param pMdexRequestBroker MdexRequestBroker instance.
     */
    public void setMdexRequestBroker(MdexRequestBroker pMdexRequestBroker)
    {
        mMdexRequestBroker = pMdexRequestBroker;
    }

    /**
     * @return the request-scoped NavigationState.
     */
    public NavigationState getNavigationState()
    {
        return mNavigationState;
    }

    /**
     * Sets the NavigationState for this request.
     * @param pNavigationState NavigationState instance.
     */
    public void setNavigationState(NavigationState pNavigationState)
    {
        mNavigationState = pNavigationState;
    }

    /**
     * @return the ActionPathProvider that handlers can utilize to
     * instantiate Actions that target alternate site paths.
     */
    public ActionPathProvider getActionPathProvider()
    {
        return mActionPathProvider;
    }

    /**
     * Sets the ActionPathProvider at the handler level.
     * @param pActionPathProvider ActionPathProvider instance.
     */
    public void setActionPathProvider(ActionPathProvider pActionPathProvider)
    {        
        mActionPathProvider = pActionPathProvider;
    }

    /**
     * Use this method to populate default Actions with default site root and content path values.
     * This eliminates the need for handlers to have to declare null values for these properties,
     * and implicitly push null values up through services and through view.
     * @param action The action that should be populated with request defaults.
     */
    protected void populateNavigationPathDefaults(Action action) {
        // With no provider set, the action's paths remain whatever it already held.
        if (mActionPathProvider != null) {
            action.setSiteRootPath(mActionPathProvider.getDefaultNavigationActionSiteRootPath());
            action.setContentPath(mActionPathProvider.getDefaultNavigationActionContentPath());
        }
    }

    /**
     * {@inheritDoc}
     */
    public ConfigType initialize(ContentItem pContentItem) throws CartridgeHandlerException {
        // Initialization, when configured, happens before wrapping so the typed config sees
        // defaults and overrides.
        return mInitializer == null ? wrapConfig(pContentItem) : wrapConfig(mInitializer.initialize(pContentItem));
    }


    /**
     * {@inheritDoc}
     */
    public void preprocess(ConfigType pContentItem) throws CartridgeHandlerException {
    }

    /**
     * {@inheritDoc}
     */
    public ModelType process(ConfigType pContentItem) throws CartridgeHandlerException {
        // Subclasses that produce a model must override this; the base returns no model.
        return null;
    }

    /**
     * Creates a mdex request from a supplied filterState and mdexQuery.
     * @param pFilterState FilterState object to make a request of MDEX with.
     * @param pMdexQuery MdexQuery object.
     * @return a new MdexRequest object to query MDEX with.
     * @throws CartridgeHandlerException if thrown by MDEX.
     */
    protected MdexRequest createMdexRequest(FilterState pFilterState, MdexQuery pMdexQuery) throws CartridgeHandlerException{
        try {
            // Throws NullPointerException if no broker was set.
            return getMdexRequestBroker().createMdexRequest(pFilterState, pMdexQuery);
        }
        catch (NavigationException e) {
            throw new CartridgeHandlerException(e);
        }
    }


    /**
     * Executes a MDEX request.
     * @param mdexRequest MdexRequest object to query MDEX with.
     * @return the ENEQueryResults for the MDEX request.
     * @throws CartridgeHandlerException if thrown by MDEX.
     */
    protected ENEQueryResults executeMdexRequest(MdexRequest mdexRequest) throws CartridgeHandlerException{
        if (mdexRequest == null){
            // Guards against process running without a request built in preprocess.
            throw new IllegalArgumentException("mdexRequest cannot be null");
        }

        try {
            ENEQueryResults mMdexResponse = mdexRequest.execute();
            // Event details are collected only when request logging is on; results are returned
            // either way.
            if (RequestEventFactory.isLoggingEnabled()) {
                dispatchNavigationEventInformation(mMdexResponse);
            }
            return mMdexResponse;
        }
        catch (NavigationException e) {
            throw new CartridgeHandlerException(e);
        }
    }

    /**
     * Subclasses are to implement this to ensure that the config that is passed in 
     * to the initialize(), preprocess() and process() method is indeed of the appropriate type.
     * @param c the base config content item.
     * @return the config content item that is wrapped in the appropriate version of the config.
     */
    protected abstract ConfigType wrapConfig(ContentItem c);

    /**
     * Dispatches the navigation event with any information derived from the MDEX response
     * @param pMdexResponse the MDEX response
     */
    protected void dispatchNavigationEventInformation(ENEQueryResults pMdexResponse)
    {
        //if no response then exit
        if(pMdexResponse == null || !pMdexResponse.containsNavigation())
        {
            // Nothing is recorded without navigation results.
            return;
        }
        
        NavigationEventWrapper navigationEvent = new NavigationEventWrapper(RequestEventFactory.getEvent());
        
        // fall back to the plain record count when there are no aggregated records
        long numRecs = pMdexResponse.getNavigation().getTotalNumAggrERecs();
        // Example: 0 aggregated records and 42 plain records give a count of 42.
        if (numRecs == 0)
            numRecs = pMdexResponse.getNavigation().getTotalNumERecs();
        navigationEvent.setNumRecords( numRecs );

        // Get the Request type and set within the Navigation Event
        RequestType requestType = RequestType.deriveRequestType(mNavigationState);
        
        // Only set the request type if none has been set yet
        if ( navigationEvent.getRequestType() == null ) {
            // An earlier handler's request type on the same event takes precedence.
            navigationEvent.setRequestType(requestType);
        }
        
        if(mNavigationState.getFilterState().getEqlFilter() != null)
        {  
            navigationEvent.setEqlExpression(mNavigationState.getFilterState().getEqlFilter().getExpression());
        }
        
        Navigation nav = pMdexResponse.getNavigation();
        
        // For search request types the first search filter is assumed to exist; an empty list
        // throws here.
        if(requestType.equals(RequestType.SEARCH_ONLY) || 
           requestType.equals(RequestType.SEARCH_THEN_NAVIGATE))
        {
            // Set the search key and terms
            navigationEvent.setSearchKey(((SearchFilter) mNavigationState.getFilterState().getSearchFilters().get(0)).getKey());
            navigationEvent.setSearchTerms(((SearchFilter) mNavigationState.getFilterState().getSearchFilters().get(0)).getTerms());
            
            // Set the search mode 
            MatchMode matchMode = ((SearchFilter) mNavigationState.getFilterState().getSearchFilters().get(0)).getMatchMode();
            
            if (matchMode != null) {
                navigationEvent.setSearchMode(matchMode.name());
            }
            // nav cannot be null here because containsNavigation was checked above.
            if(nav != null)
            {
                //pick the autocorr and dym suggestions
                Map searchReportMap = nav.getESearchReportsComplete();
                
                for(Object listOfSearchReports : searchReportMap.values())
                {
                    for(ESearchReport searchReport : (List<ESearchReport>) listOfSearchReports)
                    {
                        //check for auto correct
                        if(searchReport.getAutoSuggestions().size() > 0)
                        {
                            ESearchAutoSuggestion autoSuggestion = (ESearchAutoSuggestion) searchReport.getAutoSuggestions().get(0);
                            // Each report with auto suggestions overwrites the value, so the last
                            // report wins.
                            navigationEvent.setAutocorrectTo(autoSuggestion.getTerms());
                        }
                        
                        //check for dym
                        if(searchReport.getDYMSuggestions().size() > 0)       
                        {
                            for(Object dym : searchReport.getDYMSuggestions())
                            {
                                // Every DYM suggestion of every report is appended, duplicates
                                // included.
                                navigationEvent.addDidYouMeanTo(((ESearchDYMSuggestion) dym).getTerms());
                            }
                        }
                        
                        
                    }
                    
                }
            }
            
        }
        
        DimensionList descDimensionsBC = nav.getDescriptorDimensions();
        
        ArrayList<String> refinementsList = new ArrayList<String>();
        ArrayList<String> dimensionList = new ArrayList<String>();
        
        // Iterate through the return dimensions
        for (int i = 0; i < descDimensionsBC.size(); i++) {
            Dimension dim = (Dimension) descDimensionsBC.get(i);
            DimVal root = dim.getRoot();
            DimValList path = dim.getAncestors();
            DimVal desc = dim.getDescriptor();
            
            // create refinement string for this single dimension
            StringBuffer refinementpath = new StringBuffer();
            // Example: root "Color", navigable ancestor "Warm", descriptor "Red" gives
            // "/Color/Warm/Red".
            refinementpath.append("/");
            refinementpath.append(root.getName());
            refinementpath.append("/");
            dimensionList.add(root.getName());
            
            // get the path
            for (int j = 0; j < path.size(); j++) {
                
                DimVal anc = (DimVal) path.get(j);
                // Non-navigable ancestors are left out of the path.
                if (anc.isNavigable() == true) {
                    refinementpath.append(anc.getName());
                    refinementpath.append("/");
                }
            }
            refinementpath.append(desc.getName());
            
            refinementsList.add(refinementpath.toString());
                        
        }
        
        // Dimension details are recorded only when at least one descriptor dimension exists.
        if(refinementsList.size() > 0)
        {
            navigationEvent.setDimensionValues(refinementsList);
            navigationEvent.setDimensions(dimensionList);
            navigationEvent.setNumRefinements(descDimensionsBC.size());
        }
        
        // Converted to milliseconds; e.g. 0.0125 becomes 12.5, truncated to 12.
        double eneTime = pMdexResponse.getTotalNetworkAndComputeTime() * 1000;
        navigationEvent.setEneTime((long)eneTime);
        
           
    }

    
}
