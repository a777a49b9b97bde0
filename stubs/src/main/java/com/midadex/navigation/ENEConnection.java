/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A connection to the engine: answers queries. */
public interface ENEConnection {

    ENEQueryResults query(ENEQuery query) throws ENEQueryException;
}
