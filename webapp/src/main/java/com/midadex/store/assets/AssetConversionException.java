package com.midadex.store.assets;

/**
 * Unchecked exception class for asset conversion failures.
 */
public class AssetConversionException extends RuntimeException {
    /**
     * Creates a {@link AssetConversionException}.
     */
    public AssetConversionException() {
        // Unchecked, so conversion failures need no throws declaration along the call chain.
        super();
    }

    /**
     * Creates a {@link AssetConversionException} and associates it with the
     * given message string.
     * @param message message describing the exception.
     */
    public AssetConversionException(String message) {
        super(message);
    }

    /**
     * Creates a {@link AssetConversionException} and associates it with the
     * given message string and cause.
     * @param message message describing the exception.
     * @param cause the cause of the exception.
     */
    public AssetConversionException(String message, Throwable cause) {
        // Keeps the underlying failure as the cause so it appears in stack traces.
        super(message, cause);
    }

    /**
     * Creates a {@link AssetConversionException} and associates it with the
     * given cause.
     * @param cause the cause of the exception.
     */
    public AssetConversionException(Throwable cause) {
        super(cause);
    }
}
