/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.LinkedHashMap;
import java.util.Map;

/** Key/value information that goes with a query into the engine's log. */
public class ENEQueryInfo {

    private final Map<String, String> entries = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        entries.put(key, value);
    }
}
