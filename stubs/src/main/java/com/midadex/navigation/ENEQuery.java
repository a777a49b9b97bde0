/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/**
 * A query: navigation (N...), record (R), aggregated record (A...) and dimension value search (D...)
 * parts, each filled by its setters. Page sizes default to 10 records, one record per aggregate.
 * Settings that the engine stand-in does not use are accepted and dropped.
 */
public class ENEQuery {

    private DimValIdList navDescriptors;
    private ERecSearchList navERecSearches;
    private RangeFilterList navRangeFilters;
    private String navRecordFilter;
    private int navNumERecs = 10;
    private long navERecsOffset;
    private ERecSortKeyList navActiveSortKeys;
    private RefinementConfigList navRefinementConfigs;
    private boolean navAllRefinements;
    private StratifiedDimValList navStratifiedDimVals;
    private String navRollupKey;
    private int navNumAggrERecs = 10;
    private long navAggrERecsOffset;
    private int navERecsPerAggrERec = 1;
    private boolean navERecSearchComputeAlternativePhrasings;
    private boolean navERecSearchDidYouMean;
    private FieldList selection;
    private String eRecSpec;
    private String aggrERecSpec;
    private String aggrERecRollupKey;
    private DimValIdList aggrERecNavDescriptors;
    private RangeFilterList aggrERecNavRangeFilters;
    private String aggrERecNavRecordFilter;
    private ERecSortKeyList aggrERecActiveSortKeys;
    private String dimSearchTerms;
    private DimValIdList dimSearchDimensions;
    private DimValIdList dimSearchNavDescriptors;
    private RangeFilterList dimSearchNavRangeFilters;
    private String dimSearchNavRecordFilter;
    private DimSearchRefinementConfigList dimSearchRefinementConfigs;
    private int dimSearchResultsOffset;

    public DimValIdList getNavDescriptors() {
        return navDescriptors;
    }

    public void setNavDescriptors(DimValIdList navDescriptors) {
        this.navDescriptors = navDescriptors;
    }

    public ERecSearchList getNavERecSearches() {
        return navERecSearches;
    }

    public void setNavERecSearches(ERecSearchList navERecSearches) {
        this.navERecSearches = navERecSearches;
    }

    public RangeFilterList getNavRangeFilters() {
        return navRangeFilters;
    }

    public void setNavRangeFilters(RangeFilterList navRangeFilters) {
        this.navRangeFilters = navRangeFilters;
    }

    public String getNavRecordFilter() {
        return navRecordFilter;
    }

    public void setNavRecordFilter(String navRecordFilter) {
        this.navRecordFilter = navRecordFilter;
    }

    /**
     * The value is dropped in this stub, while the real ENEQuery keeps the record structure
     * expression as part of the query.
     */
    public void setNavRecordStructureExpr(String navRecordStructureExpr) {
    }

    public int getNavNumERecs() {
        return navNumERecs;
    }

    public void setNavNumERecs(int navNumERecs) {
        this.navNumERecs = navNumERecs;
    }

    public long getNavERecsOffset() {
        return navERecsOffset;
    }

    public void setNavERecsOffset(long navERecsOffset) {
        this.navERecsOffset = navERecsOffset;
    }

    public ERecSortKeyList getNavActiveSortKeys() {
        return navActiveSortKeys;
    }

    public void setNavActiveSortKeys(ERecSortKeyList navActiveSortKeys) {
        this.navActiveSortKeys = navActiveSortKeys;
    }

    public RefinementConfigList getNavRefinementConfigs() {
        return navRefinementConfigs;
    }

    public void setNavRefinementConfigs(RefinementConfigList navRefinementConfigs) {
        this.navRefinementConfigs = navRefinementConfigs;
    }

    public boolean getNavAllRefinements() {
        return navAllRefinements;
    }

    public void setNavAllRefinements(boolean navAllRefinements) {
        this.navAllRefinements = navAllRefinements;
    }

