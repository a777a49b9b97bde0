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

/** Represents fields of a POJO bean as a map.
 * This class is not thread-safe.
 *  
 *
 */
public class PropertyMapView
    extends AbstractMap<String,Object> {

    private final Object bean;
    private final Map<String,PropertyInfo> propInfo;
    private final Set<Entry<String,Object>> entries;

    /**
     * The bean's class is introspected on every construction. A null bean fails with
     * NullPointerException.
     */
    public PropertyMapView(final Object bean) {
        this.bean = bean;
        try {
            propInfo = BeanExaminer.getPropertyInfo(bean.getClass());
        } catch (final IntrospectionException e) {
            throw new ExpressException("ERROR: cannot introspect " + bean.getClass(), e);
        }
        // Created once. EntrySet snapshots the property list here but reads values live on every
        // use.
        entries = new EntrySet();
    }

    @Override
    public Set<Entry<String,Object>> entrySet() {
        return entries;
    }

    /**
     * Replaces the value to which the specified key is mapped with specified
     * value. The previously mapped value for the key will be returned.
     *
     * @param key key whose associated value will be replaced
     * @param value new value which will be mapped to the key
     * @return the value that was previously mapped to the specified key
     * @throws IllegalArgumentException if a property cannot be found for the
     * given key on the bean class
     */
    public Object put(final String key, final Object value) {
        // Unlike entrySet(), this writes any introspected property, including ones hidden from
        // iteration. The getter runs before the setter, so the property needs both.
        final PropertyInfo pInfo = propInfo.get(key);
        if (pInfo != null) {
            final Object previousValue = pInfo.get(bean);
            pInfo.set(bean, value);
            return previousValue;
        } else {
            throw new IllegalArgumentException("property not found: " + key + ", on class: " + bean.getClass());
        }
    }

    private class EntrySet
        extends AbstractSet<Entry<String,Object>> {

        private final List<PropertyInfo> propInfoList;

        private EntrySet() {
            this.propInfoList = new ArrayList<PropertyInfo>(propInfo.values());
        }

        @Override
        public int size() {
            // Every getter is called on each call, so the count matches iteration only while the
            // bean is unchanged.
            int sz = 0;
            for (PropertyInfo pInfo : propInfoList) {
                // Only properties with both accessors and a value other than their default are
                // visible.
                if (pInfo.hasGetter() && pInfo.hasSetter() && !pInfo.hasDefaultValue(bean)) {
                    sz++;
                }
            }
            return sz;
        }

        @Override
        public Iterator<Entry<String,Object>> iterator() {
            return new Iterator<Entry<String,Object>>() { // anonymous
                int ix = 0;
                public boolean hasNext() {
                    // advance() is idempotent, so repeated hasNext() calls skip nothing, and
                    // next() works without a preceding hasNext().
                    advance();
                    return ix<propInfoList.size();
                }
                public Entry<String,Object> next() {
                    advance();
                    if (ix>=propInfoList.size()) {
                        throw new NoSuchElementException();
                    }
                    final PropertyInfo pInfo = propInfoList.get(ix++);
                    return new Entry<String,Object>() { // anonymous
                        public String getKey() {
                            return pInfo.getName();
                        }
                        public Object getValue() {
                            // Read live from the bean, not captured when the entry was created.
                            return pInfo.get(bean);
                        }
                        public Object setValue(Object value) {
                            throw new UnsupportedOperationException();
                        }
                    };
                }
                public void remove() {
                    throw new UnsupportedOperationException();
                }
                private void advance() {
                    while (ix<propInfoList.size() &&
                           (!propInfoList.get(ix).hasGetter() ||
                            !propInfoList.get(ix).hasSetter() ||
                            propInfoList.get(ix).hasDefaultValue(bean))) {
                        ix++;
                    }
                }
            };
        }
    }

    /**
     * Returns a map containing all entries of the source map except those whose
     * keys are readable and writable bean properties of the source map's own class,
     * and except the <code>@type</code> entry.
     *
     * @param <T> the source map type, which should be an implementation of Map<String, Object>
     * @param source the source map to apply the operation to
     * @return a new map instance containing just the extra properties
     */
    public static <T extends Map<String,Object>> Map<String,Object> extractExtraProperties(final T source) {
        // Keys of read/write properties still at their default value are absent from keySet(), so
        // they stay in the result. Example: a Map subclass with a "name" property holding
        // {"name":"a","x":1,"@type":"t"} yields {"x":1} when name is not at its default.
        final Map<String,Object> result = new HashMap<String,Object>();
        final PropertyMapView mapView = new PropertyMapView(source);
        result.putAll(source);
        for (String key : mapView.keySet()) {
            result.remove(key);
        }
        result.remove(Metaproperty.TYPE.getIdentifier());
        return result;
    }

}
