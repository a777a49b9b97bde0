/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** A typed collection with the API's raw positional methods (subclasses may replace the storage). */
abstract class RawCollection<E> extends AbstractCollection<E> {

    private final List<Object> items = new ArrayList<Object>();

    public Object get(int index) {
        return items.get(index);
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

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean add(E element) {
        add(size(), element);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<E> iterator() {
        return listIterator();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ListIterator listIterator() {
        return new AbstractList() {
            public Object get(int index) {
                return RawCollection.this.get(index);
            }

            public int size() {
                return RawCollection.this.size();
            }

            public Object set(int index, Object element) {
                return RawCollection.this.set(index, element);
            }

            public void add(int index, Object element) {
                RawCollection.this.add(index, element);
            }

            public Object remove(int index) {
                return RawCollection.this.remove(index);
            }
        }.listIterator();
    }
}
