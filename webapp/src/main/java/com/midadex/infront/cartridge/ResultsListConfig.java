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
 * ResultsListConfig captures properties for configuring a results list cartridge.
 */
public class ResultsListConfig extends FieldNamesConfig
{
    /**
     * Key to lookup how many records should be returned by the query.
     */
    static final String RECORDS_PER_PAGE = "recordsPerPage";

    /**
     * Key that is used to determine what search key is used to relevance rank the results.
     */
    static final String REL_RANK_KEY = "relRankKey";

    /**
     * Key that is used to determine what search terms are used to relevance rank the results.
     */
    static final String REL_RANK_TERMS = "relRankTerms";

    /**
     * Key that determines match mode for the relevance ranking.
     */
    static final String REL_RANK_MATCHMODE = "relRankMatchMode";

    /**
     * The key used to set the relrank parameter.
     */
    private static final String REL_RANK_STRATEGY = "relRankStrategy";

    /**
     * The key used to set the relrank parameter.
     * Deprecated in favour of <code>relRankStrategy</code>.
     */
    private static final String REL_RANK = "relRank";

    /**
     * The key used to get the sort option value.
     */
    static final String SORT_OPTION = "sortOption";

    /**
     * The key used to set a list of bury strata.
     */
    private static final String BURY_STRATA = "buryStrata";

    /**
     * The key used to set a list of boost strata.
     */
    private static final String BOOST_STRATA = "boostStrata";

    /**
     * Key used to set an aggregated record constraint.
     */
    private static final String SUBRECORDS_PER_AGGREGATE = "subRecordsPerAggregateRecord";

    /* Request parameters to map to ResultsList configuration. */
    static final String OFFSET = "offset";

    /**
     * Read with default false. The marshaller fills this key from the "whymatch" request
     * parameter.
     */
    static final String WHY_MATCH_ENABLED = "whyMatchEnabled";

    /**
     * Read with default false. The marshaller fills this key from the "whyrank" request parameter.
     */
    static final String WHY_RANK_ENABLED = "whyRankEnabled";

    /**
     * Written only by setSortRequestParameter in this class. No getter here reads it.
     */
    static final String SORT_REQUEST_PARAMETER = "sortRequestParameter";

    /**
     * Key used to get the dimension name to display.
     */
    static final String RECORD_DISPLAY_FIELD_NAME = "recordDisplayFieldName";

    /**
     * Key used to determine if precomputed sorts should be included.
     */
    private static final String INCLUDE_PRECOMPUTED_SORTS = "includePrecomputedSorts";

    /**
     * Default constructor.
     */
    public ResultsListConfig()
    {
        super();
    }

    /**
     * Constructs a data transfer object for the {@link ResultsList}<br>
     * For type specification
     * 
     * @param type The <code>@type</code> of the result list config.
     */
    public ResultsListConfig(final String type)
    {
        super(type);
    }

    /**
     * Wraps an existing content item instead of starting empty. The handler's wrapConfig uses this
     * constructor.
     */
    ResultsListConfig(final ContentItem contentItem)
    {
        super(contentItem);
    }

    /**
     * Used to get a list of collection filters representing the boost strata for the MDEX search.
     * 
     * @return a list of collection filters representing the boost strata for the MDEX search.
     */
    @SuppressWarnings("unchecked")
    public List<CollectionFilter> getBoostStrata()
    {
        return (List<CollectionFilter>) getTypedProperty(BOOST_STRATA);
    }

    /**
     * Setter for the boost strata for the MDEX searches based on the ResultsList cartridge
     * configuration.
     * 
     * @param boostStrata a list of collection filters representing the boost strata for the MDEX
     *            search.
     */
    public void setBoostStrata(final List<CollectionFilter> boostStrata)
    {
        put(BOOST_STRATA, boostStrata);
    }

    /**
     * Used to get a list of collection filters representing the bury strata for the MDEX search.
     * 
     * @return a list of collection filters representing the bury strata for the MDEX search.
     */
    @SuppressWarnings("unchecked")
    public List<CollectionFilter> getBuryStrata()
    {
        return (List<CollectionFilter>) getTypedProperty(BURY_STRATA);
    }

    /**
     * sets the bury strata for the MDEX searches based on the ResultsList cartridge configuration.
     * 
     * @param buryStrata a list of collection filters representing the bury strata for the MDEX
     *            search.
     */
    public void setBuryStrata(final List<CollectionFilter> buryStrata)
    {
        put(BURY_STRATA, buryStrata);
    }

    /**
     * The configured sort option for the MDEX search.
     * 
     * @return Sort option.
     */
    public SortOption getSortOption()
    {
        return (SortOption) getTypedProperty(SORT_OPTION);
    }

