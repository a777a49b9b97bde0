package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.support.RefinementMenuParamMarshallerSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Marshalls request parameters to a {@link NavigationContainerConfig}.
 */
public class NavigationContainerRequestParamMarshaller extends RequestParamMarshaller {
  /**
   * @deprecated use the {@link #NAV_REFINEMENT_MENU_CONFIG} parameter instead
   */
  @Deprecated
  public static final String SHOW_MORE = NavigationContainerConfig.SHOW_MORE ;
  /**
   * Request parameter name for the refinement menu configuration.
   */
  public static final String NAV_REFINEMENT_MENU_CONFIG = "Nrmc";
  /** Request parameter name for the WHY_PRECEDENCE_RULE_FIRED flag. */
  public static final String WHY_PRECEDENCE_RULE_FIRED = "whyprecedencerulefired";

  /**
   * Creates a new instance of this class mapping the request parameters to their
   * configuration properties.
   */
  public NavigationContainerRequestParamMarshaller() {
    Map<String, String> map = new HashMap<String, String>();

    // The deprecated showMoreIds parameter maps to the config property of the same name.
    map.put(SHOW_MORE, SHOW_MORE);
    map.put(NAV_REFINEMENT_MENU_CONFIG, NAV_REFINEMENT_MENU_CONFIG);
    // The lowercase request parameter is mapped onto the camel-case config property.
    map.put(WHY_PRECEDENCE_RULE_FIRED, NavigationContainerConfig.WHY_PRECEDENCE_RULE_FIRED);
    setRequestMap(map);
  }

  /**
   * Construct a content item from the request parameters used to
   * generate the current page state.
   */
  @Override
  public ContentItem marshall() {
    ContentItem contentItem = super.marshall();

    // Convert IDs property from string to list
    convertToList(contentItem, SHOW_MORE);
    // Conversions run after super.marshall() because they rewrite the raw string values it copied
    // from the request.
    convertToBoolean(contentItem, NavigationContainerConfig.WHY_PRECEDENCE_RULE_FIRED);
    convertToDimensionListToMap(contentItem);

    return contentItem;
  }

  private static void convertToDimensionListToMap(ContentItem overrides) {
    if (overrides.containsKey(NAV_REFINEMENT_MENU_CONFIG)) {
      // If the param exists, see what value it holds.
      String paramValue = (String) overrides.get(NAV_REFINEMENT_MENU_CONFIG);
      // The Nrmc value is parsed into a dimension id to mode map stored as refinementsShown, the
      // form getRefinementsShown() accepts.
      Map<String, String> dimensionIdMap = RefinementMenuParamMarshallerSupport.parseRefinementMenuConfig(
          paramValue, RefinementMenuConfig.RefinementsShown.configName());
      overrides.put(NavigationContainerConfig.REFINEMENTS_SHOWN, dimensionIdMap);
      // remove the Nrmc string mapping since both Nrmc and refinementsShown means the same thing
      overrides.remove(NAV_REFINEMENT_MENU_CONFIG);
    }
  }

}
