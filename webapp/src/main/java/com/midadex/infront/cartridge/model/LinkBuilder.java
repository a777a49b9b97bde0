package com.midadex.infront.cartridge.model;

import com.midadex.infront.cartridge.support.LinkBuilderSupport;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.navigation.url.ActionPathProvider;
import com.midadex.infront.site.model.SiteState;

/**
 * <p>
 * This class encapsulates all the information necessary to build an Action object, the models that back 
 * all navigation links.
 * </p>
 * <p>
 * These objects are created by using one of the various setter methods in this class, then calling 
 * createAction() to generate the final Action object.
 * </p>
 * 
 * @see RecordAction
 */
public class LinkBuilder {

    /**
     * Indicates the type of destination for a link, all of which the view tier
     * must resolve and correctly inter-link. Relative links are all relative to
     * the currently applicable root page URI and current navigation state.
     */
    public enum LinkType {
    	/** An absolute URI, not the application URI, but a full URL. */
    	ABSOLUTE("Global"),
    	
    	/** A navigation state relative to the current navigation context. */
    	RELATIVE_NAV("Navigation State"),
    	
    	/** A relative link to a record with current navigation context. Does not convey all record IDs. */
    	RELATIVE_RECORD("Selected Record"),
    	
    	/** A relative link to a "virtual" aggregate record, conveys all record IDs. */
    	RELATIVE_AGG_RECORD("Selected Aggregate Record");
	    
    	private final String type;
    	
        LinkType(String type) {
        	this.type = type;
        }
        
        @Override
        public String toString() {
        	return this.type;
        }
    }
    
    /**
     * Path of the link, either relative to the current content root, current content, or an absolute path.
     */
    private String path;
    
    /**
     * Type of the link to build for this property, see {@code LinkType}
     */
    private LinkType linkType;
    
    /**
     * Query string of the link to build for this property, usually encoding navigation state or record
     * IDs, depending on the link type
     */
    private String queryString;
    
    /**
     * Zero-argument constructor.
     */
    public LinkBuilder() {
    }

    /**
     * Constructs a LinkBuilder that points to the supplied path.
     * @param path Path of the location to link to.
     */
    public LinkBuilder(String path) {
        this.path = path;
    }

    /**
     * Constructs a LinkBuilder that points to the supplied path.
     * @param path Path of the location to link to.
     * @param linkType The link type that will define how the path is treated.
     */
    public LinkBuilder(String path, LinkType linkType) {
        this.path = path;
        this.linkType = linkType;
    }

    /**
     * Constructs a LinkBuilder that points to the supplied parameterized path.
     * 
     * @param path Path of the location to link to, but not including a query string.
     * @param linkType The link type that will define how the path is treated.
     * @param queryString A string that parameterizes the destination's page, filters, etc.
     */
    public LinkBuilder(String path, LinkType linkType, String queryString) {
        this.path = path;
        this.linkType = linkType;
        this.queryString = queryString;
    }

    /**
     * @return Path of the location to link to.
     */
    public String getPath() {
        return path;
    }
    
    /**
     * Sets path of the location to link to.
     * @param path Path of the location to link to.
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * @return Link type that defines how the path is treated.
     */
    public LinkType getLinkType() {
        return linkType;
    }

    /**
     * Sets the link type that will define how the path is treated.
     * @param linkType
     */
    public void setLinkType(LinkType linkType) {
        this.linkType = linkType;
    }

    /**
     * @return A string that parameterizes the destination's page, filters, etc.
     */
    public String getQueryString() {
        return queryString;
    }
    
    /**
     * Sets the query string that will parameterize the destination's
     * page, filters, etc.
     * @param query
     */
    public void setQueryString(String query) {
        queryString = query;
    }
    
    /**
     * Method called to construct an {@code Action} object from a {@code LinkBuilder} object.
     * Returned instance will have its {@link com.midadex.infront.site.model.SiteState} set
     * to the given value.
     * 
     * @param navigationStateBuilder {@code NavigationStateBuilder} to use in parsing a navigation state
     * @param source content source to use in resolving a content path
     * @param pathProvider bean used to assist in the parsing of a query string
     * @param siteState to use to generate a URL from the action being built
     * @return newly created {@code Action} instance
     * @throws ContentException when Record Action Site root or content path cannot be resolved.
     */
 	@Deprecated
 	public Action createAction(NavigationStateBuilder navigationStateBuilder, ContentSource source,
 			ActionPathProvider pathProvider, SiteState siteState) throws ContentException {
 		return createAction(navigationStateBuilder, source, pathProvider, siteState, null);
 	}