    StratifiedDimValList getNavStratifiedDimVals() {
        return navStratifiedDimVals;
    }

    public void setNavStratifiedDimVals(StratifiedDimValList navStratifiedDimVals) {
        this.navStratifiedDimVals = navStratifiedDimVals;
    }

    public String getNavRollupKey() {
        return navRollupKey;
    }

    public void setNavRollupKey(String navRollupKey) {
        this.navRollupKey = navRollupKey;
    }

    public int getNavNumAggrERecs() {
        return navNumAggrERecs;
    }

    public void setNavNumAggrERecs(int navNumAggrERecs) {
        this.navNumAggrERecs = navNumAggrERecs;
    }

    public long getNavAggrERecsOffset() {
        return navAggrERecsOffset;
    }

    public void setNavAggrERecsOffset(long navAggrERecsOffset) {
        this.navAggrERecsOffset = navAggrERecsOffset;
    }

    public int getNavERecsPerAggrERec() {
        return navERecsPerAggrERec;
    }

    public void setNavERecsPerAggrERec(int navERecsPerAggrERec) {
        this.navERecsPerAggrERec = navERecsPerAggrERec;
    }

    /**
     * Ignored here; the real ENEQuery stores the bulk record count for the query.
     */
    public void setNavNumBulkERecs(int navNumBulkERecs) {
    }

    /**
     * Ignored here; the real ENEQuery stores the bulk aggregated record count.
     */
    public void setNavNumBulkAggrERecs(int navNumBulkAggrERecs) {
    }

    /**
     * Navigation options are dropped in this stub, whereas the real ENEQuery keeps them.
     */
    public void setNavOpts(String navOpts) {
    }

    /**
     * The merchandising rule filter is dropped here; the real ENEQuery keeps it.
     */
    public void setNavMerchRuleFilter(String navMerchRuleFilter) {
    }

    /**
     * The relevance ranking is dropped in this stub; the real ENEQuery keeps it.
     */
    public void setNavRelRankERecRank(ERecRank navRelRankERecRank) {
    }

    public boolean getNavERecSearchComputeAlternativePhrasings() {
        return navERecSearchComputeAlternativePhrasings;
    }

    public void setNavERecSearchComputeAlternativePhrasings(boolean navERecSearchComputeAlternativePhrasings) {
        this.navERecSearchComputeAlternativePhrasings = navERecSearchComputeAlternativePhrasings;
    }

    /**
     * The flag is dropped here; the real ENEQuery keeps it.
     */
    public void setNavERecSearchRewriteQueryWithAnAlternativePhrasing(boolean navERecSearchRewriteQueryWithAnAlternativePhrasing) {
    }

    public boolean getNavERecSearchDidYouMean() {
        return navERecSearchDidYouMean;
    }

    public void setNavERecSearchDidYouMean(boolean navERecSearchDidYouMean) {
        this.navERecSearchDidYouMean = navERecSearchDidYouMean;
    }

    public FieldList getSelection() {
        return selection;
    }

    public void setSelection(FieldList selection) {
        this.selection = selection;
    }

    /**
     * The language id is dropped in this stub; the real ENEQuery keeps it.
     */
    public void setLanguageId(String languageId) {
    }

    /**
     * The query info is dropped here; the real ENEQuery keeps it with the query.
     */
    public void setQueryInfo(ENEQueryInfo queryInfo) {
    }

    public String getERecSpec() {
        return eRecSpec;
    }

    public void setERecSpec(String eRecSpec) {
        this.eRecSpec = eRecSpec;
    }

    public String getAggrERecSpec() {
        return aggrERecSpec;
    }

    public void setAggrERecSpec(String aggrERecSpec) {
        this.aggrERecSpec = aggrERecSpec;
    }

    public String getAggrERecRollupKey() {
        return aggrERecRollupKey;
    }

    public void setAggrERecRollupKey(String aggrERecRollupKey) {
        this.aggrERecRollupKey = aggrERecRollupKey;
    }

