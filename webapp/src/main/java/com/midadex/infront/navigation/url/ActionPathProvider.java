/*
 * Supplies the site-root and content paths used for default navigation and record actions.
 */
package com.midadex.infront.navigation.url;

public interface ActionPathProvider {
    
    public String getDefaultNavigationActionSiteRootPath();
    
    public String getDefaultNavigationActionContentPath();
    
    public String getDefaultRecordActionSiteRootPath();
    
    public String getDefaultRecordActionContentPath();
    
}
