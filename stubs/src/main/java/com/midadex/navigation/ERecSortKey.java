/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A sort key: a property, ascending or not, and for a geo sort the reference point. */
public class ERecSortKey {

    private final String name;
    private final boolean ascending;
    private double[] reference;

    /** A key used by name only (relevance or stratification). */
    public ERecSortKey(String name) {
        this(name, true);
    }

    public ERecSortKey(String name, boolean ascending) {
        this.name = name;
        this.ascending = ascending;
    }

    public ERecSortKey(String name, boolean ascending, double latitude, double longitude) {
        this(name, ascending);
        this.reference = new double[] {latitude, longitude};
    }

    public String getName() {
        return name;
    }

    public boolean isAscending() {
        return ascending;
    }

    /** Latitude and longitude of a geo sort's reference point, or null. */
    double[] getReference() {
        return reference;
    }
}
