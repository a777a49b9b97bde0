/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A URL query string that is not a valid query. */
public class UrlENEQueryParseException extends Exception {

    public UrlENEQueryParseException(String message) {
        super(message);
    }
}
