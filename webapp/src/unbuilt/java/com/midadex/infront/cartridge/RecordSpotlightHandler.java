package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.support.SpotlightUtil;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.Navigation;

/**
 * SubClass of {@link com.midadex.infront.cartridge.RecordBasedNavigationCartridgeHandler} that is used to 
 * produce a two call cartridge when given a {@link RecordSpotlight} cartridge config and
 * navigation state, and manage presentation-specific results. This cartridge will get records from 
 * MDEX based on the {@link #buildMdexQuery} created by this handler. The handler will use a {@link 
 * MdexRequestBroker} in the standard way, to create and execute a request. RecordSpotlightHandler will
 * deviate from RecordBasedNavigationCartridgeHandler in the way the navigation state is used.  
 * The individual record navigation state will not be overlaid on the existing navigation state, but 
 * instead a new navigation state will be created. The new navigation state will be returned by 
 * {@link #createSpotlightNavigationState}, and can be tweaked by subclasses if needed.  Two MDEX calls
 * are made as follows:
 * <ul>
 * <li> Execute one MDEX call with the navigation state that was inputted into the handler, which
 * informs that navigation state.</li>
 * <li> Execute a second MDEX call using the new spotlight state to get full record previews.</li>
 * </ul>
 */
public class RecordSpotlightHandler extends RecordBasedNavigationCartridgeHandler<RecordSpotlightConfig, RecordSpotlight>
{
  /** @see com.midadex.infront.cartridge.RecordBasedNavigationCartridgeHandler#wrapConfig(com.midadex.infront.assembler.ContentItem)*/
  protected RecordSpotlightConfig wrapConfig(final ContentItem pContentItem) 
  {
    return new RecordSpotlightConfig(pContentItem);
  }
  
  /**
   * Set by preprocess and read by process, so process relies on preprocess having run first on
   * this handler instance.
   */
  private MdexRequest mMdexRequest;
  
  /**
   * Perform validation and create the first navigation mdex request.
   * 
   * @param pConfig assembler config
   * @throws CartridgeHandlerException
   *           if unable to validate RecordSpotlightConfig
   */
  public void preprocess(final RecordSpotlightConfig pConfig) throws CartridgeHandlerException 
  {
    pConfig.validate();
    // The first request uses only the page's own filter state with a breadcrumbs query. The
    // spotlight selection stays out of it, so the page breadcrumbs do not reflect the spotlight.
    mMdexRequest = createMdexRequest(getNavigationState().getFilterState(),
                                     new BreadcrumbsMdexQuery());
  }

  /**
   * Implementation of the process method for a two call cartridge.  There will be
   * two mdex requests made.  During the first MDEX request, the spotlight {@link 
   * RecordSpotlightSelection} state is not included and thus will not affect the breadcrumbs 
   * for the page. The second MDEX request will retrieve full record previews by including
   * the spotlight {@link RecordSpotlightSelection} state, set in {@link #createSpotlightNavigationState(NavigationState, RecordSpotlightConfig)}.
   *
   * @param pConfig assembler config
   * @return the {@link RecordSpotlight}, or null if the record selection is empty
   * @throws CartridgeHandlerException
   *           if unable to process RecordSpotlightConfig
   * @see com.midadex.infront.cartridge.NavigationCartridgeHandler#process(com.midadex.infront.cartridge.NavigationCartridgeConfig)
   */
  public RecordSpotlight process(final RecordSpotlightConfig pConfig) throws CartridgeHandlerException 
  {
    // An empty selection returns null before any MDEX call, so the request built in preprocess is
    // never executed.
    if (pConfig.getRecordSelection().isEmpty()) 
    {
      return null;
    }

    // Call MDEX with the current navigation state.
    ENEQueryResults results = executeMdexRequest(mMdexRequest);

    // Instruct the navigation state with the results from the mdex request.
    NavigationState navigationState = getNavigationState();
    // The navigation state is informed before the spotlight state is derived from it, so the
    // spotlight state and the links built from it start from the informed state.
    navigationState.inform(results);

    // Create the new spotlight navigation state to be sent to the second mdex call to get
    // the full record previews.
    NavigationState spotlightNavigationState = createSpotlightNavigationState(navigationState, pConfig);
    
    // Create the second MdexRequest. Get the MdexRequestBroker off of the super object.
    try
    {
      // The filter state comes from the spotlight state, but the query is built from the original
      // state. buildMdexQuery also rewrites the selection's record limit on the config.
      MdexRequest spotlightRequest = getMdexRequestBroker().createMdexRequest(spotlightNavigationState.getFilterState(),
                                        buildMdexQuery(navigationState, pConfig));
      // Execute the second MDEX request.
      results = spotlightRequest.execute();
      // The spotlight state is informed before the see-all link is built from it in
      // processSpotlightMdexResponse.
      spotlightNavigationState.inform(results);
      return processSpotlightMdexResponse(spotlightNavigationState, pConfig, results);
    } 
    catch (NavigationException pNavException) 
    {
      throw new CartridgeHandlerException(pNavException);
    } 
    
  }

