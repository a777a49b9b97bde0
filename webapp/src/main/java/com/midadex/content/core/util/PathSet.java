package com.midadex.content.core.util;

import java.util.Set;

/**
 * Set of paths that provides additional path-related features
 */
public interface PathSet extends Set<String> {
	
        /**
         * Gets the descendants of the given path as a set of paths.
         * @param path the path of the form '/a/b/c'
         * @return the descendants of the given path as a set
         */
	public PathSet getDescendants(String path);
	
	
	/**
	 * Returns true if the given path has descendants, otherwise false.
	 * 
	 * For example: 
	 * hasDescendants("/a/b/c") has the paths: "/a/b/c/d", and "/a/b/c/e/f", so returns true
	 * 
	 * @param path	The path to test. 
	 * @return true if the set has descendants, otherwise false.
	 */
	public boolean hasDescendants(String path);

        /**
         * Gets all ancestors
         * @param path this path object
         * @return ancestors
         */
	public PathSet getAncestors(String path);
	
	
	/**
	 * Returns true if the given path has ancestors, otherwise false.
	 * 
	 * For example: hasAncestors("/a/b/c") has the paths: "/a", and "/a/b", so returns true
	 * 
	 * @param path	The path to test. 
	 * @return true if the set has ancestors, otherwise false.
	 */
	public boolean hasAncestors(String path);
	
	
	/**
	 * Finds the nearest ancestor of the path in the PathSet
	 * 
	 * @param path	The path to find ancestor for
	 * @return	The ancestor path which exists in this set
	 */
	public String getNearestAncestor(String path);
}
