/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A group of dimensions. */
public class DimGroup extends RawList {

    protected DimensionList navs = new DimensionList();
    protected String name;
    protected long id;

    public Object get(int index) {
        return navs.get(index);
    }

    public int size() {
        return navs.size();
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setId(long id) {
        this.id = id;
    }
}
