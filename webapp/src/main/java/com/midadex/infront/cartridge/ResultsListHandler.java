/*
 * Builds and runs the records query for a results list and turns its results into a ResultsList.
 * initialize marks the configured sort option as the default before the config is wrapped.
 * preprocess validates the config, builds a RecordsMdexQuery from it and keeps the resulting
 * request in a field. process executes that stored request, so preprocess must run first on the
 * same instance. process then fills in records, record numbering, a paging template, sort option
 * labels and precomputed sorts, and optionally reports to the request event. retainFields keeps
 * the why-match and why-rank data on each record as parsed JSON.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEventFactory;
import com.midadex.infront.cartridge.model.Attribute;
import com.midadex.infront.cartridge.model.JsonAttribute;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Record;
import com.midadex.infront.cartridge.model.Sort;
import com.midadex.infront.cartridge.model.SortOptionConfig;
import com.midadex.infront.cartridge.model.SortOptionLabel;
import com.midadex.infront.cartridge.model.StringAttribute;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.event.NavigationEventWrapper;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.model.SortSpec;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RecordsMdexQuery;
import com.midadex.infront.util.deserial.JsonDeserializer;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ERecSortKey;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ResultsListHandler executes the logic defined in ResultsListConfig and returns query results.
 */
public class ResultsListHandler extends RecordBasedNavigationCartridgeHandler<ResultsListConfig, ResultsList>
{
    /**
     * Record attribute key read by retainFields when why-match is enabled; the raw string value is
     * replaced by its parsed JSON form.
     */
    static final String D_GRAPH_WHY_MATCH = "DGraph.WhyMatch";

    /**
     * Record attribute key read by retainFields when why-rank is enabled, handled the same way as
     * the why-match key.
     */
    static final String D_GRAPH_WHY_RANK = "DGraph.WhyRank";
    
    /**
     * The Sort options configuration.
     */
    private List<SortOptionConfig> sortOptions;
    
    /**
     * Written by preprocess and read by process; it is held as instance state between the two
     * calls and is stale or null if preprocess did not run for the current request.
     */
    private MdexRequest mMdexRequest;
    
    /**
     * Get the configured sort option list.
     * @return list of sort option configs.
     */    
    public List<SortOptionConfig> getSortOptions()
    {
        // May be null, in which case populateSortOptions returns an empty list.
        return sortOptions;
    }

