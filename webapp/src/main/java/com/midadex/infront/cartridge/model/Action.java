package com.midadex.infront.cartridge.model;

import com.midadex.infront.site.model.SiteState;

/**
 * Base class for an action that points to another navigation context or to a
 * record. This object may become a "relative URL" action with site root and
 * content set to null.
 * 
 * @see RecordAction
 * @see NavigationAction 
 */
public class Action {
    /**
     * Four independent fields with no invariant tying them together; any may be null, and null
     * site root and content path make this a relative URL action.
     */
    private String siteRootPath;
    private String contentPath;
    private String label;
    private SiteState siteState;

    /**
     * Every field starts null, the relative form with no label and no site state.
     */
    public Action() {
        this(null, null, null, null);
    }

    public Action(String label) {
        this(label, null, null, null);
    }

    /**
     * Arguments are stored as given with no checks, so callers must supply consistent site root
     * and content paths.
     */
    public Action(String label, String siteRootPath, String contentPath, SiteState siteState) {
        this.label = label;
        this.siteRootPath = siteRootPath;
        this.contentPath = contentPath;
        this.siteState = siteState;
    }

    /**
     * Returns the SiteState object to be used to build a URL for this action or null if
     * it has not been explicitly set.
     */
    public SiteState getSiteState() {
		return siteState;
	}
    
    /**
     * Sets the SiteState object to be used to build a URL for this action.
     */
	public void setSiteState(SiteState siteState) {
		// Passing null is allowed and makes getSiteState report it as not explicitly set.
		this.siteState = siteState;
	}
    
    /**
     * Gets the path to the root site node to use for this action.
     * 
     * @return site root content path
     */
    public String getSiteRootPath() {
        return siteRootPath;
    }

    /**
     * Sets the site root.
     * 
     * @param siteRootPath location of the site root
     */
    public void setSiteRootPath(String siteRootPath) {
        this.siteRootPath = siteRootPath;
    }

    /**
     * Gets the content URI applicable to this action, or {@code null} if an absolute
     * URL is applicable.
     * 
     * @return content URI
     */
    public String getContentPath() {
        return contentPath;
    }

    /**
     * Sets the content URI, or {@code null} if an absolute URL is applicable.
     * 
     * @param contentPath content URI
     */
    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }
    
    /**
     * Gets the human readable text to use as a label in the rendered application for this
     * action.
     * 
     * @return human readable text to use as a label (perhaps HTML)
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the UI label for the action.
     * 
     * @param label human readable text to use as a label (perhaps HTML)
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
