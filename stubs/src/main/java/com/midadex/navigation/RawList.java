/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A raw list of the API's result objects (subclasses may replace the storage). */
@SuppressWarnings({"rawtypes", "unchecked"})
abstract class RawList extends AbstractList {

    private final List items = new ArrayList();

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public Object set(int index, Object element) {
        return items.set(index, element);
    }

    public void add(int index, Object element) {
        items.add(index, element);
    }

    public Object remove(int index) {
        return items.remove(index);
    }
}
