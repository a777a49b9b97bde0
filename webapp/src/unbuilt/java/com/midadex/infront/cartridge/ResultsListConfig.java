package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.support.StratifyHelper;
import com.midadex.infront.navigation.model.CollectionFilter;
import com.midadex.infront.navigation.model.MatchMode;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.model.SubRecordsPerAggregateRecord;

import java.util.List;

/**
 * The model of the configuration of a results list content item. Configuration is submitted with a 
 * results list content item, instantiating a results list navigation cartridge handler, which produces
 * an instance of {@link ResultsList}.
 *
 */
public class ResultsListConfig extends FieldNamesConfig {

//   V A R I A B L E S

  /**
   * Records-per-page field name.
   */
  static final String RECORDS_PER_PAGE = "recordsPerPage";

  /** 
   * Boost strata field name. 
   */
  private static final String BOOST_STRATA = "boostStrata";

  /** 
   * Bury strata field name. 
   */
  private static final String BURY_STRATA = "buryStrata";

  /**
   * Result list pagination offset configuration field name.
   * This value specifies the place within the list of results from which to show results.
   */
  static final String OFFSET = "offset";

  /**
   * Indicate whether to return why match information for each record field name.
   */
  static final String WHY_MATCH_ENABLED = "whyMatchEnabled";

  /**
   * Indicate whether to return why rank information for each record field name.
   */
  static final String WHY_RANK_ENABLED = "whyRankEnabled";
  
  /** 
   * Relevance Ranking field name. 
   */
  static final String REL_RANK_KEY = "relRankKey";
  
  /** 
   * Relevance Ranking field name. 
   */
  static final String REL_RANK_TERMS = "relRankTerms";

  /** 
   * Relevance Ranking field name. 
   */
  static final String REL_RANK_MATCHMODE = "relRankMatchMode";
  
  /**
   * Relevance Ranking strategy field name.
   */
  private static final String REL_RANK_STRATEGY = "relRankStrategy";
  
  /**
   * Fall-back field name for {@link #REL_RANK_STRATEGY}; takes precedence when set.
   * @see #REL_RANK_STRATEGY
   */
  private static final String REL_RANK = "relRank";

  /** The field name for {@link #getSortOption()}. Sort option field name. */
  static final String SORT_OPTION = "sortOption";

  /**
   * Retrieval aggregate record configuration field name.
   */
  private static final String SUBRECORDS_PER_AGGREGATE = "subRecordsPerAggregateRecord";
  
  /**
   * Request Parameter name for value of sort
   */
  static final String SORT_REQUEST_PARAMETER = "sortRequestParameter";

  /**
   * Request param key for record display field name.
   */
  static final String RECORD_DISPLAY_FIELD_NAME = "recordDisplayFieldName";

  
//   C O N S T R U C T O R S

  /**
   * Default constructor. RecordsPerPage defaults to 10.
   */
  public ResultsListConfig() {
    // No default is written here; the default of 10 comes from getRecordsPerPage.
    super();
  }
  
  /**
   * Constructor taking the 'type' identifier.
   * 
   * @param type the 'type' identifier.
   */
  public ResultsListConfig(String type) {
    super(type);
  }
  
  /**
   * Construct a ResultsListConfig by wrapping the passed in
   * ContentItem instance.
   *
   * @param contentItem the ContentItem instance to wrap.
   */
  ResultsListConfig(ContentItem contentItem) {
    // Package-private so only this package wraps a raw content item.
    super(contentItem);
  }


//   P U B L I C    M E T H O D S
  
  /**
   * Returns a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   * for boost strata.
   * 
   * @return a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   *         for boost strata.
   */
  @SuppressWarnings("unchecked")
  public List<CollectionFilter> getBoostStrata() {
    return (List<CollectionFilter>) getTypedProperty(BOOST_STRATA);
  }

  /**
   * Sets a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   * for boost strata.
   *
   * @param boostStrata  a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   *            for boost strata.
   */
  public void setBoostStrata(List<CollectionFilter> boostStrata) {
    put(BOOST_STRATA, boostStrata);
  }
  
  /**
   * Returns a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   * for bury strata.
   * @return a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   *         for bury strata.
   */
  @SuppressWarnings("unchecked")
  public List<CollectionFilter> getBuryStrata() {
    return (List<CollectionFilter>) getTypedProperty(BURY_STRATA);
  }

  /**
   * Sets a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   * for bury strata.
   *
   * @param buryStrata a list of {@link com.midadex.infront.navigation.model.CollectionFilter}
   *            for bury strata.
   */
  public void setBuryStrata(List<CollectionFilter> buryStrata) {
    put(BURY_STRATA, buryStrata);
  }
  
