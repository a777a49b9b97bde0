package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.ContentItemInitializer;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.support.ActionBuilder;
import com.midadex.infront.content.UserState;
import com.midadex.infront.navigation.MdexRequestBroker;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.event.RequestType;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.request.MdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.site.model.SiteState;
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
 * <p>
 * This is the abstract base class for navigation based cartridge handlers. It contains convenience
 * methods for simplifying the retrieval and manipulation of configuration data and MDEX query
 * management.
 * </p>
 *
 * <p>
 * To use this abstract base class, you must specify a {@linkplain ContentItem configuration item}
 * and {@linkplain ContentItem model item} that this handler supports for input and output of the
 * {@linkplain #process(ContentItem) process} method. You must also implement the
 * {@linkplain #wrapConfig(ContentItem) wrapConfig} method so that initialized configuration items
 * are wrapped in your concrete configuration item type.
 * </p>
 *
 * @param  <ConfigType> The type of content item this cartridge handler uses for configuration
 *                      input to processing.
 * @param  <ModelType>  The type of content item this cartridge handler generates as output from
 *                      the processing cycle.
 */
public abstract class NavigationCartridgeHandler<ConfigType extends ContentItem, ModelType extends ContentItem> implements
                                                                                                                CartridgeHandler<ConfigType> {
  /** Optional initializer applied to content items before they are wrapped. */
  private ContentItemInitializer mInitializer;

  /**
   * A {@link ContentItemInitializer} implementation instance used to process initialization for
   * {@link ContentItem}.
   *
   * @see ContentItemInitializer#initialize(ContentItem)
   * @see #initialize(ContentItem)
   */
  public void setContentItemInitializer(final ContentItemInitializer initializer) {
    mInitializer = initializer;
  }

  /**
   * Retrieve the pre-configured initializer used to process initialization for {@code
   * ContentItem}.
   *
   * @return Property value of {@link #setContentItemInitializer(ContentItemInitializer)}
   */
  public ContentItemInitializer getContentItemInitializer() {
    return mInitializer;
  }

  /**
   * This variable must be set to an implementation of the {@link MdexRequestBroker}
   * interface. The broker will be used to query the MDEX engine.
   */
  private MdexRequestBroker mMdexRequestBroker = null;
  /** This variable is set either via injection or construction. */
  private NavigationState mNavigationState;
  /** This variable is set either via injection or construction. */
  private ActionPathProvider mActionPathProvider;
  /** This variable is set either via injection or construction. */
  private SiteState siteState;

  /**
   * Retrieves the {@link MdexRequestBroker} used to create MDEX requests.
   */
  protected MdexRequestBroker getMdexRequestBroker() {
    return mMdexRequestBroker;
  }

  /**
   * The {@link MdexRequestBroker} instance implementing the MDEX query execution strategy that
   * should be used for the current <code>preprocess</code> and <code>process</code> event cycle.
   */
  public void setMdexRequestBroker(final MdexRequestBroker pMdexRequestBroker) {
    mMdexRequestBroker = pMdexRequestBroker;
  }

  /**
   * Retrieve the navigation state used to get the current {@link FilterState} for generating
   * MDEX queries.
   */
  public NavigationState getNavigationState() {
    return mNavigationState;
  }

  public void setNavigationState(final NavigationState pNavigationState) {
    mNavigationState = pNavigationState;
  }

  /**
   * Retrieve the path provider used to generate URLs for navigation actions.
   */
  public ActionPathProvider getActionPathProvider() {
    return mActionPathProvider;
  }

  public void setActionPathProvider(final ActionPathProvider pActionPathProvider) {
    mActionPathProvider = pActionPathProvider;
  }

  /**
   * Retrieve {@link SiteState} containing information about the current site, which
   * is used to augment URLs of {@link NavigationAction} model objects.
   * @return Property value of {@link #setSiteState(SiteState)}
   */
  public SiteState getSiteState() {
    return siteState;
  }

  /**
   * Each sub-class that deals with URLs as part of its model process method must set {@link SiteState}.
   */
  public void setSiteState(final SiteState siteState) {
    this.siteState = siteState;
  }

  /** The current {@link UserState}. */
  private UserState userState;

  /**
   * @return Property value of {@link #setUserState(UserState)}
   */
  public UserState getUserState() {
    return userState;
  }

  public void setUserState(final UserState userState) {
    this.userState = userState;
  }

  /**
   * Populates the {@link NavigationAction} from the {@link ActionPathProvider} and
   * {@link SiteState} via the {@link ActionBuilder} utility class.
   * @param action the {@link NavigationAction} to populate
   */
  protected void populateNavigationPathDefaults(final NavigationAction action) {
    ActionBuilder.populateNavigationPathDefaults(getActionPathProvider(), action, getSiteState());
  }

  /**
   * {@inheritDoc} Runs the configured initializer, if any, and wraps the result via
   * {@link #wrapConfig(ContentItem)}.
   */
  @Override
  public ConfigType initialize(final ContentItem pContentItem) throws CartridgeHandlerException {
    // Without an initializer the raw item is wrapped as is; with one, only the initializer's
    // result is wrapped, so its output must be a complete item that wrapConfig accepts.
    return mInitializer == null
           ? wrapConfig(pContentItem)
           : wrapConfig(mInitializer.initialize(pContentItem));
  }

  /**
   * {@inheritDoc} Does nothing in this implementation.
   */
  @Override
  public void preprocess(final ConfigType pContentItem) throws CartridgeHandlerException {

  }

  /**
   * {@inheritDoc} Returns null in this implementation.
   */
  @Override
  public ModelType process(final ConfigType pContentItem) throws CartridgeHandlerException {
    return null;
  }

  /**
   * Creates a new {@link MdexRequest} instance from the passed in {@link FilterState} and
   * {@link MdexQuery} by delegating to {@link MdexRequestBroker#createMdexRequest(FilterState, MdexQuery)}.
   * To execute the request, see {@link #executeMdexRequest(MdexRequest)}.
   *
   * @see  #executeMdexRequest(MdexRequest)
   * @param  pFilterState the {@link FilterState} to be used for collecting and executing the query.
   * @param  pMdexQuery the {@link MdexQuery} detailing the requested data.
   * @return {@link MdexRequest} instance used for querying the MDEX (and not yet executed.)
   * @throws CartridgeHandlerException wrapping underlying {@link NavigationException} thrown by
   *                                   {@link MdexRequestBroker#createMdexRequest(FilterState, MdexQuery)}.
   */
  protected MdexRequest createMdexRequest(final FilterState pFilterState, final MdexQuery pMdexQuery)
      throws CartridgeHandlerException {
    try {
      // Fails with a NullPointerException when no broker has been injected, since the field starts
      // as null and nothing here supplies a default.
      return getMdexRequestBroker().createMdexRequest(pFilterState, pMdexQuery);
    } catch (NavigationException e) {
      // The NavigationException is kept as the cause so callers only deal with
      // CartridgeHandlerException.
      throw new CartridgeHandlerException(e);
    }
  }

  /**
   * Executes the passed in MdexRequest instance by delegating through
   * to {@link MdexRequest#execute()}, tracking the navigation event.
   *
   * @see  #executeMdexRequest(MdexRequest, boolean)
   * @param   mdexRequest to execute.
   * @return The query result ({@link ENEQueryResults}) containing navigation and/or record
   *          data as required.
   * @throws  CartridgeHandlerException If an error occurs when attempting to execute the passed in
   *                                    MdexRequest instance via {@link MdexRequest#execute()}.
   */
  protected ENEQueryResults executeMdexRequest(final MdexRequest mdexRequest)
      throws CartridgeHandlerException {
    // This overload always records the navigation event (subject to event logging being on); pass
    // false to the two-argument form to keep an extra query out of the logs.
    return executeMdexRequest(mdexRequest, true);
  }

  /**
   * Executes the passed in MdexRequest instance by delegating through
   * to {@link MdexRequest#execute()}.
   *
   * @see  #executeMdexRequest(MdexRequest)
   *
   * @param mdexRequest to execute.
   * @param trackNavigationEvent a flag for controlling whether or not the executed MDEX request
   *          should be recorded in the logs.
   * @return the query results returned from the query execution.
   *
   * @throws CartridgeHandlerException if the MDEX engine throws a {@link NavigationException}.
   */
  protected ENEQueryResults executeMdexRequest(final MdexRequest mdexRequest,
                                               final boolean trackNavigationEvent)
      throws CartridgeHandlerException {
    // Rejected up front so a missing request surfaces as an argument error rather than a
    // NullPointerException inside the try.
    if (mdexRequest == null) {
      throw new IllegalArgumentException("mdexRequest cannot be null");
    }

    try {
      final ENEQueryResults mdexResponse = mdexRequest.execute();

      // Only record navigation event information when event logging is enabled.
      if(RequestEventFactory.isLoggingEnabled() && trackNavigationEvent) {
        // The event is dispatched only after a successful execute; a NavigationException skips
        // logging entirely.
        dispatchNavigationEventInformation(mdexResponse);
      }

      return mdexResponse;
    } catch (NavigationException e) {
      throw new CartridgeHandlerException(e);
    }
  }

  protected abstract ConfigType wrapConfig(final ContentItem pContentItem);

  /**
   * Records the request information of the given response on the current navigation event
   * for logging purposes.
   *
   * @param  pMdexResponse {@linkplain  ENEQueryResults Navigation
   *                      and/or record data}
   */
  protected void dispatchNavigationEventInformation(final ENEQueryResults pMdexResponse) {
    // Responses without navigation data carry nothing this method can record, so the event is left
    // untouched.
    if(pMdexResponse == null || !pMdexResponse.containsNavigation())
      return;

    // Retrieve the active event from the event factory.
    NavigationEventWrapper navigationEvent = new NavigationEventWrapper(RequestEventFactory.getEvent());

    // The aggregated record count is preferred; when it is zero (no aggregation in effect) the
    // plain record count is used, e.g. 0 aggregated and 42 records records 42.
    long numRecs = pMdexResponse.getNavigation().getTotalNumAggrERecs();
    if (numRecs == 0) {
      numRecs = pMdexResponse.getNavigation().getTotalNumERecs();
    }
    navigationEvent.setNumRecords(numRecs);

    // lets get the request type.
    final RequestType requestType = RequestType.deriveRequestType(mNavigationState);
    // An event that already has a request type keeps it; the derived type is only a fallback, but
    // it still decides below whether search details are recorded.
    if (navigationEvent.getRequestType() == null){
      navigationEvent.setRequestType(requestType);
    }
    // set the eql expression
    if (mNavigationState.getFilterState().getEqlFilter() != null) {
      // Relies on getNavigationState() having been set; a null navigation state or filter state
      // fails here with a NullPointerException.
      navigationEvent.setEqlExpression(mNavigationState.getFilterState()
          .getEqlFilter().getExpression());
    }

    final Navigation nav = pMdexResponse.getNavigation();

    // let's see what kind of request has been executed
    if (requestType.equals(RequestType.SEARCH_ONLY) ||
      requestType.equals(RequestType.SEARCH_THEN_NAVIGATE)) {
      //set the search key and terms based on what is in the search filter
      navigationEvent.setSearchKey(
        mNavigationState.getFilterState().getSearchFilters().get(0).getKey());
      // Only the first search filter is recorded; further search filters in the same state are not
      // logged.
      navigationEvent.setSearchTerms(
        mNavigationState.getFilterState().getSearchFilters().get(0).getTerms());

      // lets get the search mode which is contained in the search filter,
      // and set the mode string type, e.g "And", "MatchAll", etc.
      final MatchMode matchMode =  mNavigationState.getFilterState().getSearchFilters().get(0).getMatchMode();
      // The match mode is optional on a search filter, so the search mode is only set when one is
      // present.
      if (matchMode != null){
        navigationEvent.setSearchMode(matchMode.name());
      }

      // set the autocorrections and did you mean terms.
      if(nav != null){
        // The report map groups reports per search key; each value is treated as a List of
        // ESearchReport.
        final Map searchReportMap = nav.getESearchReportsComplete();
        for (Object listOfSearchReports : searchReportMap.values()) {
          for(ESearchReport searchReport : (List<ESearchReport>) listOfSearchReports) {
              if (searchReport.getAutoSuggestions().size() > 0){
                // Only the first auto-suggestion of each report is recorded, and a later report
                // overwrites an earlier one's autocorrection.
                final ESearchAutoSuggestion autoSuggestion = searchReport.getAutoSuggestions().get(0);
                // get the autocorrection terms
                navigationEvent.setAutocorrectTo(autoSuggestion.getTerms());
              }

              // There is a potential to record multiple did you means
              if (searchReport.getDYMSuggestions().size() > 0){
                // Every did-you-mean suggestion of every report is added, so the event may hold
                // several.
                for (final Object dym : searchReport.getDYMSuggestions()){
                  navigationEvent.addDidYouMeanTo(((ESearchDYMSuggestion)dym).getTerms());
                }
              }
          }
        }
      }
    } // else nothing to log.

    // lets get the descriptor dimensions of the current navigation.
    // Don't need to process these, just look at them.
    final DimensionList descDimensionsBC = nav.getDescriptorDimensions();
    // setup a list to hold all the Strings to record.
    final ArrayList<String> refinementsList = new ArrayList<String>();
    // setup a list to hold all the Dimensions to record.
    final ArrayList<String> dimensionList = new ArrayList<String>();
    // get the display names of all the descriptor refinements.
    for (int i = 0; i < descDimensionsBC.size(); i++){
      // Each descriptor dimension is one selected refinement; the loop builds one path string per
      // selection.
      final Dimension dim = (Dimension) descDimensionsBC.get(i);
      // The root name is written both into the path and, separately, into the dimension list, so
      // both lists grow in step.
      final DimVal root = dim.getRoot();

      // need to reconstruct the path
      final DimValList path = dim.getAncestors();
      // get the refinement that is chosen
      final DimVal desc = dim.getDescriptor();
      // build up the whole list.
      final StringBuffer refinementpath = new StringBuffer();
      // The path has the form "/root/ancestor/.../descriptor", e.g. root Color, navigable ancestor
      // Red and descriptor Dark Red give "/Color/Red/Dark Red".
      refinementpath.append("/");
      refinementpath.append(root.getName());
      refinementpath.append("/");
      dimensionList.add(root.getName());
      for (int j=0; j < path.size(); j++) {
        final DimVal anc  = (DimVal)path.get(j);
        // Non-navigable ancestors are left out of the path, so it may skip levels of the
        // hierarchy.
        if (anc.isNavigable()){
          refinementpath.append(anc.getName());
          refinementpath.append("/");
        } // else there is no point logging something that is not navigable.
      }
      refinementpath.append(desc.getName());
      //add the string to the list.
      refinementsList.add(refinementpath.toString());
    }
    // Dimension values, dimensions and the refinement count are only set when at least one
    // descriptor was found, leaving the event's defaults otherwise.
    if (refinementsList.size() > 0) {
      navigationEvent.setDimensionValues(refinementsList);
      navigationEvent.setDimensions(dimensionList);
      navigationEvent.setNumRefinements(descDimensionsBC.size());
    }
    // record the MDEX time in milliseconds.
    final double eneTime = pMdexResponse.getTotalNetworkAndComputeTime() * 1000;
    // The engine time is reported in seconds; multiplying by 1000 and truncating gives whole
    // milliseconds, e.g. 0.0257 s becomes 25 ms.
    navigationEvent.setEneTime((long)eneTime);

  }
}
