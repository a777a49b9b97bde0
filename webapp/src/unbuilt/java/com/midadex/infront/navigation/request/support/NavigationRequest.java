/*
 * Builds one ENEQuery for the MDEX engine from a FilterState plus optional refinement, records and
 * dimension-search settings, runs it, and caches the results. Callers set the request up through
 * the setters and addRequestedRefinement before executeQuery. buildNavigationQuery fills the
 * navigation part when containsNavigationENEQuery is true and the dimension-search part when
 * containsDimensionSearchENEQuery is true; private update helpers each write one slice of the
 * query, in an order that matters because later steps read or override values written by earlier
 * ones. Featured records become an OR record filter, and once the engine answers,
 * postprocessResults puts the returned records into the featured list's order and applies paging
 * itself. The results are kept in a field, so settings changed after the first execution have no
 * effect.
 */
package com.midadex.infront.navigation.request.support;

import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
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
 * Holds mutable query settings plus the cached results; most fields are not final, so every
 * setting must be in place before the first executeQuery call.
 */
public class NavigationRequest extends MdexRequest{
    
    /**
     * Supplies the connection used to run the query and the record spec name that featured-record
     * filters match on when there is no rollup key.
     */
    private final MdexResource                     mdexResource;
    /**
     * Read both while building the query and again during postprocessing: it supplies filters, the
     * language, the rollup key and the featured record ids.
     */
    private final FilterState                      filterState;
    /**
     * Keyed by dimension id string, so adding a second refinement for the same dimension replaces
     * the first.
     */
    private final Map<String, RefinementMdexQuery> requestedRefinements = new HashMap<String, RefinementMdexQuery>();
    /**
     * When null, updateRecordsQuery asks the engine for zero records unless featured-record
     * handling later overrides the count.
     */
    private RecordsMdexQuery                       recordsQuery;
    private DimensionSearchMdexQuery               dimensionSearchQuery;
    private boolean                                didYouMeanEnabled;
    private boolean                                phraseSuggestionEnabled;
    /**
     * Gates every nav opt in updateDebugConfig; the why* flags on the records query and
     * refinements are ignored while this is false.
     */
    private final boolean                          debugEnabled;
    private boolean                                showAllRefinements;
    /**
     * Turned on by any added refinement that asks for it; because it is ORed in, later refinements
     * cannot switch it back off, though the setter can.
     */
    private boolean whyPrecedenceRuleFireEnabled = false;
    private boolean                                showBreadcrumbs;
    /**
     * Null until the first successful execution; after that it is returned unchanged on every
     * call.
     */
    private ENEQueryResults results;
    
    public NavigationRequest(MdexResource mdexResource, FilterState filterState, boolean debugEnabled){
        this.mdexResource = mdexResource;
        this.filterState = filterState;
        this.debugEnabled = debugEnabled;
    }
    
    public FilterState getFilterState(){
        return this.filterState;
    }
    
    /**
     * Returns the internal map itself rather than a copy, so changes made through it affect the
     * query that is built later.
     */
    public Map<String, RefinementMdexQuery> getRequestedRefinements(){
        return requestedRefinements;
    }

    public void addRequestedRefinement(RefinementMdexQuery requestedRefinement)
        throws NavigationException{
        // The id must parse as a long because updateRefinementQueries later passes it to
        // Long.parseLong; for example "123" is accepted, while "abc" or a null id throws
        // NavigationException here.
        String dimensionId = requestedRefinement.getDimensionId();
        try{
            Long.parseLong(dimensionId);            
        }catch(Exception ex){
            throw new NavigationException("invalid dimension id",ex);
        }
        // Accumulated with OR, so one refinement asking for the precedence-rule explanation is
        // enough to enable it for the whole query.
        this.whyPrecedenceRuleFireEnabled = this.whyPrecedenceRuleFireEnabled
                                            || requestedRefinement.isWhyPrecedenceRuleFiredEnabled();
        requestedRefinements.put(dimensionId, requestedRefinement);
    }
    
    public boolean getShowAllRefinements(){
        return showAllRefinements;
    }
    
    public void setShowAllRefinements(boolean showAllRefinements){
        this.showAllRefinements = showAllRefinements;
    }
    
    /**
     * True when any navigation-related setting is present, or whenever there is no dimension
     * search; so a request with nothing set still runs a navigation query, while a request whose
     * only setting is dimension search terms skips the navigation part.
     */
    public boolean containsNavigationENEQuery() {
        return (showAllRefinements || didYouMeanEnabled || phraseSuggestionEnabled || showBreadcrumbs || 
            requestedRefinements.size() > 0 || recordsQuery != null || containsFeaturedRecords())
            || !containsDimensionSearchENEQuery();
    }
    
