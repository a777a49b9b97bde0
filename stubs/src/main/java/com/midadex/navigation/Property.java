/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.Map;

/** One key/value pair of a {@link PropertyMap}. */
@SuppressWarnings("rawtypes")
public class Property implements Map.Entry {

    private String key;
    private Object value;

    public Property() {
    }

    Property(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    protected void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    protected void setValue(String value) {
        this.value = value;
    }

    public Object setValue(Object value) {
        Object old = this.value;
        this.value = value;
        return old;
    }
}