    /**
     * Set the configured sort option list.
     * @param sortOptions list of sort options
     */
    public void setSortOptions(final List<SortOptionConfig> sortOptions)
    {
        this.sortOptions = sortOptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultsListConfig initialize(final ContentItem contentItem)
        throws CartridgeHandlerException
    {
        // Mark the configured sort option as the default one before the config is wrapped.
        ResultsListConfig.setSortOptionAsDefault(contentItem);
        
        return super.initialize(contentItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ResultsListConfig wrapConfig(final ContentItem contentItem)
    {
        return new ResultsListConfig(contentItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preprocess(final ResultsListConfig cartridgeConfig)
        throws CartridgeHandlerException
    {
     
        // Throws when relRankTerms is set but relRankKey or the strategy is missing, so no query
        // is built from an incomplete relevance-rank setup.
        cartridgeConfig.validate(); 
        final NavigationState navigationState = getNavigationState();
        RecordsMdexQuery recordsQuery = new RecordsMdexQuery();
        recordsQuery.setOffset(cartridgeConfig.getOffset());
        recordsQuery.setRecordsPerPage(cartridgeConfig.getRecordsPerPage());
        recordsQuery.setSortOption(cartridgeConfig.getSortOption());
        recordsQuery.setWhyMatchEnabled(cartridgeConfig.isWhyMatchEnabled());
        recordsQuery.setWhyRankEnabled(cartridgeConfig.isWhyRankEnabled());
        // Stratify and relevance ranking are applied only with no sort option or the default one;
        // the marshaller marks a sort taken from the Ns parameter as non-default, so a user-chosen
        // sort turns both off.
        if (cartridgeConfig.getSortOption() == null || cartridgeConfig.getSortOption().isDefault()) {
            recordsQuery.setStratify(cartridgeConfig.getStratify());
            recordsQuery.setRelRankStrategy(cartridgeConfig.getRelRankStrategy());
            // The effective search filter needs key, terms and strategy all non-null; terms alone
            // were already rejected by validate.
            if (isRelRankEffectiveSearchFilterActive(cartridgeConfig)) {
                SearchFilter relRankEffectiveSearchFilter = new SearchFilter();
                relRankEffectiveSearchFilter.setKey(cartridgeConfig.getRelRankKey());
                relRankEffectiveSearchFilter.setTerms(cartridgeConfig.getRelRankTerms());
                // The match mode is set only when configured; otherwise the SearchFilter keeps
                // whatever mode it starts with.
                if (cartridgeConfig.getRelRankMatchMode() != null) {
                    relRankEffectiveSearchFilter.setMatchMode(cartridgeConfig.getRelRankMatchMode());
                }
                recordsQuery.setRelRankEffectiveSearch(relRankEffectiveSearchFilter);
            }
        }
        recordsQuery.setFieldNames(combineFieldNames(navigationState, cartridgeConfig));
        recordsQuery.setSubRecordsPerAggregateRecord(cartridgeConfig.getSubRecordsPerAggregateRecord());
        // The request combines the current filter state with the records query; process reads it
        // later through mMdexRequest.
        mMdexRequest = createMdexRequest(navigationState.getFilterState(), recordsQuery);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultsList process(final ResultsListConfig cartridgeConfig)
        throws CartridgeHandlerException
    {
        // Runs the request prepared by preprocess rather than building a new one from
        // cartridgeConfig.
        final ENEQueryResults results = executeMdexRequest(mMdexRequest);
        final NavigationState navigationState = getNavigationState();
        // The navigation state is informed of the results before it is used for record links and
        // the paging template.
        navigationState.inform(results);

        ResultsList resultsList = new ResultsList(cartridgeConfig);
        resultsList.setRecords(createRecords(results, navigationState, cartridgeConfig));

        // Numbering is 1-based: offset 20 with 10 records gives firstRecNum 21 and lastRecNum 30.
        // With no records both stay unset.
        if (resultsList.getRecords().size() > 0) {
            resultsList.setFirstRecNum(cartridgeConfig.getOffset() + 1);
            resultsList.setLastRecNum(cartridgeConfig.getOffset() + resultsList.getRecords().size());
        }

        // The total comes from the query results, not from the count of records on this page.
        resultsList.setTotalNumRecs(getTotalNumRecs(results));

        // The template sets No and Nrpp to the placeholders {offset} and {recordsPerPage}, so a
        // client can fill in any page without a new navigation state.
        NavigationState templateState =
            navigationState.putAllParameters(ResultsListRequestParamMarshaller.getPagingActionParams());
        NavigationAction pagingAction = new NavigationAction(templateState.toString());
        populateNavigationPathDefaults(pagingAction);
        resultsList.setPagingActionTemplate(pagingAction);
        resultsList.setSortOptions(populateSortOptions(cartridgeConfig));
        resultsList.setPrecomputedSorts(populatePreComputedSorts(cartridgeConfig, results));
        resultsList.setRecsPerPage(cartridgeConfig.getRecordsPerPage());

        // Event information is gathered only when request logging is enabled.
        if (RequestEventFactory.isLoggingEnabled()) {
            dispatchNavigationEventInformation(cartridgeConfig, resultsList);
        }
        return resultsList;
    }


    /**
     * Adds the navigation information of this results list to the current request event.
     * @param cartridgeConfig The config of the cartridge.
     * @param resultsList The ResultsList object.
     */
    protected void dispatchNavigationEventInformation(final ResultsListConfig cartridgeConfig,
                                                      final ResultsList resultsList)
    {

        final NavigationEventWrapper event = new NavigationEventWrapper(RequestEventFactory.getEvent());

        if (cartridgeConfig.getSortOption() != null) {
            for (SortSpec sortSpec : cartridgeConfig.getSortOption().getSorts()) {
                // Each sort spec is logged as key, a pipe and a direction word; a descending sort
                // on price gives "price|Descending".
                event.addSortKey(sortSpec.getKey() + "|" + (sortSpec.isDescending() ? "Descending" : "Ascending"));
            }
        }

        for (Record record : resultsList.getRecords()) {
            // Only records carrying the display field contribute a name, and a null attribute
            // value is skipped.
            if (record.getAttributes().containsKey(cartridgeConfig.getRecordDisplayFieldName())) {
                final Attribute recordNameAttribute = record
                    .getAttributes()
                    .get(cartridgeConfig.getRecordDisplayFieldName());
                if (recordNameAttribute != null) {
                    event.addRecordName(recordNameAttribute.toString());
                }
            }
        }

        if (cartridgeConfig.getRelRankStrategy() != null) {
            event.setRelRankStrategy(cartridgeConfig.getRelRankStrategy());
        }

        // Uses the same condition as preprocess but does not check the sort option, so
        // relevance-rank details are logged even when a non-default sort kept them out of the
        // query.
        if (isRelRankEffectiveSearchFilterActive(cartridgeConfig)) {
            event.setRelRankEffectiveSearchKey(cartridgeConfig.getRelRankKey());
            event.setRelRankEffectiveSearchTerms(cartridgeConfig.getRelRankTerms());
            if (cartridgeConfig.getRelRankMatchMode() != null) {
                event.setRelRankEffectiveMatchMode(cartridgeConfig.getRelRankMatchMode().toString());
            }
        }
    }

    @Override
    protected void retainFields(final Map<String, Attribute> attributeMap, final FieldNamesConfig config,
        final boolean aggregationEnabled)
    {
        ResultsListConfig resultsConfig = (ResultsListConfig)config;
        // Both values are parsed before the base filtering runs and are put back after it, so they
        // stay on the record whatever fields that filtering keeps.
        JsonAttribute whyMatch = null;
        JsonAttribute whyRank = null;
        if (resultsConfig.isWhyMatchEnabled()) {
            // The attribute is cast to StringAttribute, so a value of any other attribute type
            // fails here with a ClassCastException.
            StringAttribute attribute = (StringAttribute) attributeMap.get(D_GRAPH_WHY_MATCH);
            whyMatch = deserializeField(attribute);
        }
        if (resultsConfig.isWhyRankEnabled()) {
            StringAttribute attribute = (StringAttribute) attributeMap.get(D_GRAPH_WHY_RANK);
            whyRank = deserializeField(attribute);
        }

        super.retainFields(attributeMap, config, aggregationEnabled);

        if (whyMatch != null) {
            attributeMap.put(D_GRAPH_WHY_MATCH, whyMatch);
        }
        if (whyRank != null) {
            attributeMap.put(D_GRAPH_WHY_RANK, whyRank);
        }
    }

    @SuppressWarnings("unchecked")
    private static JsonAttribute deserializeField(final StringAttribute attribute) {
        // A missing or empty attribute yields null, and then nothing is put back. Only the first
        // value is parsed; a parse failure becomes a RuntimeException naming the field and
        // carrying the raw JSON.
        if (null != attribute && !attribute.isEmpty()) {
            String json = attribute.get(0);
            try {
                JsonDeserializer deserializer = new JsonDeserializer(new StringReader(json));
                return new JsonAttribute(deserializer.deserialize());
            } catch (Exception e) {
                throw new RuntimeException("Cannot parse field \"" + attribute.toString() + "\" : " + json, e);
            }
        }
        return null;
    }

    /**
     * populate sort options part of results list.
     * @param resultsListConfig rls configuration object.
     */
    private List<SortOptionLabel> populateSortOptions(final ResultsListConfig resultsListConfig)
    {
        final List<SortOptionConfig> sortOptionConfigs = getSortOptions();
        final NavigationState navigationState = getNavigationState();
        final List<SortOptionLabel> sortOptionLabelList = new ArrayList<SortOptionLabel>();
        if (null != sortOptionConfigs) {
            // sortParam stays null for an absent or default sort, which then matches only a label
            // whose configured value is the empty string; a label with a null value is never
            // selected.
            String sortParam = null;
            if (resultsListConfig.getSortOption() != null && !resultsListConfig.getSortOption().isDefault()) {
                sortParam = resultsListConfig.getSortOption().toString();
            }
            for (SortOptionConfig sortOptionConfig : sortOptionConfigs) {
                final SortOptionLabel sortOptionLabel = new SortOptionLabel();
                sortOptionLabel.setLabel(sortOptionConfig.getLabel());
                populateNavigationPathDefaults(sortOptionLabel);
                if ((sortParam == null? "" : sortParam).equals(sortOptionConfig.getValue())) {
                    sortOptionLabel.setSelected(true);
                }

                // A label with no value leads back to the default sort by dropping Ns; otherwise
                // Ns is set to its value. Both branches drop No, so changing the sort returns to
                // the first page.
                if (null == sortOptionConfig.getValue() || sortOptionConfig.getValue().length() == 0) {
                    sortOptionLabel.setNavigationState(navigationState.removeParameter(
                        ResultsListRequestParamMarshaller.OFFSET_PARAMETER).removeParameter(
                        ResultsListRequestParamMarshaller.SORT_PARAMETER).toString());
                } else {
                    sortOptionLabel.setNavigationState(navigationState.removeParameter(
                        ResultsListRequestParamMarshaller.OFFSET_PARAMETER).putParameter(
                        ResultsListRequestParamMarshaller.SORT_PARAMETER, sortOptionConfig.getValue()).toString());
                }
                sortOptionLabelList.add(sortOptionLabel);
            }
        }
        return sortOptionLabelList;
    }

    private List<Sort> populatePreComputedSorts(final ResultsListConfig resultsListConfig,
        final ENEQueryResults results)
    {
        // Stays empty unless precomputed sorts are enabled and the results carry navigation with
        // sort keys.
        final List<Sort> precomputedSorts = new ArrayList<Sort>();
        final SortOption currentSort = resultsListConfig.getSortOption();
        if (resultsListConfig.isIncludePrecomputedSorts()
            && results.containsNavigation()
            && results.getNavigation().getSortKeys() != null) {
            // The default entry comes first, followed by one entry per sort key from the results.
            precomputedSorts.add(createDefaultSort(currentSort));
            for (final ERecSortKey sortKey : results.getNavigation().getSortKeys()) {
                final String name = sortKey.getName();
                final Sort sort = new Sort();
                sort.setFieldName(name);
                // Ascending links use the key followed by "|0" and descending ones "|1"; a key
                // named price gives "price|0" and "price|1".
                sort.setAscendingAction(createSortLabel(name, name + "|0", currentSort));
                sort.setDescendingAction(createSortLabel(name, name + "|1", currentSort));
                precomputedSorts.add(sort);
            }
        }
        return precomputedSorts;
    }

    private Sort createDefaultSort(final SortOption currentSort)
    {
        final Sort defaultSort = new Sort();
        defaultSort.setFieldName("");
        final SortOptionLabel defaultSortAction = new SortOptionLabel();
        defaultSortAction.setLabel("");
        populateNavigationPathDefaults(defaultSortAction);
        // The default entry is selected when there is no sort option or the current one is the
        // default.
        if (currentSort != null && !currentSort.isDefault()) {
            defaultSortAction.setSelected(false);
        } else {
            defaultSortAction.setSelected(true);
        }
        defaultSortAction.setNavigationState(getNavigationState().removeParameter(
            ResultsListRequestParamMarshaller.OFFSET_PARAMETER).removeParameter(
            ResultsListRequestParamMarshaller.SORT_PARAMETER).toString());
        // The same label object serves as both the ascending and the descending action.
        defaultSort.setAscendingAction(defaultSortAction);
        defaultSort.setDescendingAction(defaultSortAction);
        return defaultSort;
    }

    private SortOptionLabel createSortLabel(final String label, final String sortParamValue,
        final SortOption currentSort)
    {
        final SortOptionLabel ret = new SortOptionLabel();
        ret.setLabel(label);
        populateNavigationPathDefaults(ret);
        // Selection is a substring test of the current sort's string form against the parameter
        // value, and a default sort never selects an entry.
        if (currentSort != null && !currentSort.isDefault() && currentSort.toString().contains(sortParamValue)) {
            ret.setSelected(true);
        } else {
            ret.setSelected(false);
        }
        // Like the sort option links, this one drops No so that choosing a sort goes back to the
        // first page.
        ret.setNavigationState(getNavigationState().removeParameter(ResultsListRequestParamMarshaller.OFFSET_PARAMETER)
            .putParameter(ResultsListRequestParamMarshaller.SORT_PARAMETER, sortParamValue).toString());
        return ret;
    }

    private boolean isRelRankEffectiveSearchFilterActive(final ResultsListConfig resultsListConfig)
    {
        // Requires all three values; preprocess and dispatchNavigationEventInformation both rely
        // on this single check.
        return resultsListConfig.getRelRankKey() != null
                && resultsListConfig.getRelRankTerms() != null
                && resultsListConfig.getRelRankStrategy() != null;
    }
}
