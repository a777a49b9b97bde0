package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.List;

/**
 * Configuration for the dimension search results cartridge produced by {@link DimensionSearchResultsHandler}.
 */
public class DimensionSearchResultsConfig extends BasicContentItem {
    /** The maxResults property */
    private static final String MAX_RESULTS = "maxResults";
    /** The maxResultsPerDimension property */
    private static final String MAX_RESULTS_PER_DIMENSION = "maxResultsPerDimension";
    /** The dimensionList property */
    private static final String DIMENSION_LIST = "dimensionList";
    /** The showCountsEnabled property */
    private static final String SHOW_COUNTS = "showCountsEnabled";
    /** The relRank property */
    private static final String RELRANK = "relRank";
    /** The relRank property renamed to relRankStrategy. */
    private static final String REL_RANK_STRATEGY = "relRankStrategy";
    /** The enabled property. */
    static final String ENABLED = "enabled";

    /**
     * The no-argument constructor leaves the type unset.
     */
    public DimensionSearchResultsConfig() {
    }

    public DimensionSearchResultsConfig(final String pType) {
        super(pType);
    }

    public DimensionSearchResultsConfig(final ContentItem pContentItem) {
        super(pContentItem);
    }

    /**
     * Boolean value indicating whether dimension search is turned on or off.
     *
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled() {
        // Defaults to false, so dimension search stays off unless it is enabled explicitly, for
        // example through the Dy request parameter.
        return getBooleanProperty(ENABLED, false);
    }

    /**
     * Sets the enabled property.
     *
     * @param enabled true if enabled, false otherwise
     */
    public void setEnabled(final boolean enabled) {
        put(ENABLED, enabled);
    }

    /**
     * Gets list of dimension names.
     *
     * @return the list of dimension names
     */
    public List<String> getDimensionList() {
        return (List<String>) getTypedProperty(DIMENSION_LIST);
    }

    /**
     * Sets list of dimension names to which dimension values should belong.
     *
     * @param dimensionList the list of dimension names
     */
    public void setDimensionList(final List<String> dimensionList) {
        put(DIMENSION_LIST, dimensionList);
    }

    /**
     * Gets the maximum number of search results per dimension that you want to return from the dimension search
     * operation.
     *
     * @return the maxResultsPerDimension
     */
    public int getMaxResultsPerDimension() {
        // Defaults to 10 per dimension when the property is not set.
        return getIntProperty(MAX_RESULTS_PER_DIMENSION, 10);
    }

    /**
     * Sets the maximum number of search results per dimension that you want to return from the dimension search
     * operation.
     *
     * @param maxResultsPerDimension the maxResultsPerDimension to set
     */
    public void setMaxResultsPerDimension(final int maxResultsPerDimension) {
        put(MAX_RESULTS_PER_DIMENSION, maxResultsPerDimension);
    }

    /**
     * Gets the maximum number of search results for all dimensions combined that you want to return from the
     * Dimension Search operation.
     *
     * @return the maxResults
     */
    public int getMaxResults() {
        // Defaults to 100 across all dimensions combined when the property is not set.
        return getIntProperty(MAX_RESULTS, 100);
    }

    /**
     * Sets the maximum number of search results for all dimensions combined that you want to return from the
     * Dimension Search operation.
     *
     * @param maxResults the maxResults to set
     */
    public void setMaxResults(final int maxResults) {
        put(MAX_RESULTS, maxResults);
    }

    /**
     * Boolean value indicating whether show counts feature is enabled or disabled.
     */
    public boolean isShowCountsEnabled() {
        // Defaults to false when the property is not set.
        return getBooleanProperty(SHOW_COUNTS, false);
    }

    /**
     * Sets boolean value indicating whether show counts feature is enabled or disabled.
     */
    public void setShowCountsEnabled(final boolean enabled) {
        put(SHOW_COUNTS, enabled);
    }

    /**
     * Gets relevance ranking strategy. This is a comma-separated list of ranking strategies,
     * sorted in order of precedence.
     *
     * @return relevance ranking strategy
     */
    @Deprecated
    public String getRelRank() {
        // The deprecated accessors delegate to the relRankStrategy pair, so both names share the
        // same rules.
        return getRelRankStrategy();
    }

    /**
     * Sets relevance ranking strategy. This is a comma-separated list of ranking strategies,
     * sorted in order of precedence.
     *
     * @param relRank The ranking strategy to be used to sort the search results.
     */
    @Deprecated
    public void setRelRank(final String relRank) {
        setRelRankStrategy(relRank);
    }

    /**
     * Gets relevance ranking strategy. This is a comma-separated list of ranking strategies,
     * sorted in order of precedence.
     *
     * @return relevance ranking strategy
     */
    public String getRelRankStrategy() {
        // first check the old property name
        if (getTypedProperty(RELRANK) != null)
        {
            // The old relRank key wins whenever it is non-null, so a relRankStrategy value set
            // later is hidden while relRank stays present.
            return getTypedProperty(RELRANK);
        }
        // if the old property name isn't used, return the new one
        return getTypedProperty(REL_RANK_STRATEGY);
    }

    /**
     * Sets relevance ranking strategy. This is a comma-separated list of ranking strategies,
     * sorted in order of precedence.
     *
     * @param relRankStrategy The ranking strategy to be used to sort the search results.
     */
    public void setRelRankStrategy(final String relRankStrategy) {
        // Only the new key is written; a relRank value that is already there still takes
        // precedence when reading.
        put(REL_RANK_STRATEGY, relRankStrategy);
    }

}
