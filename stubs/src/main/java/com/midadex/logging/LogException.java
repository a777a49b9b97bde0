/* Stand-in for the log server's client library, written from the project's callers. */
package com.midadex.logging;

/** An entry the connection could not take. */
public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }
}
