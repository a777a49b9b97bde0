package com.midadex.infront.cartridge.model;

import com.midadex.infront.site.model.SiteState;

/**
 * This class extends the functionality of the {@code Action} class to hold navigation
 * state instead of a record state substring.
 */
public class NavigationAction extends Action {
    /**
     * Null when built without a state, for example when LinkBuilder has an empty query string.
     */
    private String navigationState;
    
    public NavigationAction() {
        this(null, null, null, null, null);
    }

    public NavigationAction(String navigationState) {
        this(navigationState, null, null, null, null);
    }

    public NavigationAction(String navigationState, String label) {
        this(navigationState, label, null, null, null);
    }

    /**
     * Every shorter constructor delegates here, filling the missing arguments with null.
     */
    public NavigationAction(String navigationState, String label, String siteRootPath, String contentPath,
    		SiteState siteState) {
        super(label, siteRootPath, contentPath, siteState);
        this.navigationState = navigationState;
    }

    /**
     * Returns the navigation state modifications made by this navigation action
     * 
     * @return a navigation state substring, a clone of the state except for the modifications needed for this nav action
     */
    public String getNavigationState() {
        return navigationState;
    }

    /**
     * Sets the navigation state modifications made when this navigation action is selected.
     * 
     * @param navigationState a navigation state substring, a clone of the state except for the modifications
     * needed for this nav action
     */
    public void setNavigationState(String navigationState) {
        this.navigationState = navigationState;
    }
}
