package com.midadex.infront.cartridge.model;

import com.midadex.infront.cartridge.support.LinkBuilderSupport;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.navigation.url.ActionPathProvider;

/**
 *  Builds an {@link Action} from a configured path, a {@link LinkType} and
 *  an optional query string. Relative paths are resolved against a
 *  {@link ContentSource} to obtain the site root path and content path;
 *  absolute paths produce a {@link UrlAction}.
 */
public class LinkBuilder {

    /**
     * Enum defining the various 'types' of links to be built.
     * <p>  
     * <strong>ABSOLUTE:</strong> Global URLs. The resulting {@link Action} is a
     * {@link UrlAction} holding the path.
     * <p>
     * <strong>RELATIVE_NAV:</strong> The resulting {@link Action} is a {@link NavigationAction}
     * whose navigation state is built from the query string.
     * <p>
     * <strong>RELATIVE_RECORD:</strong> The resulting {@link Action} is a {@link RecordAction}
     * whose record state is built from the query string.
     * <p>
     * <strong>RELATIVE_AGG_RECORD:</strong> Same as RELATIVE_RECORD, except that the
     * record state is built for an aggregate record.
     */
    public enum LinkType {

        /** {@link Action} stores an absolute URL. **/
        ABSOLUTE("Global"),

        /** {@link Action} represents a 'navigation state'. **/
        RELATIVE_NAV("Navigation State"),

        /** {@link RecordAction} navigates to a record (details) page. **/
        RELATIVE_RECORD("Selected Record"),

        /** {@link RecordAction} navigates to an aggregated record (details) page. **/
        RELATIVE_AGG_RECORD("Selected Aggregate Record");

        private String type;

        /**
         * Constructor -- called to add the enums to the class.
         * @param type The description of the enum type.
         */
        LinkType(String type) {
            this.type = type;
        }
        
        /**
         * Returns the description of the enum type.
         */
        @Override
        public String toString() {
            return type;
        }
    };

    private String path;
    private LinkType linkType;
    private String queryString;
    
    /**
     * Leaves the path, the {@link LinkType} and the query string null.
     */
    public LinkBuilder() {
    }

    /**
     * Sets the path to the provided value; the {@link LinkType} and the
     * query string stay null.
     * @param path the configured path.
     */
    public LinkBuilder(String path) {
        this.path = path;
    }

    /**
     * Sets the path to the provided value, the {@link LinkType} to the provided 
     * linkType, and the query string to null.
     * 
     * @param path the configured path.
     * @param linkType the determined data type of the provided path value.
     */
    public LinkBuilder(String path, LinkType linkType) {
        this.path = path;
        this.linkType = linkType;
    }

    /**
     * Sets the path to the provided value, the {@link LinkType} to the provided 
     * linkType, and the query string to the configured query string.
     * 
     * @param path the configured path.
     * @param linkType the determined data type of the provided path value.
     * @param queryString the query string expected to modify the navigation state.
     */
    public LinkBuilder(String path, LinkType linkType, String queryString) {
        this.path = path;
        this.linkType = linkType;
        this.queryString = queryString;
    }

    /**
     * Returns this {@code LinkBuilder}'s path value.
     * 
     * @return the configured path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets this {@code LinkBuilder}'s path value.
     * 
     * @param path the configured path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns this {@code LinkBuilder}'s type value.
     * 
     * @return the configured type value.
     */
    public LinkType getLinkType() {
        return linkType;
    }

    /**
     * Sets this {@code LinkBuilder}'s type value.
     * 
     * @param linkType the configured type value.
     */
    public void setLinkType(LinkType linkType) {
        this.linkType = linkType;
    }

    /**
     * Returns the query string.
     * @return the configured query string.
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * Sets the query string.
     * 
     * @param query the configured query string.
     */
    public void setQueryString(String query) {
        this.queryString = query;
    }

