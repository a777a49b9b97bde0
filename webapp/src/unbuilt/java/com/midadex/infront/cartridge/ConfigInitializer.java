package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.ContentItemInitializer;

/**
 * The config Initializer pertaining to {@link ContentItem}.
 *
 */
public class ConfigInitializer implements ContentItemInitializer{

    /**
     * Client or server config defaults.
     */
    private ContentItem mDefaults = null;

    /**
     * The currently registered {@link RequestParamMarshaller}.
     */
    private RequestParamMarshaller mRequestParamMarshaller = null;

    /**
     * Sets the defaults that will be applied to each new config.
     * @param defaults The defaults to apply.
     */
    public void setDefaults(ContentItem defaults) {
        // Keys in these defaults are copied into every config that lacks them.
        mDefaults = defaults;
    }

    /**
     * Sets the request param marshaller. This marshaller will be consulted to
     * override values of each new config.
     *
     * @param marshaller The {@link RequestParamMarshaller} instance.
     */
    public void setRequestParamMarshaller(RequestParamMarshaller marshaller) {
        mRequestParamMarshaller = marshaller;

    }

    /**
     * {@inheritDoc}
     */
    public ContentItem initialize(ContentItem instanceConfig)
    {
        // Defaults go in first so the marshaller's request values can replace them afterwards.
        if (mDefaults != null) {
            addDefaults(instanceConfig, mDefaults);
        }

        if (mRequestParamMarshaller != null) {
            mRequestParamMarshaller.override(instanceConfig);
        }

        // The same instance is changed in place and returned, not a copy.
        return instanceConfig;
    }

    /**
     * Adds defaults into a {@link ContentItem}.
     *
     * @param contentItem The content item that is to be initialized - this could be a prop of the config or the config itself
     * @param defaults The defaults that should be applied to the {@link ContentItem}
     */
    protected static void addDefaults(ContentItem contentItem, ContentItem defaults) {

        //go through the defaults applying defaults that are not present
        for (String key : defaults.keySet()) {
            // Keys already present are kept, even when their value is null, so explicit settings
            // always win over defaults.
            if (!contentItem.containsKey(key)) {

                // put the default for the missing key
                contentItem.put(key, defaults.get(key));

            }
        }
    }
}
