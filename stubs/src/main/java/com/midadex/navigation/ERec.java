/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A record: its spec (id), its properties and its dimension values. */
public class ERec {

    protected String specification;
    protected PropertyMap attributes = new PropertyMap();
    protected AssocDimLocationsList descriptorGroups = new AssocDimLocationsList();

    public String getSpec() {
        return specification;
    }

    public PropertyMap getProperties() {
        return attributes;
    }

    public AssocDimLocationsList getDimValues() {
        return descriptorGroups;
    }
}
