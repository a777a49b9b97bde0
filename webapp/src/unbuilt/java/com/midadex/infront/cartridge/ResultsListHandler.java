package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.Attribute;
import com.midadex.infront.cartridge.model.JsonAttribute;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.cartridge.model.SortOptionConfig;
import com.midadex.infront.cartridge.model.SortOptionLabel;
import com.midadex.infront.cartridge.model.StringAttribute;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.model.SortSpec;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.infront.util.deserial.JsonDeserializer;
import com.midadex.navigation.ENEQueryResults;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cartridge handler for ResultsList content item type.
 * 
 */
public class ResultsListHandler extends RecordBasedNavigationCartridgeHandler<ResultsListConfig, ResultsList> {

  /** 
   * The dgraph Why Match constant used by the DGraph and the Dgidx.
   */
  static final String D_GRAPH_WHY_MATCH = "DGraph.WhyMatch";

  /**
   * The dgraph Why Rank constant used by the DGraph and the Dgidx.
   */
  static final String D_GRAPH_WHY_RANK = "DGraph.WhyRank";

  /**
   * The list of 'Sort By' options.
   */
  private List<SortOptionConfig> sortOptions = null;

  /**
   * Returning the list of Sort Options 
   * 
   * @return List of SortOptionConfig
   */
  public List<SortOptionConfig> getSortOptions() {
    return sortOptions;
  }

  /**
   * Sets the list of Sort Options
   * 
   * @param sortOptions List of SortOptionConfig
   */
  public void setSortOptions(List<SortOptionConfig> sortOptions) {
    this.sortOptions = sortOptions;
  }
  
  /**
   * The default flag must be set before wrapping so preprocess sees an unsorted-by-request sort as
   * the default.
   */
  @Override
  public ResultsListConfig initialize(ContentItem pContentItem) throws CartridgeHandlerException {
    // mark a configured sort option as the default before wrapping the config
    ResultsListConfig.setSortOptionAsDefault(pContentItem);
    
    return super.initialize(pContentItem);
  }

  @Override
  protected ResultsListConfig wrapConfig(ContentItem pContentItem) {
    return new ResultsListConfig(pContentItem);
  }

  /**
   * Builds the query only; it is executed in process, so preprocess must run first.
   */
  @Override
  public void preprocess(ResultsListConfig cartridgeConfig) throws CartridgeHandlerException {
    // validate the cartridgeConfig.
    cartridgeConfig.validate();
    
    NavigationState navState = getNavigationState();

    RecordsMdexQuery query = new RecordsMdexQuery();
    query.setOffset(cartridgeConfig.getOffset());
    query.setRecordsPerPage(cartridgeConfig.getRecordsPerPage());
    query.setSortOption(cartridgeConfig.getSortOption());
    query.setWhyMatchEnabled(cartridgeConfig.isWhyMatchEnabled());
    query.setWhyRankEnabled(cartridgeConfig.isWhyRankEnabled());
    // set stratify and relrank on query when sort option is selected and default or no sort option
    if (null == cartridgeConfig.getSortOption() || 
        cartridgeConfig.getSortOption().isDefault()) {
      query.setStratify(cartridgeConfig.getStratify());
      query.setRelRankStrategy(cartridgeConfig.getRelRankStrategy());
      
      // Needs key, terms and strategy all present; validate has already rejected terms without key
      // or strategy.
      if (isRelRankEffectiveSearchFilterActive(cartridgeConfig)) {
        SearchFilter relRankES = new SearchFilter();
        relRankES.setKey(cartridgeConfig.getRelRankKey());
        relRankES.setTerms(cartridgeConfig.getRelRankTerms());
        
        if (null != cartridgeConfig.getRelRankMatchMode()) {
          relRankES.setMatchMode(cartridgeConfig.getRelRankMatchMode());
        }
        
        query.setRelRankEffectiveSearch(relRankES);
      }
    }
    // set field names of record
    query.setFieldNames(combineFieldNames(navState, cartridgeConfig));
    
    query.setSubRecordsPerAggregateRecord(cartridgeConfig.getSubRecordsPerAggregateRecord());
    
    // Held in a field between preprocess and process, so one handler instance serves one request
    // at a time.
    mMdexRequest = createMdexRequest(navState.getFilterState(), query);
  }

