package com.midadex.infront.cartridge.model;

/**
 * Base class for all {@code Action} types, such
 * as {@link NavigationAction} and {@link RecordAction}. An action carries a
 * label together with the site root path and content path it is associated with.
 */
public class Action {

    private String siteRootPath;
    private String contentPath;
    private String label;

    /**
     * Constructs a new {@code Action} with no path information.
     */
    public Action() {
        this(null, null, null);
    }

    /**
     * Constructs a new {@code Action} with no path information, but it
     * will have the provided label.
     * @param label Label for this {@code Action}.
     */
    public Action(String label) {
        this(label, null, null);
    }

    /**
     * Constructs a new {@code Action} with the given site root and content
     * path that it is associated with, as well as the label.
     * 
     * @param label Label for this {@code Action}.
     * @param siteRootPath Site root path that this {@code Action} is
     *   associated with.
     * @param contentPath Additional path information that, along with the
     *   site root path, identifies the content this action is associated with.
     */
    public Action(String label, String siteRootPath, String contentPath) {
        this.label = label;
        this.siteRootPath = siteRootPath;
        this.contentPath = contentPath;
    }

    /**
     * Returns the site root path that this {@code Action} is associated
     * with.
     * 
     * @return Site root path for this {@code Action}.
     */
    public String getSiteRootPath() {
        return siteRootPath;
    }
    
    /**
     * Sets the site root path for this {@code Action} to the provided
     * site root path.
     *
     * @param siteRootPath Site root path that this {@code Action} is
     *   associated with.
     */
    public void setSiteRootPath(String siteRootPath) {
        this.siteRootPath = siteRootPath;
    }

    /**
     * Returns the content path that this {@code Action} is associated with.
     * 
     * @return Content path for this {@code Action} that indicates what content
     *   this <code>Action</code> is associated with.
     */
    public String getContentPath() {
        return contentPath;
    }

    /**
     * Sets the content path for this {@code Action} to the provided
     * content path.
     * 
     * @param contentPath For this {@code Action} that indicates what content
     *   this <code>Action</code> is associated with.
     */
    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }
    
    /**
     * Returns the label for this {@code Action}.
     * 
     * @return Label for this <code>Action</code>.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the label for this {@code Action}.
     * 
     * @param label Label for this <code>Action</code>.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
