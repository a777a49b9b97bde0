package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.Ancestor;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Refinement;
import com.midadex.infront.cartridge.support.RefinementBuilder;
import com.midadex.infront.cartridge.support.ResourceUtil;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.ENEQueryResults;

import java.util.ArrayList;
import java.util.List;

/**
 * A Refinement Menu is a navigation cartridge that allows users to navigate by selecting from a set of dimension refinements.<br>
 * 
 * This cartridge is a sub class of {@link com.midadex.infront.cartridge.NavigationCartridgeHandler}.
 * <p> This cartridge creates a model by retrieving dimension refinement values based on current navigation state
 */
public class RefinementMenuHandler extends NavigationCartridgeHandler<RefinementMenuConfig, RefinementMenu> {
    /**
     * Built in preprocess and executed in process, so process relies on preprocess having run
     * first.
     */
    private MdexRequest mMdexRequest;

    @Override
    protected RefinementMenuConfig wrapConfig( final ContentItem pContentItem ) {
        return new RefinementMenuConfig( pContentItem);
    }

    /**
     * Validates the configuration for the cartridge and creates the refinement mdex request.
     *
     * @param pConfig the cartridge config object
     * @throws CartridgeHandlerException if config is invalid
     */
    @Override
    public void preprocess(final RefinementMenuConfig pConfig)  throws CartridgeHandlerException {

        pConfig.validate();

        RefinementMdexQuery refinement = new RefinementMdexQuery();
        refinement.setDimensionId(pConfig.getDimensionId());
        
        // Configure the sort
        updateSortConfig(pConfig, refinement);

        // The same getLimit value later truncates the refinement list and decides whether a more
        // link is needed.
        refinement.setNumRefinements(pConfig.getLimit());
        
        // Configure the dimension refinement rules.
        refinement.setBoostedDvals(pConfig.getBoostRefinements());
        refinement.setBuriedDvals(pConfig.getBuryRefinements());
        refinement.setWhyPrecedenceRuleFiredEnabled(pConfig.isWhyPrecedenceRuleFired());
        
        // The request uses the current page's filter state, so the refinements offered are those
        // available from this page.
        mMdexRequest = createMdexRequest(getNavigationState().getFilterState(), refinement);
    }

     /**
      * The MDEX is Queried depending on the configuration.
      *
      * @param pConfig the cartridge configuration object
      * @return the RefinementMenu object representing the configured navigation Ancestors, Refinements, and the refinement menu details
      * @throws CartridgeHandlerException if there are errors while setting up query parameters or running the mdex query.
      */
    @Override
    public RefinementMenu process(RefinementMenuConfig pConfig)  throws CartridgeHandlerException {

        // Run the MDEX Query
        ENEQueryResults results = executeMdexRequest(mMdexRequest);

        // Inform the navigation state
        NavigationState navigationState = getNavigationState();
        // The state is informed before it is used to build the refinement, ancestor and more/less
        // links.
        navigationState.inform(results);

        // Parse result
        RefinementMenu outputModel;
        try {
            // If there is no navigation attached to the results object, we don't build a refinement menu.
            if (results.getNavigation() == null) {
                // Returns null when the results carry no navigation, so no menu is built.
                return null;
            }

            // The id is parsed as a long, and a non-numeric id is rethrown as
            // CartridgeHandlerException. A null dimension means the id is not among the current
            // refinement dimensions.
            Dimension dimension = results.getNavigation().getRefinementDimensions().getDimension(Long.parseLong(pConfig.getDimensionId()));
            if (dimension == null) {
                // The specified dimension is not found
                return null;
            } else {
                outputModel = new RefinementMenu(pConfig);
            }
            // Set dimension name
            String dimensionName = dimension.getName();
            outputModel.setDimensionName(dimensionName);

            // Set displayName
            String displayName = ResourceUtil.getLocalizedFieldName(dimensionName);
            outputModel.setDisplayName(displayName);

            // Set is multi select
            outputModel.setMultiSelect(RefinementBuilder.getIsMultiSelect(dimension));

            //Set the why precedence rule fired indicator
            outputModel.setWhyPrecedenceRuleFired(RefinementBuilder.getWhyPrecedenceRuleFired(dimension));
            
            // set More Link
            setRefinementMenuMoreLink(pConfig, navigationState, outputModel, dimension);

            // set Less Link
            setRefinementMenuLessLink(pConfig, navigationState, outputModel);

            // set Ancestors
            List<Ancestor> ancestors = RefinementBuilder.createAncestors( getActionPathProvider(), 
                                                                          dimension.getCompletePath(), 
                                                                          navigationState,
                                                                          getSiteState());
            outputModel.setAncestors(ancestors);

            // set Refinements
            DimValList list = dimension.getRefinements();
            List<Refinement> refinements = new ArrayList<Refinement>(list.size());
            // The loop is bounded by both the returned count and the limit. For example, 15 values
            // returned with a limit of 10 yields the first 10.
            for (int j = 0; j < list.size() && j < pConfig.getLimit(); j++) {
                Refinement ref = RefinementBuilder.createRefinement(getActionPathProvider(), list.getDimValue(j), navigationState, getSiteState());
                refinements.add(ref);
            }            
            outputModel.setRefinements(refinements);
        }
        catch(NumberFormatException ex) {
            throw new CartridgeHandlerException(ex);
        }
        return outputModel;
    }

