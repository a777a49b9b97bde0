package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mutable implementation of the <code>PropertyMap</code>.
 */
public class MPropertyMap extends PropertyMap {
    /**
     * Holds every Property in insertion order; one key can occur more than once.
     */
    private List mutablePairs = new MPropertyList();
    /**
     * Maps each key to an ArrayList of values; add and remove keep it in step with mutablePairs.
     */
    private Hashtable mutableMultiMap = new Hashtable();

    public MPropertyMap() {
    }

    /**
     * Converts the provided <code>PropertyMap</code>
     * into a fully mutable clone.
     *
     * @param pPropertyMap List to convert
     * @return The converted <code>PropertyMap</code>
     */
    public static MPropertyMap mutableCopy(PropertyMap pPropertyMap) {
        // test if pPropertyMap is null
        if (pPropertyMap == null) {
            return null;
        }
        //make mutable
        MPropertyMap copy = new MPropertyMap();
        // Each entry from the source's entrySet is cast to Property and copied with
        // MProperty.mutableCopy.
        Iterator iter = pPropertyMap.entrySet().iterator();
        while (iter.hasNext()) {
            copy.add( MProperty.mutableCopy( (Property)iter.next() ) );
        }
        return copy;
    }

    public void clear() {
        mutablePairs.clear();
        mutableMultiMap.clear();
    }

    public boolean containsKey(Object key) {
        return mutableMultiMap.containsKey(key);
    }

    public Set entrySet() {
        // The cast works only if the list also implements Set.
        return (Set) mutablePairs;
    }

    /**
     * Gets all the values associated with the key. <p> Commonly, this
     * will be an <code>ArrayList</code> of <code>Object</code>s.
     *
     * @param key The key
     * @return A collection of values.
     */
    public Collection getValues(String key) {
        return (List) mutableMultiMap.get(key);
    }

    public boolean isEmpty() {
        // Answers from the multimap, so it can differ from size() when the two structures
        // disagree.
        return mutableMultiMap.isEmpty();
    }

    /**
     * Returns a set of keys
     *
     * @return The set of keys
     */
    public Set keySet() {
        return mutableMultiMap.keySet();
    }

    public Object put(Object key, Object value) {
        if (!(key instanceof String)) {
            throw new IllegalArgumentException("key must be of type String");
        }

        if (value instanceof String) {
            // A String value becomes a new MProperty, and that property is returned rather than
            // the previous value.
            MProperty retval = new MProperty((String)key, (String)value);
            add(retval);
            return retval;
        } else if (value instanceof Collection) {
            Collection properties = (Collection) value;
            Iterator i = properties.iterator();
            while (i.hasNext()) {
                Object property = i.next();
                if (property instanceof Property) {
                    // A Property in the collection is added under its own key, not the key passed
                    // to put.
                    add( (Property)property );
                } else if (property instanceof String) {
                    add(new MProperty( (String)key, (String)property ));
                } else {
                    add(new MProperty( (String)key, property ));
                }
            }
            return value; //return the collection that was put in
        } else if (value instanceof Property) {
            add( (Property)value );
            return value;
        } else {
            MProperty retval = new MProperty((String)key, value);
            add(retval);
            return retval;
        }
    }

    public void putAll(Map m) {
        Iterator i = m.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            put( key, m.get(key) );
        }
    }

    public Object remove(Object key) {
        if (key == null) {
            return null;
        }
        //remove any instance of the key from the map
        for (int i = 0; i < mutablePairs.size(); ++i) {
            Property p = (Property)mutablePairs.get(i);
            if (key.equals(p.getKey())) {
                mutablePairs.remove(i);
                // Steps back so the element that moved into the removed slot is checked too.
                --i;
            }
        }
        // Returns the list of values for the key, or null when the key was absent.
        return (Collection)mutableMultiMap.remove(key);
    }

    public boolean remove(Property pProperty) {
        boolean retval = mutablePairs.remove(pProperty);
        if (retval) {
            // The key comes from the argument, which may differ from the stored entry that
            // equals() matched.
            List al = (List)mutableMultiMap.get(pProperty.getKey());
            if (al == null) {
                retval = false;
            } else {
                // the multimap holds values, not properties
                retval = al.remove(pProperty.getValue());
                if (al.isEmpty()) {
                    mutableMultiMap.remove(pProperty.getKey());
                }
            }
        }
        return retval;
    }

    public int size() {
        return mutablePairs.size();
    }

    public Collection values() {
        return mutablePairs;
    }

    public void add(Property property) {
        mutablePairs.add(property);

        //update the multimap
        ArrayList al = (ArrayList)mutableMultiMap.get(property.getKey());
        if (al == null) {
            al = new ArrayList();
        }
        al.add(property.getValue());
        mutableMultiMap.put(property.getKey(), al);
    }
}
