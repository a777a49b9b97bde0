package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.RefinementMenuConfig.RefinementsShown;
import com.midadex.infront.cartridge.model.Refinement;
import com.midadex.infront.cartridge.support.RefinementBuilder;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.RefinementMdexQuery;
import com.midadex.infront.navigation.request.ShowAllRefinementsMdexQuery;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ENEQueryResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This cartridge handler is responsible for building the refinement menus of the navigation
 * from the refinement dimensions returned by the MDEX engine.
 * </p>
 *
 * <p>
 * This handler is capable of expanding individual refinement menu groups according to a
 * {@link NavigationContainerConfig} instance.
 * </p>
 */
public class NavigationContainerHandler extends
                                        NavigationCartridgeHandler<NavigationContainerConfig, NavigationContainer> {

  /**
   * The content item type used for the created refinement menus.
   */
  private String refinementMenuType = "RefinementMenu";
  /** Stores the {@linkplain MdexRequest navigation query} for this cartridge handler. */
  private MdexRequest mMdexRequest;

  /**
   * Accessor for the refinementMenuType property.
   *
   * @return the property value for refinementMenuType
   */
  public String getRefinementMenuType() {
    return refinementMenuType;
  }

  /**
   * Sets the content item type used for the created refinement menus. The default is
   * RefinementMenu.
   *
   * @param pRefinementMenuType the property value for refinementMenuType
   */
  public void setRefinementMenuType(final String pRefinementMenuType) {
    refinementMenuType = pRefinementMenuType;
  }

  /**
   * {@inheritDoc} Creates and returns a new {@link NavigationContainerConfig} instance wrapping the
   * passed in ContentItem.
   */
  @Override
  protected NavigationContainerConfig wrapConfig(final ContentItem pContentItem) {
    return new NavigationContainerConfig(pContentItem);
  }

  /**
   * {@inheritDoc} Based on the associated {@link NavigationContainerConfig} instance, this method
   * creates the MDEX requests for the navigation and for the individually configured
   * refinement dimensions.
   *
   * @throws CartridgeHandlerException if the configuration is invalid or a request cannot be
   *                                   created.
   */
  @Override
  public void preprocess(final NavigationContainerConfig pContentItem)
      throws CartridgeHandlerException {

    // Validation runs first so that a bad default mode raises before any MDEX request is
    // registered with the broker.
    pContentItem.validate();

    final ShowAllRefinementsMdexQuery showAllRefinementsMdexQuery = new ShowAllRefinementsMdexQuery();

    showAllRefinementsMdexQuery.setWhyPrecedenceRuleFiredEnabled(pContentItem.isWhyPrecedenceRuleFired());

    // Expansion is set here regardless of mode and set again below only for SOME, so both paths
    // use the same flag.
    showAllRefinementsMdexQuery.setAlwaysExpandRefinements(pContentItem.getUseShowMoreIdsParam());

    // The main navigation request is kept for process; the per-dimension requests created below
    // are not stored and only registered with the broker.
    mMdexRequest = createMdexRequest(getNavigationState().getFilterState(),
        showAllRefinementsMdexQuery);

    List<String> moreIds = pContentItem.getShowMoreIds();
    final Map<String, String> refinementsShownMap = pContentItem.getRefinementsShown();
    // A LinkedHashMap keeps configured order and lets a showMoreIds entry for the same dimension
    // replace the refinementsShown query.
    Map<String, RefinementMdexQuery> refinementQueries = new LinkedHashMap<String, RefinementMdexQuery>();

    final RefinementsShown defaultMode = RefinementsShown.getValue(pContentItem.getRefinementsShownByDefault());
    if (RefinementsShown.SOME == defaultMode) {
      showAllRefinementsMdexQuery.setAlwaysExpandRefinements(pContentItem.getUseShowMoreIdsParam());
    }

    // handle the case where we read refinementsShown from properties
    if (refinementsShownMap != null) {
      for (final Map.Entry<String, String> entry : refinementsShownMap.entrySet()) {
        final String dimensionId = entry.getKey();
        final String refinementsShownValue = entry.getValue();
        // skip entries without a dimension id
        if (!"".equals(entry.getKey())) {
          // Entries whose value does not parse as a mode return null and are dropped without
          // error.
          final RefinementMdexQuery refinementQuery = createRefinementQueryWithSort(dimensionId,
              refinementsShownValue);
          if (refinementQuery != null) {
            refinementQueries.put(dimensionId,
                refinementQuery);
          }
        }
      }
    }

    if (moreIds != null) {
      for (final String id : moreIds) {
        if (!"".equals(id)) {
          RefinementMdexQuery refinementQuery = refinementQueries.get(id);
          // An existing query from refinementsShown is reused, but its sort type is still forced
          // to DISABLED, so showMoreIds wins on sort.
          if (refinementQuery == null) {
            refinementQuery = new RefinementMdexQuery(id);
          }
          // backward compatibility requires sorting to default to off.
          refinementQuery.setSortType(RefinementMdexQuery.RefinementSortType.DISABLED);
          refinementQueries.put(id,
              refinementQuery);
        }
      }
    }

    for (RefinementMdexQuery r : refinementQueries.values()) {
      // The returned requests are discarded; creating them registers the per-dimension queries
      // with the broker before execution.
      createMdexRequest(getNavigationState().getFilterState(), r);
    }

  }
  /**
   * {@inheritDoc} This method transforms results returned by the Midadex MDEX query into a
   * {@link NavigationContainer} instance.
   *
   * @see NavigationContainer
   * @throws CartridgeHandlerException if is unable to execute the MDEX request object established in
   *                                   the {@link #preprocess(NavigationContainerConfig)} method, or
   *                                   if it encounters a number format exception.
   */
  @Override
  public NavigationContainer process(final NavigationContainerConfig pContentItem)
      throws CartridgeHandlerException {

    try {
      // Relies on preprocess having run on this instance; otherwise mMdexRequest is null and the
      // call throws IllegalArgumentException.
      final ENEQueryResults eneResults = executeMdexRequest(mMdexRequest);
      // Without navigation data no container is built and process returns null.
      if (!eneResults.containsNavigation()) {
        return null;
      }

      // Updates the NavigationState to reflect this response.
      getNavigationState().inform(eneResults);

      // Get the current dimension tree and build the navigation model
      final DimensionList refinementDimensions = eneResults.getNavigation().getRefinementDimensions();

      List<String> moreIds = pContentItem.getShowMoreIds();
      Map<String, String> menuModeMap = pContentItem.getRefinementsShown();

      // Validation for invalid properties exported from workbench
      RefinementBuilder.validateRefinementsShown(menuModeMap);

      // collect menu for output model
      final List<RefinementMenu> navigationRefinements = new ArrayList<RefinementMenu>(refinementDimensions.size());
      for (Dimension refinementDimension : refinementDimensions) {
        // Construct the refinement menu configuration that corresponds to the refinement menu
        final RefinementMenuConfig refinementMenuConfig = new RefinementMenuConfig(
            refinementMenuType);

        // Populate config and determine the correct refinement menu state
        RefinementBuilder.populateRefinementMenuConfig(refinementMenuConfig, refinementDimension,
            pContentItem, moreIds, menuModeMap);

        // Construct the refinement menu model
        final RefinementMenu refinementMenu = new RefinementMenu(refinementMenuConfig);

        // Populate refinement menu properties
        RefinementBuilder.populateRefinementMenuProperties(refinementMenu, refinementMenuConfig,
            refinementDimension, "Nrmc", "showMoreIds",
            getNavigationState(), getSiteState(), getActionPathProvider());

        // The display name is also exposed under the "name" key of the menu item.
        refinementMenu.put("name", refinementMenu.getDisplayName());

        // Construct refinements for given dimension and refinement configuration
        final List<Refinement> refinements = new ArrayList<Refinement>();

        // If the refinement config indicates that it should not be shown, the
        // refinement menu model will be returned with an empty refinement list.
        if (RefinementsShown.NONE != RefinementsShown.getValue(refinementMenuConfig.getRefinementsShown())) {

          // Iterate over the navigable dimension refinements list and create refinement models
          for (DimVal dimVal : refinementDimension.getRefinements()) {
            // Non-navigable values are left out, so a menu may end up with fewer refinements than
            // the dimension returned.
            if (dimVal.isNavigable()) {
              final Refinement ref = RefinementBuilder.createRefinement(getActionPathProvider(),
                  dimVal,
                  getNavigationState(),
                  getSiteState());
              refinements.add(ref);
            }
          }
        }

        // Set refinements for refinement menu
        refinementMenu.setRefinements(refinements);

        // Add new refinement menu to the navigation list
        navigationRefinements.add(refinementMenu);
      }

      // Create new model instance wrapping the config and navigation
      final NavigationContainer outputModel = new NavigationContainer(pContentItem);
      outputModel.setNavigation(navigationRefinements);
      return outputModel;
    } catch (NumberFormatException e) {
      // A NumberFormatException raised while building the menus is rethrown as a
      // CartridgeHandlerException.
      throw new CartridgeHandlerException(e);
    }
  }

  private RefinementMdexQuery createRefinementQueryWithSort(String dimensionId,
      String refinementsShownAmount) {
    RefinementMdexQuery refinementQuery = null;
    try {
      // getValue is done before constructing the query, so an unknown mode leaves refinementQuery
      // null and no query is built.
      final RefinementsShown mode = RefinementsShown.getValue(refinementsShownAmount);
      refinementQuery = new RefinementMdexQuery(dimensionId);
      if (RefinementsShown.SOME == mode) {
        refinementQuery.setSortType(RefinementMdexQuery.RefinementSortType.DEFAULT);
      }
      else if (RefinementsShown.ALL == mode) {
        // Set sort type to DISABLED in order to maintain backward compatibility.
        refinementQuery.setSortType(RefinementMdexQuery.RefinementSortType.DISABLED);
      }
      else if (RefinementsShown.NONE == mode) {
        // NONE still issues a query but asks for zero refinements, so the dimension is present
        // without values.
        refinementQuery.setNumRefinements(0);
      }
    }
    catch (IllegalArgumentException e) {
      // unrecognized value: no query is created
    }

    return refinementQuery;
  }
}
