/*
 * Turns request parameters into a search adjustments configuration, where one parameter drives
 * both the spelling and phrase suggestion flags.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the search adjustments request parameters onto the
 * properties of a content item.
 */
public class SearchAdjustmentsRequestParamMarshaller extends RequestParamMarshaller {

	public static final String DYM_ENABLED_PARAMETER = "Nty";

  public SearchAdjustmentsRequestParamMarshaller() {
    Map<String, String> map = new HashMap<>();
    // Only this one parameter is mapped.
    map.put(DYM_ENABLED_PARAMETER, SearchAdjustmentsConfig.SPELL_SUGGESTION_ENABLED);
    
    setRequestMap(map);
  }

  @Override
  public ContentItem marshall() {
    ContentItem contentItem = super.marshall();

    // The phrase flag copies the raw spelling value before conversion, so both flags end up with
    // the same boolean from the same parameter.
    contentItem.put(SearchAdjustmentsConfig.PHRASE_SUGGESTION_ENABLED, contentItem.get(SearchAdjustmentsConfig.SPELL_SUGGESTION_ENABLED));
    
    //convert the extracted values to booleans
    convertToBoolean(contentItem, SearchAdjustmentsConfig.SPELL_SUGGESTION_ENABLED);
    convertToBoolean(contentItem, SearchAdjustmentsConfig.PHRASE_SUGGESTION_ENABLED);

    return contentItem;
  }

}
