package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A sub class of {@link com.midadex.infront.cartridge.RequestParamMarshaller} which has more logic to convert and
 * handle property from request parameter to <tt>RefinementMenuConfig</tt>.
 */
public class RefinementMenuRequestParamMarshaller extends RequestParamMarshaller {

  public static final String SHOW_MORE = "showMoreIds";
  public static final String WHY_PRECEDENCE_RULE_FIRED = "whyprecedencerulefired";

  public RefinementMenuRequestParamMarshaller() {
    Map<String, String> map = new HashMap<String, String>();
    // The request parameter and the config key share the name "showMoreIds"; override() consumes
    // it and removes it before merging.
    map.put(SHOW_MORE, SHOW_MORE);
    // The lowercase request parameter maps to the camel-case config key that marshall() then
    // converts.
    map.put(WHY_PRECEDENCE_RULE_FIRED, "whyPrecedenceRuleFired");
    setRequestMap(map);
  }

  /**
   * Extends the base class to extract the value of whyprecedencerulefired to boolean
   * {@inheritDoc}
   */
  @Override
  public ContentItem marshall() {
    ContentItem contentItem = (ContentItem) super.marshall();
    // Only "1" or "0" survive as booleans; any other value drops the key so the existing config
    // value is kept.
    convertToBoolean(contentItem, "whyPrecedenceRuleFired");

    return contentItem;
  }

  /**
   * Extends the base class to add logic to determine whether the current RefinementMenu need to be showmore.
   * {@inheritDoc}
   */
  @Override
    public void override(ContentItem  contentItem) {
    // Dispatches to this class's marshall(), so the boolean conversion has already run here.
    ContentItem marshalledConfig = (ContentItem) marshall();

    // Must run before putAll so the raw showMoreIds string never reaches the config and showMore
    // is merged in.
    overrideShowMoreFromDimensionIdList(contentItem, marshalledConfig);
    contentItem.putAll(marshalledConfig);
  }

  /**
   * Determines if the current RefinementMenu needs to show more. If its dimension id is included in the
   * showMoreIds list, then set current config property showMore as true, otherwise do not override it.
   */
  private static void overrideShowMoreFromDimensionIdList(ContentItem source, ContentItem overrides) {
    String dimensionId = (String) source.get("dimensionId");

    // Without a dimensionId the raw showMoreIds entry is left in overrides and gets merged as is.
    if (overrides.containsKey(RefinementMenuRequestParamMarshaller.SHOW_MORE) && dimensionId != null) {
      try {
        String moreParam = (String) overrides.get(RefinementMenuRequestParamMarshaller.SHOW_MORE);
        Set<String> dimensionSet = new HashSet<String>();
        // Ids are pipe-separated, e.g. "10|20" gives {"10","20"}; a dimensionId of "20" matches,
        // "2" does not.
        dimensionSet.addAll(Arrays.asList(moreParam.split("\\|")));

        if (dimensionSet.contains(dimensionId)) {
          // A miss leaves showMore untouched rather than forcing false.
          overrides.put("showMore", true);
        }
        overrides.remove(RefinementMenuRequestParamMarshaller.SHOW_MORE);
      } 
      catch (Exception e) {
        // An empty parameter is stored as null, so split throws here; the key is still removed so
        // nothing leaks into the config.
        overrides.remove(RefinementMenuRequestParamMarshaller.SHOW_MORE);
      }
    }
  }
}
