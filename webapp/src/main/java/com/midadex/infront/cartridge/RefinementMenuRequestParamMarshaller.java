package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.support.RefinementMenuParamMarshallerSupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A request param marshaller for the RefinementMenuHandler.
 */
public class RefinementMenuRequestParamMarshaller extends RequestParamMarshaller {

    /**
     * @deprecated show more capability is controlled by the
     * <i>refinementsShown</i> property of {@link RefinementMenuConfig}. To show
     * all refinements, set that property to "all".
     */
    @Deprecated
    public static final String SHOW_MORE = "showMoreIds";
    /**
     * Nrmc: Refinement menu configuration.
     */
    public static final String NAV_REFINEMENT_MENU_CONFIG = "Nrmc";
    /**
     * Whether or not to show why a precedence rule has fired.
     */
    public static final String WHY_PRECEDENCE_RULE_FIRED =
        "whyprecedencerulefired";

    /**
     * Sets up the marshalling configuration.
     */
    public RefinementMenuRequestParamMarshaller() {
        // Maps request parameter names to config keys. showMoreIds and Nrmc keep their own names
        // because override consumes and removes them. whyprecedencerulefired maps to the config's
        // boolean key.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put(SHOW_MORE, SHOW_MORE);
        requestMap.put(NAV_REFINEMENT_MENU_CONFIG, NAV_REFINEMENT_MENU_CONFIG);
        requestMap.put(WHY_PRECEDENCE_RULE_FIRED,
            RefinementMenuConfig.WHY_PRECEDENCE_RULE_FIRED);
        setRequestMap(requestMap);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentItem marshall() {
        ContentItem config = super.marshall();
        // The request value arrives as text and is converted here so that isWhyPrecedenceRuleFired
        // reads a boolean.
        convertToBoolean(config, RefinementMenuConfig.WHY_PRECEDENCE_RULE_FIRED);
        return config;
    }

    /**
     * Intercept configuration to ensure it is set for <i>showMore</i> and
     * <i>refinementsShown</i>.
     * @param configuration Configuration for request parameter overrides
     */
    public void override(ContentItem configuration) {
        // showMoreIds is applied before Nrmc, so when both name this dimension the Nrmc mode wins.
        // putAll then replaces configured values with whatever overrides remain.
        final ContentItem overrides = marshall();
        overrideShowMoreFromDimensionIdList(configuration, overrides);
        overrideDynamicMenuConfig(configuration, overrides);
        configuration.putAll(overrides);
    }

    /**
     * Shows all refinements for the configured dimension when it is listed in
     * the <i>showMoreIds</i> request parameter.
     * <ul>
     *   <li>Only applies if the <i>useShowMoreIdsParam</i> flag is not set or
     *   is set to true.</li>
     *   <li>If configured <i>dimensionId</i> is part of the <i>showMoreIds</i>
     *   request parameter list, then set <i>showMore</i> to true and
     *   <i>refinementsShown</i> to "all"</li>
     *   <li>remove the <i>showMoreIds</i> request parameter</li>
     * </ul>
     *
     * @param configuration Local configuration for the instant handler
     * @param overrides All configurations sent as overrides
     */
    @Deprecated
    private static void overrideShowMoreFromDimensionIdList(
            ContentItem configuration, ContentItem overrides) {
        final String refinementDimensionId = (String) configuration.get(
            RefinementMenuConfig.DIMENSION_ID);
        final Object useShowMoreIdsParam = configuration.get(
            RefinementMenuConfig.USE_SHOW_MORE_IDS_PARAM);
        // Applies only when useShowMoreIdsParam is unset or true, the parameter is present, and
        // the config has a dimension id.
        if ((useShowMoreIdsParam == null || (Boolean) useShowMoreIdsParam)
                && (overrides.containsKey(SHOW_MORE))
                && refinementDimensionId != null) {
            try {
                final String moreParam = (String) overrides.get(SHOW_MORE);
                final Set<String> dimensionIdSet = new HashSet<String>();
                // Pipe-separated ids. For example, "123|456" shows all refinements for dimension
                // 456 and for 123.
                dimensionIdSet.addAll(Arrays.asList(moreParam.split("\\|")));
                if (dimensionIdSet.contains(refinementDimensionId)) {
                    overrides.put(RefinementMenuConfig.SHOW_MORE, true);
                    overrides.put(
                        RefinementMenuConfig.REFINEMENTS_SHOWN,
                        RefinementMenuConfig.RefinementsShown.ALL.toString());
                }
                // Removed whether or not this dimension matched, so the raw parameter never
                // reaches the configuration.
                overrides.remove(SHOW_MORE);
            } catch (Exception e) {
                // Any failure, such as a non-String value, drops the parameter and leaves the mode
                // unchanged.
                overrides.remove(SHOW_MORE);
            }
        }
    }

    /**
     * Given a dimension id, if a refinement menu configuration is present, and
     * a refinement menu configuration by this dimension id exists, then set
     * refinementsShown to the mapped value.
     * @param configuration Local configuration for the instant handler
     * @param overrides All configurations sent as overrides
     */
    private static void overrideDynamicMenuConfig(
            ContentItem configuration, ContentItem overrides) {
        final String refinementDimensionId = (String) configuration.get(
            RefinementMenuConfig.DIMENSION_ID);
        if (overrides.containsKey(NAV_REFINEMENT_MENU_CONFIG)
                && refinementDimensionId != null) {
            final String paramValue = (String) overrides.get(
                NAV_REFINEMENT_MENU_CONFIG);
            // The result is keyed by dimension id, and each value is the mode given under the
            // "show" name.
            final Map<String, String> dimensionIdMap = RefinementMenuParamMarshallerSupport
                    .parseRefinementMenuConfig(paramValue,
                        RefinementMenuConfig.RefinementsShown.configName());
            if (dimensionIdMap.containsKey(refinementDimensionId)) {
                overrides.put(RefinementMenuConfig.REFINEMENTS_SHOWN,
                    dimensionIdMap.get(refinementDimensionId));
            }
            // Removed after use so the raw Nrmc string is not copied into the configuration by
            // putAll.
            overrides.remove(NAV_REFINEMENT_MENU_CONFIG);
        }
    }
}