     /**
      * Configures the sort type for the refinement.
      * @param pConfig the config object associated with the refinement request
      * @param pDimConfig the refinement query config request to update sort options
      * @throws CartridgeHandlerException if the assembler config is invalid
      */
    private static void updateSortConfig(RefinementMenuConfig pConfig, RefinementMdexQuery pDimConfig)
            throws CartridgeHandlerException {

        // A null sort and "DEFAULT" both leave sorting DISABLED. Any other value besides DYNRANK
        // or STATIC throws.
        RefinementMdexQuery.RefinementSortType sort = RefinementMdexQuery.RefinementSortType.DISABLED;
        if (pConfig.getSort() != null) {
            String configuredSort = pConfig.getSort().toUpperCase();
            if ("DYNRANK".equalsIgnoreCase(configuredSort)) {
                sort = RefinementMdexQuery.RefinementSortType.DYNAMIC;
            } else if ("STATIC".equalsIgnoreCase(configuredSort)) {
                sort = RefinementMdexQuery.RefinementSortType.STATIC;
            } else if (!("DEFAULT".equalsIgnoreCase(configuredSort))) {
                throw new CartridgeHandlerException("sort configuration: " + configuredSort + " is invalid.");
            }
        }
        pDimConfig.setSortType(sort);
    }

/**
   * Creates the More link for the RefinementMenu object.
   * @param pConfig the config object associated with the refinement request
   * @param pNavigationState navigation state information
   * @param pOutputModel the refinement menu object
   * @param pDimension the dimension object to look for refinement properties.
   * @throws CartridgeHandlerException if the assembler config is invalid
   */
    private void setRefinementMenuMoreLink(RefinementMenuConfig pConfig, 
                                           NavigationState pNavigationState, 
                                           RefinementMenu pOutputModel, Dimension pDimension) 
      throws CartridgeHandlerException {
                
        // Retrieves the More Refinements flag property for the current dimension.
        DimVal refinementParent = pDimension.getRefinementParent();
        // A DGraph.More value of "1" on the refinement parent means there are more values than
        // were returned. Returning more values than the limit also counts.
        boolean hasMore = (refinementParent != null && 
                            "1".equals(refinementParent.getProperties().get("DGraph.More")));
        
        //Retrieves the number of refinements for current dimension. 
        boolean hasLimitedNumRefinements =  pDimension.getRefinements().size() > pConfig.getLimit();
        
        // Check if there are more dimension values than are configured for the Refinement Menu.
        hasMore = hasMore || hasLimitedNumRefinements;
        
        // The more link is offered only when links are enabled and the menu is not already
        // expanded.
        if (pConfig.isShowMoreLink() && !pConfig.isShowMore() && hasMore) {
            NavigationState showMoreNavState = pNavigationState;
            String pipeDelimDvals = showMoreNavState.getParameter("showMoreIds");

            if (pipeDelimDvals != null) {
              // Appends this dimension to the pipe-separated list. For example, "100|200" becomes
              // "100|200|300" for dimension 300.
              pipeDelimDvals = pipeDelimDvals + "|" + pConfig.getDimensionId();
            } else {
              pipeDelimDvals = pConfig.getDimensionId();
            }
            // putParameter returns a navigation state, and the link is built from that returned
            // state.
            showMoreNavState = showMoreNavState.putParameter("showMoreIds", pipeDelimDvals);

            NavigationAction moreLink = new NavigationAction(showMoreNavState.toString(), pConfig.getMoreLinkText());
            populateNavigationPathDefaults(moreLink);
            pOutputModel.setMoreLink(moreLink);
        }
    }

