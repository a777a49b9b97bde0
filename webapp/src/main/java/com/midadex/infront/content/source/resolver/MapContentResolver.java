package com.midadex.infront.content.source.resolver;

import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class serves to resolve paths using a Map between path
 * and content locator. When a path has no entry, its parent
 * paths are tried in turn.
 */
public class MapContentResolver implements ContentResolver {

    private final Map<String, ContentLocator> content;

    public MapContentResolver(Map<String, ContentLocator> content) { 
        // The map is copied, so later changes to the caller's map do not affect lookups.
        this.content = new HashMap<>(content);
    }

    public ContentLocator resolveContent(String path) {
        if (!path.startsWith("/"))
          path = "/" + path;
          
        // The first lookup drops one trailing slash. After that, the last segment is cut off on
        // each pass, so "/a/b/c" tries "/a/b/c", "/a/b", "/a", and finally "". The loop stops once
        // the path is empty.
        ContentLocator locator = content.get(StringUtils.chomp(path, "/"));
        while (locator == null && path.length() > 0) {
          path = path.substring(0, path.lastIndexOf("/"));
          locator = content.get(path);
        } 
        return locator;
    }


}
