/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A record search: a key (property or interface), the terms and options ("mode+matchall"). */
public class ERecSearch {

    private final String key;
    private final String terms;
    private final String opts;

    public ERecSearch(String key, String terms) {
        this(key, terms, null);
    }

    public ERecSearch(String key, String terms, String opts) {
        this.key = key;
        this.terms = terms;
        this.opts = opts;
    }

    public String getKey() {
        return key;
    }

    public String getTerms() {
        return terms;
    }

    public String getOpts() {
        return opts;
    }
}
