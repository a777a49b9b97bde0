package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.RefinementMenuConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides utility methods dealing with the marshalling of key parameter values used 
 * for configuring and laying out a {@link com.midadex.infront.cartridge.RefinementMenu}.
 * 
 */
public class RefinementMenuParamMarshallerSupport {

    /**
     * Extracts the Refinement menu mode token parameters from the pipe delimited
     * <code>refinementsShownOverrideConfigParams</code> string value and places them in a map for easy retrieval. 
     * 
     * @param refinementsShownOverrideConfigParams pipe delimited entries of the form "dimensionId name:mode"
     * @param refinementsShownConfigParam the name that an entry's config token must carry to be used
     * @return map containing the dimension ids and corresponding menu modes for each
     */
    public static Map<String, String> parseRefinementMenuConfig(String refinementsShownOverrideConfigParams,
                                                                String refinementsShownConfigParam) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // A null input string throws NullPointerException. Entries without a space or a colon are
        // skipped silently.
        String[] pipeSplit = refinementsShownOverrideConfigParams.split("\\|");
        for (String configValue : pipeSplit) {
            String[] spaceSplit = configValue.split(" ");
            if (spaceSplit.length > 1) {
                String dimensionId = spaceSplit[0];
                String[] refinementsShownConfig = spaceSplit[1].split(":");
                // Only entries whose config token name matches the expected name are used; entries
                // carrying other names are ignored.
                if (refinementsShownConfig.length > 1 && refinementsShownConfigParam.equals(refinementsShownConfig[0])) {
                    // If there IS a configuration, then let's interpret it
                    try {
                        // Modes are normalized through the enum's toString. A later duplicate id
                        // overwrites the earlier one but keeps its original insertion position.
                        map.put(dimensionId, RefinementMenuConfig.RefinementsShown.getValue(refinementsShownConfig[1]).toString());
                    } catch (IllegalArgumentException e) {
                        // invalid modes are skipped
                    }
                }
            }
        }
        return map;
    }
}
