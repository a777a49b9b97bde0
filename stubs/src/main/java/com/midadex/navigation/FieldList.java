/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** Names of the properties a query wants returned. */
public class FieldList extends ArrayList<String> {

    public void addField(String name) {
        add(name);
    }
}
