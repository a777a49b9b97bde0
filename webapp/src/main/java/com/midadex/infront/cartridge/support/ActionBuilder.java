package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.cartridge.model.RecordAction;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.site.model.SiteState;

/**
 * This a helper class for initializing action paths.
 */
public class ActionBuilder {

    /**
     * Initializes the site-root and content paths for a navigation action.
     * 
     * NOTE: the paths are only set if pathProvider is not null; the site
     * state is always set.
     * 
     * @param pathProvider The ActionPathProvider
     * @param action The NavigationAction
     * @param siteState The SiteState
     */
    public static void populateNavigationPathDefaults(
            ActionPathProvider pathProvider,
            NavigationAction action,
            SiteState siteState) {
        // Without a provider the action keeps whatever site-root and content paths it already had,
        // so callers may pass null when no defaults apply.
        if (pathProvider != null) {
            action.setSiteRootPath(pathProvider.getDefaultNavigationActionSiteRootPath());
            action.setContentPath(pathProvider.getDefaultNavigationActionContentPath());
        }
        // Set outside the null check, so the site state is applied even when no paths are.
        action.setSiteState(siteState);
    }

    /**
     * Initializes the site-root and content paths for a record action.
     *
     * @param pathProvider The ActionPathProvider
     * @param action The RecordAction
     * @param siteState The SiteState
     */
    public static void populateRecordPathDefaults(
            ActionPathProvider pathProvider, RecordAction action,
            SiteState siteState) {
        // Same rule as for navigation actions: paths are only overwritten when a provider is
        // given.
        if (pathProvider != null) {
            action.setSiteRootPath(pathProvider.getDefaultRecordActionSiteRootPath());
            action.setContentPath(pathProvider.getDefaultRecordActionContentPath());   
        }
        // Always applied, whether or not the provider is null.
        action.setSiteState(siteState);
    }
}
