package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a request parameter marshaller for the dimension search cartridge handler.
 *
 * Note: this marshaller maps the request parameter "Dy" to the enabled configuration value.
 *
 * @see #DIM_SEARCH_ENABLED
 *
 */
public class DimensionSearchResultsRequestParamMarshaller extends RequestParamMarshaller {

    /**
     * Request parameter to enable dimension search.
     */
    public static final String DIM_SEARCH_ENABLED = "Dy";

    /**
     * Constructs the request parameter marshaller for dimension records.
     */
    public DimensionSearchResultsRequestParamMarshaller() {
        // Maps the request parameter Dy onto the config's enabled property.
        final Map<String, String> map = new HashMap<String, String>();

        map.put(DIM_SEARCH_ENABLED, DimensionSearchResultsConfig.ENABLED);

        setRequestMap(map);
    }

    /**{@inheritDoc}**/
    @Override
    public ContentItem marshall() {
        // The base marshaller yields string values, so enabled is turned into a boolean to match
        // getBooleanProperty on the config.
        ContentItem contentItem = super.marshall();

        // Convert the enabled parameter to a boolean.
        convertToBoolean(contentItem, DimensionSearchResultsConfig.ENABLED);

        return contentItem;
    }
}
