/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A merchandising supplement of a result. */
public class Supplement {

    protected PropertyMap attributes = new PropertyMap();
    protected ERecList seeBins = new ERecList();
    protected NavigationRefsList seeNodes = new NavigationRefsList();

    public PropertyMap getProperties() {
        return attributes;
    }

    public ERecList getERecs() {
        return seeBins;
    }

    public NavigationRefsList getNavigationRefs() {
        return seeNodes;
    }
}