    /**
     * The Sort Option.
     * 
     * @param sortOption the sort option for the MDEX search.
     */
    public void setSortOption(final SortOption sortOption)
    {
        put(SORT_OPTION, sortOption);
        // Any sort option set through this setter is flagged as the default, and the flag is set
        // on the passed object itself. The handler applies stratify and relevance ranking only to
        // a default or absent sort. Sort options parsed from request parameters are flagged
        // non-default by the marshaller.
        setSortOptionAsDefault(this);
    }

    /**
     * Retrieve the relevance ranking strategy value.
     *
     * @return the relevance ranking strategy for the MDEX search.
     * @deprecated Use {@link #getRelRankStrategy} instead.
     */
    @Deprecated
    public String getRelRank()
    {
        return getRelRankStrategy();
    }

    /**
     * Set the relevance ranking strategy for the MDEX search.
     *
     * @param relRank relevance ranking strategy.
     * @deprecated Use {@link #setRelRankStrategy} instead.
     */
    @Deprecated
    public void setRelRank(final String relRank)
    {
        setRelRankStrategy(relRank);
    }

    /**
     * Retrieve the relevance ranking strategy value.
     *
     * @return the relevance ranking strategy for the MDEX search.
     */
    public String getRelRankStrategy()
    {
        // The deprecated relRank key wins whenever it holds a value. setRelRankStrategy writes
        // only relRankStrategy, so a stored relRank value still masks a later call to it.
        if (getTypedProperty(REL_RANK) != null) {
            return (String) getTypedProperty(REL_RANK);
        }
        return (String) getTypedProperty(REL_RANK_STRATEGY);
    }

    /**
     * Set the relevance ranking strategy for the MDEX search.
     *
     * @param relRankStrategy relevance ranking strategy.
     */
    public void setRelRankStrategy(final String relRankStrategy)
    {
        put(REL_RANK_STRATEGY, relRankStrategy);
    }

    /**
     * The search key that is used to relevance rank the results.
     * 
     * @return the search key that is used to relevance rank the results.
     */
    public String getRelRankKey()
    {
        return (String) getTypedProperty(REL_RANK_KEY);
    }

    /**
     * Sets search key that is used to relevance rank results.
     * 
     * @param relRankKey The search filter key.
     */
    public void setRelRankKey(final String relRankKey)
    {
        put(REL_RANK_KEY, relRankKey);
    }

    /**
     * The search terms that is used to relevance rank the results.
     * 
     * @return the search terms that is used to relevance rank the results.
     */
    public String getRelRankTerms()
    {
        return (String) getTypedProperty(REL_RANK_TERMS);
    }

    /**
     * Sets search terms that is used to relevance rank the results.
     * 
     * @param terms The search terms.
     */
    public void setRelRankTerms(final String terms)
    {
        put(REL_RANK_TERMS, terms);
    }

    /**
     * The match mode for relevance rank, all or partial.
     * 
     * @return the match mode for relevance rank.
     */
    public MatchMode getRelRankMatchMode()
    {
        return (MatchMode) getTypedProperty(REL_RANK_MATCHMODE);
    }

    /**
     * Sets the match mode for relevance rank, all or partial.
     * 
     * @param matchMode The match mode for relevance rank, all or partial.
     */
    public void setRelRankMatchMode(final MatchMode matchMode)
    {
        put(REL_RANK_MATCHMODE, matchMode);
    }

    /**
     * Sets the sub-records per aggregate record.
     * 
     * @param numSubRecords the number of sub-records.
     */
    public void setSubRecordsPerAggregateRecord(final SubRecordsPerAggregateRecord numSubRecords)
    {
        put(SUBRECORDS_PER_AGGREGATE, numSubRecords);
    }

    /**
     * The number of sub-records per aggregate record.
     * 
     * @return number of sub-records per aggregate record.
     */
    public SubRecordsPerAggregateRecord getSubRecordsPerAggregateRecord()
    {
        return (SubRecordsPerAggregateRecord) getTypedProperty(SUBRECORDS_PER_AGGREGATE);
    }

    /**
     * The number of records per page.
     * 
     * @return number of records per page.
     */
    public int getRecordsPerPage()
    {
        // Falls back to 10 records when the key is unset.
        return getIntProperty(RECORDS_PER_PAGE, 10);
    }

    /**
     * Set the number of records per page.
     * 
     * @param recsPerPage the number of records per page.
     */
    public void setRecordsPerPage(final int recsPerPage)
    {
        put(RECORDS_PER_PAGE, recsPerPage);
    }

