package com.midadex.infront.navigation;

/**
 * Checked exception used throughout the Navigation API.
 */
public class NavigationException extends Exception {

	/**
	 * Constructs a new navigation exception with {@code null} as its detail message. The cause is not initialized, and
	 * may subsequently be initialized by a call to {@link #initCause}.
	 */
	public NavigationException() {
		// do nothing
	}

	/**
	 * Constructs a new navigation exception with the specified detail message. The cause is not initialized, and may
	 * subsequently be initialized by a call to {@link #initCause}.
	 *
	 * @param pMessage the detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
	 *            method.
	 */
	public NavigationException(String pMessage) {
		// A null message is kept as given.
		super(pMessage);
	}

	/**
	 * Constructs a new navigation exception with the specified cause and a detail message of {@code (cause==null ?
	 * null : cause.toString())} (which typically contains the class and detail message of cause).
	 *
	 * @param pCause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A {@code null}
	 *            value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public NavigationException(Throwable pCause) {
		// Passing null leaves both the cause and the message null.
		super(pCause);
	}

	/**
	 * Constructs a new navigation exception with the specified detail message and cause.
	 * <p>
	 * Note that the detail message associated with {@code pCause} is <i>not</i> automatically incorporated into this
	 * exception's detail message.
	 *
	 * @param pMessage the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
	 * @param pCause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A {@code null}
	 *            value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public NavigationException(String pMessage, Throwable pCause) {
		// Pass a message that includes the cause's text if that text should appear.
		super(pMessage, pCause);
	}
}
