package com.midadex.infront.assembler;

import com.midadex.infront.assembler.event.AssemblerEventListener;

/**
 * An Assembler assembles content from one or more layout resources to a
 * single root to offer them as a coherent resource for presentation.
 *
 */
public interface Assembler {

    //
    // Topics
    //

    /** Topics this source publishes events to */
    public static final String TOPIC_ASSEMBLE = Assembler.class.getName() + "_Assemble";

    //
    // Methods
    //

    /**
     * Assemble the provided content item.  The actual implementation
     * of assembly can vary between implementations of the assembler but
     * all assemblers must fulfill the interface contract.
     *
     * @param pContentItem the root content item of a resource
     *                     composition to be assembled
     * @return the root of the assembled resource
     */
    public ContentItem assemble(ContentItem pContentItem)
        throws AssemblerException;

    /**
     * Adds the specified listener to receive Assembler events.
     *
     * @param pListener the listener to add
     */
    public void addAssemblerEventListener(AssemblerEventListener pListener);

    /**
     * Removes the specified listener from receiving Assembler events.
     *
     * @param pListener the listener to remove
     */
    public void removeAssemblerEventListener(AssemblerEventListener pListener);
}