  /**
   * Returns the configured sort option.
	 * When no sort is selected, sort option is null.
   *
	 * @return the sort option
	 */
	public SortOption getSortOption() {
		return (SortOption) getTypedProperty(SORT_OPTION);
	}
	
	/**
	 * Sets sort option and makes it the default
	 * @param sortOption
	 */
	public void setSortOption(SortOption sortOption) {
		put(SORT_OPTION, sortOption);
		// Any sort option set through this setter is marked as the default, which makes the
		// handler still apply stratify and relevance ranking.
		setSortOptionAsDefault(this);
	}
	
	/**
	 * Gets the relevance strategy spec class that controls the relevance algorithm of the dgraph.
	 *
	 * @return the relevance strategy spec class that controls the relevance algorithm of the dgraph.
	 * @deprecated this property is deprecated, use {@link #getRelRankStrategy()}.
	 * @see     #getRelRankStrategy()
	 */
	@Deprecated
	public String getRelRank() {
	  // Delegates so the deprecated and current getters always agree.
	  return getRelRankStrategy();
	}
	
	/**
	 * Sets the relevance strategy spec class that controls the relevance algorithm of the dgraph.
	 *
	 * @param relRank  the relevance strategy spec class that controls the relevance
	 *                 algorithm of the dgraph.
	 * @deprecated this property is deprecated, use {@link #setRelRankStrategy(String)}.
	 * @see     #setRelRankStrategy(String)
	 */
	@Deprecated
	public void setRelRank(String relRank) {
    // Writes only relRankStrategy; a value already stored under relRank still takes precedence on
    // read.
    setRelRankStrategy(relRank);
	}
	
  /**
   * Gets the relevance strategy spec class that controls the relevance algorithm of the dgraph.
   *
   * @return the relevance strategy spec class that controls the relevance algorithm of the dgraph.
   */
  public String getRelRankStrategy() {
    // try it under the old property name, if not found try the new property name.
    if (null == getTypedProperty(REL_RANK)) {
      // relRank is null, so the relRankStrategy value is returned, which may also be null.
      return (String) getTypedProperty(REL_RANK_STRATEGY);
    }
    // A non-null relRank always wins over relRankStrategy.
    return (String) getTypedProperty(REL_RANK);
  }
  
  /**
   * Sets the relevance strategy spec class that controls the relevance algorithm of the dgraph.
   *
   * @param relRankStrategy  the relevance strategy spec class that controls the relevance
   *                         algorithm of the dgraph.
   */
  public void setRelRankStrategy(String relRankStrategy) {
    put(REL_RANK_STRATEGY, relRankStrategy);
  }
  
	/**
	 * Gets the relevance ranking key
	 *
	 * @return the relevance ranking key
	 */
	public String getRelRankKey() {
		return (String) getTypedProperty(REL_RANK_KEY);
	}
	
	/**
	 * Sets the relevance ranking key
	 *
	 * @param relRankKey  the relevance ranking key
	 */
	public void setRelRankKey(String relRankKey) {
		put(REL_RANK_KEY, relRankKey);
	}
	
	/**
	 * Gets the relevance ranking terms
	 *
	 * @return the relevance ranking terms
	 */
	public String getRelRankTerms() {
		return (String) getTypedProperty(REL_RANK_TERMS);
	}
	
	/**
	 * Sets the relevance ranking terms
	 *
	 * @param relRankTerms  the relevance ranking terms
	 */
	public void setRelRankTerms(String relRankTerms) {
		put(REL_RANK_TERMS, relRankTerms);
	}
	
	/**
	 * Gets the relevance ranking matchmode
	 *
	 * @return the relevance ranking matchmode
	 */
	public MatchMode getRelRankMatchMode() {
		return (MatchMode) getTypedProperty(REL_RANK_MATCHMODE);
	}
	
	/**
	 * Sets the relevance ranking matchmode
	 *
	 * @param relRankMatchMode  the relevance ranking matchmode
	 */
	public void setRelRankMatchMode(MatchMode relRankMatchMode) {
		put(REL_RANK_MATCHMODE, relRankMatchMode);
	}

  /**
   * The value is stored as given; null clears it.
   */
  public void setSubRecordsPerAggregateRecord(SubRecordsPerAggregateRecord numSubRecords){
     put(SUBRECORDS_PER_AGGREGATE, numSubRecords);
  }

