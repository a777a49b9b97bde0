package com.midadex.infront.navigation.request.support;

import com.midadex.infront.event.Event;
import com.midadex.infront.navigation.NavigationException;
import com.midadex.infront.navigation.model.AndFilter;
import com.midadex.infront.navigation.model.DvalSpec;
import com.midadex.infront.navigation.model.Filter;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.GeoSortSpec;
import com.midadex.infront.navigation.model.MdexResource;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.model.SortSpec;
import com.midadex.infront.navigation.model.StratifySortSpec;
import com.midadex.infront.navigation.model.SubRecordsPerAggregateRecord;
import com.midadex.infront.navigation.request.DimensionSearchMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.infront.navigation.util.ENEQueryUtil;
import com.midadex.infront.navigation.util.EQLUtil;
import com.midadex.infront.navigation.util.RecordFilterUtil;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.navigation.AggrERec;
import com.midadex.navigation.AggrERecList;
import com.midadex.navigation.DimSearchRefinementConfig;
import com.midadex.navigation.DimSearchRefinementConfigList;
import com.midadex.navigation.DimValIdList;
import com.midadex.navigation.ENEQuery;
import com.midadex.navigation.ENEQueryException;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERec;
import com.midadex.navigation.ERecList;
import com.midadex.navigation.ERecRank;
import com.midadex.navigation.ERecSearch;
import com.midadex.navigation.ERecSearchList;
import com.midadex.navigation.ERecSortKey;
import com.midadex.navigation.ERecSortKeyList;
import com.midadex.navigation.FieldList;
import com.midadex.navigation.GlobalDimSearchRefinementConfig;
import com.midadex.navigation.MAggrERecList;
import com.midadex.navigation.MENEQueryResults;
import com.midadex.navigation.MERecList;
import com.midadex.navigation.MNavigation;
import com.midadex.navigation.OptionalBoolean;
import com.midadex.navigation.OptionalInt;
import com.midadex.navigation.RangeFilterList;
import com.midadex.navigation.RefinementConfig;
import com.midadex.navigation.RefinementConfigList;
import com.midadex.navigation.StratifiedDimVal;
import com.midadex.navigation.StratifiedDimValList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A request to query an Midadex MDEX for a set of specific Record and Refinement
 * queries.
 * <br/><br/>
 * The <code>NavigationRequest</code> object summarizes all data from a client.
 * This can include keyword searches, refinements, product sort
 * options, etc.
 */
public class NavigationRequest extends MdexRequest {
    private final MdexResource mdexResource;
    private final FilterState filterState;

    // The map of refinement queries.  The key is the dimension id so the
    // dimension is only specified once-- rather than once inside the
    // refinement query and once more as the map key.
    private final Map<String, RefinementMdexQuery> requestedRefinements = new HashMap<String, RefinementMdexQuery>();
    // The records specific portions of the MDEX request.
    private RecordsMdexQuery recordsQuery;
    private DimensionSearchMdexQuery dimensionSearchQuery;
    private boolean didYouMeanEnabled;
    private boolean phraseSuggestionEnabled;
    private boolean showAllRefinements;
    private final boolean debugEnabled;
    private boolean whyPrecedenceRuleFireEnabled = false;
    private boolean showBreadcrumbs;

    private static final String MODE_DIM="dim";
    private static final String MODE_AUTO="auto";
    private static final String MODE_SAVELT="savelt";
    
    private ENEQueryResults results;

