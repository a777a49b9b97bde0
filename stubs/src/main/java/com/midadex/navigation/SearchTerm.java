/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** One word of a record search. */
public class SearchTerm {

    private final String term;

    SearchTerm(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }
}
