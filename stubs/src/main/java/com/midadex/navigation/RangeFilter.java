/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A range filter: "prop|LT v", "prop|LTEQ v", "prop|GT v", "prop|GTEQ v", "prop|BTWN a b", "prop|GCLT lat,lon r". */
public class RangeFilter {

    private final String spec;

    public RangeFilter(String spec) {
        this.spec = spec;
    }

    @Override
    public String toString() {
        return spec;
    }
}
