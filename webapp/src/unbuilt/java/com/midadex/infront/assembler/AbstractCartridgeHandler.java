package com.midadex.infront.assembler;

/**
 * Base abstract cartridge handler for all cartridge handler implementations.
 * Provides some common implementation used by all cartridge handlers. 
 */
public abstract class AbstractCartridgeHandler implements CartridgeHandler<ContentItem> {
    
    /**
     * Simply returns the same ContentItem that was provided as the parameter.
     * Subclasses can override this method as appropriate.
     * 
     * @see com.midadex.infront.assembler.CartridgeHandler#initialize(com.midadex.infront.assembler.ContentItem)
     * @return The same ContentItem from the pContentItem parameter.
     */
    @Override
    public ContentItem initialize(ContentItem pContentItem) throws CartridgeHandlerException {
        // The item passed in is returned unchanged, so preprocess and process in a subclass
        // receive the configured cartridge itself rather than a copy.
        return pContentItem;
    }
    
    /**
     * Does nothing. Subclasses can override this method as appropriate.
     * 
     * @see com.midadex.infront.assembler.CartridgeHandler#preprocess(com.midadex.infront.assembler.ContentItem)
     */
    @Override
    public void preprocess(ContentItem pContentItem) throws CartridgeHandlerException {
    }
}
