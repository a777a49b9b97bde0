package com.midadex.infront.cartridge.model;

/**
 * Action that represents a navigation event. When a {@code NavigationAction} is
 * performed, the page should be navigated from the current state to a
 * different state given by the navigation state. The site and content path
 * indicate the content that is associated with the new state.
 */
public class NavigationAction extends Action {
    private String navigationState;

    /**
     * Creates a {@code NavigationAction} with no label, no site and content
     * path, and no navigation state.
     */
    public NavigationAction() {
        this(null, null, null, null);
    }

    /**
     * Creates a {@code NavigationAction} with no label, no site and content
     * path, and with the given navigation state.
     *  
     *  @param navigationState navigation state that this action
     *    represents.
     *  @see #getNavigationState()
     */
    public NavigationAction(String navigationState) {
        this(navigationState, null, null, null);
    }

    /**
     * Creates a {@code NavigationAction} with no site and content
     * path, it will give it the provided navigation state and label.
     *
     *  @param navigationState navigation state that this action
     *    represents.
     *  @param label the label for this {@code NavigationAction}.
     */
    public NavigationAction(String navigationState, String label) {
        this(navigationState, label, null, null);
    }

    /**
     * Creates a {@code NavigationAction} with the given navigation state,
     * label, site root path, and content path.
     *  
     *  @param navigationState navigation state that this action
     *    represents.
     *  @param label the label for this {@code NavigationAction}.
     *  @param siteRootPath site root path component that identifies what site this
     *    action is associated with.
     *  @param contentPath content path component that indicates what content
     *    this action is associated with.
     */
    public NavigationAction(String navigationState, String label, String siteRootPath, String contentPath) {
        super(label, siteRootPath, contentPath);
        this.navigationState = navigationState;
    }
    
    /**
     * Returns the navigation state that this {@code NavigationAction}
     * represents, as a string.
     * 
     * @return the navigation state that this action represents.
     */
    public String getNavigationState() {
        return navigationState;
    }
    
    /**
     * Sets the navigation state that this {@code NavigationAction}
     * represents. 
     * 
     *  @param navigationState the navigation state that this action
     *   represents.
     */
    public void setNavigationState(String navigationState) {
        this.navigationState = navigationState;
    }
}
