package com.midadex.infront.assembler;

import java.util.Map;

/**
 * Model interface for the Assembler API: a map of properties that carries a type.
 */
public interface ContentItem extends Map<String, Object> {

    /**
     * Gets the type of the content item.
     * 
     * @return the type string.
     */
    public String getType();
}
