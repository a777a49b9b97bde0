/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Dimensions of a result. */
public class DimensionList extends RawCollection<Dimension> {

    Dimension elementAt(int index) {
        return (Dimension) get(index);
    }

    public Dimension getDimension(long dimensionId) {
        for (Dimension dimension : this) {
            if (dimension.getId() == dimensionId) {
                return dimension;
            }
        }
        return null;
    }

    public Dimension getDimension(String dimensionName) {
        for (Dimension dimension : this) {
            if (dimensionName.equals(dimension.getName())) {
                return dimension;
            }
        }
        return null;
    }
}
