/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The navigation part of a result: records, aggregated records, dimensions, search reports. */
public class Navigation {

    /**
     * Fields this stub never sets stay at their initial values: empty lists, zero counts and an
     * empty report map.
     */
    private ERecList records = new ERecList();
    private long recordsOffset;
    private long numBins;
    private AggrERecList aggrBins = new AggrERecList();
    private long aggrRecordsOffset;
    private long numAggrBins;
    private SupplementList supplements = new SupplementList();
    DimensionList refinementDimensions = new DimensionList();
    DimensionList descriptorDimensions = new DimensionList();
    ERecSortKeyList sortKeys = new ERecSortKeyList();
    Map<String, List<ESearchReport>> searchReports = new HashMap<String, List<ESearchReport>>();

    public ERecList getERecs() {
        return records;
    }

    protected void setRecords(ERecList records) {
        this.records = records;
    }

    public long getERecsOffset() {
        return recordsOffset;
    }

    protected void setTotalERecsOffset(long offset) {
        this.recordsOffset = offset;
    }

    public long getTotalNumERecs() {
        return numBins;
    }

    protected void setNumBins(long numBins) {
        this.numBins = numBins;
    }

    public AggrERecList getAggrERecs() {
        return aggrBins;
    }

    protected void setAggrBins(AggrERecList aggrBins) {
        this.aggrBins = aggrBins;
    }

    public long getAggrERecsOffset() {
        return aggrRecordsOffset;
    }

    protected void setTotalAggrERecsOffset(long offset) {
        this.aggrRecordsOffset = offset;
    }

    public long getTotalNumAggrERecs() {
        return numAggrBins;
    }

    protected void setNumAggrBins(long numAggrBins) {
        this.numAggrBins = numAggrBins;
    }

    public SupplementList getSupplements() {
        return supplements;
    }

    protected void setSupplements(SupplementList supplements) {
        this.supplements = supplements;
    }

    public DimensionList getRefinementDimensions() {
        return refinementDimensions;
    }

    public DimensionList getDescriptorDimensions() {
        return descriptorDimensions;
    }

    /**
     * The Integrated, Complete and DimGroup getters give a new empty list on every call in this
     * stub, whatever the query asked for, while the client API fills them from the engine's reply.
     */
    public DimensionList getIntegratedDimensions() {
        return new DimensionList();
    }

    public DimensionList getCompleteDimensions() {
        return new DimensionList();
    }

    public DimGroupList getIntegratedDimGroups() {
        return new DimGroupList();
    }

    public DimGroupList getRefinementDimGroups() {
        return new DimGroupList();
    }

    public DimGroupList getDescriptorDimGroups() {
        return new DimGroupList();
    }

    public DimGroupList getCompleteDimGroups() {
        return new DimGroupList();
    }

    /** The sort keys the records are ordered by. */
    public ERecSortKeyList getSortKeys() {
        return sortKeys;
    }

    /**
     * Gives the same list as getSortKeys in this stub.
     */
    public ERecSortKeyList getActiveSortKeys() {
        return sortKeys;
    }

    public ERecRollupKeyList getRollupKeys() {
        return new ERecRollupKeyList();
    }

    public ERecSearchKeyList getERecSearchKeys() {
        return new ERecSearchKeyList();
    }

    public ERecCompoundSearchKeyList getERecCompoundSearchKeys() {
        return new ERecCompoundSearchKeyList();
    }

    public RangeFilterList getRangeFilters() {
        return new RangeFilterList();
    }

    /** Search reports by search key. */
    public Map<String, List<ESearchReport>> getESearchReports() {
        return searchReports;
    }

    public Map<String, List<ESearchReport>> getESearchReportsComplete() {
        return searchReports;
    }

    @SuppressWarnings("rawtypes")
    public Iterator getBulkERecIter() {
        // Always null in this stub, while the client API gives an iterator over the bulk-exported
        // records when the query asked for them.
        return null;
    }

    @SuppressWarnings("rawtypes")
    public Iterator getBulkAggrERecIter() {
        return null;
    }

    @SuppressWarnings("rawtypes")
    public Map getKeyProperties() {
        return null;
    }
}
