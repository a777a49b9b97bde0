/*
 * Turns navigation engine dimension values into cartridge model objects: refinements, breadcrumb
 * ancestors and dimension search values. Each builder copies a value's name as the label, its
 * properties minus the two bin-count keys, and for refinements and ancestors a navigation state
 * string with that value's id selected. Counts are read from the bin properties and parsed to an
 * Integer. Site root and content paths come from the ActionPathProvider only when one is given.
 * All methods are static and share no state, so they can be called in any order.
 */
package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.model.Ancestor;
import com.midadex.infront.cartridge.model.DimensionSearchValue;
import com.midadex.infront.cartridge.model.JsonAttribute;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.Refinement;
import com.midadex.infront.cartridge.model.StringAttribute;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.util.deserial.JsonDeserializer;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.navigation.Dimension;
import com.midadex.navigation.PropertyMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefinementBuilder {

  /**
   * Creates a new HashMap and populates it with properties from the DimVal.
   * <p/>
   * Properties that we ignore are DGraph.AggrBins, DGraph.Bins
   *
   * @param dimVal properties from this dimVal will be added to the new HashMap.
   */
  public static Map<String, String> createProperties(DimVal dimVal) {
    Map<String, String> extraProps = new HashMap<String, String>();

    PropertyMap propertiesMap = dimVal.getProperties();
    for (String key : propertiesMap.keySet()) {
      // The two bin-count keys are excluded here; getCount reads them separately as a number.
      if (!key.equals("DGraph.AggrBins") && !key.equals("DGraph.Bins")) {
        StringAttribute strAttr = new StringAttribute();
        // All values stored under the key are gathered into one StringAttribute and rendered with
        // a comma separator.
        strAttr.addAll(propertiesMap.getValues(key));
        extraProps.put(key, strAttr.toString(","));
      }
    }

    return extraProps;
  }

  public static List<Ancestor> createAncestors(
      ActionPathProvider pathProvider, DimValList completePath,
      NavigationState navState,
      boolean skipFirst, boolean clearSearch
  ) {
    List<Ancestor> resultAncestors = new ArrayList<Ancestor>(completePath.size());
    // With skipFirst set the loop starts at index 1, so a three-entry path yields two ancestors;
    // the list capacity is still the full path size.
    for (int k = skipFirst ? 1 : 0; k < completePath.size(); k++) {
      DimVal dimVal = (DimVal) completePath.get(k);
      Ancestor ancestor = new Ancestor();
      populateNavigationPathDefaults(pathProvider, ancestor);
      ancestor.setLabel(dimVal.getName());
      ancestor.setProperties(createProperties(dimVal));
      NavigationState nav = navState;
      // When clearSearch is set, each ancestor link drops the current search filters before
      // selecting its own value.
      if (clearSearch) {
        nav = navState.clearSearchFilters();
      }
      // The link is the base state with this value's id added as a navigation filter, turned into
      // its string form.
      ancestor.setNavigationState(nav
          .selectNavigationFilter(String.valueOf(dimVal.getId())).toString());
      resultAncestors.add(ancestor);
    }
    return resultAncestors;
  }

  public static List<Ancestor> createAncestors(
      ActionPathProvider pathProvider, DimValList completePath,
      NavigationState navState
  ) {
    // This form skips the first path entry and keeps the current search filters.
    return createAncestors(pathProvider, completePath, navState, true, false);
  }

  /**
   * Create a list of ancestors from a DimLocation.
   *
   * @param pathProvider The path provider or null.
   * @param dimLocation  the DimLocation.
   * @param navState     the NavigationState.
   */
  public static List<Ancestor> createAncestors(
      ActionPathProvider pathProvider, DimLocation dimLocation,
      NavigationState navState
  ) {
    // Every ancestor of a DimLocation is kept, and each link clears any search filters.
    return createAncestors(pathProvider, dimLocation.getAncestors(), navState, false,
        true);
  }

  /**
   * Returns if a Dimension is multi select
   *
   * @param dimension the dimension to test
   * @return if the rootDimValue is multi select
   */
  public static boolean getIsMultiSelect(Dimension dimension) {
    // The root counts as multi-select if it is either the AND or the OR kind.
    return dimension.getRoot().isMultiSelectAnd() || dimension.getRoot().isMultiSelectOr();
  }

  /**
   * Returns the parsed DGraph.WhyPrecedenceRuleFired property of the given Dimension's root.
   *
   * @param dimension the Dimension whose property map we're interested in.
   * @return the parsed property, or null if it is not set.
   */
  public static JsonAttribute getWhyPrecedenceRuleFired(Dimension dimension) {
    // The property is cast to String, and an absent key yields null.
    String jsonString = (String) dimension.getRoot().getProperties()
        .get("DGraph.WhyPrecedenceRuleFired");
    if (jsonString != null) {
      try {
        JsonDeserializer deserializer = new JsonDeserializer(new StringReader(jsonString));
        Object o = deserializer.deserialize();
        return new JsonAttribute(o);
      } catch (Exception e) {
        // Any parse failure becomes an unchecked exception carrying the raw text, so callers need
        // no checked handling.
        throw new RuntimeException("Cannot parse \"whytrigger\" : \"" + jsonString + "\"",
            e);
      }
    } else {
      return null;
    }
  }

  public static Integer getCount(DimVal dval) {
    // The aggregated bin count wins over the plain one: with AggrBins "12" and Bins "40" the
    // result is 12. A value that is not a whole number makes parseInt throw NumberFormatException.
    Object count = dval.getProperties().get("DGraph.AggrBins");
    if (count == null) {
      count = dval.getProperties().get("DGraph.Bins");
    }
    return (count == null) ? null : Integer.parseInt(count.toString());
  }

  public static DimensionSearchValue createDimensionSearchValue(
      ActionPathProvider pathProvider, DimLocation dimLocation,
      NavigationState navigationState, boolean showCount
  ) {

    DimensionSearchValue dimSearchValue = new DimensionSearchValue();
    populateNavigationPathDefaults(pathProvider, dimSearchValue);

    dimSearchValue.setAncestors(createAncestors(pathProvider, dimLocation, navigationState));
    // Without showCount this method never sets the count on the search value.
    if (showCount) {
      dimSearchValue.setCount(getCount(dimLocation.getDimValue()));
    }
    // Multi-select comes from the location's own value here, not from the dimension root as in
    // getIsMultiSelect.
    dimSearchValue.setMultiSelect(dimLocation.getDimValue().isMultiSelectAnd()
        || dimLocation.getDimValue().isMultiSelectOr());
    dimSearchValue.setProperties(createProperties(dimLocation.getDimValue()));
    dimSearchValue.setLabel(dimLocation.getDimValue().getName());

    return dimSearchValue;
  }

  public static Refinement createRefinement(
      ActionPathProvider pathProvider, DimVal dimVal,
      NavigationState navigationState
  ) {
    Refinement refinement = new Refinement();
    populateNavigationPathDefaults(pathProvider, refinement);
    refinement.setCount(RefinementBuilder.getCount(dimVal));
    refinement.setMultiSelect(dimVal.isMultiSelectAnd() || dimVal.isMultiSelectOr());
    refinement.setProperties(RefinementBuilder.createProperties(dimVal));
    refinement.setLabel(dimVal.getName());
    // Unlike the DimLocation ancestors, a refinement keeps the search filters of the given state.
    refinement.setNavigationState(navigationState
        .selectNavigationFilter(String.valueOf(dimVal.getId())).toString());
    return refinement;
  }

  private static void populateNavigationPathDefaults(ActionPathProvider pathProvider,
      NavigationAction action) {
    // With a null provider this method leaves the site root and content paths unset.
    if (pathProvider != null) {
      action.setSiteRootPath(pathProvider.getDefaultNavigationActionSiteRootPath());
      action.setContentPath(pathProvider.getDefaultNavigationActionContentPath());
    }
  }
}
