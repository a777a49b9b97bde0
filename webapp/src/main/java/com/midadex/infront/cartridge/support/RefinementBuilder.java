package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.NavigationContainerConfig;
import com.midadex.infront.cartridge.RefinementMenu;
import com.midadex.infront.cartridge.RefinementMenuConfig;
import com.midadex.infront.cartridge.RefinementMenuConfig.RefinementsShown;
import com.midadex.infront.cartridge.model.Ancestor;
import com.midadex.infront.cartridge.model.DimensionSearchValue;
import com.midadex.infront.cartridge.model.JsonAttribute;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Refinement;
import com.midadex.infront.cartridge.model.StringAttribute;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.site.model.SiteState;
import com.midadex.infront.util.deserial.JsonDeserializer;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.PropertyMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class contains a set of static helper methods for building refinement menu and dimension value models.
 * 
 */
public class RefinementBuilder {

    /**
     * Populates a refinement menu with properties from a dimension and its navigation state.
     * 
     * @param refinementMenu the {@link RefinementMenu} object to be populated
     * @param refinementMenuConfig the {@link RefinementMenuConfig} object used to determine if "more" and "less" links
     *        should be displayed
     * @param dimension the dimension object which is made up of a list of refinements
     * @param dynamicConfigName the parameter used to determine whether all, some or none of a dimension's refinements
     *            should be revealed
     * @param showMoreParameterName dynamic parameter that is used to contain a pipe delimited list of dimension ids to
     *            display in the page request.  The show more / less links will be displayed accordingly
     * @param navigationState the navigation state which reveals itself in the front end for all records or dimensions
     * @param pSiteState
     *            {@link SiteState} object representing the current site context
     */
    public static void populateRefinementMenuProperties(RefinementMenu refinementMenu,
                                                        RefinementMenuConfig refinementMenuConfig,
                                                        Dimension dimension,
                                                        String dynamicConfigName,
                                                        String showMoreParameterName,
                                                        NavigationState navigationState,
                                                        SiteState pSiteState,
                                                        ActionPathProvider actionPathProvider) {

        // The dimension name is both the stored key and the bundle lookup key; the display name
        // falls back to it when no localized entry exists.
        String dimensionName = dimension.getName();
        refinementMenu.setDimensionName(dimensionName);
        String displayName = ResourceUtil.getLocalizedFieldName(dimensionName);
        refinementMenu.setDisplayName(displayName);
        // A dimension counts as multiselect if its root is either multiselect-AND or
        // multiselect-OR.
        refinementMenu.setMultiSelect(getIsMultiSelect(dimension));
        // This throws a RuntimeException when the root carries a precedence-rule property that is
        // not valid JSON, so a malformed property fails the whole menu.
        refinementMenu.setWhyPrecedenceRuleFired(getWhyPrecedenceRuleFired(dimension));

        // Each link builder returns null when its link does not apply, and the menu setter is
        // skipped, so the menu keeps whatever link it already had.
        NavigationAction moreAction = createMoreAction(refinementMenuConfig,
                                                       dynamicConfigName,
                                                       showMoreParameterName,
                                                       dimension,
                                                       navigationState,
                                                       pSiteState,
                                                       actionPathProvider);
        if (moreAction != null) {
            refinementMenu.setMoreLink(moreAction);
        }

        // The expand link is built only when refinements are hidden entirely (mode NONE).
        NavigationAction expandAction = createExpandAction(refinementMenuConfig,
                                                           dynamicConfigName,
                                                           navigationState,
                                                           pSiteState,
                                                           actionPathProvider);
        if (expandAction != null) {
            refinementMenu.setExpandAction(expandAction);
        }

        NavigationAction lessAction = createLessAction(refinementMenuConfig,
                                                       dynamicConfigName,
                                                       showMoreParameterName,
                                                       navigationState,
                                                       pSiteState,
                                                       actionPathProvider);
        if (lessAction != null) {
            refinementMenu.setLessLink(lessAction);
        }

        // The collapse link is offered for every mode except NONE, and only when the show-more-ids
        // parameter is not in use.
        NavigationAction collapseLink = createCollapseAction(refinementMenuConfig,
                                                             dynamicConfigName,
                                                             showMoreParameterName,
                                                             navigationState,
                                                             pSiteState,
                                                             actionPathProvider);
        if (collapseLink != null) {
            refinementMenu.setCollapseAction(collapseLink);
        }

        // The four-argument overload skips the first entry of the complete path and keeps search
        // filters on each ancestor.
        List<Ancestor> ancestors = createAncestors(actionPathProvider,
                                                   dimension.getCompletePath(),
                                                   navigationState,
                                                   pSiteState);

        refinementMenu.setAncestors(ancestors);
    }

