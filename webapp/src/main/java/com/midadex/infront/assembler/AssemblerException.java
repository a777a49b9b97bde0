package com.midadex.infront.assembler;

/**
 * Thrown if there is a problem during assembly processing.
 */
public class AssemblerException extends Exception {

    /**
     * Creates a new instance of this class.
     */
    public AssemblerException() {
        // No message and no cause; getMessage returns null for this form.
        super();
    }

    /**
     * Creates a new instance of this class with the specified message.
     * 
     * @param pMessage
     */
    public AssemblerException(final String pMessage) {
        super(pMessage);
    }

    /**
     * Creates a new instance of this class with the specified exception as part of its
     * cause.
     * 
     * @param pCause
     */
    public AssemblerException(final Throwable pCause) {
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
    public AssemblerException(final String pMessage, final Throwable pCause) {
        // Use this form when rethrowing a handler failure so the original stack trace stays
        // attached.
        super(pMessage, pCause);
    }
}
