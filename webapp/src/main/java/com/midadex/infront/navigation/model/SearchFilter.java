/*
 * Pairs a search key with the terms to match and an optional MatchMode. key and terms must pass
 * the inherited null check in their setters, while the mode may stay null, which is what the
 * two-argument constructor passes. Equality and hashing use terms, key and mode in the same order.
 */
package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * Represents a search filter applied to a discoverable data item.
 */
public class SearchFilter extends Filter {

    private String key;
    private String terms;
    /**
     * No null check here: a null mode is allowed and toString prints it as null.
     */
    private MatchMode mode;

    public SearchFilter() {
    }

    public SearchFilter(String key, String terms) {
        // Delegates with a null mode, so the result equals a filter built with the three-argument
        // form and mode null.
        this(key, terms, null);
    }

    public SearchFilter(String key, String terms, MatchMode mode) {
        setKey(key);
        setTerms(terms);
        setMatchMode(mode);
    }

    public String getTerms() {
        return terms;
    }

    public String getKey() {
        return key;
    }

    public MatchMode getMatchMode() {
        return mode;
    }

    public void setKey(String key) {
        verifyNotNull("key", key);
        this.key = key;
    }

    public void setTerms(String terms) {
        verifyNotNull("terms", terms);
        this.terms = terms;
    }

    public void setMatchMode(MatchMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SearchFilter) {
            SearchFilter otherSearchFilter = (SearchFilter) other;
            return EqualsUtil.equals(terms, otherSearchFilter.terms)
                    && EqualsUtil.equals(key, otherSearchFilter.key)
                    && EqualsUtil.equals(mode, otherSearchFilter.mode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int seed = 17;
        int multiplier = 37;
        int result = seed;
        result = multiplier * result + EqualsUtil.hashCode(terms);
        result = multiplier * result + EqualsUtil.hashCode(key);
        result = multiplier * result + EqualsUtil.hashCode(mode);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SearchFilter").append(" [");
        builder.append("key=").append(this.key);
        builder.append(", terms=").append(this.terms);
        // A non-null mode appears through MatchMode.toString, in lower case, so ALLPARTIAL prints
        // as allpartial.
        builder.append(", mode=").append(this.mode);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public SearchFilter clone() {
        return (SearchFilter) super.clone();
    }
}