  @Override
  public ResultsList process(ResultsListConfig cartridgeConfig) throws CartridgeHandlerException {
    ENEQueryResults queryResults = executeMdexRequest(mMdexRequest);
    
    NavigationState navState = getNavigationState();
    // inform the result of path query request to the navigation state
    navState.inform(queryResults);
    
    ResultsList resultsList = new ResultsList(cartridgeConfig);
    
    // populate records
    resultsList.setRecords(createRecords(queryResults, navState, cartridgeConfig));
    
    // populate record numbers
    if (resultsList.getRecords().size() > 0) {
      resultsList.setFirstRecNum(cartridgeConfig.getOffset() + 1);
      // e.g. offset 20 with 7 records gives 21 to 27.
      resultsList.setLastRecNum(cartridgeConfig.getOffset() + resultsList.getRecords().size());
    }
    // populate total number of records
    resultsList.setTotalNumRecs(getTotalNumRecs(queryResults));
    
    // populate pagination navigation action
    NavigationState pagingNavigationState =
      navState.putAllParameters(ResultsListRequestParamMarshaller.getPagingActionParams());
    NavigationAction pagingNavigationAction =
      new NavigationAction(pagingNavigationState.toString());
    populateNavigationPathDefaults(pagingNavigationAction);
    resultsList.setPagingActionTemplate(pagingNavigationAction);
    
    // populate sort options
    resultsList.setSortOptions(populateSortOptions(cartridgeConfig));
    // populate records per page
    resultsList.setRecsPerPage(cartridgeConfig.getRecordsPerPage());
    
    // Event details are gathered only when request logging is on.
    if(RequestEventFactory.isLoggingEnabled()){
      dispatchNavigationEventInformation(cartridgeConfig, resultsList);
    }
    
    return resultsList;
  }
  
  /**
   * Dispatches the needed information to the wrapped request event
   * @param cartridgeConfig
   * @param resultsList
   */
  protected void dispatchNavigationEventInformation(ResultsListConfig cartridgeConfig, ResultsList resultsList) {
    NavigationEventWrapper event = new NavigationEventWrapper(RequestEventFactory.getEvent());
    // add additional sort information
    if (cartridgeConfig.getSortOption() != null) {
       for (SortSpec spec : cartridgeConfig.getSortOption().getSorts()) {
          event.addSortKey(spec.getKey() + "|" + (spec.isDescending() ? "Descending" : "Ascending"));
       }
    }
    // add Record information
    for(Record r : resultsList.getRecords()) {
       // Records lacking the display field, or with a null value, add no name.
       if (r.getAttributes().containsKey(cartridgeConfig.getRecordDisplayFieldName())) {
          Attribute sr = r.getAttributes().get(cartridgeConfig.getRecordDisplayFieldName());
          if(sr != null) {
             event.addRecordName(sr.toString());
          }
       }
    }
    //populate relRank/ES
    if (cartridgeConfig.getRelRankStrategy() != null) {
      event.setRelRankStrategy(cartridgeConfig.getRelRankStrategy());
    }
    //if relrank/es filters are active
    if (isRelRankEffectiveSearchFilterActive(cartridgeConfig)) {
      event.setRelRankEffectiveSearchKey(cartridgeConfig.getRelRankKey());
      event.setRelRankEffectiveSearchTerms(cartridgeConfig.getRelRankTerms());
      if (null != cartridgeConfig.getRelRankMatchMode()) {
        event.setRelRankEffectiveMatchMode(cartridgeConfig.getRelRankMatchMode().toString());
      }
    }
  }

  /**
   * The mdex request created in the preprocess method and executed
   * when processing the records response.
	 */
  private MdexRequest mMdexRequest;
  