    /**
     * Populates a refinement menu configuration with properties from a dimension and its corresponding menu item
     * configuration.
     * 
     * @param refinementMenuConfig RefinementMenuConfig object to be populated
     * @param dimension Dimension object which is made up of a list of refinements
     * @param menuItemConfig {@link NavigationContainerConfig} object holding the container configuration
     * @param showMoreIds a list of dimension ids whose menus should show more refinements, if applicable
     * @param menuModeOverrides a map of dimension ids and refinement modes which override the default
     */
    public static void populateRefinementMenuConfig(RefinementMenuConfig refinementMenuConfig,
                                                    Dimension dimension,
                                                    NavigationContainerConfig menuItemConfig,
                                                    List<String> showMoreIds,
                                                    Map<String, String> menuModeOverrides) {
        // The id is stored as a string so that it can be matched against the string ids in
        // showMoreIds and the override map.
        String dimid = String.valueOf(dimension.getId());
        refinementMenuConfig.setDimensionId(dimid);

        boolean useShowMoreIdsParam = menuItemConfig.getUseShowMoreIdsParam();
        refinementMenuConfig.setUseShowMoreIdsParam(useShowMoreIdsParam);

        // defaults: no upper limit, and all of the dimension's refinements
        refinementMenuConfig.setMaxNumRefinements(Integer.MAX_VALUE);
        // The limit starts at Integer.MAX_VALUE, so no cap applies unless some later code lowers
        // it.
        refinementMenuConfig.setNumRefinements(dimension.getRefinements().size());

        refinementMenuConfig.setShowMoreLink(true);
        refinementMenuConfig.setMoreLinkText(menuItemConfig.getMoreLinkText());
        refinementMenuConfig.setLessLinkText(menuItemConfig.getLessLinkText());
        // A per-dimension override replaces the container default only when the override map has a
        // non-null entry for this id.
        String refinementsShown = menuItemConfig.getRefinementsShownByDefault();
        if (menuModeOverrides != null) {
            String overridenShowMoreMode = menuModeOverrides.get(dimid);
            if (overridenShowMoreMode != null) {
                refinementsShown = overridenShowMoreMode;
            }
        }
        refinementMenuConfig.setRefinementsShown(refinementsShown);

        // exists in a show more dimension list?
        if (showMoreIds != null && showMoreIds.contains(dimid)) {
            refinementMenuConfig.setShowMore(true);
        }
    }

    /**
     * Checks the refinements shown config components and audits their values against the {@link RefinementsShown}
     * enumeration.
     * 
     * @param pMenuModeOverrides key= dimension id | value=expand modes (i.e. all, some, none)
     */
    public static void validateRefinementsShown(Map<String, String> pMenuModeOverrides) {
        if (pMenuModeOverrides != null) {
            Set<Entry<String, String>> entries = pMenuModeOverrides.entrySet();
            for (Entry<String, String> entry : entries) {
                // The parsed value is discarded; the call exists only for any exception getValue
                // raises on an unknown mode, which then propagates to the caller. A null map
                // passes.
                RefinementsShown.getValue(entry.getValue());
            }
        }
    }

    /**
     * Creates properties from a dimension value. This method retrieves
     * the properties of the dimension value and joins the values of each together with a comma. It strips off the
     * bins counts that are embedded within the properties.
     * 
     * @param dimVal a dimension value
     * 
     * @return properties as a map of key-value pairs
     */
    public static Map<String, String> createProperties(DimVal dimVal) {
        Map<String, String> extraProps = new HashMap<String, String>();
        PropertyMap propertiesMap = dimVal.getProperties();
        // Bin counts are left out because getCount reads them separately; every other property
        // becomes one comma-joined string, so multi-valued properties lose their boundaries.
        for (String key : propertiesMap.keySet()) {
            // This piece of code is necessary because certain properties were
            // appended to the property map
            // and they do not belong in the actual properties.
            if (!(key.equals("DGraph.AggrBins") || key.equals("DGraph.Bins"))) {
                StringAttribute strAttr = new StringAttribute();
                strAttr.addAll(propertiesMap.getValues(key));
                extraProps.put(key, strAttr.toString(","));
            }
        }
        return extraProps;
    }