    /**
     * Method called to construct an {@code Action} object from a {@code LinkBuilder} object.
     * Returned instance will have its {@link com.midadex.infront.site.model.SiteState} set
     * to the given value.
     * 
     * @param navigationStateBuilder {@code NavigationStateBuilder} to use in parsing a navigation state
     * @param source content source to use in resolving a content path
     * @param pathProvider bean used to assist in the parsing of a query string
     * @param siteState to use to generate a URL from the action being built
     * @param userState to use in resolving content paths
     * @return newly created {@code Action} instance
     * @throws ContentException when Record Action Site root or content path cannot be resolved.
     */
 	public Action createAction(NavigationStateBuilder navigationStateBuilder, ContentSource source,
 			ActionPathProvider pathProvider, SiteState siteState, UserState userState) throws ContentException {

        String path = null;
        String queryString = this.getQueryString();   
        LinkType linkType = this.getLinkType();
        
        Action action = null;
        
        // An absolute link with an empty path yields null rather than an action.
        if (linkType == LinkType.ABSOLUTE) {
            path = this.getPath();
            
            if (!isNullOrEmpty(path)) {
            	action = new UrlAction(path);
            }
        } else if (linkType != null && (!isNullOrEmpty(this.getPath()) || !isNullOrEmpty(queryString))) {
            path = this.getPath(); 
            
            // Stays null when the query string is empty, so the action carries a null state rather
            // than failing.
            String state = null;
            if (linkType == LinkType.RELATIVE_NAV) {
                if (!isNullOrEmpty(queryString)) {
                	state = LinkBuilderSupport.getNavigationState(queryString, navigationStateBuilder);
                }
                action = new NavigationAction(state);
                // The site state is set before fillInPaths so the action is complete even if path
                // resolution throws.
                action.setSiteState(siteState); 
                
                // Provider defaults are only used when the path is empty; a non-empty path always
                // goes through the content source instead.
                if (pathProvider != null) {
                	fillInPaths(
                		action,
						path,
						source,
						pathProvider.getDefaultNavigationActionSiteRootPath(),
						pathProvider.getDefaultNavigationActionContentPath(),
						siteState,
						userState);
                }
                else {
                	// Have to fill in with null if provider is not specified
                	fillInPaths(
                		action,
						path,
						source,
						null,
						null,
						siteState,
						userState);
                }
            } else if (linkType == LinkType.RELATIVE_RECORD || linkType == LinkType.RELATIVE_AGG_RECORD) {
                if (!isNullOrEmpty(queryString)) {
                    // The boolean tells the helper whether to encode all record IDs, true only for
                    // aggregate record links.
                    state = LinkBuilderSupport.getRecordState(queryString, linkType == LinkType.RELATIVE_AGG_RECORD,
                            navigationStateBuilder);
                }
                action = new RecordAction(state);
                action.setSiteState(siteState);
                
                if (pathProvider != null) {
                	fillInPaths(
                		action,
						path,
						source,
						pathProvider.getDefaultRecordActionSiteRootPath(),
						pathProvider.getDefaultRecordActionContentPath(), 
						siteState, 
						userState);
                }
                else {
                        	// Have to fill in with null if provider is not specified
                	fillInPaths(
                		action,
						path,
						source,
						null,
						null,
						siteState,
						userState);
                }
            }
        }
        // Null when the link type is null, when an absolute path is empty, or when a relative link
        // has neither path nor query string.
        return action;
    }

    /**
     * A non-empty path must resolve through the content source or a ContentException is thrown; an
     * empty path falls back to the given defaults, which may be null. The source is only touched
     * when the path is non-empty, so a null source is acceptable in that case.
     */
    private static void fillInPaths(Action action,
                                    String path,
                                    ContentSource source, 
                                    String defaultSiteRootPath, 
                                    String defaultContentPath,
                                    SiteState siteState,
                                    UserState userState) 
                                    		throws ContentException {
        
        if (!isNullOrEmpty(path)) {
            ContentLocator locator = source.resolveContent(path, siteState, userState);
            // An unresolved path fails loudly rather than leaving the action pointing at no
            // content.
            if (locator == null) {
                throw new ContentException("The following content URI could not be resolved: " + path);
            }
            action.setSiteRootPath(locator.getSiteRootPath());
            action.setContentPath(locator.getContentPath());
        } else {
            action.setSiteRootPath(defaultSiteRootPath);
            action.setContentPath(defaultContentPath);
        }
    }
 
    /**
     * Counts only null or zero length as empty; whitespace such as " " is treated as a real value.
     */
    private static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
