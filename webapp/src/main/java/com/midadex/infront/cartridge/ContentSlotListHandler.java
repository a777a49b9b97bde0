/*
 * Turns a raw content item into a ContentSlotListConfig, first passing it through the optional
 * initializer when one is set. Preprocess does nothing, and process returns the config as it is.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.ContentItemInitializer;

public class ContentSlotListHandler implements CartridgeHandler<ContentSlotListConfig>{
    
    private ContentItemInitializer mInitializer;
    
    public void setContentItemInitializer(ContentItemInitializer initializer) {
        mInitializer = initializer;
    }

    public ContentItemInitializer getContentItemInitializer() {
        return mInitializer;
    }

    @Override
    public ContentSlotListConfig initialize(ContentItem pContentItem)
            throws CartridgeHandlerException {
        // With an initializer, the item it returns is what gets wrapped; that item may be the same
        // object changed in place.
        return mInitializer == null? new ContentSlotListConfig(pContentItem) : new ContentSlotListConfig(mInitializer.initialize(pContentItem));
    }

    @Override
    public void preprocess(ContentSlotListConfig pContentItem)
            throws CartridgeHandlerException {
    }

    @Override
    public ContentItem process(ContentSlotListConfig pContentItem)
            throws CartridgeHandlerException {
        return pContentItem;
    }

}