    /**
     * Generates a list of ancestors for a refinement menu.
     * 
     * @param pathProvider the path provider for this process
     * @param completePath the full list of dimension values that have been selected
     * @param navigationState the navigation state which reveals itself in the front end for all records or dimensions
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object representing the current site context
     * @param pRemoveRoot whether the first entry of the path is skipped
     * @param pClearSearch whether search filters are cleared from the ancestors' navigation states
     * @return a list of {@link Ancestor} objects built from the complete selected path
     */
    public static List<Ancestor> createAncestors(ActionPathProvider pathProvider,
                                                 DimValList completePath,
                                                 NavigationState navigationState,
                                                 SiteState pSiteState,
                                                 boolean pRemoveRoot,
                                                 boolean pClearSearch) {
        List<Ancestor> resultAncestors = new ArrayList<Ancestor>(completePath.size());
        // When pRemoveRoot is set, the loop starts at index 1, so a path of size 0 or 1 yields an
        // empty list.
        for (int k = pRemoveRoot ? 1 : 0; k < completePath.size(); k++) {
            DimVal dimVal = (DimVal) completePath.get(k);
            Ancestor ancestor = new Ancestor();
            ActionBuilder.populateNavigationPathDefaults(pathProvider, ancestor, pSiteState);
            ancestor.setLabel(dimVal.getName());
            ancestor.setProperties(createProperties(dimVal));

            // Each ancestor starts again from the original state, so filters chosen for one
            // ancestor do not carry over to the next.
            NavigationState modifiedNavState = navigationState;
            if (pClearSearch) {
                modifiedNavState = modifiedNavState.clearSearchFilters();
            }            
            // The ancestor's own id is selected as a navigation filter, so following the ancestor
            // link navigates to that value.
            modifiedNavState =
                    modifiedNavState.selectNavigationFilter(String.valueOf(dimVal.getId()));
            ancestor.setNavigationState(modifiedNavState.toString());

            resultAncestors.add(ancestor);
        }
        return resultAncestors;
    }

    public static List<Ancestor> createAncestors(
            ActionPathProvider pathProvider, DimValList completePath,
            NavigationState navigationState, SiteState pSiteState) {
        return createAncestors(pathProvider, completePath, navigationState, pSiteState, true, false);
    }
    
    /**
     * Generates a list of ancestors for a refinement menu.
     * @param pathProvider {@link com.midadex.infront.navigation.url.ActionPathProvider} to
     *          use to generation navigation actions.
     * @param dimLocation {@link com.midadex.navigation.DimLocation} object that represents
     *          the ancestor chain to turn into a list of {@link Ancestor} objects.
     * @param navigationState {@link com.midadex.infront.navigation.NavigationState} that
     *          will be used by the ancestors.
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object
     *          representing the current site context
     * @return a list of {@link Ancestor} objects built from the complete selected path
     */
    public static List<Ancestor> createAncestorsWithLocation(ActionPathProvider pathProvider,
                                                             DimLocation dimLocation,
                                                             NavigationState navigationState,
                                                             SiteState pSiteState) {
        // A DimLocation's ancestors list is used in full, and search filters are cleared, unlike
        // the complete-path overload.
        return createAncestors(pathProvider, dimLocation.getAncestors(), navigationState, pSiteState, false, true);
    }

    /** 
     * Indicates whether or not a dimension is multiselect.
     * 
     * @return <code>true</code> if it is, and <code>false</code> if it is not
     */
    public static boolean getIsMultiSelect(Dimension dimension) {
        return dimension.getRoot().isMultiSelectAnd() || dimension.getRoot().isMultiSelectOr();
    }