  /**
   * Creates the Less link for the RefinementMenu object.
   * @param pConfig the config object associated with the refinement request
   * @param pNavigationState navigation state information
   * @param pModel the refinement menu object
   * @throws CartridgeHandlerException if the assembler config is invalid
   */
    private void setRefinementMenuLessLink(RefinementMenuConfig pConfig, NavigationState pNavigationState, RefinementMenu pModel) 
      throws CartridgeHandlerException {

        String currentDimId = pConfig.getDimensionId();
        
        // The current navigation state might already contain the showMoreIds
        // parameter.
        String pipeDelimDvals = pNavigationState.getParameter("showMoreIds");

        boolean isShowMoreLink = pConfig.isShowMoreLink();
        boolean isShowMore = pConfig.isShowMore();

        // The less link is offered only when links are enabled and the menu is expanded.
        if (isShowMoreLink && isShowMore) {

            NavigationState showMoreNavState = pNavigationState;

            // An empty result drops the parameter entirely instead of leaving it empty. This also
            // happens when the id was not in the list.
            if (!"".equals(removeIdFromShowMoreIds(pipeDelimDvals, currentDimId))) {
                showMoreNavState = showMoreNavState
                        .putParameter("showMoreIds",
                                removeIdFromShowMoreIds(pipeDelimDvals, currentDimId));
            } else {
                showMoreNavState = showMoreNavState
                        .removeParameter("showMoreIds");
            }

            NavigationAction lessLink = new NavigationAction(showMoreNavState
                    .toString(), pConfig.getLessLinkText());

            populateNavigationPathDefaults(lessLink);
            pModel.setLessLink(lessLink);
        }
    }
    
    /**
     * Tries to remove current dimension Id from ShowMoreIds NavigationState parameter.
     * In case the parameter is not set or the Id to remove couldn't be found, it returns an empty string.
     *
     * @param pShowMoreIds current parameter list
     * @param pCurrentDimId current dimension to remove from the list
     * @return ShowMoreIds parameter without current dimension
     */
    static private String removeIdFromShowMoreIds(String pShowMoreIds, String pCurrentDimId) {
      
      //Handles first use case when there is no set value for pShowMoreIds,
      //or the dimension id is not found in the Dimension Ids list.
      String newShowMoreIds = "";
        
      if (pShowMoreIds == null) {
        return newShowMoreIds;
      }
        
      // Compare whole ids only, so that an id is not matched inside a longer one.
      StringBuilder remainingIds = new StringBuilder();
      boolean found = false;
      // The split pattern escapes the pipe because split takes a regex. Ids are compared whole, so
      // removing "10" from "100|10" leaves "100", and empty segments are dropped.
      for (String id : pShowMoreIds.split("\\|")) {
        if (id.equals(pCurrentDimId)) {
          found = true;
        } else if (!id.isEmpty()) {
          if (remainingIds.length() > 0) {
            remainingIds.append("|");
          }
          remainingIds.append(id);
        }
      }
      // When the id is not found, the result stays empty even if other ids remain. The caller then
      // removes the whole parameter.
      if (found) {
        newShowMoreIds = remainingIds.toString();
      }
        
      return newShowMoreIds;
    }
}
