/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.List;

/** A corrected query, word by word. */
public class SuggestedQuery {

    private final List<String> terms;

    SuggestedQuery(List<String> terms) {
        this.terms = terms;
    }

    public List<String> getTerms() {
        return terms;
    }
}