    /**
     * Parses the JSON held in the dimension root's "DGraph.WhyPrecedenceRuleFired" property, if present.
     * 
     * @return a {@link JsonAttribute} that models the precedence rules that were applied, or null if there are none
     */
    public static JsonAttribute getWhyPrecedenceRuleFired(Dimension dimension) {
        JsonAttribute whyPrecedenceRuleFired = null;
        String jsonString =
                (String) dimension.getRoot().getProperties().get("DGraph.WhyPrecedenceRuleFired");
        if (jsonString != null) {
            try {
                Object o = new JsonDeserializer(new StringReader(jsonString)).deserialize();
                whyPrecedenceRuleFired = new JsonAttribute(o);
            } catch (Exception e) {
                throw new RuntimeException("Cannot parse \"whytrigger\" : \"" + jsonString
                        + "\"", e);
            }
        }
        return whyPrecedenceRuleFired;
    }

    /**
     * Gets the count property for the specified dimension value, or null if no such property exists.
     * @param dval the {@link DimVal} object to find the count for
     * @return the specified {@link DimVal} object's count property.
     */
    public static Integer getCount(DimVal dval) {
        Object count = dval.getProperties().get("DGraph.AggrBins");
        if (null == count) {
            count = dval.getProperties().get("DGraph.Bins");
        }
        // AggrBins wins over Bins when both exist. A non-numeric value throws
        // NumberFormatException rather than returning null.
        return null == count ? null : Integer.parseInt(count.toString());
    }

    /**
     * Builds a dimension search value from a dimension search result and populates the navigation state with the
     * provided parameters.
     * 
     * @param actionPathProvider used to generate navigation actions
     * @param dimLocation The dimension location to convert
     * @param navigationState the navigation state which reveals itself in the front end for all records or dimensions
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object representing the current site context
     * @param showCount Specifies whether the generated {@link DimensionSearchValue}'s count should be set. This is
     *            useful for dimension values generated from dimension search that are not from the current dimension,
     *            in which case, the count is unknown and should not be displayed.
     * 
     * @return The populated dimension search value
     */
    public static DimensionSearchValue createDimensionSearchValue(ActionPathProvider actionPathProvider,
                                                                  DimLocation dimLocation,
                                                                  NavigationState navigationState,
                                                                  SiteState pSiteState,
                                                                  boolean showCount) {
        DimensionSearchValue dimSearchValue = new DimensionSearchValue();
        ActionBuilder.populateNavigationPathDefaults(actionPathProvider, dimSearchValue, pSiteState);
        dimSearchValue.setAncestors(createAncestorsWithLocation(actionPathProvider,
                                                                dimLocation,
                                                                navigationState,
                                                                pSiteState));
        if (showCount) {
            dimSearchValue.setCount(getCount(dimLocation.getDimValue()));
        }
        // This uses the same multiselect rule as getIsMultiSelect, but applied to the located
        // value instead of a dimension root.
        dimSearchValue.setMultiSelect(dimLocation.getDimValue().isMultiSelectAnd() || dimLocation.getDimValue().isMultiSelectOr());
        dimSearchValue.setProperties(createProperties(dimLocation.getDimValue()));
        dimSearchValue.setLabel(dimLocation.getDimValue().getName());

        return dimSearchValue;
    }

    /**
     * Evaluates the refinement menu configuration to determine if the expand action is necessary. If so, the method
     * returns a NavigationAction object representing the expand action.
     * 
     * @param refinementMenuConfig RefinementMenuConfig object which contains the configuration parameters
     * @param dynamicConfigName the name of the dynamic configuration parameter
     * @param navigationState the NavigationState object representing the current navigation state
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object representing the current site context
     * @param actionPathProvider used to generate navigation actions
     * @return a NavigationAction representing the Expand Action
     */
    public static NavigationAction createExpandAction(RefinementMenuConfig refinementMenuConfig,
                                                      String dynamicConfigName,
                                                      NavigationState navigationState,
                                                      SiteState pSiteState,
                                                      ActionPathProvider actionPathProvider) {
        RefinementsShown refinementsShown =
                RefinementsShown.getValue(refinementMenuConfig.getRefinementsShown());
        if (RefinementsShown.NONE == refinementsShown) {
            String dimensionId = refinementMenuConfig.getDimensionId();
            // This produces an entry of the form "<dimId> <configName>:SOME", the same form that
            // parseRefinementMenuConfig reads back.
            String expandConfig =
                    dimensionId + " " + RefinementsShown.configName() + ":"
                            + RefinementsShown.SOME;
            // Any earlier entry for this dimension is removed first, so the parameter never holds
            // two conflicting modes for one id.
            NavigationState newNavigationState =
                    removeDimensionIdFromParameter(dynamicConfigName, dimensionId, navigationState);
            newNavigationState = addValueToParameter(dynamicConfigName, expandConfig, newNavigationState);
            NavigationAction action = new NavigationAction(newNavigationState.toString());
            ActionBuilder.populateNavigationPathDefaults(actionPathProvider, action, pSiteState);
            return action;
        } else {
            return null;
        }
    }

