package com.midadex.content.core;

/**
 * Thrown when a document handler, reader or writer fails to process a document.
 */
public class DocumentHandlerException extends Exception {

    public DocumentHandlerException(String message) {
        super(message);
    }

    /**
     * The message becomes cause.toString(), or null when cause is null.
     */
    public DocumentHandlerException(Throwable cause) {
        super(cause);
    }

    public DocumentHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