    public DimValIdList getAggrERecNavDescriptors() {
        return aggrERecNavDescriptors;
    }

    public void setAggrERecNavDescriptors(DimValIdList aggrERecNavDescriptors) {
        this.aggrERecNavDescriptors = aggrERecNavDescriptors;
    }

    public RangeFilterList getAggrERecNavRangeFilters() {
        return aggrERecNavRangeFilters;
    }

    public void setAggrERecNavRangeFilters(RangeFilterList aggrERecNavRangeFilters) {
        this.aggrERecNavRangeFilters = aggrERecNavRangeFilters;
    }

    public String getAggrERecNavRecordFilter() {
        return aggrERecNavRecordFilter;
    }

    public void setAggrERecNavRecordFilter(String aggrERecNavRecordFilter) {
        this.aggrERecNavRecordFilter = aggrERecNavRecordFilter;
    }

    public ERecSortKeyList getAggrERecActiveSortKeys() {
        return aggrERecActiveSortKeys;
    }

    public void setAggrERecActiveSortKeys(ERecSortKeyList aggrERecActiveSortKeys) {
        this.aggrERecActiveSortKeys = aggrERecActiveSortKeys;
    }

    public String getDimSearchTerms() {
        return dimSearchTerms;
    }

    public void setDimSearchTerms(String dimSearchTerms) {
        this.dimSearchTerms = dimSearchTerms;
    }

    public DimValIdList getDimSearchDimensions() {
        return dimSearchDimensions;
    }

    public void setDimSearchDimensions(DimValIdList dimSearchDimensions) {
        this.dimSearchDimensions = dimSearchDimensions;
    }

    public DimValIdList getDimSearchNavDescriptors() {
        return dimSearchNavDescriptors;
    }

    public void setDimSearchNavDescriptors(DimValIdList dimSearchNavDescriptors) {
        this.dimSearchNavDescriptors = dimSearchNavDescriptors;
    }

    public RangeFilterList getDimSearchNavRangeFilters() {
        return dimSearchNavRangeFilters;
    }

    public void setDimSearchNavRangeFilters(RangeFilterList dimSearchNavRangeFilters) {
        this.dimSearchNavRangeFilters = dimSearchNavRangeFilters;
    }

    public String getDimSearchNavRecordFilter() {
        return dimSearchNavRecordFilter;
    }

    public void setDimSearchNavRecordFilter(String dimSearchNavRecordFilter) {
        this.dimSearchNavRecordFilter = dimSearchNavRecordFilter;
    }

    /**
     * Dropped in this stub; the real ENEQuery keeps this dimension search expression.
     */
    public void setDimSearchNavRecordStructureExpr(String dimSearchNavRecordStructureExpr) {
    }

    /**
     * Dimension search options are dropped here; the real ENEQuery keeps them.
     */
    public void setDimSearchOpts(String dimSearchOpts) {
    }

    /**
     * The ranking flag is dropped in this stub; the real ENEQuery keeps it.
     */
    public void setDimSearchRankResults(boolean dimSearchRankResults) {
    }

    /**
     * The compound flag is dropped here; the real ENEQuery keeps it.
     */
    public void setDimSearchCompound(boolean dimSearchCompound) {
    }

    public DimSearchRefinementConfigList getDimSearchRefinementConfigs() {
        return dimSearchRefinementConfigs;
    }

    public void setDimSearchRefinementConfigs(DimSearchRefinementConfigList dimSearchRefinementConfigs) {
        this.dimSearchRefinementConfigs = dimSearchRefinementConfigs;
    }

    public int getDimSearchResultsOffset() {
        return dimSearchResultsOffset;
    }

    public void setDimSearchResultsOffset(int dimSearchResultsOffset) {
        this.dimSearchResultsOffset = dimSearchResultsOffset;
    }

    /**
     * The dimension search rollup key is dropped in this stub; the real ENEQuery keeps it.
     */
    public void setDimSearchRollupKey(String dimSearchRollupKey) {
    }
}
