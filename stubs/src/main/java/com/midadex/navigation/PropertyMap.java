/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Multi-valued string properties; get(key) gives the first value, getValues(key) all of them. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PropertyMap extends AbstractMap {

    private final PropertyList entries = new PropertyList();

    public PropertyMap() {
    }

    @Override
    public Set entrySet() {
        return entries;
    }

    @Override
    public Set<String> keySet() {
        Set<String> keys = new LinkedHashSet<String>();
        for (Object entry : entrySet()) {
            keys.add((String) ((Property) entry).getKey());
        }
        return keys;
    }

    @Override
    public Object put(Object key, Object value) {
        entries.add(new Property((String) key, (String) value));
        return null;
    }

    /** All values of a key, or null when there are none. */
    public Collection getValues(String key) {
        List values = new ArrayList();
        for (Object entry : entrySet()) {
            if (key.equals(((Property) entry).getKey())) {
                values.add(((Property) entry).getValue());
            }
        }
        return values.isEmpty() ? null : values;
    }
}