    /**
     * Evaluates the refinement configuration to determine if the more action is necessary. If so, the method returns a
     * NavigationAction object representing the more action.
     * 
     * @param refinementMenuConfig the RefinementMenuConfig representing the current configuration
     * @param dynamicConfigName the name of the dynamic configuration parameter
     * @param showMoreParameterName dynamic parameter that is used to contain a pipe delimited list of dimension ids to
     *            display in the page request.
     * @param dimension the current {@link Dimension} object
     * @param navigationState the navigationState representing the current navigation state
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object representing the current site context
     * @param actionPathProvider used to generate navigation actions
     * @return a NavigationAction representing a more action, is applicable
     */
    public static NavigationAction createMoreAction(RefinementMenuConfig refinementMenuConfig,
                                                    String dynamicConfigName,
                                                    String showMoreParameterName,
                                                    Dimension dimension,
                                                    NavigationState navigationState,
                                                    SiteState pSiteState,
                                                    ActionPathProvider actionPathProvider) {
        DimVal refinementParent = dimension.getRefinementParent();
        RefinementsShown refinementsShown =
                RefinementsShown.getValue(refinementMenuConfig.getRefinementsShown());
        // There are more refinements when the engine flags DGraph.More as exactly "1" on the
        // refinement parent, or when the returned list is longer than the configured limit.
        boolean dimensionHasMoreRefinements =
                (refinementParent != null && "1".equals(refinementParent.getProperties().get("DGraph.More")));
        boolean moreRefinementsThanTheLimit =
                dimension.getRefinements().size() > refinementMenuConfig.getLimit();
        // The more link appears only in SOME mode, so a menu already showing ALL or NONE never
        // gets it.
        if ((dimensionHasMoreRefinements || moreRefinementsThanTheLimit)
                && (RefinementsShown.SOME == refinementsShown)
                && refinementMenuConfig.isShowMoreLink()) {
            String dimensionId = refinementMenuConfig.getDimensionId();
            String allConfigValue =
                    dimensionId + " " + RefinementsShown.configName() + ":"
                            + RefinementsShown.ALL;

            NavigationState newNavigationState;
            // In show-more-ids mode only the bare dimension id is appended, and the mode parameter
            // is left untouched. Appending does not check for an id that is already present.
            if (refinementMenuConfig.getUseShowMoreIdsParam()) {
                newNavigationState =
                        addValueToParameter(showMoreParameterName, dimensionId, navigationState);
            } else {
                newNavigationState =
                        removeDimensionIdFromParameter(dynamicConfigName, dimensionId, navigationState);
                newNavigationState =
                        addValueToParameter(dynamicConfigName, allConfigValue, newNavigationState);
            }

            NavigationAction action =
                    new NavigationAction(newNavigationState.toString(),
                                         refinementMenuConfig.getMoreLinkText());
            ActionBuilder.populateNavigationPathDefaults(actionPathProvider, action, pSiteState);
            return action;
        } else {
            return null;
        }
    }

