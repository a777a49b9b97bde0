package com.midadex.infront.assembler;

/**
 * A top level abstract for implementing a cartridge handler.  Subclasses should override a process
 * method to be defined.
 *
 */
public abstract class AbstractCartridgeHandler
    implements CartridgeHandler<ContentItem>
{
    /**
     * Default returns the item unchanged, so subclasses needing no initialization keep the passed
     * instance.
     */
    @Override
    public ContentItem initialize(final ContentItem pContentItem) throws CartridgeHandlerException {
        return pContentItem;
    }

    /**
     * Default does nothing; subclasses override it only when preprocessing is needed.
     */
    @Override
    public void preprocess(final ContentItem pContentItem) throws CartridgeHandlerException {
    }
}
