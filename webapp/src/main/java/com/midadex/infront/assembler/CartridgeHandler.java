package com.midadex.infront.assembler;

/**
 * Common interface that must be implemented by all CartridgeHandlers.
 * 
 * The interface methods initialize, preprocess and process are invoked sequentially
 * for the same instance of a CartridgeHandler.
 * 
 * @param <T> the subclass of {@link ContentItem} supported in initialize, preprocess and process 
 */
public interface CartridgeHandler<T extends ContentItem> {

    /**
     * Initialize is done for this configured ContentItem (cartridge) with all of its descendants
     * (if present).
     
     * @param pContentItem the configured root-cartridge is passed as a parameter
     * @return prepared ContentItem object used as a input for the {@link #preprocess(ContentItem)} method
     * @throws CartridgeHandlerException
     */
   T initialize(final ContentItem pContentItem) throws CartridgeHandlerException;
    
   /**
     * The preprocessing phase is the last step before {@link #process(ContentItem)} is executed.
     * It can prepare upstream data and initialize the process phase by the data. 
     * 
     * @param pContentItem the object to preprocess.
     * @throws CartridgeHandlerException
     */
   void preprocess(final T pContentItem) throws CartridgeHandlerException;
    
    /**
     * Process is done for this configured ContentItem (cartridge) with all of its descendants
     * (if present).
     * 
     * @param pContentItem the content item to process
     * @return The processed content item.
     * @throws CartridgeHandlerException
     */
    ContentItem process(final T pContentItem) throws CartridgeHandlerException;
    
}
