/*
 * Runs a single record-details query against the MDEX resource and keeps its results, so later
 * calls return the same results without querying again. If the filter state has a rollup key, it
 * builds an aggregate-record query. That query carries the aggregate sort keys, the rollup key,
 * the navigation descriptors, the range and geo filters, and the security filter combined with the
 * record filters. Otherwise it queries one record by its spec. An optional field list limits the
 * returned fields, and a perf event times each execution.
 */
package com.midadex.infront.navigation.request.support;

import com.midadex.infront.event.Event;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.model.SortSpec;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordDetailsMdexQuery;
import com.midadex.infront.navigation.util.ENEQueryUtil;
import com.midadex.infront.navigation.util.RecordFilterUtil;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.ENEQueryException;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERecSortKey;
import com.midadex.navigation.ERecSortKeyList;
import com.midadex.navigation.FieldList;

public class RecordRequest extends MdexRequest {
    
    private MdexResource mdexResource;
    private FilterState filterState;
    private RecordDetailsMdexQuery recordDetailsQuery;

    /**
     * Stays null until executeQuery first succeeds, so getResults returns null before then.
     */
    private ENEQueryResults results;

    public RecordRequest(MdexResource mdexResource, FilterState filterState, RecordDetailsMdexQuery recordDetailsQuery) {
        this.mdexResource = mdexResource;
        this.filterState = filterState;
        this.recordDetailsQuery = recordDetailsQuery;
    }

    /** {@inheritDoc}. */
    @Override
    protected ENEQueryResults executeQuery() throws NavigationException {
        try {
            // If the query throws, results stays null, so the next call tries again instead of
            // caching a failure.
            if (results == null) {
                // The event is marked succeeded only after the query returns; the finally block
                // marks it failed on any exception or early exit.
                Event event = PerfUtil.start(this.getClass(), "Execute");
                try {
                    ENEQuery query = new ENEQuery();
                    // Labels the query with the runtime class's simple name, so a subclass reports
                    // its own name.
                    query.setQueryInfo(ENEQueryUtil.generateQueryInfo(this.getClass().getSimpleName()));
                    if (filterState.getLanguageId() != null) {
                        query.setLanguageId(filterState.getLanguageId());
                    }
                    // Rollup mode sets only the aggregate-record settings; the else branch sets
                    // only the plain record spec.
                    if (filterState.containsRollupKey()) {
                        query.setAggrERecSpec(recordDetailsQuery.getRecordSpec());
                        if (recordDetailsQuery.getAggregateSortOption() != null) {
                            ERecSortKeyList sortKeys = new ERecSortKeyList();
                            for (SortSpec sort : recordDetailsQuery.getAggregateSortOption().getSorts()) {
                                // The flag passed is the negation of isDescending, so a descending
                                // sort gives false.
                                sortKeys.add(new ERecSortKey(sort.getKey(), !sort.isDescending()));
                            }
                            query.setAggrERecActiveSortKeys(sortKeys);
                        }
                        query.setAggrERecRollupKey(filterState.getRollupKey());
                        query.setAggrERecNavDescriptors((ENEQueryUtil.getNavigationDescriptors(filterState.getNavigationFilters())));
                        query.setAggrERecNavRangeFilters(ENEQueryUtil.getRangeFilters(filterState.getRangeFilters(), filterState.getGeoFilter()));
                        // Record filters are unioned into one filter first, then combined with the
                        // security filter.
                        query.setAggrERecNavRecordFilter(RecordFilterUtil.augmentRecordFilters(filterState.getSecurityFilter(), RecordFilterUtil.union(filterState.getRecordFilters())));
                    } else {
                        query.setERecSpec(recordDetailsQuery.getRecordSpec());
                    }
                    // A null or empty field list leaves the selection unset.
                    if (recordDetailsQuery.getFieldNames() != null && recordDetailsQuery.getFieldNames().size() > 0) {
                        FieldList fieldList = new FieldList();
                        for (String fieldName : recordDetailsQuery.getFieldNames()) {
                            fieldList.addField(fieldName);
                        }
                        query.setSelection(fieldList);
                    }
                    // A new connection is made for each execution that is not cached.
                    results = mdexResource.makeConnection().query(query);
                    event.succeed();
                } finally {
                    event.failIfNotCompleted();
                }
            }
            return results;
        } catch (ENEQueryException e) {
            // Wraps the engine's checked exception so callers deal only with NavigationException.
            throw new NavigationException(e);
        }
    }
    
    public RecordDetailsMdexQuery getRecordDetailsQuery() {
        return recordDetailsQuery;
    }
    
    public FilterState getFilterState() {
        return filterState;
    }
    
    public ENEQueryResults getResults() {
        return results;
    }
}