    /**
     * Constructor.
     * @param mdexResource       a fully configured <code>MdexResource</code>.
     * @param filterState        the current <code>FilterState</code> that
     *                           includes search terms, navigation state, etc.
     * @param debugEnabled  Flag to control whether or not debugging information is
     *                           requested during a query. Debug info should be requested
     *                           for development purposes only.
     */
    public NavigationRequest(final MdexResource mdexResource, final FilterState filterState, final boolean debugEnabled) {
        this.mdexResource = mdexResource;
        this.filterState = filterState;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Returns the filter state of the request.
     * @return <code>FilterState</code>
     */
    public FilterState getFilterState() {
        return filterState;
    }

    /**
     * Returns the map of RefinementMdexQueries for this request.
     * @return <code>Map</code> of <code>RefinementMdexQuery</code>
     * objects, keyed by the dimension ID.
     */
    public Map<String, RefinementMdexQuery> getRequestedRefinements() {
        return requestedRefinements;
    }

    /**
     * Adds a <code>RefinementMdexQuery</code> to this request.
     * @param requestedRefinement <code>RefinementMdexQuery</code>
     */
    public void addRequestedRefinement(final RefinementMdexQuery requestedRefinement) throws NavigationException {
        // The dimension id must parse as a long. That check lets updateRefinementQueries later
        // call Long.parseLong without failing. A null id is rejected here as well.
        String dimensionId = requestedRefinement.getDimensionId();
        try {
            Long.parseLong(dimensionId);
        }
        catch (Exception e) {
            throw new NavigationException("invalid dimension id", e);
        }
        // Once any added refinement asks for why-precedence-rule-fired, the flag stays on for the
        // whole request.
        whyPrecedenceRuleFireEnabled = whyPrecedenceRuleFireEnabled || requestedRefinement.isWhyPrecedenceRuleFiredEnabled();
        // Adding a second refinement for the same dimension id replaces the first one.
        requestedRefinements.put(dimensionId, requestedRefinement);
    }

    /**
     * Return a flag that indicates whether all refinements
     * should be computed.
     * @return true if all refinements are requested.
     */
    public boolean getShowAllRefinements() {
        return showAllRefinements;
    }

    /**
     * Setter for a flag that indicates whether all refinements
     * should be computed.
     * @param showAllRefinements new value of the flag
     */
    public void setShowAllRefinements(final boolean showAllRefinements) {
        this.showAllRefinements = showAllRefinements;
    }

    /**
     * Checks if the request contains any navigation-specific queries (e.g., record search,
     * "did-you-mean", or refinements), or no dimension search query at all.
     * @return true if navigation-specific queries are present, false otherwise.
     */
    public boolean containsNavigationENEQuery() {
        // A request counts as a navigation query when any navigation feature is requested, or when
        // there is no dimension search at all. This way a request never builds an empty ENEQuery.
        return showAllRefinements ||
                didYouMeanEnabled ||
                this.phraseSuggestionEnabled ||
                showBreadcrumbs ||
                requestedRefinements.size() > 0 ||
                recordsQuery != null ||
                this.containsFeaturedRecords() ||
                !containsDimensionSearchENEQuery();
    }

    public boolean containsDimensionSearchENEQuery() {
        return (dimensionSearchQuery != null &&
                dimensionSearchQuery.getTerms() != null &&
                dimensionSearchQuery.getTerms().length() > 0);
    }
    
    /**
     * return show showBreadcrumbs 
     * @return true if breadcrumbs are requested.
     */
    public boolean getShowBreadcrumbs() {
        return showBreadcrumbs;
    }
    
    /**
     * set show showBreadcrumbs 
     * @param showBreadcrumbs new value of the flag
     */
    public void setShowBreadcrumbs(final boolean showBreadcrumbs) {
        this.showBreadcrumbs = showBreadcrumbs;
    }
    
    public void setWhyPrecedenceRuleFireEnabled(final boolean whyPrecedenceRuleFireEnabled) {
        this.whyPrecedenceRuleFireEnabled = whyPrecedenceRuleFireEnabled;
    }

    /**
     * returns the records query
     * @return the records query
     */
    public RecordsMdexQuery getRecordsQuery() {
        return recordsQuery;
    }

    /**
     * sets the records query
     * @param recordsQuery
     */
    public void setRecordsQuery(final RecordsMdexQuery recordsQuery) {
        this.recordsQuery = recordsQuery;
    }

    /**
     * Return the dimension search query.
     * @return The current dimension search query.
     */
    public DimensionSearchMdexQuery getDimensionSearchQuery() {
        return dimensionSearchQuery;
    }

    /**
     * Set the dimension search query.
     * @param dimensionSearchQuery New dimension search query
     */
    public void setDimensionSearchQuery(final DimensionSearchMdexQuery dimensionSearchQuery) {
        this.dimensionSearchQuery = dimensionSearchQuery;
    }

    public boolean isDidYouMeanEnabled() { return didYouMeanEnabled; }

    public void setDidYouMeanEnabled(final boolean didYouMeanEnabled) { this.didYouMeanEnabled = didYouMeanEnabled; }

    /**
     * Returns the <code>ENEQueryResults</code> cached by <code>executeQuery</code>, or null if
     * no query has been executed yet.
     * @return <code>ENEQueryResults</code>
     */
    public ENEQueryResults getResults() {
        return results;
    }


    /**
     * Executes the navigation query once and caches the results.
     */
    @Override
    protected ENEQueryResults executeQuery() throws NavigationException {
        // Results are cached after the first successful call, so later calls return the same
        // object without querying again. A failed attempt leaves results null, so the next call
        // tries again.
        try {
            if (results == null){
                Event event = null;
                event = PerfUtil.start(this.getClass(),"Execute");
                try {                   
                    final ENEQuery query = buildNavigationQuery();                                                              
                    // The raw engine results are assigned first, then replaced by the
                    // post-processed ones. getResults therefore returns the reordered set.
                    results = mdexResource.makeConnection().query(query);                    
                    // Post process results anything like Default sort here
                    results = postprocessResults(this.results);

                    event.succeed();
                } finally {
                    // Marks the perf event as failed when an exception skipped the succeed call.
                    event.failIfNotCompleted();
                }
            }
            return results;
        }catch (ENEQueryException e) {
            throw new NavigationException(e);
        }    

    }

    /**
     * Returns true if a rollup key is specified by the <code>FilterState</code> for this request
     * or false otherwise.
     * @return boolean
     */
    private boolean hasRollupKey() {
        return getFilterState().containsRollupKey();
    }


    /**
     * Returns true if the <code>MdexResource</code> for this request has a record spec name specified
     * or false otherwise.
     * @return boolean
     */
    private boolean hasRecordSpecName() {
        return mdexResource.getRecordSpecName() != null && mdexResource.getRecordSpecName().trim().length() > 0;
    }

    /**
     * Validates and configures the query for the purpose of fetching the set of featured records
     * within the filter state.
     * @param query An <code>ENEQuery</code> object to configure.
     * @throws NavigationException
     */
    private void configureFeaturedRecordsQuery(final ENEQuery query) throws NavigationException {
        // Featured records are matched by record spec or by rollup key, so at least one of the two
        // must be configured.
        if (!hasRecordSpecName() && !hasRollupKey()) {
            throw new NavigationException("The MdexResource must be configured with a recordSpecName" +
                    " to support featured records.");
        }

        final List<String> featuredRecords = getFilterState().getFeaturedRecords();
        // Builds an OR record filter with one key:value term per featured record. Example: keys a
        // and b under spec name P give "OR(P:a,P:b)". Values are escaped, but the key name is not.
        final StringBuilder sb = new StringBuilder("OR(");
        for (String featuredRecord : featuredRecords) {
            // The rollup key, when present, takes precedence over the record spec name as the
            // field being matched.
            final String uncheckedKey = hasRollupKey() ? getFilterState().getRollupKey() : mdexResource.getRecordSpecName();
            sb.append(uncheckedKey).append(":")
                    .append(RecordFilterUtil.escapeRecordFilterValue(featuredRecord)).append(",");
        }
        // Drops the trailing comma. With an empty featured list this would remove the opening
        // parenthesis instead, but the method is only reached when containsFeaturedRecords is
        // true.
        sb.deleteCharAt(sb.length() - 1).append(")");
        // The OR filter is ANDed onto whatever navigation record filter has already been set, so
        // featured records still obey the user's record and security filters.
        appendNavRecordFilter(query, sb.toString());

        // With no user sort, every featured record is fetched starting at offset 0. This overrides
        // the paging set by updateRecordsQuery, because postprocessResults re-sorts and then pages
        // the results itself.
        if (!containsUserDefinedSort()) {
            // customized offsets/limits
            if (hasRollupKey()) {
                query.setNavAggrERecsOffset(0);
                query.setNavNumAggrERecs(featuredRecords.size());
            } else {
                query.setNavERecsOffset(0);
                query.setNavNumERecs(featuredRecords.size());
            }
        }
    }

    /**
     * Constructs the <code>ENEQuery</code> for this navigation request, communicating all general
     * filters, refinement configurations, etc. to the MDEX.
     * @return <code>ENEQuery</code>
     * @throws NavigationException
     */
    private ENEQuery buildNavigationQuery() throws NavigationException {

        final ENEQuery query = new ENEQuery();

        query.setQueryInfo(ENEQueryUtil.generateQueryInfo(this.getClass().getSimpleName()));

        if (!nullOrEmpty(filterState.getLanguageId())) {
            query.setLanguageId(filterState.getLanguageId());
        }
        
        final DimValIdList descriptors = ENEQueryUtil.getNavigationDescriptors(filterState.getNavigationFilters());
        final ERecSearchList eRecSearches = ENEQueryUtil.getSearches(filterState.getSearchFilters());
        final RangeFilterList rangeFilters = ENEQueryUtil.getRangeFilters(filterState.getRangeFilters(), filterState.getGeoFilter());
        final String recordFilter = RecordFilterUtil.augmentRecordFilters(RecordFilterUtil.union(filterState.getRecordFilters()), filterState.getSecurityFilter());


        // Navigation settings are applied only when this request needs a navigation query. A
        // request with only a dimension search leaves them unset.
        if (this.containsNavigationENEQuery()) {
            // descriptors, record filters, and range filters are mandatory.
            query.setNavDescriptors(descriptors);
            query.setNavERecSearches(eRecSearches);
            query.setNavRangeFilters(rangeFilters);
            query.setNavRecordFilter(recordFilter);
            if (filterState.getEqlFilter() != null){
                query.setNavRecordStructureExpr(filterState.getEqlFilter().getExpression());
            }

            if (!nullOrEmpty(filterState.getRollupKey())) {
                query.setNavRollupKey(filterState.getRollupKey());
            }            
            // Compute alternative phrasings, and rewrite the query with one, when auto-phrasing is enabled.
            query.setNavERecSearchComputeAlternativePhrasings(filterState.isAutoPhraseEnabled());
            // When auto-phrasing is on, alternative phrasings are computed and the query is
            // rewritten with one of them. Otherwise neither is set here.
            if (filterState.isAutoPhraseEnabled()) {
                query.setNavERecSearchRewriteQueryWithAnAlternativePhrasing(true);
            }           

            // refinements
            this.updateRefinementQueries(query);

            // records
            this.updateRecordsQuery(query, this.getRecordsQuery());

            // updates to the query to account for search-term modification
            this.updateSearchAdjustments(query);
            
            // updates for debugging features
            this.updateDebugConfig(query);

            // featured records
            if (this.containsFeaturedRecords()) {
                // This runs after updateRecordsQuery so its featured-record offsets and counts
                // replace the paging set there.
                this.configureFeaturedRecordsQuery(query);
            }
            
            /* Ensure that no user merchandising is applied to navigation dimension queries */
            query.setNavMerchRuleFilter("midadex.internal.nonexistent");
        }        

        // dimension search
        if (this.containsDimensionSearchENEQuery()) {
            // A null mode means an ordinary dimension search. Any non-null mode is treated as a
            // location-trigger search.
            String mode=getDimensionSearchQuery().getLocationDimQueryMode();
            if (mode == null){
                // descriptors, record filters, and range filters are mandatory.
                query.setDimSearchNavDescriptors(descriptors);
                query.setDimSearchNavRangeFilters(rangeFilters);
                query.setDimSearchNavRecordFilter(recordFilter);
                if (!nullOrEmpty(filterState.getRollupKey())) {
                    query.setDimSearchRollupKey(filterState.getRollupKey());
                }
                // The search filters are passed again to the dimension search as an EQL AND
                // expression, so dimension matches stay scoped to the current text searches.
                if (filterState.getSearchFilters().size() > 0) {
                    final List<Filter> filters = new ArrayList<Filter>();
                    for (final SearchFilter searchFilter : filterState.getSearchFilters()) {
                        filters.add(searchFilter);
                    }
                    final AndFilter andFilter = new AndFilter(filters);
                    query.setDimSearchNavRecordStructureExpr(EQLUtil.toEQLString(andFilter));
                }
                // search adjustments
                this.updateDimensionSearchQuery(query, this.getDimensionSearchQuery());
            }
            else{
                // location trigger dimension search
                this.updateLocationTriggerDimensionSearchQuery(query, this.getDimensionSearchQuery(), mode);                
            }          
        }
        return query;
    }       
    
    private void updateDebugConfig(final ENEQuery query) {
        final List<String> list = new ArrayList<String>();
         
        // Debug options are sent only when debugging was enabled at construction time. The
        // requested options are joined with single spaces, and no nav option is set when none were
        // requested.
        if (debugEnabled) {
            if (this.getRecordsQuery() != null && this.getRecordsQuery().isWhyMatchEnabled()) {
                list.add("whymatch");
            }

            if (this.getRecordsQuery() != null && this.getRecordsQuery().isWhyRankEnabled()) {
                list.add("whyrank");
            }
            
            if (this.whyPrecedenceRuleFireEnabled) {
                list.add("whyprecedencerulefired");
            }
                        
            final StringBuilder sb = new StringBuilder();
            for (final String s : list) {
                sb.append(s).append(" ");
            }
            // Removes the trailing space. For example, "whymatch whyrank " becomes "whymatch
            // whyrank".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                query.setNavOpts(sb.toString());
            }
        }
    }

