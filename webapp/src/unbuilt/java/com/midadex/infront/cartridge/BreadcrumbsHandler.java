package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.support.BreadcrumbBuilder;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.request.BreadcrumbsMdexQuery;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.navigation.ENEQueryResults;

/**
 * The cartridge handler used to render breadcrumbs for a given {@link BreadcrumbsConfig}.
 *
 */
public class BreadcrumbsHandler extends NavigationCartridgeHandler<BreadcrumbsConfig, Breadcrumbs>
{
    /**
     * Built in preprocess and consumed in process, so process must not run before preprocess on
     * the same handler instance.
     */
    private MdexRequest mMdexRequest;

    /**
     * Default constructor.
     */
    public BreadcrumbsHandler(){

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BreadcrumbsConfig wrapConfig(ContentItem pContentItem)
    {
        return new BreadcrumbsConfig(pContentItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preprocess(BreadcrumbsConfig cartridgeConfig) throws CartridgeHandlerException
    {

        // this handler only needs to add breadcrumbs to an existing query,
        // so all we have to do is generate a new Query containing a breadcrumbs query for this filter state
        mMdexRequest = createMdexRequest(getNavigationState().getFilterState(), new BreadcrumbsMdexQuery());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Breadcrumbs process(BreadcrumbsConfig cartridgeConfig) throws CartridgeHandlerException
    {
        // Throws IllegalArgumentException if preprocess has not stored a request yet.
        ENEQueryResults results = executeMdexRequest(mMdexRequest);
        NavigationState navigationState = getNavigationState();
        // The state is informed of the results before any crumb is built, so the builders below
        // see the returned navigation.
        navigationState.inform(results);

        Breadcrumbs breadcrumbs = new Breadcrumbs(cartridgeConfig);
        ActionPathProvider pathProvider = getActionPathProvider();

        breadcrumbs.setSearchCrumbs(BreadcrumbBuilder.createSearchBreadcrumbs(pathProvider, navigationState, results.getNavigation()));
        breadcrumbs.setRefinementCrumbs(BreadcrumbBuilder.createRefinementBreadcrumbs(pathProvider, navigationState, results.getNavigation()));
        breadcrumbs.setRangeFilterCrumbs(BreadcrumbBuilder.createRangeFiltercrumbs(pathProvider,navigationState));
        breadcrumbs.setGeoFilterCrumb(BreadcrumbBuilder.createGeoFilterCrumb(pathProvider, navigationState));

        // build the Remove All Action
        NavigationAction removeAllAction = new NavigationAction(navigationState.clearFilterState().toString());
        // Without a registered path provider the action keeps no site root or content path.
        populateNavigationPathDefaults(removeAllAction);
        breadcrumbs.setRemoveAllAction(removeAllAction);

        return breadcrumbs;
    }

}