  /**
   * The why fields are read before the base class retains fields, since they may not be among the
   * retained names.
   */
  @Override
  protected void retainFields(Map<String, Attribute> recordsAttributes,
      FieldNamesConfig fieldNameConfig, boolean aggregationEnabled) {
    ResultsListConfig typedConfig = (ResultsListConfig) fieldNameConfig;
    JsonAttribute deserializedWhyMatch = null;
    JsonAttribute deserializedWhyRank = null;
    
    // <DGraph.WhyMatch/>
    if (typedConfig.isWhyMatchEnabled()) {
      StringAttribute whyMatchAttrValue = (StringAttribute) recordsAttributes.get(D_GRAPH_WHY_MATCH);
      deserializedWhyMatch = deserializeField(whyMatchAttrValue);
    }
    
    // <DGraph.WhyRank/>
    if (typedConfig.isWhyRankEnabled()) {
      StringAttribute whyRankAttrValue = (StringAttribute) recordsAttributes.get(D_GRAPH_WHY_RANK);
      deserializedWhyRank = deserializeField(whyRankAttrValue);
    }
    
    // May drop attributes not in the configured field list, including the raw why fields.
    super.retainFields(recordsAttributes, fieldNameConfig, aggregationEnabled);
    
    // DGraph.WhyMatch - put the deserialized json value back after the fields have been retained.
    if (null != deserializedWhyMatch) {
      // Restored as parsed JSON after retention, replacing the raw string.
      recordsAttributes.put(D_GRAPH_WHY_MATCH, deserializedWhyMatch);
    }
    
    // DGraph.WhyRank - put the deserialized json value back after the fields have been retained.
    if (null != deserializedWhyRank) {
      recordsAttributes.put(D_GRAPH_WHY_RANK, deserializedWhyRank);
    }
  }
  
  /**
   * Deserialize the string attribute that contains the <DGraph.WhyRank/> or <DGraph.WhyMatch/> json
   * values.
   * 
   * @param attr the string attribute containing the serialized JSON value.
   * @return a {@link JsonAttribute} that contains the deserialized JSON object.
   */
  private static JsonAttribute deserializeField(StringAttribute attr) {
    // Only the first value is parsed; a missing or empty attribute gives null so nothing is
    // restored.
    if (null != attr && !attr.isEmpty()) {
      String serialized = attr.get(0);
      
      try {
        JsonDeserializer deserializer = new JsonDeserializer(new StringReader(serialized));
        return new JsonAttribute(deserializer.deserialize());
      }
      catch (Exception e) {
        // A malformed value fails the whole request, with the raw text in the message.
        throw new RuntimeException("Cannot parse field \"" + attr.toString() + "\" : " + serialized, e);
      }
    }
    
    return null;
  }

	/*
	 * Populate sort options object
	 */
	private List<SortOptionLabel> populateSortOptions(
			ResultsListConfig resultsListConfig) {

		List<SortOptionConfig> configSortOptions = this.getSortOptions();
		List<SortOptionLabel> listSortOption = new ArrayList<SortOptionLabel>();
		NavigationState navigationState = getNavigationState();
		
		// request param doesn't exist when sort option is not selected or default
		String currentSortOption = null;
		// A default sort counts as no selection, so no label is marked selected.
		if (null != resultsListConfig.getSortOption() && 
		    !resultsListConfig.getSortOption().isDefault()) {
			currentSortOption = resultsListConfig.getSortOption().toString();
		}
		
		if (null != configSortOptions) {
			for ( SortOptionConfig bconfigSortOption : configSortOptions) {
				SortOptionLabel sortOption = new SortOptionLabel();
				sortOption.setLabel(bconfigSortOption.getLabel());
				populateNavigationPathDefaults(sortOption);
				// set current sort option is selected
				if ((null != currentSortOption) && currentSortOption.equals(bconfigSortOption.getValue())) {
					sortOption.setSelected(true);
				}
				
				// populate default navigation states without sorts
				if (null == bconfigSortOption.getValue() || bconfigSortOption.getValue().length() == 0) {
					sortOption.setNavigationState(
					    navigationState.removeParameter("No").removeParameter("Ns").toString());
				}
				// populate navigation states with sorts
				else {
					sortOption.setNavigationState(
					    navigationState.removeParameter("No").putParameter("Ns", bconfigSortOption.getValue()).toString());
				}

				listSortOption.add(sortOption);
			}
		}
		return listSortOption;
	}
	
    /**
     * Returns whether relrank/ES filters are active
     * @param pResultsListConfig - ResultsListConfig
     * @return True if all three are not null else False
     */
    private boolean isRelRankEffectiveSearchFilterActive(ResultsListConfig pResultsListConfig) {
        // The relevance search is added only when all three values are present.
        return null !=  pResultsListConfig.getRelRankKey() 
                && null != pResultsListConfig.getRelRankTerms() 
                && null != pResultsListConfig.getRelRankStrategy();
    }

}