    private void updateRefinementQueries(final ENEQuery query) {
        RefinementConfig refConfig;
        final RefinementConfigList refConfigs = new RefinementConfigList();

        final StratifiedDimValList stratifiedDvals = new StratifiedDimValList();
        StratifiedDimVal stratifiedDval;      
        for (final RefinementMdexQuery dimconf : requestedRefinements.values()) {
            refConfig = new RefinementConfig(Long.parseLong(dimconf.getDimensionId()));
            refConfig.setExposed(true);            
            if (dimconf.getSortType() == RefinementMdexQuery.RefinementSortType.DISABLED) {
                refConfig.setDynamicRankingDisabled();
            } else {
                refConfig.setDynamicRankingEnabled();
                // A null refinement count sends an empty OptionalInt, which leaves the count unset
                // rather than setting it to 0.
                if (dimconf.getNumRefinements() == null) {
                    refConfig.setDynamicRefinementCount(new OptionalInt());
                } else {
                    refConfig.setDynamicRefinementCount(new OptionalInt(dimconf.getNumRefinements()));
                }
                switch (dimconf.getSortType()) {
                    case DYNAMIC:
                        refConfig.setDynamicRankOrderDynamic();
                        break;
                    case STATIC:
                        refConfig.setDynamicRankOrderStatic();
                        break;
                    case DEFAULT:
                        refConfig.setDynamicRankOrderDefault();
                        break;
                }
            }           
           
            // refinement stratification   
            int stratum = dimconf.getBoostedDvals().size();            
            for (final DvalSpec boostedDval : dimconf.getBoostedDvals()) {
                stratifiedDval = new StratifiedDimVal(stratum,Long.parseLong(boostedDval.getId()));
                stratifiedDvals.add(stratifiedDval);
                stratum = stratum - 1;                         
            }            
            stratum = -1;            
            for (final DvalSpec buriedDval : dimconf.getBuriedDvals()) {
                stratifiedDval = new StratifiedDimVal(stratum, Long.parseLong(buriedDval.getId()));
                stratifiedDvals.add(stratifiedDval);
                stratum = stratum - 1;                         
            }    
            
            refConfigs.add(refConfig);
        }
        // The stratified values from every requested dimension share a single list on the query.
        query.setNavStratifiedDimVals(stratifiedDvals);
        query.setNavRefinementConfigs(refConfigs);
        query.setNavAllRefinements(this.getShowAllRefinements());
    }
    
