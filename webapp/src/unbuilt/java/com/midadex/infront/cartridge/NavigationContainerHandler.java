/*
 * Builds the refinement menus of a navigation container. preprocess creates the main MDEX request
 * for all refinements, plus one extra request for each configured show-more dimension ID. process
 * runs the main request and turns each refinement dimension into a RefinementMenu. The main
 * request is kept in a field between the two calls, so preprocess must run before process on the
 * same instance. Show-more state travels in the "showMoreIds" navigation parameter as root
 * dimension IDs joined by "|": each menu's more link appends its own ID, and its less link removes
 * it.
 */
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
import com.midadex.infront.navigation.request.ShowAllRefinementsMdexQuery;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.DimensionList;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles navigation container requests.
 *
 */
public class NavigationContainerHandler extends NavigationCartridgeHandler<NavigationContainerConfig, NavigationContainer> {

	/**
	 * Content item type given to every RefinementMenuConfig built in process; defaults to
	 * "RefinementMenu".
	 */
	private String refinementMenuType = "RefinementMenu";
	/**
	 * Set by preprocess and read by process; it holds only the main all-refinements request.
	 */
	private MdexRequest mMdexRequest;

	public String getRefinementMenuType() {
		return refinementMenuType;
	}

	public void setRefinementMenuType(String refinementMenuType) {
		this.refinementMenuType = refinementMenuType;
	}

	@Override
	protected NavigationContainerConfig wrapConfig(ContentItem pContentItem) {
		return new NavigationContainerConfig(pContentItem);
	}

	@Override
	public void preprocess(NavigationContainerConfig pContentItem) throws CartridgeHandlerException {
		ShowAllRefinementsMdexQuery showAllRefinementsMdexQuery = new ShowAllRefinementsMdexQuery();
		// Copies the config flag onto the main query; the flag is false when the config does not
		// set it.
		showAllRefinementsMdexQuery.setWhyPrecedenceRuleFiredEnabled(pContentItem.isWhyPrecedenceRuleFired());
		// Do the basic query, no showMore at all
		mMdexRequest = createMdexRequest(getNavigationState().getFilterState(),
				showAllRefinementsMdexQuery);

		// Do each of the 'show more' versions
		List<String> moreIds = pContentItem.getShowMoreIds();
		if (moreIds != null) {
			for (String id : moreIds) {
				// Empty IDs arise when a space-separated value has doubled spaces: "12  34" splits
				// to "12", "", "34", and the empty entry is skipped.
				if (!id.equals("")) {
					// Add an MdexRequest to display all values of THIS refinement
					RefinementMdexQuery refinementQuery = new RefinementMdexQuery(id);
					// Each extra request expands a single dimension by its ID, with refinement
					// sorting turned off.
					refinementQuery.setSortType(RefinementMdexQuery.RefinementSortType.DISABLED);
					createMdexRequest(getNavigationState().getFilterState(), refinementQuery);
				}
			}
		}
	}

