package com.midadex.infront.site.model;

/**
 * SiteState holds the site that a request is for, with the content path within that site and the
 * URL pattern that selected the site, if any.
 */
public class SiteState {

	private String siteId;
	/**
	 * Fixed at construction; setSiteId changes only the id, so the definition and isValidSite stay
	 * as they were.
	 */
	private final SiteDefinition siteDefinition;
	private String contentPath;
	/**
	 * Null when no URL pattern selected the site; BasicContentPathTranslator then leaves the
	 * content path unstripped.
	 */
	private String matchedUrlPattern;

	public SiteState(String siteId, SiteDefinition siteDefinition) {
		this.siteId = siteId;
		this.siteDefinition = siteDefinition;
	}

	public String getSiteId() {
		return siteId;
	}

	/**
	 * With the getter, makes the site id a property of the serialized site state (the preview
	 * site info that pages carry under midadex:siteState).
	 */
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public SiteDefinition getSiteDefinition() {
		return siteDefinition;
	}

	/**
	 * A site is valid when a site definition was found for its id.
	 */
	public boolean isValidSite() {
		return siteDefinition != null;
	}

	public String getContentPath() {
		return contentPath;
	}

	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public String getMatchedUrlPattern() {
		return matchedUrlPattern;
	}

	public void setMatchedUrlPattern(String matchedUrlPattern) {
		this.matchedUrlPattern = matchedUrlPattern;
	}
}
