/*
 * An ActionPathProvider that keeps four default paths as plain properties set from outside: a site
 * root path and a content path for navigation actions, and the same pair for record actions. Each
 * getter returns the value last set, or null before that.
 */
package com.midadex.infront.navigation.url;

/**
 * An {@link ActionPathProvider} whose default paths are set as properties.
 */
public class BasicActionPathProvider implements ActionPathProvider {

    /**
     * Navigation and record actions each have their own pair of paths, so setting the navigation
     * defaults leaves the record defaults unchanged.
     */
    private String mDefaultNavigationActionSiteRootPath;
    private String mDefaultNavigationActionContentPath;
    private String mDefaultRecordActionSiteRootPath;
    private String mDefaultRecordActionContentPath;

    public String getDefaultNavigationActionSiteRootPath() {
        return mDefaultNavigationActionSiteRootPath;
    }

    public void setDefaultNavigationActionSiteRootPath(String pPath) {
        mDefaultNavigationActionSiteRootPath = pPath;
    }

    public String getDefaultNavigationActionContentPath() {
        return mDefaultNavigationActionContentPath;
    }

    public void setDefaultNavigationActionContentPath(String pPath) {
        mDefaultNavigationActionContentPath = pPath;
    }

    public String getDefaultRecordActionSiteRootPath() {
        return mDefaultRecordActionSiteRootPath;
    }

    public void setDefaultRecordActionSiteRootPath(String pPath) {
        mDefaultRecordActionSiteRootPath = pPath;
    }

    public String getDefaultRecordActionContentPath() {
        return mDefaultRecordActionContentPath;
    }

    public void setDefaultRecordActionContentPath(String pPath) {
        mDefaultRecordActionContentPath = pPath;
    }
}
