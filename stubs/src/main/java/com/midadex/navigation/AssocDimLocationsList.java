/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** The dimension values of a record: one {@link AssocDimLocations} per dimension. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AssocDimLocationsList implements Iterable<AssocDimLocations> {

    private final RawList view = new RawList() {
        public Object get(int index) {
            return AssocDimLocationsList.this.get(index);
        }

        public int size() {
            return AssocDimLocationsList.this.size();
        }

        public Object set(int index, Object element) {
            return AssocDimLocationsList.this.set(index, element);
        }

        public void add(int index, Object element) {
            AssocDimLocationsList.this.add(index, element);
        }

        public Object remove(int index) {
            return AssocDimLocationsList.this.remove(index);
        }
    };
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

    public boolean add(Object element) {
        add(size(), element);
        return true;
    }

    public boolean addAll(Collection elements) {
        for (Object element : elements) {
            add(element);
        }
        return !elements.isEmpty();
    }

    public ListIterator listIterator() {
        return view.listIterator();
    }

    @Override
    public Iterator<AssocDimLocations> iterator() {
        return listIterator();
    }

    public AssocDimLocations getAssocDimLocations(String dimensionName) {
        for (AssocDimLocations locations : this) {
            if (dimensionName.equals(locations.getDimRoot().getName())) {
                return locations;
            }
        }
        return null;
    }

    public AssocDimLocations getAssocDimLocations(long dimensionId) {
        for (AssocDimLocations locations : this) {
            if (locations.getDimRoot().getId() == dimensionId) {
                return locations;
            }
        }
        return null;
    }
}
