/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Records grouped by a rollup key: the spec is the key's value. */
public class AggrERec {

    protected String specification;
    protected ERec rep;
    protected PropertyMap attributes = new PropertyMap();
    protected long numBins;
    protected ERecList bins = new ERecList();

    public String getSpec() {
        return specification;
    }

    public ERec getRepresentative() {
        return rep;
    }

    public PropertyMap getProperties() {
        return attributes;
    }

    public ERecList getERecs() {
        return bins;
    }

    public long getTotalNumERecs() {
        return numBins;
    }
}
