package com.midadex.infront.content.source;

import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.site.RequestParamParser;
import com.midadex.infront.site.SiteManager;
import com.midadex.infront.site.SiteUtils;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import javax.servlet.http.HttpServletRequest;

/**
 * Partial implementation of content source that sets up the reference to the site
 * model and the fallback 'default' site if no site is specified in a request.
 *
 */
public abstract class AbstractContentSource implements ContentSource {


	/**
	 * The root path used to identify the default site.
	 */
    private String defaultSiteRootPath;
    private SiteManager siteManager;

	/**
	 * Creates a content source with the root path of the default site.
	 * @param defaultSiteRootPath used to figure out the default site.
	 */
    @Deprecated
    public AbstractContentSource(String defaultSiteRootPath) {
        setDefaultSiteRootPath(defaultSiteRootPath);
    }

    public AbstractContentSource() {
    }
    
    public String getDefaultSiteRootPath() {
    	return defaultSiteRootPath;
    }
    
    public void setDefaultSiteRootPath(String defaultSiteRootPath) {
    	this.defaultSiteRootPath = defaultSiteRootPath;
    }

    public SiteManager getSiteManager() {
        return siteManager;
    }

    public void setSiteManager(SiteManager siteManager) {
        this.siteManager = siteManager;
    }

    /**
     * Returns null, without resolving, when the request or its path info is null. The path info is
     * the part of the path after the context and servlet paths.
     */
    public ContentLocator resolveContent(HttpServletRequest request)
            throws ContentException {
        if (request == null) {
            return null;
        }

        // getPathInfo returns the sub-path after context path, application path
        String pathInfo = request.getPathInfo();
        if (pathInfo == null) {
            return null;
        }

        // resolve site
        SiteDefinition siteDef = null;
        SiteState siteState = null;
        // The site id comes from the first source that yields one: the request parameter, then the
        // path itself, then the path prefixed with the default site root path.
        String siteId = request.getParameter(RequestParamParser.SITEID_PARAM_NAME);
        if (siteId == null) {
        	siteId = SiteUtils.getSiteId(pathInfo);
        }
        if (siteId == null) {
        	siteId = SiteUtils.getSiteId(this.defaultSiteRootPath + pathInfo);
        }

        // With no site manager, siteState stays null and resolution goes ahead without a site.
        if (this.getSiteManager() != null) {
        	if (siteId == null) {
        		// Only when no site id was found at all does the manager's default site supply
        		// both the definition and the id.
        		siteDef = this.getSiteManager().getDefaultSite();
        		if (siteDef != null) {
        			siteId = siteDef.getId();
        		}
        	} else {
        		siteDef = this.getSiteManager().getSite(siteId);
        	}
			// An id the manager does not know leaves siteState null rather than failing.
			if (siteDef != null) {
			    siteState = new SiteState(siteId, siteDef);
			}
		}

        // resolve user state
        UserState userState = new UserState();
        String workspaceId = request.getParameter("workspaceId");
        // A missing workspaceId parameter becomes an empty string, so UserState never holds null
        // here.
        if (workspaceId == null) {
            workspaceId = "";
        }
        userState.setWorkspaceId(workspaceId);

        // The path info is passed on undecoded; the subclass overload decodes it.
        return resolveContent(pathInfo, siteState, userState);
    }
    
    public void destroy() {
    }

}