    private static void updateDimensionSearchQuery(final ENEQuery query, final DimensionSearchMdexQuery dimensionSearchQuery) {
        if ((null == dimensionSearchQuery) ||
            (null == dimensionSearchQuery.getTerms()) ||
            dimensionSearchQuery.getTerms().equals("")) return;
        
        query.setDimSearchTerms(dimensionSearchQuery.getTerms());
        query.setDimSearchCompound(dimensionSearchQuery.isCompoundSearchEnabled());        
       
        if (dimensionSearchQuery.getRelRankStrategy() != null) {
            query.setDimSearchRankResults(true);
            String opts = "";
            // The strategy is given a "rel+" prefix unless it already starts with "rel". For
            // example, "static(x)" becomes "rel+static(x)".
            if (!dimensionSearchQuery.getRelRankStrategy().startsWith("rel")) {
                opts="rel+";
            }
            opts += dimensionSearchQuery.getRelRankStrategy();
            query.setDimSearchOpts(opts);
        }
                
        DimSearchRefinementConfig dimsearchConfig;
        final DimSearchRefinementConfigList dimsearchConfigs = new DimSearchRefinementConfigList();
        final OptionalBoolean ob = new OptionalBoolean(dimensionSearchQuery.isShowCountsEnabled());
        // A maximum of 0 means no limit, and it is sent as an empty OptionalInt. The same limit
        // and show-counts setting apply both globally and to each listed dimension.
        final OptionalInt oi = dimensionSearchQuery.getMaxDvalsPerDimension() != 0 ? new OptionalInt(dimensionSearchQuery.getMaxDvalsPerDimension()) : new OptionalInt();                
        long dimId;
        
        //global dimension search settings
        GlobalDimSearchRefinementConfig globalConfig = new GlobalDimSearchRefinementConfig();
        globalConfig.setShowCounts(ob);
        globalConfig.setNumResults(oi);               
        dimsearchConfigs.setGlobalDimSearchRefinementConfig(globalConfig);
        
        
        final DimValIdList dimValIdList = new DimValIdList();
        if (dimensionSearchQuery.getDimensionValues() != null && dimensionSearchQuery.getDimensionValues().size() > 0) {
            for (final String dimensionId : dimensionSearchQuery.getDimensionValues()) {
                // Each dimension id must parse as a long, otherwise NumberFormatException is
                // thrown.
                dimId = Long.parseLong(dimensionId);
                dimsearchConfig = new DimSearchRefinementConfig(dimId);
                dimsearchConfig.setNumResults(oi);                                
                dimsearchConfig.setShowCounts(ob);
                dimsearchConfigs.add(dimsearchConfig);                
                // collect the search dimensions and add them to the query
                dimValIdList.addDimValueId(dimId);                
            }                  
        }        
        query.setDimSearchRefinementConfigs(dimsearchConfigs);        
        query.setDimSearchDimensions(dimValIdList);
    }
    
