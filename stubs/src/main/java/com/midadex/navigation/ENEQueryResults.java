/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** The answer to an {@link ENEQuery}; each contains*() tells whether its part is there. */
public class ENEQueryResults {

    private Navigation navigation;
    private ERecList records;
    private AggrERec aggrRecord;
    private DimensionSearchResult dimensionSearch;
    private double totalNetworkAndComputeTime;

    protected ENEQueryResults() {
    }

    public boolean containsNavigation() {
        return navigation != null;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    protected void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public boolean containsERecs() {
        return records != null;
    }

    public ERecList getERecs() {
        return records;
    }

    protected void setRecords(ERecList records) {
        this.records = records;
    }

    public boolean containsERec() {
        return getERec() != null;
    }

    /** The record of a record query. */
    public ERec getERec() {
        return records == null || records.isEmpty() ? null : (ERec) records.get(0);
    }

    public boolean containsAggrERec() {
        return aggrRecord != null;
    }

    public AggrERec getAggrERec() {
        return aggrRecord;
    }

    protected void setAggrRecord(AggrERec aggrRecord) {
        this.aggrRecord = aggrRecord;
    }

    public boolean containsDimensionSearch() {
        return dimensionSearch != null;
    }

    public DimensionSearchResult getDimensionSearch() {
        return dimensionSearch;
    }

    protected void setDimensionSearchResult(DimensionSearchResult dimensionSearch) {
        this.dimensionSearch = dimensionSearch;
    }

    /** Seconds. */
    public double getTotalNetworkAndComputeTime() {
        return totalNetworkAndComputeTime;
    }

    protected void setTotalNetworkAndComputeTime(double seconds) {
        this.totalNetworkAndComputeTime = seconds;
    }
}
