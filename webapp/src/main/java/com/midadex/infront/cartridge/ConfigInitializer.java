package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.ContentItemInitializer;

/**
 * Method-injectable implementation of {@link ContentItemInitializer} that can first
 * merge the incoming content item with defaults to set reasonable values for all
 * cartridge settings before extracting the configuration. It also optionally allows a
 * {@link RequestParamMarshaller} to override configuration properties from the current request.
 */
public class ConfigInitializer implements ContentItemInitializer {
    private ContentItem mDefaults = null;
    private RequestParamMarshaller mRequestParamMarshaller = null;

    public void setDefaults(ContentItem defaults) {
        mDefaults = defaults;
    }

    public void setRequestParamMarshaller(RequestParamMarshaller marshaller) {
        mRequestParamMarshaller = marshaller;
    }

    @Override
    public ContentItem initialize(ContentItem instanceConfig) {
        // Defaults only fill keys the instance lacks, so configured values always win over
        // defaults.
        if (mDefaults != null) addDefaults(instanceConfig, mDefaults);
        
        // Request overrides run after defaults, so a request parameter replaces both configured
        // and default values.
        if (mRequestParamMarshaller != null){
            mRequestParamMarshaller.override(instanceConfig);
        }
        return instanceConfig;
    }

    /**
     * Copies only absent keys; a key present with a null value counts as set and is not replaced.
     */
    protected static void addDefaults(ContentItem contentItem, ContentItem defaults) {
        for (String key: defaults.keySet()) {
            if (!contentItem.containsKey(key)) {
                contentItem.put(key, defaults.get(key));
            }
        }
    }

}
