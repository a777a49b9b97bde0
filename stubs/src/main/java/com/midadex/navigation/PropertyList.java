/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

/** The entries of a {@link PropertyMap}: a list that is also its entry set. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PropertyList extends AbstractList implements Set {

    protected List list;

    PropertyList() {
        list = new ArrayList();
    }

    PropertyList(Collection c) {
        list = new ArrayList(c);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    public void add(int index, Object element) {
        list.add(index, element);
    }

    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public Spliterator spliterator() {
        return Spliterators.spliterator(this, Spliterator.ORDERED);
    }
}
