package com.midadex.infront.assembler.event;

import com.midadex.infront.assembler.Assembler;
import com.midadex.infront.assembler.CartridgeHandler;
import com.midadex.infront.assembler.ContentItem;

import java.util.EventObject;

/**
 * Base class for all {@link Assembler} events.
 */
public class AssemblerEvent extends EventObject {

    private ContentItem contentItem;
    private CartridgeHandler<?> cartridgeHandler;
    private Throwable error;

    /**
     * Creates a new instance of this class.
     * 
     * @param pSource The assembler that is the source of the event
     */
    public AssemblerEvent(final Assembler pSource, final ContentItem pContentItem,
            final CartridgeHandler<?> pCartridgeHandler, final Throwable pError) {
        // EventObject throws IllegalArgumentException on a null source, so an assembler is always
        // required.
        super(pSource);

        contentItem = pContentItem;
        cartridgeHandler = pCartridgeHandler;
        // Content item, handler and error may each be null, for example on events that are not
        // tied to a single cartridge.
        error = pError;
    }

    /**
     * Gets the assembler that is the source of the event
     * @return The assembler involved in this event
     */
    public Assembler getAssembler() {
        // The cast never fails, because the constructor accepts only an Assembler as the source.
        return (Assembler) getSource();
    }

    /**
     * @return the contentItem
     */
    public ContentItem getContentItem() {
        return contentItem;
    }

    /**
     * @return the cartridgeHandler
     */
    public CartridgeHandler<?> getCartridgeHandler() {
        return cartridgeHandler;
    }

    /**
     * @return the error
     */
    public Throwable getError() {
        return error;
    }
}
