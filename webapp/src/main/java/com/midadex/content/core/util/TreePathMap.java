package com.midadex.content.core.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <p>
 * Implementation of {@link PathMap} which stores content data in a TreeMap. Additional path-related
 * operations are implemented based on range query operations on the TreeMap.
 * </p>
 * 
 * @see TreeMap
 * @see PathMap
 */
public class TreePathMap<V> implements PathMap<V>
{
	/**
	 * <p>
	 * The internal map, from the content path to the object.
	 * </p>
	 */
	private final TreeMap<String, V> map;
	
	/**
	 * <p>
	 * Creates a new tree path map, which internally creates a TreeMap instance to store the data.
	 * </p>
	 */
	public TreePathMap()
	{
		this.map = new TreeMap<String, V>();
	}
	
	/**
	 * <p>
	 * Creates a new tree path map, which internally creates a TreeMap instance with the entries of a
	 * given sorted map to store the data.
	 * </p>
	 * 
	 * @param entries	The map of entries in the new tree path map
	 */
	protected TreePathMap(SortedMap<String, V> entries)
	{
		this.map = new TreeMap<String, V>(entries);
	}
	
	/**
	 * <p>
	 * Returns true if the given path has descendants, otherwise false.
	 * </p>
	 * <p>
	 * For example: <code>hasDescendants("/a/b/c")</code> has the paths <code>"/a/b/c/d"</code>, and
	 * <code>"/a/b/c/e/f"</code>, so returns <code>true</code>
	 * </p>
	 * 
	 * @see PathMap#hasDescendants(String)
	 */
	@Override
	public boolean hasDescendants(String path)
	{
		return getDescendants(path).size() > 0;
	}
	
	/**
	 * <p>Gets the descendants of the given path as a map of the form full tree path -> value.</p>
	 * @see PathMap#getDescendants(String)
	 */
	@Override
	public PathMap<V> getDescendants(String path)
	{
		path = normalizePath(path);
		
		// Range from "path/" up to "path/" followed by the highest char covers every descendant key
		StringBuilder from = new StringBuilder(path);
		from.append('/');
		String fromstring = from.toString();
		
		StringBuilder to = new StringBuilder(fromstring);
		to.append('\uffff');
		String tostring = to.toString();
		
		// The result is a copy of the range taken now, so later changes to this map do not show in
		// it and puts on it do not write back.
		return new TreePathMap<V>(map.subMap(fromstring, tostring));
	}
	
	/**
	 * <p>
	 * Returns true if the given path has ancestors, otherwise false.
	 * </p>
	 * <p>
	 * For example: <code>hasAncestors("/a/b/c")</code> has the paths <code>"/a"</code>, and
	 * <code>"/a/b"</code>, so returns <code>true</code>
	 * </p>
	 * 
	 * @see PathMap#hasAncestors(String)
	 */
	@Override
	public boolean hasAncestors(String path)
	{
		path = normalizePath(path);
		
		// Each prefix ending before a slash is tested; for "/a/b/c" these are "", "/a" and "/a/b",
		// with "" tried first because idx starts at 0.
		for (int idx = 0; idx >= 0; idx = path.indexOf('/', idx + 1))
		{
			if (map.containsKey(path.substring(0, idx)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * <p>
	 * Gets the ancestors of <code>path</code> that exist in the map, not including the given
	 * <code>path</code> itself.
	 * </p>
	 * 
	 * @param path	The path of the the ancestors we're trying to find
	 * @return a map of the form full tree path -> value
	 * 
	 * @see PathMap#getAncestors(String)
	 */
	@Override
	public PathMap<V> getAncestors(String path)
	{
		path = normalizePath(path);
		
		PathMap<V> ancestors = new TreePathMap<V>();
		// Same prefix walk as hasAncestors; the path itself is never included because the last
		// slash stops before its final segment.
		for (int idx = 0; idx >= 0; idx = path.indexOf('/', idx + 1))
		{
			String ancestor = path.substring(0, idx);
			if (map.containsKey(ancestor))
			{
				ancestors.put(ancestor, get(ancestor));
			}
		}
		
		return ancestors;
	}
	
	// The following methods are implementations for the methods defined in Map
	@Override
	public int size()
	{
		return map.size();
	}
	
	@Override
	public boolean isEmpty()
	{
		return map.isEmpty();
	}
	
	@Override
	public boolean containsKey(Object key)
	{
		// Every key-taking method normalizes, so "/a/" and "/a" name the same entry, and a
		// non-String key throws instead of returning false.
		return map.containsKey(normalizePath(key));
	}
	
	@Override
	public boolean containsValue(Object value)
	{
		return map.containsValue(value);
	}
	
	@Override
	public V get(Object key)
	{
		return map.get(normalizePath(key));
	}
	
	@Override
	public V put(String key, V value)
	{
		return map.put(normalizePath(key), value);
	}
	
	@Override
	public V remove(Object key)
	{
		return map.remove(normalizePath(key));
	}
	
	@Override
	public void putAll(Map<? extends String, ? extends V> m)
	{
		for (Map.Entry<? extends String, ? extends V> entry : m.entrySet())
		{
			map.put(normalizePath(entry.getKey()), entry.getValue());
		}
	}
	
	@Override
	public void clear()
	{
		map.clear();
	}
	
	@Override
	public Set<String> keySet()
	{
		// These views come straight from the inner map, so keys added through them skip
		// normalization.
		return map.keySet();
	}
	
	@Override
	public Collection<V> values()
	{
		return map.values();
	}
	
	@Override
	public Set<Entry<String, V>> entrySet()
	{
		return map.entrySet();
	}
	
	/**
	 * <p>
	 * Gets the nearest ancestor of <code>path</code> that is in the path map
	 * </p>
	 * 
	 * @param path	The path whose nearest ancestor we're trying to find
	 * @return The normalized nearest ancestor (i.e. the first ancestor going upwards which exists in the map),
	 * 			or <code>null</code> if no ancestor exists in the map.
	 * 
	 * @see PathMap#getNearestAncestor(String)
	 */
	@Override
	public String getNearestAncestor(String path)
	{
		path = normalizePath(path);
		
		// Walks upward one segment at a time; for "/a/b/c" it tries "/a/b", then "/a", then "",
		// and returns the first present.
		int idx = path.lastIndexOf("/");
		while (idx >= 0)
		{
			path = path.substring(0, idx);
			if (this.containsKey(path))
			{
				return path;
			}
			idx = path.lastIndexOf("/");
		}

		return null;	// Couldn't find ancestor
	}
	
	/**
	 * <p>
	 * Normalizes the path by trimming off the trailing slash if necessary.
	 * </p>
	 * @param obj			The path to normalize
	 * @return 				The normalized path
	 * @throws IllegalArgumentException		if the path object is not a String or the path contains a 
	 *                                      double slash.
	 */
	private static String normalizePath(Object obj)
	{
		if (!(obj instanceof String))
		{
			throw new IllegalArgumentException("Path must be a String");
		}
		else
		{
			String path = (String) obj;
			if (path.contains("//"))
			{
				throw new IllegalArgumentException("Path must not contain double slashes ('//')");
			}
			else
			{
				int len = path.length();
				// Only one trailing slash is removed; "//" was already rejected, so at most one
				// can remain. "/" becomes "".
				if ((len > 0) && (path.charAt(len - 1) == '/'))
				{
					path = path.substring(0, path.length() - 1);
				}
			}
			return path;
		}
	}
}
