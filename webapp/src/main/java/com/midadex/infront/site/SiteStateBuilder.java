package com.midadex.infront.site;

import com.midadex.infront.site.model.SiteState;

import javax.servlet.http.HttpServletRequest;

/**
 * SiteStateBuilder is used to mutate a contentPath stored in a SiteState instance.
 * The resulting contentPath is used for content retrieval.  This class will be used
 * for all incoming requests where a regular ContentPath for consumption by a request 
 * handling controller is required.
 * 
 *
 */
public class SiteStateBuilder {
	private SiteManager siteManager;
	private SiteStateParser[] siteStateParsers;
	private SiteStateParser defaultSiteStateParser;
	private ContentPathTranslator contentPathTranslator;

	public SiteManager getSiteManager() {
		return siteManager;
	}
	public void setSiteManager(SiteManager siteManager) {
		this.siteManager = siteManager;
	}
	
	public SiteStateParser[] getSiteStateParsers() {
		return siteStateParsers;
	}
	public void setSiteStateParsers(SiteStateParser[] siteStateParsers) {
		this.siteStateParsers = siteStateParsers;
	}

	public SiteStateParser getDefaultSiteStateParser() {
		return defaultSiteStateParser;
	}
	public void setDefaultSiteStateParser(SiteStateParser defaultSiteStateParser) {
		this.defaultSiteStateParser = defaultSiteStateParser;
	}
	public ContentPathTranslator getContentPathTranslator() {
		return contentPathTranslator;
	}
	public void setContentPathTranslator(
			ContentPathTranslator contentPathTranslator) {
		this.contentPathTranslator = contentPathTranslator;
	}

	// Given a Request, return a SiteState reflecting the siteId
	// and contentPath to use during content retrieval and processing.
	// 
	public SiteState createSiteState(HttpServletRequest request) {
		String contentPath = contentPathTranslator.getContentPath(request);
		// Without a content path or a server name no SiteState is built and the caller gets null.
		if (contentPath == null || request.getServerName() == null) return null;
		SiteState siteState = null;
		// The first parser that returns non-null wins, so the array order sets precedence.
		for (SiteStateParser parser : siteStateParsers) {
			siteState = parser.parseSiteState(contentPath, request, siteManager);
			if (siteState != null)
				break;
		}
		// The default parser runs only when every chained parser returns null.
		if (siteState == null)
			siteState = defaultSiteStateParser.parseSiteState(contentPath, request, siteManager);

		// Invalid SiteStates are replaced by a SiteState with the
		// siteId "@error:siteNotFound".
		//
		if (siteState != null && validateSiteId(siteState, siteManager)) {
			// If no ContentPathTranslator, retain the complete
			// ContentPath delivered with this request.
			if (contentPathTranslator != null) {
				siteState.setContentPath(contentPathTranslator.getContentPathTranslated(contentPath, request, siteState));
			}
		} else {
			// Both a missing state and an unknown site id end as the "@error:siteNotFound" state,
			// so the method returns null only through the early check above.
			siteState = new SiteState("@error:siteNotFound", null);
		}

		return siteState;
	}
	
    private boolean validateSiteId(SiteState siteState, SiteManager siteManager) {

        // Checks the id against the store again, even when a parser already loaded a definition.
        return siteState.isValidSite() && siteManager.getSite(siteState.getSiteId()) != null;
    }
}