    private static void updateRecordsQuery(final ENEQuery query, final RecordsMdexQuery recordsQuery) {
        // Paging goes to the aggregate-record settings when a rollup key was already put on the
        // query, and to the plain-record settings otherwise. This relies on the rollup key being
        // set before this method is called.
        final boolean hasRollupKey = query.getNavRollupKey() != null;
        if (recordsQuery != null) {
            // A page size of 0 or less leaves the engine's default page size in place. The offset
            // is always applied.
            if (recordsQuery.getRecordsPerPage() > 0) {
                if (hasRollupKey) {
                    query.setNavNumAggrERecs(recordsQuery.getRecordsPerPage());
                }
                else {
                    query.setNavNumERecs(recordsQuery.getRecordsPerPage());
                }
            }
            if (hasRollupKey) {
                query.setNavAggrERecsOffset(recordsQuery.getOffset());
            }
            else {
                query.setNavERecsOffset(recordsQuery.getOffset());
            }            
            updateSortsConfig(query, recordsQuery);
            if (recordsQuery.getFieldNames() != null && recordsQuery.getFieldNames().size() > 0) {
                final FieldList fieldList = new FieldList();
                for (final String fieldName : recordsQuery.getFieldNames()) {
                    fieldList.addField(fieldName);
                }
                // The rollup key is added to the selected fields so aggregates can still be
                // grouped and matched by it.
                if (hasRollupKey && !fieldList.contains(query.getNavRollupKey())) {
                    fieldList.addField(query.getNavRollupKey());
                }
                query.setSelection(fieldList);
            }

            if (hasRollupKey && recordsQuery.getSubRecordsPerAggregateRecord() != null) {
                // ZERO maps to 0 sub-records per aggregate and ONE maps to 1. Any other value maps
                // to -1.
                query.setNavERecsPerAggrERec(recordsQuery.getSubRecordsPerAggregateRecord() == SubRecordsPerAggregateRecord.ZERO ? 0 : recordsQuery.getSubRecordsPerAggregateRecord() == SubRecordsPerAggregateRecord.ONE ? 1 : -1);
            }
        }
        else {
            // Without a records query no records are requested, but refinements are still
            // computed.
            if (hasRollupKey) {
                query.setNavNumAggrERecs(0);
            }
            else {
                query.setNavNumERecs(0);
            }
        }
    }

    private void updateSearchAdjustments(final ENEQuery query) {
        query.setNavERecSearchComputeAlternativePhrasings(
            query.getNavERecSearchComputeAlternativePhrasings() ||
            this.isPhraseSuggestionEnabled()
        );

        query.setNavERecSearchDidYouMean(this.isDidYouMeanEnabled());
    }

    public void setPhraseSuggestionEnabled(final boolean phraseSuggestion) {
        this.phraseSuggestionEnabled = phraseSuggestion;
    }

    public boolean isPhraseSuggestionEnabled() {
        return this.phraseSuggestionEnabled;
    }

