/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Key/value information that goes with a query into the engine's log; the stand-in keeps no log. */
public class ENEQueryInfo {

    public void add(String key, String value) {
    }
}
