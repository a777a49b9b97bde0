package com.midadex.serialization.json;

/**
 * A JSONString is an object that can format itself as a JSON string.
 */
public interface JSONString {
    /**
     * The <code>toJSONString</code> method provides access to an object's JSON
     * string representation.
     * 
     * @return a string of JSON text.
     */
    public String toJSONString();
}
