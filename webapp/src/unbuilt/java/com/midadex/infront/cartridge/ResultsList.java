package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.cartridge.model.SortOptionLabel;

import java.util.List;

/**
 * The results list cartridge model
 */
public class ResultsList extends AbstractCartridgeModel {
    
  
//   V A R I A B L E S

	/**
	 * List of records
	 */
	private static final String RECORDS = "records";
	
	/**
	 * The one-based index of the first displayed record.
	 */
	private static final String FIRST_REC_NUM = "firstRecNum";
	
	/**
	 * The one-based index of the last displayed record.
	 */
	private static final String LAST_REC_NUM = "lastRecNum";
	
	/**
	 * The total number of records.
	 */
	private static final String TOTAL_NUM_RECS = "totalNumRecs";
	
	/**
	 * NavigationAction template
	 */
	private static final String PAGING_ACTION_TEMPLATE = "pagingActionTemplate";
	
	/**
	 * List of sort options
	 */
	private static final String SORT_OPTIONS = "sortOptions";
	
	/**
	 * Number of records per page
	 */
	private static final String RECORDS_PER_PAGE = "recsPerPage";
	
	
  // C O N S T R U C T O R
	
	/**
	 * Constructor
	 * @param pConfig The results list config 
	 */
	public ResultsList(ResultsListConfig pConfig) {
		// The model takes its type from the config it was built from.
		super(pConfig.getType(), pConfig);
	}
	
	
//  P U B L I C    M E T H O D S
  
  /**
   * Returns a list of Record.
   *
   * @return a list of Record.
   */
  @SuppressWarnings("unchecked")
  public List<Record> getRecords() {
    return (List<Record>) get(RECORDS);
  }
  
  /**
   * Sets the list of Record
   * 
   * @param records  List of records
   */
  public void setRecords(List<Record> records) {
    put(RECORDS, records);
  }

  /**
   * Gets the one-based index of the first displayed record.
   * 
   * @return the one-based index of the first displayed record.
   */
  public long getFirstRecNum() {
    // Stays 0 when no records were returned, since the handler only sets it for a non-empty page.
    return getLongProperty(FIRST_REC_NUM, 0L);
  }
  
  /**
   * Sets the one-based index of the first record
   * 
   * @param firstRecNum  one-based index of the first record
   */
  public void setFirstRecNum(long firstRecNum) {
    put(FIRST_REC_NUM, firstRecNum);
  }

  /**
   * Gets the one-based index of the last displayed record.
   * 
   * @return the one-based index of the last displayed record.
   */
  public long getLastRecNum() {
    // With offset 20 and 10 records the handler sets 30; 0 when the page is empty.
    return getLongProperty(LAST_REC_NUM, 0L);
  }
  
  /**
   * Sets the one-based index of the last record
   * 
   * @param lastRecNum  one-based index of the last record
   */
  public void setLastRecNum(long lastRecNum) {
    put(LAST_REC_NUM, lastRecNum);
  }
  
  /**
   * Gets the total number of records.
   * 
   * @return the total number of records.
   */
  public long getTotalNumRecs() {
    // Read as long with 0 when never set.
    return getLongProperty(TOTAL_NUM_RECS, 0L);
  }
  
  /**
   * Sets the total number of records
   * 
   * @param totalNumRecs  total number of records
   */
  public void setTotalNumRecs(long totalNumRecs) {
    put(TOTAL_NUM_RECS, totalNumRecs);
  }
  
  /**
   * Gets the navigation action template for applying changes to the main list of records.
   * 
   * @return the navigation action template for applying changes to the main list of records.
   */
  public NavigationAction getPagingActionTemplate() {
    // Holds the navigation state with the paging parameters applied, used as a template for page
    // links.
    return (NavigationAction) getTypedProperty(PAGING_ACTION_TEMPLATE);
  }
  
  /**
   * Sets the paging navigation action
   * 
   * @param pagingAction  Paging Navigation action
   */
  public void setPagingActionTemplate(NavigationAction pagingAction) {
    put(PAGING_ACTION_TEMPLATE, pagingAction);
  }
  
  /**
   * Returns list of SortOptionLabel
   * 
   * @return list of SortOptionLabel
   */
  @SuppressWarnings("unchecked")
  public List<SortOptionLabel> getSortOptions() {
    // Null until setSortOptions is called; the handler always sets a list, possibly empty.
    return (List<SortOptionLabel>) get(SORT_OPTIONS);
  }

  /**
   * Sets list of SortOptionLabel
   * 
   * @param sortOptions  List of SortOptionLabel
   */
  public void setSortOptions(List<SortOptionLabel> sortOptions) {
    put(SORT_OPTIONS, sortOptions); 
  }

  /**
   * Gets the number of records per page.
   * 
   * @return the number of records per page.
   */
  public long getRecsPerPage() {
    // Copied from the config's recordsPerPage, so it reflects the default of 10 when unconfigured.
    return getLongProperty(RECORDS_PER_PAGE, 0L);
  }

  /**
   * Sets the number of records per page.
   * 
   * @param recsPerPage  number of records per page
   */
  public void setRecsPerPage(long recsPerPage) {
    // Stored as long though the config holds an int.
    put(RECORDS_PER_PAGE, recsPerPage);
  }

}
