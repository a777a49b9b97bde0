package com.midadex.ruleengine.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to a set of values; putting a value under a key adds it to that key's set.
 * Keys and values keep their insertion order.
 */
public class MultiMap<K, V> {

    private final Map<K, Set<V>> map = new LinkedHashMap<K, Set<V>>();

    public void put(K key, V value) {
        Set<V> values = map.get(key);
        if (values == null) {
            values = new LinkedHashSet<V>();
            map.put(key, values);
        }
        // Values are kept in a set, so putting an equal value twice under one key stores it once.
        values.add(value);
    }

    public void putAll(MultiMap<K, V> other) {
        for (Map.Entry<K, Set<V>> entry : other.map.entrySet()) {
            for (V value : entry.getValue()) {
                put(entry.getKey(), value);
            }
        }
    }

    /**
     * @return the values under the key, an empty set if there are none.
     */
    public Set<V> get(K key) {
        Set<V> values = map.get(key);
        // When the key is present, its own set is returned, so changes made through it change this
        // map; the empty set for a missing key is immutable and throws on add.
        return values == null ? Collections.<V>emptySet() : values;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public Set<V> remove(K key) {
        // Returns null when the key is absent.
        return map.remove(key);
    }

    public boolean remove(K key, V value) {
        Set<V> values = map.get(key);
        if (values == null || !values.remove(value)) {
            return false;
        }
        if (values.isEmpty()) {
            // A key whose last value is removed is dropped, so it no longer shows in keySet or
            // containsKey.
            map.remove(key);
        }
        return true;
    }
}