    /**
     * Requires non-empty terms; the length is checked without trimming, so terms made only of
     * spaces count as present.
     */
    public boolean containsDimensionSearchENEQuery() {
        return dimensionSearchQuery != null && dimensionSearchQuery.getTerms() != null &&
            dimensionSearchQuery.getTerms().length() > 0;
    }
    
    public boolean getShowBreadcrumbs(){
        return showBreadcrumbs;
    }
    
    public void setShowBreadcrumbs(boolean showBreadcrumbs){
        this.showBreadcrumbs = showBreadcrumbs;
    }
    
    /**
     * Overrides whatever addRequestedRefinement has accumulated so far; a refinement added after
     * this call can turn the flag back on.
     */
    public void setWhyPrecedenceRuleFireEnabled(boolean whyPrecedenceRuleFireEnabled){
        this.whyPrecedenceRuleFireEnabled = whyPrecedenceRuleFireEnabled;
    }
    
    public RecordsMdexQuery getRecordsQuery(){
        return recordsQuery;
    }
    
    /**
     * Passing null makes the built query request zero records (or zero aggregate records in rollup
     * mode).
     */
    public void setRecordsQuery(RecordsMdexQuery recordsQuery){
        this.recordsQuery = recordsQuery;
    }
    
    public DimensionSearchMdexQuery getDimensionSearchQuery() {
        return dimensionSearchQuery;
    }
    
    public void setDimensionSearchQuery(DimensionSearchMdexQuery dimensionSearchQuery) {
        this.dimensionSearchQuery = dimensionSearchQuery;
    }
    
    public boolean isDidYouMeanEnabled(){
        return didYouMeanEnabled;
    }
    
    public void setDidYouMeanEnabled(boolean didYouMeanEnabled){
        this.didYouMeanEnabled = didYouMeanEnabled;
    }
    
    public ENEQueryResults getResults() {
        return results;
    }
    
    @Override
    protected ENEQueryResults executeQuery() throws NavigationException{
        try{
            // The query is built and run only on the first call; later calls return the cached
            // results even if settings changed in between.
            if(results == null){
                try{
                    // The perf event is stopped in the finally block, so it is closed even when
                    // building or running the query throws.
                    AssemblerPerfUtils.startEvent(this, "Execute");
                    ENEQuery query = buildNavigationQuery();
                    // Engine failures surface as ENEQueryException and are rethrown below wrapped
                    // in NavigationException.
                    results = mdexResource.makeConnection().query(query);
                    // Featured-record reordering runs before the results are stored, so the cached
                    // results are already in the featured order.
                    results = postprocessResults(results);
                }
                finally{
                    AssemblerPerfUtils.stopEvent(this, "Execute");
                }
            }
            return results;
        }
        catch(ENEQueryException e){
            throw new NavigationException(e);
        }
    }
    
    private boolean hasRollupKey(){
        return getFilterState().containsRollupKey();
    }
    
    private boolean hasRecordSpecName(){
        // A spec name that is only spaces counts as missing.
        return mdexResource.getRecordSpecName() != null && mdexResource.getRecordSpecName().trim().length() > 0;
    }
    
    private void configureFeaturedRecordsQuery(ENEQuery query) throws NavigationException{
        // Set the record filter to be the disjunction of all featured records. If
        // offset and numERecs have not been set by the user, set them so that we
        // get the first n featured records. Otherwise, the mdex will only give us
        // the first 10 records. The postprocessResults method will extract the 
        // records specified by offset and numERecs after sorting it.
        
        if (!hasRecordSpecName() && !hasRollupKey()){
            // Each featured id has to be matched against a named field, which is either the rollup
            // key or the record spec name; without either the filter cannot be built.
            throw new NavigationException("The MdexResource must be configured with a recordSpecName to support featured records.");
        }
        
        // The loop builds a disjunction such as "OR(P:a,P:b)" for featured ids a and b and field
        // P, escaping each id. It is only called with a non-empty list; with an empty list the
        // deletion below would remove the opening parenthesis instead of a comma.
        List<String> featuredRecords = getFilterState().getFeaturedRecords();
        StringBuilder sb = new StringBuilder("OR(");
        for (String featuredRecord : featuredRecords){
            // The rollup key takes priority over the spec name, matching the property that the
            // aggregate branch of getSortedRecords reads back from each record.
            if (hasRollupKey()){
                sb.append(getFilterState().getRollupKey());
            }
            else{
                sb.append(mdexResource.getRecordSpecName());
            }
            sb.append(":").append(RecordFilterUtil.escapeRecordFilterValue(featuredRecord)).append(",");
        }
        // Drop the trailing comma and close the disjunction
        sb.deleteCharAt(sb.length()-1).append(")");
        
        // ANDed with the record filter already on the query, so featured records are still limited
        // by the filter state's record filters and security filter.
        appendNavRecordFilter(query, sb.toString());

        // With a user-chosen sort the engine's order and the paging from updateRecordsQuery are
        // kept. Otherwise every featured record is fetched starting at offset 0, overriding the
        // earlier paging, so that postprocessResults can order and page them; for example, 3
        // featured ids means 3 records are requested.
        if (!containsUserDefinedSort()){
            if (hasRollupKey()){
                query.setNavAggrERecsOffset(0L);
                query.setNavNumAggrERecs(featuredRecords.size());
            }
            else{
                query.setNavERecsOffset(0L);
                query.setNavNumERecs(featuredRecords.size());
            }
        }
    }