    /**
     * Using the navigation state builder and the content source, this builds 
     * an {@link Action} using the provided path and query. 
     * If the configured path is null or empty and the {@code 
     * ActionPathProvider} is provided (i.e., parameter is not null), the resulting 
     * {@link Action} gets the default site root path and content path of the
     * {@code ActionPathProvider} for navigation or record actions respectively.
     * <p>
     * Returns null if the link type is null, if an absolute link has no path,
     * or if a relative link has neither a path nor a query string.
     *
     * @param navigationStateBuilder the configured navigation state builder.
     * @param source the content source used to get site root path and content path values.
     * @param pathProvider contains the site root path and the content path used to populate the new Action.
     * 
     * @return the resulting Action base on the provided arguments.
     * @throws ContentException if the provided path could not be resolved by the content source.
     * 
     */
    public Action createAction(NavigationStateBuilder navigationStateBuilder, 
                               ContentSource source, 
                               ActionPathProvider pathProvider) throws ContentException {
        
        // original configured path of the action
        String path = getPath();
        String queryString = getQueryString();
        LinkType linkType = getLinkType();

        // Stays null when linkType is null, which is the only way this method returns null without
        // hitting an explicit return.
        Action action = null;
        // An absolute link needs a path, and the query string is ignored; an empty path yields
        // null.
        if (linkType == LinkType.ABSOLUTE) {
            // null action if this Link's path is null or empty.
            if (!isNullOrEmpty(path)) {
                action = new UrlAction(path);
            }
        } else if (linkType != null) {
            // A relative link needs at least one of the two; a query string alone still gives an
            // action, with paths taken from the provider defaults.
            if (isNullOrEmpty(path) && isNullOrEmpty(queryString)) {
                // return null Action if path and query string do not have values
                return null;
            }
            
            // state built from the configured query string
            String state = null;
            
            if (linkType == LinkType.RELATIVE_NAV) {
                if (!isNullOrEmpty(queryString)) {
                    state = LinkBuilderSupport.getNavigationState(queryString,
                                                                  navigationStateBuilder);
                }
                action = new NavigationAction(state);
                // Navigation actions use the provider's navigation defaults; without a provider an
                // empty path leaves both paths null.
                if (pathProvider != null) {
                    fillInPaths(action, path, source, 
                            pathProvider.getDefaultNavigationActionSiteRootPath(),
                            pathProvider.getDefaultNavigationActionContentPath());
                } else {
                    fillInPaths(action, path, source, null, null);
                }
            } else if ((linkType == LinkType.RELATIVE_RECORD) 
                    || (linkType == LinkType.RELATIVE_AGG_RECORD)) {
    
                // The boolean tells the support method whether to build an aggregate-record state;
                // only RELATIVE_AGG_RECORD passes true.
                if (!isNullOrEmpty(queryString)) {
                    state = LinkBuilderSupport.getRecordState(queryString,
                            (linkType == LinkType.RELATIVE_AGG_RECORD),
                            navigationStateBuilder);
                }
                action = new RecordAction(state);
                // Record actions use the provider's record defaults, not the navigation ones.
                if (pathProvider != null) {
                    fillInPaths(action, path, source, 
                            pathProvider.getDefaultRecordActionSiteRootPath(), 
                            pathProvider.getDefaultRecordActionContentPath());
                } else {
                    fillInPaths(action, path, source, null, null);
                }
            }
        }

        return action;
    }
    
    /*
     * Sets the site root and content path based on the corresponding paths 
     * returned by the provided content source, or the given defaults if no path is set.
     */
    private void fillInPaths(Action action, 
                             String path, 
                             ContentSource source, 
                             String defaultSiteRootPath, 
                             String defaultContentPath) throws ContentException {
        
        // Both action paths come from the same locator, so they always change together.
        if (!isNullOrEmpty(path)) {
            ContentLocator locator = source.resolveContent(path);
            if (locator != null) {
                action.setSiteRootPath(locator.getSiteRootPath());
                action.setContentPath(locator.getContentPath());
            } else {
                throw new ContentException("The following content URI could not be resolved: " + path);
            }
        } else {
            action.setSiteRootPath(defaultSiteRootPath);
            action.setContentPath(defaultContentPath);
        }
    }

    // general utility method to encapsulate working against null or empty strings.
    private boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

}
