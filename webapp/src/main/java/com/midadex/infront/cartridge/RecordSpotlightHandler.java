package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.support.SpotlightUtil;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.Navigation;

/**
 * The RecordSpotlightHandler implements how a RecordSpotlight object is to be processed. It builds the spotlight
 * from the record selection, sort option and field names given in the configuration.
 */
public class RecordSpotlightHandler extends RecordBasedNavigationCartridgeHandler<RecordSpotlightConfig, RecordSpotlight> {

  /**
   * The MDEX Request for the Records.
   */
  private MdexRequest mMdexRequest;

  /**
   * Stays null unless the selection adds navigation filters to the user's state.
   */
  private MdexRequest mDimValInfoRequest = null;

  /**
   * Constructs config object based on the supplied pContentItem
   * 
   * @return RecordSpotlightConfig.
   */
  @Override
  protected RecordSpotlightConfig wrapConfig(ContentItem pContentItem) {
    return new RecordSpotlightConfig(pContentItem);
  }

  /**
   * Builds the breadcrumbs MDEX request for the current navigation state and, when the record selection augments
   * the navigation state with navigation filters, a request to load the dimension value info for those filters.
   * 
   * @param cartridgeConfig RecordSpotlightConfig
   */
  @Override
  public void preprocess(RecordSpotlightConfig cartridgeConfig) throws CartridgeHandlerException {

    // verify that required data is set
    cartridgeConfig.validate();
    
    // Loads breadcrumbs for the user's own state, so the state knows its dimension locations.
    mMdexRequest = createMdexRequest(
      getNavigationState().getFilterState(),
      new BreadcrumbsMdexQuery());

    RecordSpotlightSelection recordSelection = cartridgeConfig.getRecordSelection();
    FilterState configFilterState = recordSelection.getFilterState();
    // Extra dimension info is needed only when the selection's filters are added on top of the
    // user's state.
    if ( configFilterState != null &&
         configFilterState.getNavigationFilters() != null &&
         recordSelection.isAugment() ) {
      // build request to load dimension value info in the case where we will be adding refinements
      // to the user's nav state
      mDimValInfoRequest = createMdexRequest(
        configFilterState,
        new BreadcrumbsMdexQuery());
    }
  }

  /**
   * Executes the Record Spotlight query against the MDEX, and stores the Record models in the RecordSpotlight. If
   * "See All" link should be shown and there are more Records found, set the SeeAllLink
   * which is the NavigationState used to find the records. Returns {@code null} if the record selection is empty.
   * 
   * @param cartridgeConfig for RecordSpotlight
   */
  @Override
  public RecordSpotlight process(RecordSpotlightConfig cartridgeConfig)
    throws CartridgeHandlerException {
    RecordSpotlightSelection recordSelection = cartridgeConfig.getRecordSelection();

    // An empty selection gives no spotlight, and none of the MDEX requests run.
    if ( recordSelection.isEmpty() ) {
      return null;
    }

    ENEQueryResults results = executeMdexRequest(mMdexRequest);
    NavigationState navigationState = getNavigationState();
    navigationState.inform(results);

    if ( mDimValInfoRequest != null ) {
      // check if we need to issue a request to load dimension value information for the dimvals
      // associated with the additional filters in the recordSelection (those added to the nav
      // state automatically as per recordSelection.isAugment()).  The foregoing request loaded
      // breadcrumbs for the user's nav state, this request does the same for those extra filters.

      FilterState filterState = recordSelection.getFilterState();
      // The second request runs at most once, and only when one of the filter dimension values is
      // not yet known to the navigation state.
      loadDimValueInfo: {
        for ( String dval : filterState.getNavigationFilters() ) {
          // we need to look at all the dim values to determine if we already have all the
          // dimension value information for those dim values
          if ( navigationState.getDimLocation(dval) == null ) {
            // if we are here then we have not got the dim loc for the dimension value so we do
            // actually need to load the dimension value information.  We only need to do this
            // once so when done we can break out of the labelled block
            results = executeMdexRequest(mDimValInfoRequest, false);   // don't extract emphasized search matches
            navigationState.inform(results);
            break loadDimValueInfo;
          }
        }

      }
    }

    // Built after both informs, so the spotlight state can use the loaded dimension info.
    NavigationState spotlightNavigationState =
      createSpotlightNavigationState(navigationState, cartridgeConfig);

    try {

      // The query takes fields from the spotlight's state, so the field list follows the spotlight's
      // rollup key.
      MdexRequest spotlightRequest = getMdexRequestBroker().createMdexRequest(
        spotlightNavigationState.getFilterState(),
        buildMdexQuery(spotlightNavigationState, cartridgeConfig));

      ENEQueryResults spotlightResults = spotlightRequest.execute();
      spotlightNavigationState.inform(spotlightResults);

      return processSpotlightMdexResponse(spotlightNavigationState, cartridgeConfig, spotlightResults);
    }
    catch (NavigationException e) {
      // rethrow as a checked CartridgeHandler exception.
      throw new CartridgeHandlerException(e);
    }
  }

