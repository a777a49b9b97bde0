package com.midadex.infront.util.express;

import java.beans.IntrospectionException;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * This class presents an existing Java Bean as a Map, with the property names
 * acting as keys. Changes to the map view result in changes to the underlying
 * bean immediately.  This is known as a <i>live view</i>.
 * <p/>
 * A PropertyMapView is otherwise unmodifiable.  Only <tt>put</tt> operations against the
 * map propagate changes to the underlying bean.
 */

public class PropertyMapView extends AbstractMap<String, Object> {

    private final Object bean;
    private final Map<String, PropertyInfo> propInfo;
    private final Set<Map.Entry<String, Object>> entries;


    public PropertyMapView(Object bean) {
        this.bean = bean;
        try {
            propInfo = BeanExaminer.getPropertyInfo(bean.getClass());
        } catch (IntrospectionException e) {
            throw new ExpressException("ERROR: cannot introspect " + bean.getClass(), e);
        }
        entries = new EntrySet();
    }

    /**
     * The entry set is live: size and iteration read the bean on each call, so entries appear or
     * vanish as property values change.
     */
    public Set<Map.Entry<String, Object>> entrySet() {
        return entries;
    }

    @Override
    public Object put(String key, Object value) {
        PropertyInfo pInfo = propInfo.get(key);
        if (pInfo != null) {
            Object previousValue = pInfo.get(bean);
            pInfo.set(bean, value);
            return previousValue;
        } else {
            throw new IllegalArgumentException("property not found: " + key + ", on class: " + bean.getClass());
        }
    }


    private class EntrySet extends AbstractSet<Map.Entry<String, Object>> {

        private final List<PropertyInfo> propInfoList;

        private EntrySet() {
            propInfoList = new ArrayList<PropertyInfo>(propInfo.values());
        }

        @Override
        public int size() {
            int sz = 0;
            for (PropertyInfo pInfo : propInfoList) {
                // Must use the same rule as advance, or size and iteration would disagree.
                if (pInfo.hasGetter() && pInfo.hasSetter() && !pInfo.hasDefaultValue(bean)) {
                    sz++;
                }
            }
            return sz;
        }

        public Iterator<Map.Entry<String, Object>> iterator() {
            return new Iterator<Map.Entry<String, Object>>() {
                int ix = 0;

                public boolean hasNext() {
                    // hasNext advances too, so repeated calls are harmless and next returns the
                    // same entry hasNext found.
                    advance();
                    return ix < propInfoList.size();
                }

                public Map.Entry<String, Object> next() {
                    advance();
                    if (ix >= propInfoList.size()) {
                        throw new NoSuchElementException();
                    }
                    final PropertyInfo pInfo = propInfoList.get(ix++);
                    return new Map.Entry<String, Object>() {
                        public String getKey() {
                            return pInfo.getName();
                        }

                        public Object getValue() {
                            return pInfo.get(bean);
                        }

                        public Object setValue(Object value) {
                            // Entries are read-only; changes go through put on the map.
                            throw new UnsupportedOperationException();
                        }
                    };
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }

                // skips properties without getter and setter, or holding their default value
                private void advance() {
                    while (
                        ix < propInfoList.size() &&
                        (!propInfoList.get(ix).hasGetter() || !propInfoList.get(ix).hasSetter() ||
                        propInfoList.get(ix).hasDefaultValue(bean))
                        ) {
                        ix++;
                    }
                }
            };
        }

    }

    /**
     * Extracts properties from an object as a map.  If the properties map
     * contains keys that are not bean properties, then those keys and entries
     * are returned.
     *
     * @param properties a map to be processed
     * @param <T>        the expected type of the object to process
     * @return a map of the "extra, non-property" values
     */
    public static <T extends Map<String, Object>> Map<String, Object> extractExtraProperties(T properties) {
        Map<String, Object> result = new HashMap<String, Object>();
        // The map itself is introspected as a bean, so its keys that are also bean property names
        // are removed from the copy.
        PropertyMapView mapView = new PropertyMapView(properties);
        result.putAll(properties);
        // keySet comes from the entry set, so properties holding their default value are not
        // removed and stay in the result.
        for (String key : mapView.keySet()) {
            result.remove(key);
        }
        // The "@type" metaproperty is never treated as an extra property.
        result.remove("@type");
        return result;
    }


}
