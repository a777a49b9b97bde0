/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A query the engine could not answer. */
public class ENEQueryException extends Exception {

    public ENEQueryException(String message) {
        super(message);
    }
}