    /**
     * Evaluates the refinement state configuration to determine if the less action is necessary. If so, the method
     * returns a NavigationAction object representing the less action.
     * 
     * @param refinementMenuConfig the RefinementMenuConfig representing the current configuration
     * @param dynamicConfigName the name of the dynamic configuration parameter
     * @param showMoreParameterName dynamic parameter that is used to contain a pipe delimited list of dimension ids to
     *            display in the page request.
     * @param navigationState the NavigationState representing the current navigation state
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object representing the current site context
     * @param actionPathProvider used to generate navigation actions
     * @return a NavigationAction representing a less action, if applicable
     */
    public static NavigationAction createLessAction(RefinementMenuConfig refinementMenuConfig,
                                                    String dynamicConfigName,
                                                    String showMoreParameterName,
                                                    NavigationState navigationState,
                                                    SiteState pSiteState,
                                                    ActionPathProvider actionPathProvider) {
        RefinementsShown refinementsShown =
                RefinementsShown.getValue(refinementMenuConfig.getRefinementsShown());
        if (RefinementsShown.ALL == refinementsShown) {
            String dimensionId = refinementMenuConfig.getDimensionId();
            String lessConfigValue =
                    dimensionId + " " + RefinementsShown.configName() + ":"
                            + RefinementsShown.SOME;
            // The id is removed from both parameters, so collapsing works no matter which
            // mechanism expanded the menu.
            NavigationState newNavigationState =
                    removeDimensionIdFromParameter(showMoreParameterName, dimensionId, navigationState);
            newNavigationState = removeDimensionIdFromParameter(dynamicConfigName, dimensionId, newNavigationState);
            // In show-more-ids mode, removing the id alone is enough to return to the default
            // mode, so no explicit SOME entry is added.
            if (!refinementMenuConfig.getUseShowMoreIdsParam()) {
                newNavigationState =
                        addValueToParameter(dynamicConfigName, lessConfigValue, newNavigationState);
            }

            NavigationAction action =
                    new NavigationAction(newNavigationState.toString(),
                                         refinementMenuConfig.getLessLinkText());
            ActionBuilder.populateNavigationPathDefaults(actionPathProvider, action, pSiteState);
            return action;
        } else {
            return null;
        }
    }

    /**
     * Evaluates the refinement menu configuration to determine if the collapse action is necessary. If so, the method
     * returns a NavigationAction object representing the collapse action.
     * 
     * @param refinementMenuConfig RefinementMenuConfig object which contains the configuration parameters
     * @param dynamicConfigName the name of the dynamic configuration parameter
     * @param showMoreParameterName dynamic parameter that is used to contain a pipe delimited list of dimension ids to
     *            display in the page request.
     * @param navigationState the NavigationState object representing the current navigation state
     * @param pSiteState {@link com.midadex.infront.site.model.SiteState} object representing the current site context
     * @param actionPathProvider used to generate navigation actions
     * @return a NavigationAction representing the collapse action
     */
    public static NavigationAction createCollapseAction(RefinementMenuConfig refinementMenuConfig,
                                                        String dynamicConfigName,
                                                        String showMoreParameterName,
                                                        NavigationState navigationState,
                                                        SiteState pSiteState,
                                                        ActionPathProvider actionPathProvider) {
        RefinementsShown refinementsShown =
                RefinementsShown.getValue(refinementMenuConfig.getRefinementsShown());
        if (!refinementMenuConfig.getUseShowMoreIdsParam()
                && RefinementsShown.NONE != refinementsShown) {
            String dimensionId = refinementMenuConfig.getDimensionId();
            String noneConfigValue =
                    dimensionId + " " + RefinementsShown.configName() + ":"
                            + RefinementsShown.NONE;
            // The id is removed from the show-more list as well, since a lingering id there could
            // otherwise keep the menu expanded.
            NavigationState newNavigationState =
                    removeDimensionIdFromParameter(showMoreParameterName, dimensionId, navigationState);
            newNavigationState = removeDimensionIdFromParameter(dynamicConfigName, dimensionId, newNavigationState);
            newNavigationState = addValueToParameter(dynamicConfigName, noneConfigValue, newNavigationState);
            NavigationAction action = new NavigationAction(newNavigationState.toString());
            ActionBuilder.populateNavigationPathDefaults(actionPathProvider, action, pSiteState);
            return action;
        } else {
            return null;
        }
    }
    
    /**
     * Populates a {@link com.midadex.infront.cartridge.model.Refinement} model object.
     * 
     * @param refinement {@link com.midadex.infront.cartridge.model.Refinement} model object to
     *          populate.
     * @param actionPathProvider {@link com.midadex.infront.navigation.url.ActionPathProvider}
     *          to use to generate navigation actions.
     * @param dimVal {@link com.midadex.navigation.DimVal} object that the {@link
     *          com.midadex.infront.cartridge.model.Refinement} object represents.
     * @param navigationState {@link com.midadex.infront.navigation.NavigationState} object that will
     *          be used to populate the refinement action.
     * @param pSiteState the site state
     */
    public static void populateRefinement(Refinement refinement, 
                                          ActionPathProvider actionPathProvider,
                                          DimVal dimVal,
                                          NavigationState navigationState,
                                          SiteState pSiteState) {
        ActionBuilder.populateNavigationPathDefaults(actionPathProvider, refinement, pSiteState);
        refinement.setCount(getCount(dimVal));
        refinement.setMultiSelect(dimVal.isMultiSelectAnd() || dimVal.isMultiSelectOr());
        refinement.setProperties(createProperties(dimVal));
        refinement.setLabel(dimVal.getName());
        // The refinement's state adds its own id as a navigation filter on top of the given state.
        refinement.setNavigationState(navigationState.selectNavigationFilter(String.valueOf(dimVal.getId())).toString());  
    }
    
