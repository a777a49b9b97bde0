package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.cartridge.model.Sort;
import com.midadex.infront.cartridge.model.SortOptionLabel;

import java.util.List;

/**
 * Represents all of the results for a given navigation operation.
 * <p>
 * For results list specific documentation, please refer to the documentation
 * for {@link ResultsListHandler}
 */
public class ResultsList extends AbstractCartridgeModel {

    /**
     * Keys under which each value is stored in this content item. The paging numbers, record list
     * and sort entries are independent and are not checked against each other.
     */
    private static final String RECORDS = "records";
    private static final String FIRST_REC_NUM = "firstRecNum";
    private static final String LAST_REC_NUM = "lastRecNum";
    private static final String TOTAL_NUM_RECS = "totalNumRecs";
    private static final String PAGING_ACTION_TEMPLATE = "pagingActionTemplate";
    private static final String SORT_OPTIONS = "sortOptions";
    private static final String RECORDS_PER_PAGE = "recsPerPage";
    private static final String PRECOMPUTED_SORTS = "precomputedSorts";
    
    /**
     * Creates a new <code>ResultsList</code> instance with the type of the
     * given configuration.
     * @param pConfig the results list configuration corresponding to this results
     * list.
     */
    public ResultsList(ResultsListConfig pConfig) {
        super(pConfig.getType(), pConfig);
    }

    /**
     * Gets the list of {@link Record} objects populated within this results
     * list.
     * 
     * @return the list of {@link Record} objects populated within this results
     * list.
     */
    @SuppressWarnings("unchecked")
    public List<Record> getRecords() {
        // Unchecked cast with no default, unlike the numeric getters. Element types are not
        // verified.
        return (List<Record>) get(RECORDS);
    }

    /**
     * Sets the list of {@link Record} objects populated within this results
     * list.
     * 
     * @param records the list of {@link Record} objects populated within this
     * results list.
     */
    public void setRecords(List<Record> records) {
        put(RECORDS, records);
    }
    
    /**
     * Gets the first record number corresponding to the range of records being
     * returned in the results list.  This property is useful in calculating
     * paging controls.
     * 
     * @return the first record number corresponding to the range of records
     * being returned in the results list.
     */
    public long getFirstRecNum() {
        // Reads 0 when never set, as do the last, total and per-page numbers, so an unpopulated
        // list looks like an empty range.
        return getLongProperty(FIRST_REC_NUM, 0L);
    }

    /**
     * Sets the first record number corresponding to the range of records being
     * returned in the results list.  This property is useful in calculating
     * paging controls.
     * 
     * @param firstRecNum the first record number corresponding to the range of
     * records being returned in the results list.
     */
    public void setFirstRecNum(long firstRecNum) {
        put(FIRST_REC_NUM, firstRecNum);
    }

    /**
     * Gets the last record number corresponding to the range of records being
     * returned in the results list.  This property is useful in calculating
     * paging controls.
     * 
     * @return the last record number corresponding to the range of records
     * being returned in the results list.
     */
    public long getLastRecNum() {
        return getLongProperty(LAST_REC_NUM, 0L);
    }

    /**
     * Sets the last record number corresponding to the range of records being
     * returned in the results list.  This property is useful in calculating
     * paging controls.
     * 
     * @param lastRecNum the last record number corresponding to the range of
     * records being returned in the results list.
     */
    public void setLastRecNum(long lastRecNum) {
        put(LAST_REC_NUM, lastRecNum);
    }

    /**
     * Gets the total number of records which matched the query. This property
     * is useful in calculating paging controls.
     * 
     * @return the total number of records which matched the query.
     */
    public long getTotalNumRecs() {
        // The total counts every match, not just the records held in this list, so it can exceed
        // the size of getRecords.
        return getLongProperty(TOTAL_NUM_RECS, 0L);
    }

    /**
     * Sets the total number of records which matched the query. This property
     * is useful in calculating paging controls.
     * 
     * @param totalNumRecs the total number of records which matched the
     * query.
     */
    public void setTotalNumRecs(long totalNumRecs) {
        put(TOTAL_NUM_RECS, totalNumRecs);
    }

    /**
     * Gets the template corresponding to navigation actions triggered by
     * the clicking of a pagination link.
     * 
     * @return the template corresponding to navigation actions triggered by
     * the clicking of a pagination link.
     */
    public NavigationAction getPagingActionTemplate() {
        // A template rather than a finished link. Callers derive each page's action from it.
        return getTypedProperty(PAGING_ACTION_TEMPLATE);
    }

    /**
     * Sets the template corresponding to navigation actions triggered by the
     * clicking of a pagination link.
     * 
     * @param pagingAction The template corresponding to navigation actions
     * triggered by the clicking of a pagination link.
     */
    public void setPagingActionTemplate(NavigationAction pagingAction) {
        put(PAGING_ACTION_TEMPLATE, pagingAction);
    }
    
    /**
     * Gets the list of sort options available for this results list.
     * @return the list of sort option labels.
     */
    @SuppressWarnings("unchecked")
    public List<SortOptionLabel> getSortOptions() {
        return (List<SortOptionLabel>) get(SORT_OPTIONS);
    }

    /**
     * Sets the list of sort options available for this results list.
     * @param sortOptions the list of sort option labels.
     */
    public void setSortOptions(List<SortOptionLabel> sortOptions) {
        put(SORT_OPTIONS, sortOptions);
    }
    
    /**
     * Gets the number of records per page represented in this
     * <code>ResultsList</code> instance.
     * 
     * @return the number of records per page represented in this
     * <code>ResultsList</code> instance.
     */
    public long getRecsPerPage() {
        // Reads 0 when unset. Paging arithmetic that divides by this value must handle zero.
        return getLongProperty(RECORDS_PER_PAGE, 0L);
    }

    /**
     * Sets the number of records per page
     * 
     * @param recsPerPage the number of records per page.
     */
    public void setRecsPerPage(long recsPerPage) {
        put(RECORDS_PER_PAGE, recsPerPage);
    }
    
    /**
     * Gets the list of precomputedSorts.
     * @return the list of precomputedSorts.
     */
    @SuppressWarnings("unchecked")
    public List<Sort> getPrecomputedSorts() {
        // Unchecked cast with no default. Element types are not verified.
        return (List<Sort>) get(PRECOMPUTED_SORTS);
    }
    
    /**
     * Sets the list of precomputedSorts.
     * @param precomputedSorts the list of precomputedSorts.
     */
    public void setPrecomputedSorts(List<Sort> precomputedSorts) {
        put(PRECOMPUTED_SORTS, precomputedSorts);
    }
}
