package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * A dimension value named by its id (boosted or buried refinements).
 */
public class DvalSpec {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Equality and hash code use only the id, so two specs with the same id count as one in sets
     * and maps.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DvalSpec && EqualsUtil.equals(id, ((DvalSpec) other).id);
    }

    @Override
    public int hashCode() {
        return EqualsUtil.hashCode(id);
    }
}
