package com.midadex.infront.site;

import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import javax.servlet.http.HttpServletRequest;

/**
 * A default SiteStateParser which pulls a default SiteState from the
 * system.  It uses the ${siteManager} to retrieve the SiteDefinition.
 * 
 *
 */
public class DefaultSiteParser implements SiteStateParser {
	/**
	 * Return a default SiteState based on the SiteDefinition returned
	 * by the supplied SiteManager, or return null if no SiteDefinition was found
	 * 
	 */
	@Override
	public SiteState parseSiteState(String contentPath, HttpServletRequest request, SiteManager siteManager) {
		// Throws if siteManager is null; a missing default site gives null so the caller can fall
		// through.
		SiteDefinition defaultSite = siteManager.getDefaultSite();
		if (defaultSite != null) {
			return new SiteState(defaultSite.getId(), defaultSite);
		}
		return null;
	}
}
