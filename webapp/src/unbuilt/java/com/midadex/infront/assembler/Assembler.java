package com.midadex.infront.assembler;

import com.midadex.infront.assembler.event.AssemblerEventListener;

/**
 * Public abstraction for the Assembler. Implementations of this interface will process
 * {@link ContentItem}s as documented in their respective implementations.
 */
public interface Assembler {
    
    /**
     * Applies the assembler for the specified {@link ContentItem}
     * @param pContentItem the content item to assemble.
     * 
     * @return The final assembled content item.
     * 
     * @throws AssemblerException thrown if there is a problem when trying to assemble the
     * ContentItem.
     */
    public abstract ContentItem assemble(final ContentItem pContentItem)
        throws AssemblerException;
    
    
    /**
     * Adds the specified {@link AssemblerEventListener}
     * 
     * @param pListener
     */
    public abstract void addAssemblerEventListener(final AssemblerEventListener pListener);
    
    /**
     * Removes the specified {@link AssemblerEventListener}
     * 
     * @param pListener
     */
    public abstract void removeAssemblerEventListener(final AssemblerEventListener pListener);
}
