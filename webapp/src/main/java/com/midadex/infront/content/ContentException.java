package com.midadex.infront.content;

/**
 * An exception thrown when errors occur during content retrieval.
 */
public class ContentException extends Exception {

  /**
   * Constructs a <code>ContentException</code> with no detail message.
   */
  public ContentException() {

  }

  /**
   * Constructs a <code>ContentException</code> with the specified detail message.
   *
   * @param pMessage the detail message.
   */
  public ContentException(String pMessage) {
    // Checked exception for content retrieval failures; each constructor passes its arguments
    // straight to Exception.
    super(pMessage);
  }


  /**
   * Construct an <code>ContentException</code> with the specified cause.
   *
   * @param pCause the cause.
   */
  public ContentException(Throwable pCause) {
    super(pCause);
  }


  /**
   * Construct a <code>ContentException</code> with the specified detail message and cause.
   *
   * @param pMessage the detail message.
   * @param pCause the cause.
   */
  public ContentException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
