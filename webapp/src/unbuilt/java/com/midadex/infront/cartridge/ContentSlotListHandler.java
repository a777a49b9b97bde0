package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.ContentItemInitializer;

/**
 * The {@link com.midadex.infront.assembler.CartridgeHandler} used to render the bean for the {@link ContentSlotListConfig}.
 *
 */
public class ContentSlotListHandler implements CartridgeHandler<ContentSlotListConfig>
{

    /**
     * Optional; when null, configs are wrapped without defaults or request overrides.
     */
    private ContentItemInitializer mInitializer;

    public void setContentItemInitializer(ContentItemInitializer initializer) {
        mInitializer = initializer;
    }
    /**
     * @return the initializer used to create the initial configs from the configuration JSON.
     */
    public ContentItemInitializer getContentItemInitializer() {
        return mInitializer;
    }

    /**
     * {@inheritDoc}
     */
    public ContentSlotListConfig initialize(ContentItem pContentItem) throws CartridgeHandlerException {
        // The initializer, when present, runs before wrapping and may mutate the raw item.
        return mInitializer == null ? new ContentSlotListConfig(pContentItem) : new ContentSlotListConfig(mInitializer.initialize(pContentItem));
    }

    /**
     * {@inheritDoc}
     */
    public void preprocess(ContentSlotListConfig pContentItem) throws CartridgeHandlerException {
    }

    /**
     * {@inheritDoc}
     */
    public ContentItem process(ContentSlotListConfig pContentItem) throws CartridgeHandlerException {
        // The config is passed through unchanged as the model.
        return pContentItem;
    }

}