  /**
   * Method to support creation of the navigation state specific to the spotlight from the original
   * navigation state provided.
   * 
   * Implementation by default updates the original navigation state with the configured record selection.
   * 
   * @param navigationState
   *          represents the current navigation state for the request.
   * @param config
   *          represents the configuration for the spotlight.
   * @return The navigation state to be used in creating the spotlight.
   */
  protected NavigationState createSpotlightNavigationState(
    NavigationState navigationState,
    RecordSpotlightConfig config) {
    return SpotlightUtil.update(navigationState, config.getRecordSelection());
  }

  /**
   * Method to support processing the spotlight response. Implementation by default processes
   * the spotlight response from <code>process(RecordSpotlightConfig)</code>.
   * 
   * @param spotlightNavigationState represents the navigation state for the request.
   * @param config represents the configuration for the spotlight.
   * @param eneResults represents the query results of the MDEX request.
   * @return the RecordSpotlight instance.
   */
  protected RecordSpotlight processSpotlightMdexResponse(NavigationState spotlightNavigationState,
    RecordSpotlightConfig config, ENEQueryResults eneResults) {
    RecordSpotlight spotlight = new RecordSpotlight(config);
    spotlight.setRecords(createRecords(eneResults, spotlightNavigationState, config));

    // The "See All" link needs to be configured and there must be more records than were returned.

    boolean hasMoreRecords = false;
    if ( eneResults.containsNavigation() ) {
      Navigation nav = eneResults.getNavigation();
      // More records exist when the total exceeds the page returned, e.g. 25 total with 10 shown.
      if ( nav.getAggrERecs().size() > 0 && nav.getTotalNumAggrERecs() > nav.getAggrERecs().size() )
        hasMoreRecords = true;
      else if ( nav.getERecs().size() > 0 && nav.getTotalNumERecs() > nav.getERecs().size() )
        hasMoreRecords = true;
    }

    if (showSeeAllLink(config) && hasMoreRecords) {
      NavigationAction seeAllLink = new NavigationAction(
        spotlightNavigationState.toString(),
        config.getSeeAllLinkText());

      populateNavigationPathDefaults(seeAllLink);
      spotlight.setSeeAllLink(seeAllLink);
    }
    
    // Log cartridge data if request event logging is enabled
    if ( RequestEventFactory.isLoggingEnabled() && spotlight.containsKey("title") ) {
      NavigationEventWrapper navigationEvent= new NavigationEventWrapper( RequestEventFactory.getEvent() );
      // The title key is read only when present, as the model does not have to carry one.
      navigationEvent.addSpotlight((String)spotlight.getTypedProperty("title"));
    }
    
    return spotlight;
  }
  
  private static boolean showSeeAllLink(RecordSpotlightConfig config) {
    // show the "See All" link if all conditions hold true: Config is set to show the "See All" link;
    // the "See All" link text is not empty or null; no featured records are selected.

    FilterState filterState = config.getRecordSelection().getFilterState();
    // Featured records are a fixed list, so no link is offered when any are selected.
    return config.getShowSeeAllLink() &&
      config.getSeeAllLinkText() != null &&
      !( config.getSeeAllLinkText().equals("") ) &&
      (filterState == null || filterState.getFeaturedRecords().isEmpty());
  }  
  
  /**
   * Builds the {@link RecordsMdexQuery}, using the config to determine number of records to
   * return and specifying the FieldNames parameter for the Navigation.
   * 
   * @return the RecordsMdexQuery that will be used for the query to execute.
   * @throws CartridgeHandlerException
   */
  private RecordsMdexQuery buildMdexQuery(NavigationState navigationState,
    RecordSpotlightConfig config) throws CartridgeHandlerException {
    RecordsMdexQuery recordsQuery = new RecordsMdexQuery();
    recordsQuery.setFieldNames(combineFieldNames(navigationState,config));
    RecordSpotlightSelection selection = config.getRecordSelection();

    int maxNumRecords = config.getMaxNumRecords();
    // A limit of 0, or any limit above the maximum, becomes the maximum, e.g. 50 with max 10 becomes 10.
    // This changes the selection in the config itself.
    if ((selection.getRecordLimit() == 0) || (selection.getRecordLimit() > maxNumRecords)) {
      selection.setRecordLimit(maxNumRecords);
    }
    
    if (selection.getSortOption() != null) {
      // The configured sort is marked non-default before going into the query.
      selection.getSortOption().setDefault(false);
      recordsQuery.setSortOption(selection.getSortOption());
    }
    
    recordsQuery.setRecordsPerPage(selection.getRecordLimit());
    return recordsQuery;
  }
}