    /**
     * Function to expose sort config, any sort other than default will be exclusive of rel rank.
     * Hence any sort options will disable relevance rank.
     * @param query
     * @param recordsQuery
     */
    private static void updateSortsConfig(final ENEQuery query,  final RecordsMdexQuery recordsQuery){

        final SortOption sortOption = recordsQuery.getSortOption(); 
        // A default or missing sort uses relevance ranking. An explicit sort option replaces
        // relevance ranking and the default stratify.
        if(sortOption == null || sortOption.isDefault()){
            /* there is no user defined sort option, so go ahead with rel rank settings
               Load the rel rank config object from the recordsQuery
             */
            if(recordsQuery.getRelRankEffectiveSearch()!= null){
                updateRelRankSpec(query, recordsQuery);
                return;
            }else if(query.getNavERecSearches() != null){
                updateSearches(query, recordsQuery); //since recordsQuery does not have a focused search
                return;
            }
           updateSorts(query, recordsQuery, true); //pick default stratify etc
        }else{
            //user defined sort option exists , which means disable rel rank config
            updateSorts(query, recordsQuery, false); // diable default stratify etc, since user has specified
                                             //use sort options and they take precedence.
        }
    }

    private static void updateRelRankSpec(final ENEQuery query, final RecordsMdexQuery recordsQuery){
        final String relRankStrategy = appendStratifyToRelRankStrategy(recordsQuery);
        // An empty stratify-plus-strategy string leaves the query unchanged.
        if(relRankStrategy.length() == 0)
            return;
        
        //first, update relevance ranking
        final SearchFilter relRankEffectiveSearchFilter = recordsQuery.getRelRankEffectiveSearch();
        final ERecRank recRank; 
        // The match mode is passed as "match" followed by the mode name, but only when one is set.
        if( relRankEffectiveSearchFilter.getMatchMode() != null)
        recRank  = new ERecRank(relRankEffectiveSearchFilter.getKey(), relRankEffectiveSearchFilter.getTerms(), relRankStrategy, "match"+ relRankEffectiveSearchFilter.getMatchMode().toString());
        else
        recRank  = new ERecRank(relRankEffectiveSearchFilter.getKey(), relRankEffectiveSearchFilter.getTerms(), relRankStrategy);    
        
        query.setNavRelRankERecRank(recRank);
        
    }

    private static void updateSearches(final ENEQuery query, final RecordsMdexQuery recordsQuery){
        final String relRankStrategy = appendStratifyToRelRankStrategy(recordsQuery);
        if(relRankStrategy.length() == 0)
            return;
        
        // first, update relevance ranking
        // iterate over navRecordSearches
        final Iterator searchIt = query.getNavERecSearches().iterator();
        ERecSearchList modifiedSearches = null;
        ERecSearch search;
        String opts;
        while (searchIt.hasNext()) {
            search = (ERecSearch) searchIt.next();

            // if there are existent rel rank query on search, don't modify it
            opts = search.getOpts();
            if (modifiedSearches == null) {
                modifiedSearches = new ERecSearchList();
            }
            // A search whose options already mention "rel" is kept as it is.
            if(opts!= null && opts.contains("rel")){
                modifiedSearches.add(search);
                continue;
            }

            
            final StringBuilder modifiedOpts = new StringBuilder();
            if (opts != null && opts.length() > 0) {
                modifiedOpts.append(opts).append("+");
            }
            // Example: existing opts "x" with strategy "s" give "x+rel+s".
            modifiedOpts.append("rel+");
            modifiedOpts.append(relRankStrategy);
            
            // create the search
            final ERecSearch modifiedSearch = new ERecSearch(search.getKey(), search.getTerms(), modifiedOpts.toString());
            modifiedSearches.add(modifiedSearch);
          
        }

        // The new list holds every search, rewritten or kept, in the query's order.
        if (modifiedSearches != null) {
            query.setNavERecSearches(modifiedSearches);
        }
    }
    
    private static String appendStratifyToRelRankStrategy(final RecordsMdexQuery recordsQuery){
        final StringBuilder relRank =  new StringBuilder();
        // Produces the stratify expression and the relevance strategy joined by a comma. Example:
        // "a" and "b" give "a,b". Either part may be missing.
        if(recordsQuery.getStratify() != null && !"".equals(recordsQuery.getStratify()))
            relRank.append(recordsQuery.getStratify());

        if(recordsQuery.getRelRankStrategy()!=null && !"".equals(recordsQuery.getRelRankStrategy())){
            if(relRank.length()> 0)
                relRank.append(",");
            
            relRank.append(recordsQuery.getRelRankStrategy());
        }
       return relRank.toString();
        
    }

    private static void updateSorts(final ENEQuery query ,final RecordsMdexQuery recordsQuery, final boolean applyStratify){
        
        //first, add default stratify 
        final ERecSortKeyList sortKeys = new ERecSortKeyList();
        
        // The default stratify is placed before any user sort keys, but only when applyStratify is
        // true.
        if(applyStratify && recordsQuery.getStratify() != null && !"".equals(recordsQuery.getStratify())){
            final ERecSortKey sortKey = new ERecSortKey(recordsQuery.getStratify());
            sortKeys.add(sortKey);
        }

        // second, update sort specs
        if(recordsQuery.getSortOption() != null){
           for(final SortSpec sort: recordsQuery.getSortOption().getSorts()){
               if( sort instanceof GeoSortSpec)
                   sortKeys.add(new ERecSortKey(sort.getKey(), ! sort.isDescending() , ((GeoSortSpec) sort).getReferenceLatitude(), ((GeoSortSpec) sort).getReferenceLongitude()));
               else if(sort instanceof StratifySortSpec)
                   sortKeys.add(new ERecSortKey(sort.getKey()));
               else
                   sortKeys.add(new ERecSortKey(sort.getKey(), ! sort.isDescending()));
           }
        }

        // When no keys were built, the engine's active sort keys are left untouched.
        if (sortKeys.size() > 0){
            query.setNavActiveSortKeys(sortKeys);
        }
    }
    
