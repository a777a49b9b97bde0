package com.midadex.infront.site;

import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

/**
 * SiteUtils class provides various Site Management Based utility methods.
 *
 */
public class SiteUtils {
	
	private SiteManager siteManager;
	
	
	
	public SiteManager getSiteManager() {
		return siteManager;
	}
	
	public void setSiteManager(SiteManager siteManager) {
		this.siteManager = siteManager;
	}
	
	/**
	 * This method returns the prepended url for the top level URLs which start with "/". 
	 * The pattern is picked up from siteState object passed as arg, if not provided then pattern from SiteDefintion would be used for the prepending to the href starting with "/".
	 * The matched pattern is preferred over the one from SiteDefintion.
	 * 
	 * @param siteState
	 * @param href
	 * @return prepended url for href starting with "/" or same url input for other urls.
	 * @throws URISyntaxException
	 */
	public static String getSiteUrl(SiteState siteState, String href) throws URISyntaxException {
		// Any other href, including null, or an invalid or null site state, is returned unchanged.
		if(siteState!=null && siteState.isValidSite()  && href!=null && href.startsWith("/")) {
			// A matched pattern from the parser wins over the site definition, so the prefix
			// reflects the path the request actually came in on.
			if (siteState.getMatchedUrlPattern() != null) {
				href = siteState.getMatchedUrlPattern() + href;
			} else {
				SiteDefinition siteDef = siteState.getSiteDefinition();
				if (siteDef != null) {
					List<String> patterns = siteDef.getPatterns();
					// Only the first pattern starting with "/" is used; domain patterns are
					// skipped, and with no path pattern the href is returned as given.
					for (String pattern : patterns) {
						// add the first matching pattern starting with /
						if (pattern.startsWith("/")) {
							href = pattern + href;
							break;
						}
					}
				}
			}
		} 
		return href;
	}
	
	/**
	 * This utility method returns the Site Id for a given URI/Path.
	 * It returns the second path segment of the input, including its leading "/",
	 * or null if the input has no such segment followed by another "/".
	 * 
	 * @param contentPath
	 * @return siteId
	 */
	public static String getSiteId(String contentPath) {
		String siteId = null;
		if (contentPath != null) {

			// Searching from index 1 skips a leading "/", so for "/pages/site1/home" the start is
			// 6 and the end 12, giving "/site1".
			int idxSiteIdStart = contentPath.indexOf("/", 1);
			int idxSiteIdEnd = contentPath.indexOf("/", idxSiteIdStart + 1);

			// Both slashes are required; "/pages/site1" has no closing "/" and yields null.
			if ((idxSiteIdStart >= 0) && (idxSiteIdEnd > 0)) {
				siteId = contentPath.substring(idxSiteIdStart, idxSiteIdEnd);
			}
		}
		
		return siteId;
	}
}