	@Override
	public NavigationContainer process(NavigationContainerConfig pContentItem) throws CartridgeHandlerException {
		try {
			ENEQueryResults eneResults = executeMdexRequest(mMdexRequest);

			// Results without navigation give no container at all rather than an empty one.
			if (eneResults.getNavigation() == null) {
				return null;
			}

			getNavigationState().inform(eneResults);

			Navigation navigation = eneResults.getNavigation();

			DimensionList refinementDimensions = navigation.getRefinementDimensions();

			if (refinementDimensions == null) {
				return null;
			}

			List<RefinementMenu> navigationRefinements = new ArrayList<RefinementMenu>();
			for (Object refDim : refinementDimensions) {
				Dimension refinementDimension = (Dimension) refDim;

				RefinementMenu refinementMenu = new RefinementMenu(new RefinementMenuConfig(refinementMenuType));

				DimValList list = refinementDimension.getRefinements();

				List<Refinement> refinements = new ArrayList<Refinement>(list.size());

				// Refinement links for this dimension carry a dimensionToExpand parameter naming
				// it, while the ancestors below are built from the plain navigation state.
				NavigationState navigationState = getNavigationState().putParameter("dimensionToExpand",
						refinementDimension.getName());

				for (Object unCastedDimValue : list) {
					DimVal dimVal = (DimVal) unCastedDimValue;
					// Non-navigable values are dropped, so a menu can hold fewer refinements than
					// the dimension lists.
					if (dimVal.isNavigable()) {
						Refinement ref = RefinementBuilder.createRefinement(getActionPathProvider(),
								dimVal, navigationState);
						refinements.add(ref);
					}
				}

				String displayName = ResourceUtil.getLocalizedFieldName(refinementDimension.getName());
				refinementMenu.put("name", displayName);
				refinementMenu.setDisplayName(displayName);
				refinementMenu.setDimensionName(refinementDimension.getName());

				List<Ancestor> ancestors = RefinementBuilder.createAncestors(getActionPathProvider(),
						refinementDimension.getCompletePath(), getNavigationState());
				refinementMenu.setAncestors(ancestors);
				refinementMenu.setRefinements(refinements);

				refinementMenu.setMultiSelect(RefinementBuilder.getIsMultiSelect(refinementDimension));
				refinementMenu.setWhyPrecedenceRuleFired(RefinementBuilder.getWhyPrecedenceRuleFired(refinementDimension));

				// A more link is offered only when the dimension root's DGraph.More property is
				// exactly "1".
				if ("1".equals(refinementDimension.getRoot().getProperties().get("DGraph.More"))) {
					String moreParam = getNavigationState().getParameter("showMoreIds");
					if (moreParam == null) {
						moreParam = "";
					}
					// The separator goes in only after an existing value: with showMoreIds "12"
					// and root ID 34 the new value is "12|34", and with no parameter it is just
					// "34".
					if (moreParam.length() > 0) {
						moreParam += "|";
					}
					moreParam += refinementDimension.getRoot().getId();
					// Built on the dimensionToExpand state, so the more link keeps that parameter
					// as well.
					NavigationState state = navigationState.putParameter("showMoreIds", moreParam);
					NavigationAction moreLink = new NavigationAction();
					populateNavigationPathDefaults(moreLink);
					moreLink.setLabel(pContentItem.getMoreLinkText());
					moreLink.setNavigationState(state.toString());
					refinementMenu.setMoreLink(moreLink);
				}

				// Check if there is a less link
				setRefinementMenuLessLink(refinementDimension,
						navigationState, refinementMenu, pContentItem.getLessLinkText());
	
				navigationRefinements.add(refinementMenu);
			}

			NavigationContainer outputModel = new NavigationContainer(pContentItem);
			outputModel.setNavigation(navigationRefinements);

			return outputModel;
		}
		catch (NumberFormatException e) {
			throw new CartridgeHandlerException(e);
		}
	}

	/**
	 * Adds a less link when the current showMoreIds parameter contains this root ID as a
	 * substring. The link's state drops that ID, or drops the whole parameter when no IDs remain:
	 * "12|34" without 34 becomes "12", while "34" alone removes the parameter.
	 */
	private void setRefinementMenuLessLink(Dimension refinementDimension,
			NavigationState navigationState, RefinementMenu refinementMenu, String lessLinkText) {

		String currentDimId = String.valueOf(refinementDimension.getRoot().getId());
	
		String moreParam = getNavigationState().getParameter("showMoreIds");
		if (moreParam != null && moreParam.contains(currentDimId)) {
			
			// remove this dimension ID from the list of IDs "show more" will be 
			// displayed for. this we use to render the "show more"/"show less" links
			moreParam = removeIdFromShowMoreIds(moreParam, currentDimId);
			NavigationState state = null;
			if (moreParam.length() > 0) {
				state = navigationState.putParameter("showMoreIds", moreParam);
			} else {
				state = navigationState.removeParameter("showMoreIds");
			}
			NavigationAction lessLink = new NavigationAction();
			populateNavigationPathDefaults(lessLink);
			lessLink.setLabel(lessLinkText);
			lessLink.setNavigationState(state.toString());
			refinementMenu.setLessLink(lessLink);
		}
		
	}

	/**
	 * Removes one ID and its adjoining "|" by trying the most specific pattern first: "12|34|56"
	 * without 34 gives "12|56", "12|34" without 12 gives "34", "12|34" without 34 gives "12", and
	 * "34" alone becomes empty. Null input gives an empty string.
	 */
	private static String removeIdFromShowMoreIds(String showMoreIds, String currentDimId) {
		String newShowMoreIds = "";
		if (showMoreIds == null)
			return newShowMoreIds;

		if (showMoreIds.contains("|" + currentDimId + "|")) {
			newShowMoreIds = showMoreIds.replace(currentDimId + "|", "");
		} else if (showMoreIds.contains(currentDimId + "|")) {
			newShowMoreIds = showMoreIds.replace(currentDimId + "|", "");
		} else if (showMoreIds.contains("|" + currentDimId)) {
			newShowMoreIds = showMoreIds.replace("|" + currentDimId, "");
		} else if (showMoreIds.contains(currentDimId)) {
			newShowMoreIds = showMoreIds.replace(currentDimId, "");
		}
		return newShowMoreIds;
	}
	
	

}
