package com.midadex.infront.site;

import com.midadex.infront.site.model.SiteState;

import javax.servlet.http.HttpServletRequest;

/**
 * ContentPathTranslator implementations provide a way to convert a servlet path
 * into a content path used for content retrieval and site state identification.
 * 
 *
 */
public interface ContentPathTranslator {
	/**
	 * For the given HttpServletRequest, derive a contentPath from 
	 * which content will be derived during processing.  The
	 * optional siteState parameter (if not null and with a matchedUrlPattern)
	 * can reduce the scope of the resulting contentPath
	 * 
	 */
	String getContentPathTranslated(String contentPath, HttpServletRequest request, SiteState siteState);

	/**
	 * For the given HttpServletRequest, derive a contentPath from 
	 * which content will be derived during processing.  The
	 * optional siteState parameter (if not null and with a matchedUrlPattern)
	 * can reduce the scope of the resulting contentPath
	 * 
	 */
	String getContentPathTranslated(HttpServletRequest request, SiteState siteState);

	/**
	 * Derive the content path from the supplied HttpServletRequest
	 * 
	 */
	String getContentPath(HttpServletRequest request);
}
