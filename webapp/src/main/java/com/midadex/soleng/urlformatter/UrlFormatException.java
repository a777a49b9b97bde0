package com.midadex.soleng.urlformatter;

/**
 * Generic exception thrown by a {@link UrlFormatter} object
 */
public class UrlFormatException extends Exception {
    /**
     * Default constructor
     */
    public UrlFormatException() {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param pMessage - The detail message. The detail message is saved for later retrieval by
     *                 the getMessage() method.
     */
    public UrlFormatException(String pMessage) {
        // Only the message is set; getCause will return null.
        super(pMessage);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     * @param pMessage - The detail message (which is saved for later retrieval by the getMessage() method).
     * @param pCause   - The cause (which is saved for later retrieval by the getCause() method). (A
     * null value is permitted, and indicates that the cause is
     * nonexistent or unknown.)
     */
    public UrlFormatException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of (cause==null ?
     * null : cause.toString()) (which typically contains the class and detail message of cause).
     * This constructor is useful for IO exceptions that are little more than wrappers for other
     * throwables.
     *
     * @param pCause - The cause (which is saved for later retrieval by the getCause() method). (A
     * null value is permitted, and indicates that the cause is
     * nonexistent or unknown.)
     */
    public UrlFormatException(Throwable pCause) {
        // This constructor is the one used when another exception is wrapped, so callers can
        // inspect getCause.
        super(pCause);
    }
}