    private ENEQuery buildNavigationQuery() throws NavigationException {
        ENEQuery query = new ENEQuery();
        
        // A blank or whitespace-only language id leaves the engine's default language in place.
        if(!nullOrEmpty(filterState.getLanguageId())){
            query.setLanguageId(filterState.getLanguageId());
        }
        
        // Descriptors, range filters and the record filter are computed once and shared by the
        // navigation and dimension-search parts of the query.
        DimValIdList descriptors = ENEQueryUtil.getNavigationDescriptors(filterState
                                                                            .getNavigationFilters());
        ERecSearchList eRecSearches = ENEQueryUtil.getSearches(filterState.getSearchFilters());
        RangeFilterList rangeFilters = ENEQueryUtil.getRangeFilters(filterState.getRangeFilters(),
                                                                    filterState.getGeoFilter());
        // Record filters are unioned first and the security filter is then combined with that
        // union, so both parts of the query carry the security restriction.
        String recordFilter = RecordFilterUtil.augmentRecordFilters(RecordFilterUtil
                                                                        .union(filterState
                                                                                   .getRecordFilters()),
                                                                    filterState.getSecurityFilter());

        // First, set the properties that are used by both Refinements queries and Search Interfaces
        // queries
        if (containsNavigationENEQuery()) {
            query.setNavDescriptors(descriptors);
            query.setNavERecSearches(eRecSearches);
            query.setNavRangeFilters(rangeFilters);
            query.setNavRecordFilter(recordFilter);
            if (filterState.getEqlFilter() != null) {
                query.setNavRecordStructureExpr(filterState.getEqlFilter().getExpression());
            }
            // The rollup key must be on the query before updateRecordsQuery runs, because that
            // method detects rollup mode by reading query.getNavRollupKey().
            if(!nullOrEmpty(filterState.getRollupKey())){
                query.setNavRollupKey(filterState.getRollupKey());
            }
            //setting auto phrase related configuration.
            query.setNavERecSearchComputeAlternativePhrasings(filterState.isAutoPhraseEnabled());
            if(filterState.isAutoPhraseEnabled()){
                query.setNavERecSearchRewriteQueryWithAnAlternativePhrasing(true);
            }

            // The order matters: updateRecordsQuery needs the rollup key and nav searches already
            // set, and configureFeaturedRecordsQuery runs last because it overrides the paging
            // chosen by updateRecordsQuery.
            updateRefinementQueries(query);
            // Now set up the Search Interfaces portion of the query, if necessary
            updateRecordsQuery(query, this.getRecordsQuery());

            updateSearchAdjustments(query);
            updateDebugConfig(query);

            if (containsFeaturedRecords()){
                configureFeaturedRecordsQuery(query);
            }
        }

        // If using Dimension Search, add the Dimension Search request to the query 
        if (containsDimensionSearchENEQuery()) {
            // The dimension-search part does not receive the ERecSearches; search filters are
            // instead passed below as a single AND EQL expression.
            query.setDimSearchNavDescriptors(descriptors);
            query.setDimSearchNavRangeFilters(rangeFilters);
            query.setDimSearchNavRecordFilter(recordFilter);
            
            if(!nullOrEmpty(filterState.getRollupKey())){                
                query.setDimSearchRollupKey(filterState.getRollupKey());
            }
            
            if(filterState.getSearchFilters().size()>0){
                List<Filter> filters = new ArrayList<Filter>();                
                for( SearchFilter searchFilter : filterState.getSearchFilters()){                    
                    // Each SearchFilter is used as a Filter so that all of them can be combined
                    // into one AndFilter.
                    filters.add((Filter)searchFilter);
                }
                AndFilter andFilter = new AndFilter(filters);
                query.setDimSearchNavRecordStructureExpr(EQLUtil.toEQLString(andFilter));
            }
            // Terms, ranking and per-dimension limits are applied last, after the shared filters.
            updateDimensionSearchQuery(query, this.getDimensionSearchQuery());

        }
                        
        return query;
    }