    /**
     * Reorder and possibly subset records to align with the featured records order, sublisting based on
     * offset and record count. This post-processing step is necessary when the user has not specified a
     * sort-option, indicating that they want the results in order of the featured records.
     * @param results the starting result set from the Midadex MDEX.
     * @return the reordered result set.
     */
    private ENEQueryResults postprocessResults(ENEQueryResults results) {
        // Reordering happens only for featured records with no user sort. That is the same case in
        // which configureFeaturedRecordsQuery asked the engine for every featured record from
        // offset 0, so the engine page is re-cut here.
        if (this.containsFeaturedRecords() && !containsUserDefinedSort()) {
            // actual engine offset and number of records specified in records query
            final RecordsMdexQuery recordsConfig = this.getRecordsQuery();
            // Without a records query the page falls back to offset 0 with 10 records per page.
            int offset = 0, recsPerPage = 10;
            if (recordsConfig != null) {
                // The offset is narrowed to int. Values above Integer.MAX_VALUE would wrap around.
                offset = (int) recordsConfig.getOffset();
                recsPerPage = recordsConfig.getRecordsPerPage();
            }
            final List<String> featuredRecords = this.getFilterState().getFeaturedRecords();

            // The engine results are copied into mutable forms before the navigation is replaced,
            // and the copy is what gets returned.
            final MENEQueryResults mResults = MENEQueryResults.mutableCopy(results);
            final MNavigation mNavigation = MNavigation.mutableCopy(results.getNavigation());
            if (this.hasRollupKey()) {   // the engine would have modified the page, so we need to adjust it for default sort
                // The offset reported in the navigation is reset to the caller's offset, because
                // the engine was queried from 0.
                mNavigation.setAggrERecOffset(offset);
                mNavigation.setAggrERecs(this.getSortedRecords(featuredRecords, mNavigation.getAggrERecs(), offset, recsPerPage));
            }
            else {
                mNavigation.setERecsOffset(offset);
                mNavigation.setERecs(this.getSortedRecords(featuredRecords, mNavigation.getERecs(), offset, recsPerPage));
            }
            mResults.setNavigation(mNavigation);
            results = mResults;
        }
        return results;
    }

    /**
     * Reorders an MDEX result set to match the order of the featured records configuration, paring it
     * down to the user's requested offset and number of records per page.
     * @param featuredRecords a <code>List</code> of <code>String</code>s representing the values of all featured records
     * in the order dictated by the merchandising layer.
     * @param records an <code>ERecList</code> of the results from the Midadex MDEX before reordering or paring down.
     * @param offset the index of starting value for this page.
     * @param recsPerPage the number of records per page.
     * @return the resorted and pared down list of records.
     */
    private static ERecList getSortedRecords(final List<String> featuredRecords, final ERecList records, final int offset, final int recsPerPage) {
        int i = 0;
        String featuredRecord;
        String recordKey;
        ERec eRec;
        final List<ERec> intermediate = new ArrayList<ERec>();
        // Walk the featured keys in merchandising order and keep the first result whose spec
        // matches each, stopping once offset + recsPerPage records are gathered. Keys with no
        // matching record are skipped, so the list can be shorter than requested. Example: offset
        // 10, recsPerPage 10 gathers at most 20 matches and then keeps matches 10 to 19.
        while (intermediate.size() < (offset + recsPerPage) && i < featuredRecords.size()) {
            featuredRecord = featuredRecords.get(i++);
            for (final Object record : records) {
                eRec = (ERec)record;
                recordKey = eRec.getSpec();
                if (recordKey != null && recordKey.equals(featuredRecord)) {
                    intermediate.add(eRec);
                    break;
                }
            }
        }
        // Math.min keeps the sublist start inside bounds when fewer matches than offset were
        // found, so such a page comes back empty rather than throwing.
        return new MERecList(intermediate.subList(Math.min(offset, intermediate.size()), intermediate.size()));
    }

    /**
     * Reorders an MDEX result set to match the order of the featured records configuration, paring it
     * down to the user's requested offset and number of records per page.
     * @param featuredRecords a <code>List</code> of <code>String</code>s representing the values of all featured records
     * in the order dictated by the merchandising layer.
     * @param records an <code>AggrERecList</code> of the results from the Midadex MDEX before reordering or paring down.
     * @param offset the index of starting value for this page.
     * @param recsPerPage the number of records per page.
     * @return the resorted and pared down list of records.
     */
    private AggrERecList getSortedRecords(final List<String> featuredRecords, final AggrERecList records, final int offset, final int recsPerPage) {
        int i = 0;
        String featuredRecord;
        String recordKey;
        AggrERec aggrERec;
        final List<AggrERec> intermediate = new ArrayList<AggrERec>();
        // Same paging walk as the ERecList overload, but each aggregate is matched by the
        // rollup-key property of its representative record instead of its spec.
        while (intermediate.size() < (offset + recsPerPage) && i < featuredRecords.size()) {
            featuredRecord = featuredRecords.get(i++);
            for (final Object record : records) {
                aggrERec = (AggrERec)record;
                // The value of the rollup-key property is cast to String. An aggregate whose
                // representative lacks the property yields null and never matches.
                recordKey = (String)aggrERec.getRepresentative().getProperties().get(this.getFilterState().getRollupKey());
                if (recordKey != null && recordKey.equals(featuredRecord)) {
                    intermediate.add(aggrERec);
                    break;
                }
            }
        }
        // Math.min keeps the sublist start inside bounds when fewer aggregates matched than the
        // requested offset.
        return new MAggrERecList(intermediate.subList(Math.min(offset, intermediate.size()), intermediate.size()));
    }

