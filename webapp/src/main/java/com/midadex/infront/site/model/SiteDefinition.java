/*
 * Wraps a store node and a site id and reads the site's settings from node properties on each call
 * instead of caching them. The comma-separated urlPattern property is split by getPatterns, and a
 * blank property yields an empty list. A missing filterState.xml child yields null.
 */
package com.midadex.infront.site.model;

import com.midadex.infront.content.source.resolver.NodeResolver;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.store.Node;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * SiteDefinition wraps the store node that defines a site and exposes its properties.
 * 
 */
public class SiteDefinition {
	
	private final String id;
	private final Node node;
	
	private Log logger = LogFactory.getLog(getClass());
	
	public SiteDefinition(Node node, String siteId) {
		this.node = node;
		this.id = siteId;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * Returns the content of the site's filterState.xml node, or null if the site has none.
	 */
	public String getFilterStateConfiguration() {
		// Stays null when the child node is absent, whether getNode returns null or throws
		// PathNotFoundException.
		String filterStateXML = null;
		
		Node filterStateNode = null;
		try {
			filterStateNode = node.getNode("filterState.xml");
			if(filterStateNode != null){
				byte[] data = NodeResolver.getByteData(filterStateNode);
				filterStateXML = new String(data);
			}
		} catch (PathNotFoundException e) {
			// no filter state configured for this site
		}
		
		return filterStateXML;
	}
	
	public String getUrlPattern() {
		String urlPattern = (String)node.getTypedProperty("urlPattern");
		// Blank or whitespace-only values become null, so callers only need a null check;
		// getPatterns relies on this to return an empty list.
		return StringUtils.isBlank(urlPattern) ? null : urlPattern;
	}
	
	public List<String> getPatterns() {
		List<String> patternsList = new ArrayList<String>(10);
		String urlPatternString = getUrlPattern();
		if (urlPatternString != null) {
			// Each comma-separated entry is trimmed, so "a.com, /shop" gives ["a.com", "/shop"].
			String[] patterns = urlPatternString.split(",");
			for (int i=0; i<patterns.length; i++) {
				patternsList.add(patterns[i].trim());
			}
		}
		return patternsList;
	}
	
	public String getDisplayName() {
		String displayName = (String)node.getTypedProperty("displayName");
		return StringUtils.isBlank(displayName) ? null : displayName;
	}
	
	public <T> T getTypedProperty(String key) {
		// The cast is unchecked: the type the caller assigns to decides T, and a mismatch only
		// fails at the caller as a ClassCastException.
		return (T) node.getTypedProperty(key);
	}
}
