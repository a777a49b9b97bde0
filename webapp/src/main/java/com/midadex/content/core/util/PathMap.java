package com.midadex.content.core.util;

import java.util.Map;

/**
 * Map that provides additional path-related features
 */
public interface PathMap<V> extends Map<String, V>{
	
        /**
         * Gets the descendants of the given paths as a map of the form tree path -> value.
         * @param path the path of the form '/a/b/c'
         * @return the descendants of the given path as a map 
         */
        public PathMap<V> getDescendants(String path);
	
	
	/**
	 * <p>Returns true if the given path has descendants, otherwise false.</p>
	 * <p>For example: 
	 * <p><code>hasDescendants("/a/b/c")</code> has the paths <code>"/a/b/c/d"</code>, and 
	 * <code>"/a/b/c/e/f"</code>, so returns <code>true</code></p>
	 * @param path the path to test. 
	 * @return true if the map has descendants, otherwise false.
	 */
	public boolean hasDescendants(String path);

        /**
         * Get ancestors
         * @param path Path to check
         * @return Ancestors
         */
	public PathMap<V> getAncestors(String path);
	
	/**
	 * <p>Returns true if the given path has ancestors, otherwise false.</p>
	 * <p>For example: <code>hasAncestors("/a/b/c")</code> has the paths <code>"/a"</code>, and 
	 * <code>"/a/b"</code>, so returns <code>true</code></p>
	 * @param path the path to test
	 * @return true if the map has ancestors, otherwise false.
	 */
	public boolean hasAncestors(String path);
	
        /**
         * Gets nearest ancestor
         * @param path Path to check
         * @return Ancestor
         */
	public String getNearestAncestor(String path);
}