    /**
     * Appends a given record filter to the navigation record filter on an <code>ENEQuery</code> object.
     * @param query an <code>ENEQuery</code> object to modify.
     * @param recordFilter a <code>String</code> representing the filter expression to append to the existing
     * navigation record filter.
     */
    private static void appendNavRecordFilter(final ENEQuery query, final String recordFilter) {
        if (!nullOrEmpty(recordFilter)) {
            query.setNavRecordFilter(RecordFilterUtil.augmentRecordFilters(query.getNavRecordFilter(), recordFilter));
        }
    }

    /**
     * Determines if the user has specified a sort option other than the default.
     * @return <code>boolean</code> - true if a user specified non-default sort option is present or false otherwise.
     */
    private boolean containsUserDefinedSort() {
        final RecordsMdexQuery recordsQuery = this.getRecordsQuery();
        return recordsQuery != null && recordsQuery.getSortOption() != null && !recordsQuery.getSortOption().isDefault();
    }

    /**
     * Determines if the <code>NavigationRequest</code> has any featured records in the <code>FilterState</code>.
     * @return <code>boolean</code> representing whether any featured records are present or not.
     */
    private boolean containsFeaturedRecords() {
        // The filter state may be null here, but its featured-records list is assumed to be
        // non-null.
        return this.getFilterState() != null && this.getFilterState().getFeaturedRecords().size() > 0;
    }

    /**
     * Determines if a string value is null or empty.
     * @param value a <code>String</code> to inspect.
     * @return <code>boolean</code> - true if the value is null or empty, or false otherwise.
     */
    private static boolean nullOrEmpty(final String value) {
        return value == null || value.trim().length() == 0;
    }
    
    /**
     * build a location trigger dimension search
     * @param query
     * @param dimensionSearchQuery
     * @param mode 
     */
    private static void updateLocationTriggerDimensionSearchQuery(final ENEQuery query, final DimensionSearchMdexQuery dimensionSearchQuery, final String mode){
       
        // Auto mode passes the user's terms through unchanged. The other modes search all values
        // with "*" within one dimension.
        if(mode.equals(MODE_AUTO)) {
            // auto mode
            query.setDimSearchTerms(dimensionSearchQuery.getTerms());
        } else {           
            final DimSearchRefinementConfigList dimsearchConfigs = new DimSearchRefinementConfigList();
            final GlobalDimSearchRefinementConfig globalConfig = new GlobalDimSearchRefinementConfig();
            
            query.setDimSearchTerms("*");          
            final DimValIdList dimValIdList = new DimValIdList();
            
            
            // The first dimension value is required. An empty list throws here.
            final String dimId=dimensionSearchQuery.getDimensionValues().get(0);
            
            // Id "0" and savelt mode include inert values at depth 0. Savelt restricts the search
            // to that one dimension, while id "0" searches all dimensions without ranking.
            if(dimId.equals("0") || mode.equals(MODE_SAVELT)) {                
                // explicit mode with a static refinement "dimval id" or SAVELT
                globalConfig.setIncludeInert(new OptionalBoolean(true));
    
                // we do not care about results for refinements
                // just show all the features
                globalConfig.setMaxDepth(new OptionalInt(0));                
                dimsearchConfigs.setGlobalDimSearchRefinementConfig(globalConfig);
                query.setDimSearchRefinementConfigs(dimsearchConfigs);
                if(mode.equals(MODE_SAVELT)){
                    dimValIdList.addDimValueId(Long.valueOf(dimId));
                    query.setDimSearchDimensions(dimValIdList);
                }else{
                    query.setDimSearchDimensions(null);
                    query.setDimSearchRankResults(false);                    
                }               
                
            } else {
                if(mode.equals(MODE_DIM)){
                    // dimavl mode,
                    globalConfig.setNumResults(new OptionalInt(dimensionSearchQuery.getMaxDvalsPerDimension()));

                    // must be set for pagination to work
                    query.setDimSearchResultsOffset(dimensionSearchQuery.getOffset());
                    query.setDimSearchRankResults(false);                
                }
                // The other modes search one level deep inside the single given dimension.
                globalConfig.setMaxDepth(new OptionalInt(1));              
                dimsearchConfigs.setGlobalDimSearchRefinementConfig(globalConfig);   
                query.setDimSearchRefinementConfigs(dimsearchConfigs); 
                dimValIdList.addDimValueId(Long.valueOf(dimId));
                query.setDimSearchDimensions(dimValIdList);
           }
        }
       
        // This replaces any dimension-search options set earlier, but only in location-trigger
        // mode.
        if(dimensionSearchQuery.ignoreInvalidDimValIds()) {
            query.setDimSearchOpts("nostrictdimvalids"); 
        }        
    }
}