    /**
     * Records to skip. Corresponds to the No navigation parameter.
     * 
     * @return records to skip
     */
    public long getOffset()
    {
        // Falls back to 0 when unset. The handler reports the first record number as offset + 1,
        // so an offset of 20 shows records from 21.
        return getLongProperty(OFFSET, 0);
    }

    /**
     * Set the number of records to skip.
     * 
     * @param offset the number of records to skip
     */
    public void setOffset(final long offset)
    {
        put(OFFSET, offset);
    }

    /**
     * Whether or not to do why-match. When <code>true</code>, results will contain a programmatically
     * inspectable object with information about why the record matches the user query.
     *
     * @return true if why-match is enabled.
     */
    public boolean isWhyMatchEnabled()
    {
        return getBooleanProperty(WHY_MATCH_ENABLED, false);
    }

    /**
     * Set whether why-match is enabled.
     * 
     * @param enabled true if why-match is to be enabled 
     */
    public void setWhyMatchEnabled(final boolean enabled)
    {
        put(WHY_MATCH_ENABLED, enabled);
    }

    /**
     * Whether or not to do why-rank. When <code>true</code>, results will contain a programmatically
     * inspectable object with information about how the record ranks based on the types of search
     * terms/criteria provided by the user query.
     *
     * @return true if why-rank is enabled.
     */
    public boolean isWhyRankEnabled()
    {
        return getBooleanProperty(WHY_RANK_ENABLED, false);
    }

    /**
     * Set whether why-rank is enabled.
     *
     * @param enabled true if why-rank is to be enabled
     */
    public void setWhyRankEnabled(final boolean enabled)
    {
        put(WHY_RANK_ENABLED, enabled);
    }

    /**
     * set the request parameter value to store sort option.
     */
    public void setSortRequestParameter(final String paramValue)
    {
        put(SORT_REQUEST_PARAMETER, paramValue);
    }

    /**
     * Get a string representing the stratify strategy.
     * 
     * @return a string representing the stratify strategy.
     */
    String getStratify()
    {
        // Either strata list may be null. Both are passed to the helper as they are.
        return StratifyHelper.getStratifyEqlString(getBoostStrata(), getBuryStrata());
    }

    /**
     * Mark the configured sort option as the default for this results list.
     * 
     * @param item the contentItem
     */
    static void setSortOptionAsDefault(final ContentItem item)
    {
        // Static and taking a plain ContentItem so it can run on the raw item in the handler's
        // initialize, before wrapping, as well as on a config. The stored SortOption is changed in
        // place. Does nothing when no sort option is stored.
        SortOption option = (SortOption) item.get(SORT_OPTION);
        if (option != null) {
            option.setDefault(true);
        }
    }

    /**
     * The name of the dimension to display.
     * 
     * @return the name of the dimension to display.
     */
    public String getRecordDisplayFieldName()
    {
        return (String) get(RECORD_DISPLAY_FIELD_NAME);
    }

    /**
     * Sets the name of the dimension to display.
     * 
     * @param recordDisplayFieldName name of the dimension to display.
     */
    public void setRecordDisplayFieldName(final String recordDisplayFieldName)
    {
        put(RECORD_DISPLAY_FIELD_NAME, recordDisplayFieldName);
    }

    /**
     * Sets whether the result list should include precomputed sorts.
     * 
     * @param includePrecomputedSorts true or false
     */
    public void setIncludePrecomputedSorts(final boolean includePrecomputedSorts)
    {
        put(INCLUDE_PRECOMPUTED_SORTS, includePrecomputedSorts);
    }

    /**
     * Returns true if the result list should include precomputed sorts.
     * 
     * @return true if the result list should include precomputed sorts.
     */
    public boolean isIncludePrecomputedSorts()
    {
        return getBooleanProperty(INCLUDE_PRECOMPUTED_SORTS, false);
    }

    /**
     * Only relRankTerms triggers checks. Terms need both a key and a strategy. A key or strategy
     * without terms passes, but then no relevance-rank search filter is built. The strategy check
     * goes through getRelRankStrategy, so the deprecated relRank key also satisfies it.
     */
    void validate() throws CartridgeHandlerException
    {
        if (null != getRelRankTerms()) {
            if (null == getRelRankKey()) {
                throw new CartridgeHandlerException("property: "
                        + REL_RANK_KEY + " should not be null when " 
                        + REL_RANK_TERMS + " is not null.");
            }
            if (null == getRelRankStrategy()) {
                throw new CartridgeHandlerException("property: "
                        + REL_RANK_STRATEGY + " should not be null when "
                        + REL_RANK_TERMS + " is not null.");
            }

        }
    }
}
