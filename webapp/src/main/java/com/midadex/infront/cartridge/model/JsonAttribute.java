package com.midadex.infront.cartridge.model;

import java.util.List;

/**
 * This class is a wrapper for JSON values, which may be either plain objects or lists.
 *
 */
public class JsonAttribute extends Attribute<Object> {

    /**
     * A List is flattened into separate values; any other object, including null, becomes one
     * value.
     */
    public JsonAttribute(Object values) {
        if (values instanceof List) {
            addAll((List<Object>) values);
        } else {
            add(values);
        }
    }
}
