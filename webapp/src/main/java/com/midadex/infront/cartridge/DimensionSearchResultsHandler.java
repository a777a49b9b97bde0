package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.support.DimensionSearchResultsBuilder;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.DimensionSearchMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.navigation.ENEQueryResults;

import java.util.ArrayList;
import java.util.List;

/**
 * This handler finds the dimension values that match the current search terms, from the
 * specification of {@link DimensionSearchResultsConfig}.
 */
public class DimensionSearchResultsHandler extends NavigationCartridgeHandler<DimensionSearchResultsConfig, DimensionSearchResults>
{
    /** MdexRequest to be executed; null when dimension search is off or there is nothing to search for. */
    private MdexRequest mMdexRequest;

    @Override
    protected DimensionSearchResultsConfig wrapConfig(final ContentItem pContentItem)
    {
        return new DimensionSearchResultsConfig(pContentItem);
    }

    /**
     * Prepares the dimension search request on the terms of the current search filters, when the
     * cartridge is enabled and there are search terms.
     *
     * @param cartridgeConfig the properties configured for this instance of the cartridge.
     * @throws CartridgeHandlerException thrown if an error occurs while creating the MDEX request.
     */
    @Override
    public void preprocess(final DimensionSearchResultsConfig cartridgeConfig) throws CartridgeHandlerException
    {
        // Cleared first so a request left from an earlier cycle on this handler never runs when
        // this cycle returns early.
        mMdexRequest = null;
        if (!cartridgeConfig.isEnabled()) {
            return;
        }
        // The terms of all search filters, e.g. "red" and "shoe" give "red shoe".
        final List<String> terms = new ArrayList<String>();
        // Terms are taken in filter order, and each filter's terms string is added as it is.
        for (SearchFilter filter : getNavigationState().getFilterState().getSearchFilters()) {
            terms.add(filter.getTerms());
        }
        // Without search filters there is nothing to match, so process returns a model with no
        // groups.
        if (terms.isEmpty()) {
            return;
        }
        final DimensionSearchMdexQuery query = new DimensionSearchMdexQuery();
        query.setTerms(String.join(" ", terms));
        query.setDimensionValues(cartridgeConfig.getDimensionList());
        query.setMaxDvalsPerDimension(cartridgeConfig.getMaxResultsPerDimension());
        query.setShowCountsEnabled(cartridgeConfig.isShowCountsEnabled());
        query.setRelRankStrategy(cartridgeConfig.getRelRankStrategy());
        // The request keeps the whole current filter state, so matching dimension values stay
        // within the current navigation.
        mMdexRequest = createMdexRequest(getNavigationState().getFilterState(), query);
    }

    /**
     * Runs the dimension search and builds its groups of dimension values; without a request the
     * model holds no groups.
     *
     * @param cartridgeConfig the properties configured for this instance of the cartridge.
     * @return the displayable model for the dimension search results cartridge
     * @throws CartridgeHandlerException thrown if an error occurs while processing the MDEX request
     */
    @Override
    public DimensionSearchResults process(final DimensionSearchResultsConfig cartridgeConfig) throws CartridgeHandlerException
    {
        final DimensionSearchResults dimensionSearchResults = new DimensionSearchResults(cartridgeConfig);
        // Relies on preprocess having run for the same handler earlier in this cycle.
        if (mMdexRequest == null) {
            return dimensionSearchResults;
        }
        ENEQueryResults results = executeMdexRequest(mMdexRequest);
        NavigationState navigationState = getNavigationState();
        // The navigation state is informed of the results before it is passed to the builder.
        navigationState.inform(results);
        // The per-dimension limit already went into the query; the overall maximum is handed to
        // the builder here.
        return DimensionSearchResultsBuilder.build(getActionPathProvider(), dimensionSearchResults, navigationState,
            getSiteState(), results.getDimensionSearch(), cartridgeConfig.getDimensionList(),
            cartridgeConfig.getMaxResults(), cartridgeConfig.isShowCountsEnabled());
    }
}
