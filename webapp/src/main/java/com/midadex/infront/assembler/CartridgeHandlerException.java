package com.midadex.infront.assembler;

/**
 * Thrown if there is a problem with a Cartridge Handler process or its processing cycle.
 */
public class CartridgeHandlerException extends Exception {

    /**
     * Creates a new instance of this class.
     */
    public CartridgeHandlerException() {
        // No message and no cause; getMessage returns null for this form.
        super();
    }

    /**
     * Creates a new instance of this class with the specified message.
     * 
     * @param pMessage the exception message.
     */
    public CartridgeHandlerException(final String pMessage) {
        super(pMessage);
    }

    /**
     * Creates a new instance of this class with the specified exception as part of its
     * cause.
     * 
     * @param pCause the exception cause.
     */
    public CartridgeHandlerException(final Throwable pCause) {
        // With only a cause, the message is taken from the cause's toString, or null when the
        // cause is null.
        super(pCause);
    }

    /**
     * Creates a new instance of this class with the specified message and exception cause.
     * 
     * @param pMessage
     * @param pCause
     */
    public CartridgeHandlerException(final String pMessage, final Throwable pCause) {
        // Use this form when wrapping a failure so the original stack trace stays attached.
        super(pMessage, pCause);
    }
}
