package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.support.BreadcrumbBuilder;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.navigation.ENEQueryResults;

/**
 * This handler generates the breadcrumbs from specification of {@link BreadcrumbsConfig}.
 */
public class BreadcrumbsHandler extends NavigationCartridgeHandler<BreadcrumbsConfig, Breadcrumbs>
{
    /** MdexRequest to be executed. */
    private MdexRequest mMdexRequest;

    @Override
    protected BreadcrumbsConfig wrapConfig(final ContentItem pContentItem)
    {
        return new BreadcrumbsConfig(pContentItem);
    }

    /**
     * Prepares all MDEX requests for execution in <code>process</code> method.
     *
     * @param cartridgeConfig the properties configured for this instance of a BreadcrumbsHandler cartridge.
     * @throws CartridgeHandlerException thrown if an error occurs while configuring the cartridge,
     * or while processing the MDEX requests.
     */
    @Override
    public void preprocess(final BreadcrumbsConfig cartridgeConfig) throws CartridgeHandlerException
    {
        // The request is built in preprocess from the navigation state's filter state, so that
        // process only has to execute it.
        mMdexRequest = createMdexRequest(getNavigationState().getFilterState(), new BreadcrumbsMdexQuery());
    }

    /**
     * Processes the MDEX requests and build a displayable model for the Breadcrumbs cartridge.
     *
     * @param cartridgeConfig the properties configured for this instance of a BreadcrumbsHandler cartridge
     * @return the displayable model for the Breadcrumbs cartridge
     * @throws CartridgeHandlerException thrown if an error occurs while configuring the cartridge
     * or while processing the MDEX requests
     */
    @Override
    public Breadcrumbs process(final BreadcrumbsConfig cartridgeConfig) throws CartridgeHandlerException
    {
        // This depends on preprocess having run for this handler instance, because mMdexRequest is
        // set only there.
        ENEQueryResults results = executeMdexRequest(mMdexRequest);
        NavigationState navigationState = getNavigationState();
        // pass the query results to the navigation state
        navigationState.inform(results);
        final Breadcrumbs breadcrumbs = new Breadcrumbs(cartridgeConfig);
        BreadcrumbBuilder.createAllBreadcrumbs(breadcrumbs, results.getNavigation(), getNavigationState(),
            getSiteState(), getActionPathProvider());
        return breadcrumbs;
    }
}