  public SubRecordsPerAggregateRecord getSubRecordsPerAggregateRecord(){
     // Passed to the query unchanged, even when null.
     return (SubRecordsPerAggregateRecord)getTypedProperty(SUBRECORDS_PER_AGGREGATE);
  }
  
	/**
	 * Gets the number of records per page.
	 * Records per page default is 10.
	 *
	 * @return the number of records per page.
	 */
	public int getRecordsPerPage() {
		// Returns 10 when the property is absent.
		return getIntProperty(RECORDS_PER_PAGE, 10);
	}

	/**
   * Sets the number of records per page.
   *
   * @param recsPerPage  number of records per page
	 */
	public void setRecordsPerPage(int recsPerPage) {
		put(RECORDS_PER_PAGE, recsPerPage);
	}

  /**
   * The offset of the current results list.
   *
   * @return the offset of the current results list.
   */
	public long getOffset() {
		// Zero-based offset; the handler shows it as firstRecNum = offset + 1.
		return getLongProperty(OFFSET, 0L);
	}
	
	/**
   * Set the offset of the current results list.
   *
   * @param offset  the offset of the current results list.
	 */
	public void setOffset(long offset) {
		put(OFFSET, offset);
	}

  /**
   * Is why match enabled or not.
   *
   * @return boolean to indicate if why match enabled or not
   */
	public boolean isWhyMatchEnabled() {
		// Defaults to false; when true the handler parses the DGraph.WhyMatch attribute as JSON.
		return getBooleanProperty(WHY_MATCH_ENABLED, false);			
	}

  /**
   * Set to true to return why match information for each record.
   *
   * @param  whyMatchFlag whether to return why match information for each record.
   */
	public void setWhyMatchEnabled (boolean whyMatchFlag) {
		put(WHY_MATCH_ENABLED, whyMatchFlag);
	}

  /**
   * Is why rank enabled or not.
   *
   * @return boolean to indicate if why rank enabled or not
   */
	public boolean isWhyRankEnabled()	{
		// Defaults to false; when true the handler parses the DGraph.WhyRank attribute as JSON.
		return getBooleanProperty(WHY_RANK_ENABLED, false);
	}

  /**
   * Set to true to return why rank information for each record.
   *
   * @param  whyRankFlag whether to return why rank information for each record.
   */
	public void setWhyRankEnabled (boolean whyRankFlag) {
		put(WHY_RANK_ENABLED, whyRankFlag);
	}
	
	/**
	 * Set sort value in request param.
	 * @param paramValue the value of sort.
	 */
	public void setSortRequestParameter(String paramValue) {
	  // Stored under sortRequestParameter; no getter reads it here.
	  put(SORT_REQUEST_PARAMETER, paramValue);
	}

	String getStratify() {
		// Combines boost and bury strata; used only when no sort or the default sort applies.
		return StratifyHelper.getStratifyEqlString(getBoostStrata(), getBuryStrata());
	}
	
  /**
   * Utility method to mark the sort option of a content item as the default sort.
   * 
   * @param contentItem
   */
  static void setSortOptionAsDefault(ContentItem contentItem) {
    // Static so the handler can mark the default on a raw item before it is wrapped.
    SortOption sortOption = (SortOption) contentItem.get(SORT_OPTION);
    if (null != sortOption) {
      // make sure its set as the default sort.
      sortOption.setDefault(true);
    }
  }

  /**
   * Get the record display field name.
   *
   * @return the record display field name.
   */
  public String getRecordDisplayFieldName() {
    // Read untyped; the handler uses it as the attribute name whose value is logged per record.
    return (String) get(RECORD_DISPLAY_FIELD_NAME);
  }

  /**
   * Set the record display field name.
   *
   * @param recordDisplayFieldName - the record display field name.
   */
  public void setRecordDisplayFieldName(String recordDisplayFieldName) {
    put(RECORD_DISPLAY_FIELD_NAME, recordDisplayFieldName);
  }
  
  /**
   * Relevance terms need both a key and a strategy, so the query is never sent with a partial
   * relevance search.
   */
  void validate() throws CartridgeHandlerException {
    if (null != getRelRankTerms()) {
      if (null == getRelRankKey()) {
        throw new CartridgeHandlerException("property: " + REL_RANK_KEY + " should not be null when relRankTerms is not null.");
      }
      
      // Checks the combined getter, so a value under the old relRank name also satisfies this.
      if (null == getRelRankStrategy()) {
        throw new CartridgeHandlerException("property: " + REL_RANK_STRATEGY + " should not be null when relRankTerms is not null.");
      }
    }
  }
}
