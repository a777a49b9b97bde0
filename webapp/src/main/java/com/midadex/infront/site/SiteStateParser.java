package com.midadex.infront.site;

import com.midadex.infront.site.model.SiteState;

import javax.servlet.http.HttpServletRequest;

/**
 * Determines a SiteState for the current request.  There are
 * multiple implementations of SiteStateParser.  The {@link SiteStateParser}
 * chain established during configuration is traversed until a class in the
 * chain returns a non null SiteState instance.  At a minimum, this instance
 * should contain the siteId read from the request.  If a SiteDefinition
 * is also available, these details should also be populated.  
 * 
 *
 */
public interface SiteStateParser {
	/**
	 * Return null to let the next parser in the chain try.
	 */
	SiteState parseSiteState(String contentPath, HttpServletRequest request, SiteManager siteManager);
}
