package com.midadex.infront.content.source.resolver;

import com.midadex.infront.content.source.ContentLocator;

/**
 * This interface serves to resolve a content path to a content location.
 */
public interface ContentResolver {

    /**
     * Returns the ContentLocator value for a given path.
     *
     * @param path The path specified in the requested URL.
     * @return The content location for the path, null if not found. 
     */
    ContentLocator resolveContent(String path);
    
}
