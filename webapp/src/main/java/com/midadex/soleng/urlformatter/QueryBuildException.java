/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception.
 */
package com.midadex.soleng.urlformatter;

public class QueryBuildException extends Exception {
    public QueryBuildException() {
    }

    public QueryBuildException(String pMessage) {
        super(pMessage);
    }

    public QueryBuildException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    /**
     * With only a cause, the message becomes the cause's toString, or null.
     */
    public QueryBuildException(Throwable pCause) {
        super(pCause);
    }
}