    /**
     * Builds a space-separated option string from the debug flags; for example, with whymatch and
     * the precedence flag on, the result is "whymatch whyprecedencerulefired".
     */
    private void updateDebugConfig(ENEQuery query) {
        // build the actual nav opts string from individual boolean settings
        List<String> list = new ArrayList<String>();
        if (this.debugEnabled) {
            if (this.getRecordsQuery() != null && this.getRecordsQuery().isWhyMatchEnabled()) {
                list.add("whymatch");
            }
            if (this.getRecordsQuery() != null && this.getRecordsQuery().isWhyRankEnabled()) {
                list.add("whyrank");
            }
            if (this.whyPrecedenceRuleFireEnabled) {
                list.add("whyprecedencerulefired");
            }
            // Nav opts are only set on the query when debugEnabled is true.
            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                sb.append(s);
                sb.append(" ");
            }
            // When no flag is set, the string stays empty and setNavOpts is never called.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                query.setNavOpts(sb.toString());
            }
        }        
    }

    /**
     * Each requested refinement becomes an exposed RefinementConfig, while the boosted and buried
     * values of every dimension go into one shared stratified list.
     */
    private void updateRefinementQueries(ENEQuery query) {
        RefinementConfigList refConfigs = new RefinementConfigList();
        StratifiedDimValList stratifiedDvals = new StratifiedDimValList();
        for (Iterator<RefinementMdexQuery> dimconf = requestedRefinements.values().iterator(); dimconf
            .hasNext();) {
            RefinementMdexQuery refQuery = dimconf.next();
            RefinementConfig refConfig = new RefinementConfig(Long.parseLong(refQuery.getDimensionId()));
            refConfig.setExposed(true);
            // turn on dynamic refinement sorting
            if (refQuery.getSortType() == RefinementMdexQuery.RefinementSortType.DISABLED) {
                refConfig.setDynamicRankingDisabled();
            } else {
                refConfig.setDynamicRankingEnabled();
                // A null count becomes an empty OptionalInt, so no dynamic refinement count is
                // sent.
                if (refQuery.getNumRefinements() == null) {
                    refConfig.setDynamicRefinementCount(new OptionalInt());
                } else {
                    refConfig.setDynamicRefinementCount(new OptionalInt(refQuery.getNumRefinements().intValue()));
                }
                // select the dynamic rank order
                switch (refQuery.getSortType()){
                    case DYNAMIC: 
                        refConfig.setDynamicRankOrderDynamic();
                        break;
                    case STATIC: 
                        refConfig.setDynamicRankOrderStatic();
                        break;
                    case DEFAULT:
                        refConfig.setDynamicRankOrderDefault();
                        break;
                    // Any other sort type leaves the dynamic rank order unset.
                    default:
                        break;
                }
            } 
            // Boosted values get descending positive strata with the first one highest; for
            // example, three boosted values receive 3, 2 and 1.
            int stratum = refQuery.getBoostedDvals().size();
            for (Iterator<DvalSpec> boostedVals = refQuery.getBoostedDvals().iterator(); boostedVals
                .hasNext();) {
                DvalSpec dvSpec = (DvalSpec) boostedVals.next();
                // Value ids are parsed with Long.parseLong, which throws an unchecked
                // NumberFormatException for ids that are not numeric.
                StratifiedDimVal stratifiedDval = new StratifiedDimVal(stratum, Long.parseLong(dvSpec
                    .getId()));
                stratifiedDvals.add(stratifiedDval);
                stratum--;
            }
            // Buried values count down from -1, so the first buried value gets -1, the next -2,
            // and so on.
            stratum = -1;
            for (Iterator<DvalSpec> buriedVals = refQuery.getBuriedDvals().iterator(); buriedVals
                .hasNext();) {
                DvalSpec dvSpec = (DvalSpec) buriedVals.next();
                StratifiedDimVal stratifiedDval = new StratifiedDimVal(stratum, Long.parseLong(dvSpec
                    .getId()));
                stratifiedDvals.add(stratifiedDval);
                stratum--;
            }
            refConfigs.add(refConfig);   
        }             
        // The stratified list and refinement configs are set even when empty, and
        // show-all-refinements is always copied onto the query.
        query.setNavStratifiedDimVals(stratifiedDvals);
        query.setNavRefinementConfigs(refConfigs);
        query.setNavAllRefinements(this.getShowAllRefinements());
    }
    
    private static void updateDimensionSearchQuery(ENEQuery query, DimensionSearchMdexQuery dimensionSearchQuery) {
        // If Dimension Search has not been requested, or if the query terms are not set, then always return the standard query
        if (null == dimensionSearchQuery || 
            null == dimensionSearchQuery.getTerms() || 
            dimensionSearchQuery.getTerms().equals("")) return; 
                     
        // The guard above compares with "" without trimming, so terms made only of spaces still
        // reach the engine.
        query.setDimSearchTerms(dimensionSearchQuery.getTerms());        
        query.setDimSearchCompound(dimensionSearchQuery.isCompoundSearchEnabled());
        if (dimensionSearchQuery.getRelRankStrategy() != null) {
            query.setDimSearchRankResults(true);
            String opts = "";    
            // Adds a "rel+" prefix unless the strategy already starts with "rel"; for example,
            // "exact" becomes "rel+exact", while "rel+exact" is left unchanged.
            if (!dimensionSearchQuery.getRelRankStrategy().startsWith("rel")) {
                opts = "rel+";
            }
            opts += dimensionSearchQuery.getRelRankStrategy();
            query.setDimSearchOpts(opts);
        }
        DimSearchRefinementConfigList dimsearchConfigs = new DimSearchRefinementConfigList();
        OptionalBoolean ob = new OptionalBoolean(dimensionSearchQuery.isShowCountsEnabled());
        // A maximum of zero yields an empty OptionalInt, meaning no limit on results per dimension
        // is sent.
        OptionalInt oi = (dimensionSearchQuery.getMaxDvalsPerDimension() != 0) ? 
                new OptionalInt(dimensionSearchQuery.getMaxDvalsPerDimension()) : 
                new OptionalInt();
                // The global config and every per-dimension config share the same show-counts and
                // limit objects.
                GlobalDimSearchRefinementConfig globalConfig = new GlobalDimSearchRefinementConfig();
                globalConfig.setShowCounts(ob);
                globalConfig.setNumResults(oi);
                dimsearchConfigs.setGlobalDimSearchRefinementConfig(globalConfig);
        DimValIdList dimValIdList = new DimValIdList();
        // Each listed id gets its own config and is added to the list of searched dimensions; ids
        // must parse as long or a NumberFormatException is thrown.
        if (dimensionSearchQuery.getDimensionValues() != null && dimensionSearchQuery.getDimensionValues().size() > 0) {
            for (String dimensionId : dimensionSearchQuery.getDimensionValues()) {
                long dimId = Long.parseLong(dimensionId);
                DimSearchRefinementConfig dimsearchConfig =
                    new DimSearchRefinementConfig(dimId);
                dimsearchConfig.setNumResults(oi);
                dimsearchConfig.setShowCounts(ob);
                dimsearchConfigs.add(dimsearchConfig);
                dimValIdList.addDimValueId(dimId);
            }
        }
        // Both lists are set even when no dimensions were listed.
        query.setDimSearchRefinementConfigs (dimsearchConfigs);
        query.setDimSearchDimensions(dimValIdList);
    }
    
    private static void updateRecordsQuery(ENEQuery query, RecordsMdexQuery recordsQuery){
        // Rollup mode is read from the query itself, so this must run after buildNavigationQuery
        // has set the nav rollup key.
        boolean hasRollupKey = query.getNavRollupKey() != null;
        if (recordsQuery != null){
            // A records-per-page of zero or less leaves the engine's default record count in
            // place, although the offset is still applied.
            if (recordsQuery.getRecordsPerPage() > 0){
                if (hasRollupKey){
                    query.setNavNumAggrERecs(recordsQuery.getRecordsPerPage());
                }
                else{
                    query.setNavNumERecs(recordsQuery.getRecordsPerPage());
                }
            }
            if (hasRollupKey){
                query.setNavAggrERecsOffset(recordsQuery.getOffset());
            }
            else{
                query.setNavERecsOffset(recordsQuery.getOffset());
            }
            updateSortsConfig(query, recordsQuery);
            if (recordsQuery.getFieldNames() != null && recordsQuery.getFieldNames().size() > 0){
                FieldList fieldList = new FieldList();
                for (String fieldName : recordsQuery.getFieldNames()){
                    fieldList.addField(fieldName);
                }
                // Make sure the rollup key is part of the selection
                if (hasRollupKey && !fieldList.contains(query.getNavRollupKey())){
                    fieldList.addField(query.getNavRollupKey());
                }
                query.setSelection(fieldList);
            }
            if (hasRollupKey && recordsQuery.getSubRecordsPerAggregateRecord() != null){
                // Maps ZERO to 0 and ONE to 1; any other non-null value is sent as -1.
                query.setNavERecsPerAggrERec(recordsQuery.getSubRecordsPerAggregateRecord() == SubRecordsPerAggregateRecord.ZERO ? 0 : (recordsQuery.getSubRecordsPerAggregateRecord() == SubRecordsPerAggregateRecord.ONE ? 1 : -1));
            }
        }
        else{
            // Without a records query no records are requested; when featured records exist and no
            // user sort is set, configureFeaturedRecordsQuery later replaces this count.
            if (hasRollupKey){
                query.setNavNumAggrERecs(0);
            }
            else{
                query.setNavNumERecs(0);
            }
        }
    }

    private void updateSearchAdjustments(ENEQuery query){
        // Check to see if we've set any values earlier  
        query.setNavERecSearchComputeAlternativePhrasings(query.getNavERecSearchComputeAlternativePhrasings() || isPhraseSuggestionEnabled());
        query.setNavERecSearchDidYouMean(isDidYouMeanEnabled());
    }
    
    public void setPhraseSuggestionEnabled(boolean phraseSuggestion) {
        this.phraseSuggestionEnabled = phraseSuggestion;
    }
    
    public boolean isPhraseSuggestionEnabled() {
        return this.phraseSuggestionEnabled;
    }
    
    private static void updateSortsConfig(ENEQuery query, RecordsMdexQuery recordsQuery){
        // Picks exactly one ordering source. A non-default sort option wins; otherwise a rel-rank
        // search, then existing nav searches rewritten with a rel-rank strategy, and finally plain
        // sort keys with stratification.
        SortOption sortOption = recordsQuery.getSortOption();
        if (sortOption != null && !sortOption.isDefault()){
            updateSorts(query, recordsQuery, false);
        }
        else{
            if (recordsQuery.getRelRankEffectiveSearch() != null){
                // no user-initiated sort, but Key is present indicating the client is requesting rel-rank      
                updateRelRankSpec(query, recordsQuery);                
            }
            else if (query.getNavERecSearches() != null){
                // no user-initiated sort, no search Key, but query has search filters
                updateSearches(query, recordsQuery);
            }
            else{
                // A sort is necessary to apply a stratify sort.
                updateSorts(query, recordsQuery, true);
            }
        }
    }
    
    /**
     * Creates a single ERecRank from the effective search's key and terms with the combined
     * stratify and rel-rank strategy. It does nothing when that combined strategy is empty.
     */
    private static void updateRelRankSpec(ENEQuery query, RecordsMdexQuery recordsQuery){
        String relRankStrategy = appendStratifyToRelRankStrategy(recordsQuery);
        if(relRankStrategy.length() == 0){
            // Avoiding both stratify and rel rank strategy to be empty,
            // which is an invalid value for relrank.
            return;
        }
        else{
            SearchFilter relRankEffectiveSearchFilter = recordsQuery.getRelRankEffectiveSearch();
            ERecRank recRank;
            if (relRankEffectiveSearchFilter.getMatchMode() != null){
                // The match mode is passed as "match" followed by the mode's toString; for
                // example, a mode that prints as "all" gives "matchall".
                recRank = new ERecRank(relRankEffectiveSearchFilter.getKey(),
                                       relRankEffectiveSearchFilter.getTerms(), relRankStrategy,
                                       "match" +
                                       relRankEffectiveSearchFilter.getMatchMode().toString());
            } else{
                recRank = new ERecRank(relRankEffectiveSearchFilter.getKey(),
                                       relRankEffectiveSearchFilter.getTerms(), relRankStrategy);
            } 
            query.setNavRelRankERecRank(recRank);
        }
    }
    
    private static void updateSearches(ENEQuery query, RecordsMdexQuery recordsQuery){
        String relRankStrategy = appendStratifyToRelRankStrategy(recordsQuery);
        if(relRankStrategy.length() == 0){
            // Avoiding both stratify and rel rank strategy to be empty,
            // which is an invalid value for relrank.
            return;
        }
        else{
            // Every search whose opts do not contain "rel" is copied with the strategy appended.
            // For example, opts "mode" with strategy "s" become "mode+rel+s", and null opts become
            // "rel+s". Searches already containing "rel" are copied unchanged, so order and count
            // are kept.
            Iterator<?> searchIt = query.getNavERecSearches().iterator();
            ERecSearchList modifiedSearches = null;
            boolean rewritten = false;
            while (searchIt.hasNext()){
                ERecSearch search = (ERecSearch)searchIt.next();
                String opts = search.getOpts();
                // The test looks for the substring "rel" anywhere in the opts.
                if (opts == null || !opts.contains("rel")){
                    if (modifiedSearches == null){
                        // The base case, this ENEQuery has not been modified yet,
                        // so we need to start a new list of ERecSearches
                        modifiedSearches = new ERecSearchList();    
                    }
                    // Create a new ERecSearch that has the appropriate rel-rank
                    // strategy assigned, and append it to the list of modified
                    // ERecSearches
                    StringBuilder modifiedOpts = new StringBuilder();
                    if (opts != null && opts.length() > 0){
                        modifiedOpts.append(opts).append("+");
                    }
                    modifiedOpts.append("rel+").append(relRankStrategy);
                    ERecSearch modifiedSearch = new ERecSearch(search.getKey(), search.getTerms(), modifiedOpts.toString());
                    modifiedSearches.add(modifiedSearch);
                    rewritten = true;
                }
                else{
                    if (modifiedSearches == null){
                        modifiedSearches = new ERecSearchList();
                    }
                    modifiedSearches.add(search);
                }
                // If a rel-rank strategy has already been assigned for this ERecSearch, then
                // there is nothing to do.
            }
            // The query's list is replaced only when at least one search was rewritten; otherwise
            // the original list stays on the query.
            if (rewritten){
                // At least one search filter matched the criteria above for
                // adding a rel-rank strategy.  In that case, set navERecSearches
                // to be the list of ERecSearches that were created in the loop above
                query.setNavERecSearches(modifiedSearches);
            }
        }
    }
    
    /**
     * Joins stratify and rel-rank strategy with a comma, stratify first; for example, "X" and "Y"
     * give "X,Y". Either one alone is returned by itself, and when both are null or empty the
     * result is "".
     */
    private static String appendStratifyToRelRankStrategy(RecordsMdexQuery recordsQuery){
        StringBuilder relRank = new StringBuilder();
        // Prepending stratify to relRankStrategy, so that even user applies
        // relRankStragegy using API, the results will be stratified.
        if (recordsQuery.getStratify() != null && !"".equals(recordsQuery.getStratify()))
        {
            relRank.append(recordsQuery.getStratify());
        }
        if(recordsQuery.getRelRankStrategy() != null && !"".equals(recordsQuery.getRelRankStrategy())){
            if(relRank.length() > 0){
                relRank.append(",");
            }
            relRank.append(recordsQuery.getRelRankStrategy());
        }
        return relRank.toString();
    }
    
    /**
     * applyStratify is true only on the fallback path of updateSortsConfig, so the stratify key
     * leads the sort only when no other ordering source was chosen.
     */
    private static void updateSorts(ENEQuery query, RecordsMdexQuery recordsQuery, boolean applyStratify){
        ERecSortKeyList sortKeys = new ERecSortKeyList();
        // Don't include the stratification if a custom sort is specified or relevance ranking is enabled
        if (applyStratify && recordsQuery.getStratify() != null && !"".equals(recordsQuery.getStratify())){
            ERecSortKey sortKey = new ERecSortKey(recordsQuery.getStratify());
            sortKeys.add(sortKey);
        }
        // On the fallback path the sort option may be a non-null default option, and its sorts are
        // still added after the stratify key.
        if (recordsQuery.getSortOption() != null){
            for(SortSpec sort : recordsQuery.getSortOption().getSorts()){
                if (sort instanceof GeoSortSpec){
                    // Ascending is the inverse of descending; geo sorts also carry their reference
                    // latitude and longitude.
                    sortKeys.add(new ERecSortKey(sort.getKey(), !sort.isDescending(), 
                        ((GeoSortSpec)sort).getReferenceLatitude(), ((GeoSortSpec)sort).getReferenceLongitude()));
                }
                else if (sort instanceof StratifySortSpec) {
                    // A stratify sort passes only its key, with no direction.
                    sortKeys.add(new ERecSortKey(sort.getKey()));
                }
                else {
                    sortKeys.add(new ERecSortKey(sort.getKey(), !sort.isDescending()));
                } 
            }
        }
        // An empty key list leaves any sort keys already on the query untouched.
        if (sortKeys.size() > 0){
            query.setNavActiveSortKeys(sortKeys);
        }
    }
    
    private ENEQueryResults postprocessResults(ENEQueryResults results){
        // Now that we got the MDEX response, we need to do some extra processing
        // to ensure that the featured records are returned in the user-requested
        // order.  Otherwise, the featured records would be returned in whatever
        // order the MDEX decided which in general will be different from the 
        // requested one.
        if (containsFeaturedRecords() && !containsUserDefinedSort()){
            RecordsMdexQuery recordsConfig = this.getRecordsQuery();
            // Without a records query, the first page of 10 records is returned.
            int offset = 0;
            int recsPerPage = 10;
            if (recordsConfig != null){
                offset = (int)recordsConfig.getOffset();
                // The offset is narrowed from long to int.
                recsPerPage = recordsConfig.getRecordsPerPage();
            }

            List<String> featuredRecords = getFilterState().getFeaturedRecords();
            // Edits happen on mutable copies of the results and the navigation; the reordered
            // navigation is then placed into the copied results.
            MENEQueryResults mResults = MENEQueryResults.mutableCopy(results);
            MNavigation mNavigation = MNavigation.mutableCopy(results.getNavigation());
            if (hasRollupKey()){
                // The offset is set to the requested value because the returned list starts at
                // that position of the featured ordering.
                mNavigation.setAggrERecOffset(offset);
                mNavigation.setAggrERecs(getSortedRecords(featuredRecords, mNavigation.getAggrERecs(), offset, recsPerPage));
            }
            else{
                mNavigation.setERecsOffset(offset);
                mNavigation.setERecs(getSortedRecords(featuredRecords, mNavigation.getERecs(), offset, recsPerPage));    
            }
            mResults.setNavigation(mNavigation);
            results = mResults;
        }
        
        return results;
    }
    
    private static ERecList getSortedRecords(List<String> featuredRecords, ERecList records, int offset, int recsPerPage){
        // Walks the featured ids in order, takes the first returned record whose spec equals each
        // id, and stops once offset plus page size records are collected; it then drops the first
        // offset. For example, featured [c,a,b], returned [a,b,c], offset 1 and page size 1
        // collect [c,a] and return [a]. Ids with no returned record are skipped, so a page can
        // come back short.
        List<ERec> intermediate = new ArrayList<ERec>();
        for (int i = 0; (intermediate.size() < offset + recsPerPage) && i < featuredRecords.size(); ++i){
            String featuredRecord = featuredRecords.get(i);
            for (Object o : records){
                ERec eRec = (ERec) o;
                String recordKey = eRec.getSpec();
                if (recordKey != null && recordKey.equals(featuredRecord)){
                    intermediate.add(eRec);
                    break;
                }
            }
        }
        // Taking the minimum yields an empty list when the offset is past the number of records
        // found.
        return new MERecList(intermediate.subList(Math.min(offset, intermediate.size()), intermediate.size()));
    }
    /**
     * This is called instead of getSortedRecords(...) above if hasRollupKey()
     */
    private AggrERecList getSortedRecords(List<String> featuredRecords, AggrERecList records, int offset, int recsPerPage){
        // Same ordering and paging as the ERec version, but matches on the rollup-key property of
        // each aggregate's representative record; it is not static because it reads the filter
        // state.
        List<AggrERec> intermediate = new ArrayList<AggrERec>();
        for (int i = 0; (intermediate.size() < offset + recsPerPage) && i < featuredRecords.size(); ++i){
            String featuredRecord = featuredRecords.get(i);
            for (Object o : records){                
                AggrERec aggrERec = (AggrERec) o;
                // Aggregates whose representative lacks the rollup-key property give null and are
                // never matched.
                String recordKey = (String) aggrERec.getRepresentative().getProperties().get(getFilterState().getRollupKey());
                if (recordKey != null && recordKey.equals(featuredRecord)){
                    intermediate.add(aggrERec);
                    break;
                }
            }
        }
        return new MAggrERecList(intermediate.subList(Math.min(offset, intermediate.size()), intermediate.size()));
    }
    
    /**
     * Basically, this does setNavRecordFilter(query.getNavRecordFilter() && newFilter) in a safe way
     */
    private static void appendNavRecordFilter(ENEQuery query, String recordFilter) {
        // A null or blank filter leaves the existing nav record filter unchanged.
        if (!nullOrEmpty(recordFilter)){
            query.setNavRecordFilter(RecordFilterUtil.augmentRecordFilters(query.getNavRecordFilter(), recordFilter));
        }
    }
    
    private boolean containsUserDefinedSort(){
        RecordsMdexQuery recordsQuery = getRecordsQuery();
        // Only a present, non-default sort option counts as a user sort; a default option behaves
        // like no sort for featured-record handling.
        return recordsQuery != null && recordsQuery.getSortOption() != null && !recordsQuery.getSortOption().isDefault();
    }
    
    private boolean containsFeaturedRecords(){
        // A null filter state means no featured records.
        return getFilterState() != null && getFilterState().getFeaturedRecords().size() > 0;
    }

    private static boolean nullOrEmpty(String value){
        // Whitespace-only strings count as empty.
        return value == null || value.trim().length() == 0;
    }

}
