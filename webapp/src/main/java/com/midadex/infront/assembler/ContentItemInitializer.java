package com.midadex.infront.assembler;

/**
 * Public interface for ContentItemInitializers, which initialize content items as part
 * of the assembly process.
 */
public interface ContentItemInitializer {

    /**
     * Initializes the ContentItem as part of the assembly process.
     * 
     * @param pContentItem The content item to initialize
     * @return The initialized content item.
     */
    public abstract ContentItem initialize(final ContentItem pContentItem);
}