  /**
   * Update the navigation state with the selection state.
   * 
   * This is typically used by the {@link #process(RecordSpotlightConfig)} method.
   *
   * This method can be extended to specify a completely new navigation state to be used
   * by the second MDEX request.
   *
   * @param pNavigationState 
   *          The existing navigation state
   * @param pConfig
   *            assembler config (e.g. used to retrieve the RecordSpotlightSelection)
   * @return the {@link NavigationState} of the new navigation state to be used for the record spotlight.
   */
  protected NavigationState createSpotlightNavigationState(NavigationState pNavigationState, RecordSpotlightConfig pConfig)
  {
    return SpotlightUtil.update(pNavigationState, pConfig.getRecordSelection());
  }
  
  /**
   * Build a RecordSpotlight.  
   *
   * @param pNavigationState
   *          The new navigation state.
   * @param pConfig
   *            assembler config. (i.e. used to retrieve the RecordSpotlightSelection)
   * @param pEneResults
   *          the second ENE Query Results to retrieve the records from.
   * @return the RecordSpotlight object
   */
  protected RecordSpotlight processSpotlightMdexResponse(NavigationState pNavigationState, RecordSpotlightConfig pConfig, 
      ENEQueryResults pEneResults)
  {
    RecordSpotlight spotlight = new RecordSpotlight(pConfig);
    spotlight.setRecords(createRecords(pEneResults, pNavigationState, pConfig));
    
    boolean hasMoreRecords = false;
    
    if(pEneResults.containsNavigation())
    {
      Navigation nav = pEneResults.getNavigation();
      
      // Aggregated records are checked first, and plain records only when none came back
      // aggregated. For example, 3 aggregates returned out of 7 in total means there are more
      // records.
      if(nav.getAggrERecs().size() > 0 && nav.getTotalNumAggrERecs() > nav.getAggrERecs().size())
        hasMoreRecords = true;
      else if (nav.getERecs().size() > 0 && nav.getTotalNumERecs() > nav.getERecs().size())
        hasMoreRecords = true; 
    }
      
    // The link points at the spotlight navigation state, so following it shows the spotlight's
    // full result set rather than the page's.
    if (showSeeAllLink(pConfig) && hasMoreRecords) 
    {
      NavigationAction seeAllLink = new NavigationAction(pNavigationState.toString(), pConfig.getSeeAllLinkText());
      populateNavigationPathDefaults(seeAllLink);
      spotlight.setSeeAllLink(seeAllLink);
    }

    // The title is logged only when request logging is on and the model has a "title" entry. That
    // entry is cast to String.
    if (RequestEventFactory.isLoggingEnabled() && spotlight.containsKey("title"))
    {   
      NavigationEventWrapper navigationEventWrapper = new NavigationEventWrapper(RequestEventFactory.getEvent());
      navigationEventWrapper.addSpotlight((String) spotlight.getTypedProperty("title"));
    }
    
    return spotlight;
  }

  /**
   * Return true if a navigation link should be made available to see more records 
   * in a separate location (like a page).
   *
   * @param pConfig the record spotlight config
   * @return boolean true if a navigation link should be made available to see more records, false if not
   */
  private static boolean showSeeAllLink(RecordSpotlightConfig pConfig) 
  {
    // All of these must hold: the flag is true, the link text is non-null and non-empty, and the
    // selection has no featured records.
    return pConfig.getShowSeeAllLink() && pConfig.getSeeAllLinkText() != null
        && !pConfig.getSeeAllLinkText().equals("")
        && pConfig.getRecordSelection().getFilterState().getFeaturedRecords().isEmpty();
  }

  
  /**
   * This method constructs a {@link RecordsMdexQuery} 
   * for use in the second MdexRequest.  
   *
   * @param pNavigationState the navigation state
   * @param pRecordSpotLightConfig the spotlight config
   * @return the {@link RecordsMdexQuery}
   * @exception CartridgeHandlerException
   *          if unable to build MDEX query, typically due to invalid args
   */
  private RecordsMdexQuery buildMdexQuery(NavigationState pNavigationState, RecordSpotlightConfig pRecordSpotLightConfig) 
    throws CartridgeHandlerException 
  {
    RecordsMdexQuery recordsQuery = new RecordsMdexQuery();
    recordsQuery.setFieldNames(combineFieldNames(pNavigationState, pRecordSpotLightConfig));

    RecordSpotlightSelection selection = pRecordSpotLightConfig.getRecordSelection();
    int maxNumRecords = pRecordSpotLightConfig.getMaxNumRecords();
    // A limit of 0 counts as unset. For example, with a max of 5: a limit of 0 becomes 5, 20
    // becomes 5, and 3 stays 3. The new value is written back into the config's selection object.
    if (selection.getRecordLimit() == 0 || selection.getRecordLimit() > maxNumRecords) 
    {
      selection.setRecordLimit(maxNumRecords);
    }

    if(null != selection.getSortOption()) 
    {
      // This flag is changed on the selection's own sort option object, not on a separate one.
      selection.getSortOption().setDefault(false);
      recordsQuery.setSortOption(selection.getSortOption());
    }

    // This is the limit after clamping, so at most getMaxNumRecords records are requested.
    recordsQuery.setRecordsPerPage(selection.getRecordLimit());
    
    return recordsQuery;
  }
  
}