    /**
     * Creates a {@link com.midadex.infront.cartridge.model.Refinement} model object.
     * 
     * @param actionPathProvider {@link com.midadex.infront.navigation.url.ActionPathProvider}
     *          to use to generate navigation actions.
     * @param dimVal {@link com.midadex.navigation.DimVal} object that the {@link
     *          com.midadex.infront.cartridge.model.Refinement} object represents.
     * @param navigationState {@link com.midadex.infront.navigation.NavigationState} object that will
     *          be used to populate the refinement action.
     * @param pSiteState the site state
     * @return a {@link com.midadex.infront.cartridge.model.Refinement} model object. 
     */
    public static Refinement createRefinement(ActionPathProvider actionPathProvider,
                                              DimVal dimVal,
                                              NavigationState navigationState,
                                              SiteState pSiteState) {
        Refinement refinement = new Refinement();
        populateRefinement(refinement, actionPathProvider, dimVal, navigationState, pSiteState); 
        return refinement;
    }    
    
    /**
     * Adds a new entry to a pipe delimited dynamic parameter.
     * 
     * For example, adding a value of "4294949704" to a parameter whose current value is "one|two|three"
     * sets that parameter to "one|two|three|4294949704". If the parameter is not set, it is set to the value.
     * 
     * @param parameter the name of the dynamic parameter to modify
     * @param value the value to add to the parameter
     * @param navigationState the current navigation state
     * @return the modified navigation state
     */
    private static NavigationState addValueToParameter(String parameter, String value, NavigationState navigationState) {
        List<String> newValues = new ArrayList<String>();
        String paramValue = navigationState.getParameter(parameter);
        // When the parameter is absent it is created with just the value; no leading pipe is
        // added.
        if (paramValue == null) {
            return navigationState.putParameter(parameter, value);
        }

        // split drops trailing empty strings, so "a|b|" becomes [a, b] and a trailing pipe is not
        // carried into the result.
        String[] pipeSplit = paramValue.split("\\|");
        Collections.addAll(newValues, pipeSplit);
        newValues.add(value);
        navigationState =
                navigationState.putParameter(parameter, StringUtils.join(newValues, "|"));

        return navigationState;
    }

    /**
     * Removes a dimension ID entry from a pipe delimited dynamic parameter.
     * 
     * Every entry whose first space separated token equals the value is removed, as are entries whose first
     * token is empty. For example, removing "2" from a parameter whose current value is "1 x|2 y|3" sets that
     * parameter to "1 x|3". If no entries remain, the parameter is removed.
     * 
     * @param parameter the name of the dynamic parameter to modify
     * @param value the value to remove from the parameter
     * @param navigationState the current navigation state
     * @return the modified navigation state
     */
    private static NavigationState removeDimensionIdFromParameter(String parameter,
                                                                 String value,
                                                                 NavigationState navigationState) {
        List<String> newValues = new ArrayList<String>();
        String paramValue = navigationState.getParameter(parameter);
        if (paramValue == null) {
            return navigationState;
        }

        String[] pipeSplit = paramValue.split("\\|");
        for (String s : pipeSplit) {
            // An entry that starts with a space has an empty first token and is dropped, as is an
            // empty entry, along with entries that match the id.
            String[] splitConfig = s.split(" ");
            if (splitConfig.length > 0) {
                String refId = splitConfig[0].trim();
                if (!("".equals(refId)) && !(refId.equals(value))) {
                    newValues.add(s);
                }
            }
        }

        if (newValues.size() > 0) {
            navigationState =
                    navigationState.putParameter(parameter, StringUtils.join(newValues, "|"));
        } else {
            // The parameter is removed, not set to an empty string, when nothing is left.
            navigationState = navigationState.removeParameter(parameter);
        }

        return navigationState;
    }

}
